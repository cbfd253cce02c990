/*
 * A horizontal RecyclerView that keeps one card, currentPosition, centred and tells listeners
 * about drags, scroll offsets and the card it settles on. onLayout sizes the side padding from the
 * first child's width and centres the current card. onScrolled turns pixel offsets into a fraction
 * of a card width and moves currentPosition as cards pass the centre. onScrollStateChanged snaps
 * to the nearest card when scrolling stops, then reports the end. An optional ShaftTransformer
 * receives each child's distance from the centre, in card widths, after every layout and scroll.
 */
package com.music.player.free.mashmallow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Horizontal picker that settles with one card centred: the current item. Side padding of half
 * the free width lets the first and the last card reach the centre too.
 */
public class CuctomScrollView extends RecyclerView {

    /**
     * Called from onScrolled on every scroll step; either holder may be null when that card is not
     * laid out.
     */
    public interface ScrollListener<T extends ViewHolder> {
        /**
         * position is the offset from the current card toward newIndex, in card widths: positive
         * toward the next card, negative toward the previous one.
         */
        void onScroll(float position, int currentIndex, int newIndex, @Nullable T currentHolder, @Nullable T newHolder);
    }

    /**
     * Start fires when a drag begins while the current card is attached. End fires once scrolling
     * stops with a card centred to within a pixel.
     */
    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);
    }

    /**
     * Fires after the first layout following setAdapter or scrollToPosition, and again at each
     * settled stop, even when the card has not changed. The holder is null when that card is not
     * attached.
     */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    /**
     * Kept so the view can call LinearLayoutManager's own methods, findViewByPosition and
     * scrollToPositionWithOffset.
     */
    private final LinearLayoutManager layoutManager;
    /** In the order added; adding a listener again changes nothing. */
    private final Set<ScrollListener> scrollListeners = new LinkedHashSet<>();
    private final Set<ScrollStateChangeListener> stateListeners = new LinkedHashSet<>();
    private final Set<OnItemChangedListener> itemChangedListeners = new LinkedHashSet<>();
    /**
     * Null means no transform; applyTransformer then returns early.
     */
    private ShaftTransformer transformer;
    /**
     * Off by default, so a fling moves by a single card.
     */
    private boolean slideOnFling;
    /**
     * Duration, in milliseconds, that smoothScrollToPosition gives its deceleration phase.
     */
    private int transitionTimeMillis = 150;
    /**
     * Adapter index of the centred card. It is set by jumps and settles, and stepped by onScrolled
     * as cards cross the centre.
     */
    private int currentPosition;
    /** Set until the first layout after a new adapter or a jump has centred the current card. */
    private boolean layoutPending = true;

    public CuctomScrollView(Context context) {
        this(context, null);
    }

    public CuctomScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // reverseLayout is false, so adapter indexes grow from left to right, which is the
        // direction onScrolled's sign convention assumes.
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Lets cards draw into the side padding, so the neighbours of the centred card stay
        // visible and the first and last cards can still reach the centre.
        setClipToPadding(false);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void setItemTransformer(ShaftTransformer transformer) {
        this.transformer = transformer;
        // Applied at once to the cards already laid out, not only on the next scroll.
        applyTransformer();
    }

    public void addScrollListener(ScrollListener<?> listener) {
        scrollListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        stateListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Set after super, so the next onLayout reports the current item for the new data;
        // currentPosition itself is left as it was.
        layoutPending = true;
    }

    /** Jumps to the card at once; with side padding, aligning its start centres it. */
    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        // The item-changed notification waits for the layout that this jump triggers.
        layoutPending = true;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** Scrolls to the card so that it settles in the centre within the transition time. */
    @Override
    public void smoothScrollToPosition(int position) {
        // Ignores NO_POSITION (-1), which getChildAdapterPosition returns for a view it cannot
        // place.
        if (position == NO_POSITION) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Gives the shift that puts the card's centre on the box's centre. For example,
                // with a box of 0..1000 and a card at 600..900, the result is 500 - 750 = -250,
                // moving the card 250 pixels left.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                // The final approach takes the transition time whatever its distance, so short and
                // long hops settle at the same pace.
                return transitionTimeMillis;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With no cards there is no width to centre by, so the padding waits for a layout that has
        // children.
        if (getChildCount() == 0) {
            return;
        }
        // Treats the first child's width as every card's width. For example, a width of 1080 and a
        // card of 600 give 240 on each side.
        int padding = (getWidth() - getChildAt(0).getWidth()) / 2;
        // Acts only when the padding changes, which keeps setPadding's relayout request from
        // looping.
        if (padding != getPaddingLeft()) {
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            // Re-aligns the current card to the new padded start and lays out again straight away,
            // so this pass already shows it centred.
            layoutManager.scrollToPositionWithOffset(currentPosition, 0);
            super.onLayout(changed, l, t, r, b);
        }
        applyTransformer();
        // Only the first layout after setAdapter or scrollToPosition reports the current item;
        // later layouts do not.
        if (layoutPending) {
            layoutPending = false;
            notifyCurrentItemChanged();
        }
    }

    /** Without slide on fling a fling moves one card at most; with it the cards run on and settle. */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (slideOnFling) {
            return super.fling(velocityX, velocityY);
        }
        // Only the direction is used: a positive velocity picks the next card, and any other
        // value, including 0, picks the previous card.
        int target = currentPosition + (velocityX > 0 ? 1 : -1);
        // At either end the fling is absorbed without movement; returning true still marks it as
        // handled.
        if (getAdapter() != null && target >= 0 && target < getAdapter().getItemCount()) {
            smoothScrollToPosition(target);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Looked up before the state branch. It is null when the current card is not attached, and
        // a drag start is then not reported.
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        if (state == SCROLL_STATE_DRAGGING && holder != null) {
            for (ScrollStateChangeListener listener : stateListeners) {
                listener.onScrollStart(holder, currentPosition);
            }
        } else if (state == SCROLL_STATE_IDLE) {
            // The child closest to the centre; null only when nothing is laid out.
            View centre = findCentreChild();
            if (centre == null) {
                return;
            }
            // A card whose centre lies a pixel off (odd widths at the ends) counts as settled.
            if (Math.abs(centreOf(centre) - centreOfBox()) > 1) {
                // Snaps to the nearest card and returns. The end callbacks fire on the idle state
                // that follows this snap.
                smoothScrollToPosition(getChildAdapterPosition(centre));
                return;
            }
            // Taken from the settled card, which replaces any value onScrolled stepped to.
            currentPosition = getChildAdapterPosition(centre);
            holder = getChildViewHolder(centre);
            for (ScrollStateChangeListener listener : stateListeners) {
                listener.onScrollEnd(holder, currentPosition);
            }
            // Fires even when the settled card is the same one as before.
            notifyCurrentItemChanged();
        }
    }

    /**
     * Reports the offset of the current card from the centre. Once the next card has fully taken
     * its place, that card becomes the current one.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransformer();
        View current = layoutManager.findViewByPosition(currentPosition);
        // After a jump or recycling, the current card may be detached or not yet measured; the
        // card nearest the centre then becomes current.
        if (current == null || current.getWidth() == 0) {
            View centre = findCentreChild();
            if (centre == null) {
                return;
            }
            currentPosition = getChildAdapterPosition(centre);
            current = centre;
        }
        // Positive when the box centre lies right of the card, that is, when the view has moved
        // toward the next card. For example, a box centre of 540, a card centre of 240 and a width
        // of 600 give 0.5.
        float position = (centreOfBox() - centreOf(current)) / (float) current.getWidth();
        // Each full card width passed steps currentPosition by one; for example, 1.25 becomes
        // currentPosition + 1 with an offset of 0.25.
        while (Math.abs(position) >= 1f) {
            currentPosition += position > 0 ? 1 : -1;
            position -= position > 0 ? 1 : -1;
        }
        position = Math.max(-1f, Math.min(1f, position));
        // At an offset of exactly 0 the neighbour reported is the next card. newIndex can be -1 or
        // itemCount at the ends.
        int newIndex = currentPosition + (position >= 0 ? 1 : -1);
        // Either holder is null when its index is not attached, which includes a newIndex past
        // either end.
        ViewHolder currentHolder = findViewHolderForAdapterPosition(currentPosition);
        ViewHolder newHolder = findViewHolderForAdapterPosition(newIndex);
        for (ScrollListener listener : scrollListeners) {
            listener.onScroll(position, currentPosition, newIndex, currentHolder, newHolder);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyCurrentItemChanged() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (OnItemChangedListener listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, currentPosition);
        }
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Skips unmeasured children so the division never uses a zero width. The value passed
            // is the child's offset from the centre in card widths, with the opposite sign to
            // onScrolled's position; for example, a card one width to the right gets 1.
            if (child.getWidth() > 0) {
                transformer.transformItem(child, (centreOf(child) - centreOfBox()) / (float) child.getWidth());
            }
        }
    }

    @Nullable
    private View findCentreChild() {
        View closest = null;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int d = Math.abs(centreOf(child) - centreOfBox());
            // Ties keep the earlier child in layout order, since only a strictly smaller distance
            // replaces it.
            if (d < distance) {
                distance = d;
                closest = child;
            }
        }
        return closest;
    }

    private int centreOf(View child) {
        // Midpoint in the parent's coordinates after scrolling, rounded down by integer division.
        return (child.getLeft() + child.getRight()) / 2;
    }

    private int centreOfBox() {
        // Half the full width, padding included, which is where onLayout's equal side padding
        // centres a card.
        return getWidth() / 2;
    }
}
