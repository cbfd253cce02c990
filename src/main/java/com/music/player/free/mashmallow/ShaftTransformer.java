package com.music.player.free.mashmallow;

import android.view.View;

/**
 * Scales each card of CuctomScrollView by its distance from the centre: full size in the centre,
 * minScale from one card width away on.
 */
public class ShaftTransformer {

    private float minScale = 0.8f;

    private ShaftTransformer() {
    }

    /** position is the card's distance from the centre in card widths. */
    void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (1f - minScale) * closeness;
        item.setPivotX(item.getWidth() * 0.5f);
        item.setPivotY(item.getHeight() * 0.5f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ShaftTransformer transformer = new ShaftTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ShaftTransformer build() {
            return transformer;
        }
    }
}
