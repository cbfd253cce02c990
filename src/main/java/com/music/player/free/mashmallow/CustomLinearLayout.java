/*
 * Draws a full-size vertical color gradient behind an inflated icon-and-label layout and keeps it
 * in step with the selected main-screen section. updateView sets the gradient, label and icon for
 * one MainScreenItem. onScroll blends the gradients of two items by a scroll offset and scales the
 * icon by that same offset. Both store the colors in currentGradient and rebuild the paint's
 * shader through initGradient. onSizeChanged also calls initGradient, because the shader is fixed
 * to the view's size when it is built.
 */
package com.music.player.free.mashmallow;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class CustomLinearLayout extends LinearLayout {
  /**
   * Colors of the gradient now shown. It is null until updateView or onScroll sets it, and while
   * it is null no shader is built.
   */
  private int[] currentGradient;
  private final TextView iconText;
  private final ImageView iconImage;
  private final ArgbEvaluator evaluator = new ArgbEvaluator();
  private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CustomLinearLayout(Context context) {
    super(context);
    // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the gradient.
    setWillNotDraw(false);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    inflate(getContext(), R.layout.side_view_main, this);
    iconText = findViewById(R.id.main_icon_name);
    iconImage = findViewById(R.id.icon_name_image);
  }

  public CustomLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    inflate(getContext(), R.layout.side_view_main, this);
    iconText = findViewById(R.id.main_icon_name);
    iconImage = findViewById(R.id.icon_name_image);
  }

  public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setWillNotDraw(false);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    inflate(getContext(), R.layout.side_view_main, this);
    iconText = findViewById(R.id.main_icon_name);
    iconImage = findViewById(R.id.icon_name_image);
  }

  private void initGradient() {
    // Builds a top-to-bottom gradient along the horizontal center, with the currentGradient colors
    // spread evenly because the positions are null. MIRROR only matters outside the view's bounds,
    // which the drawn rectangle never leaves.
    Shader shader = new LinearGradient(getWidth() * 0.5f, 0, getWidth() * 0.5f, getHeight(),
        currentGradient, null, Shader.TileMode.MIRROR);
    gradientPaint.setShader(shader);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Shader coordinates come from width and height at build time, so a size change needs a new
    // shader once colors exist.
    if (currentGradient != null) {
      initGradient();
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    // Painted before super.onDraw, and children are drawn later in dispatchDraw, so the gradient
    // sits beneath the inflated icon and text.
    canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
    super.onDraw(canvas);
  }

  public void updateView(ActivityMain activityMain, MainScreenItem mainScreenItem) {
    ActivityMain.IconTitle iconTitle = mainScreenItem.getTitle();
    switch (iconTitle) {
      case STATE_ARTISTS:
        activityMain.getString(R.string.artists_title);
        break;
      case STATE_ALBUMS:
        activityMain.getString(R.string.albums_title);
        break;
      case STATE_TRACKS:
        activityMain.getString(R.string.tracks_title);
        break;
      case STATE_GENRES:
        activityMain.getString(R.string.genres_title);
        break;
      case STATE_FOLDERS:
        activityMain.getString(R.string.playlists_title);
        break;
      case STATE_PLAYLISTS:
        activityMain.getString(R.string.folders_title);
        break;
    }
    currentGradient = gradientColors(iconTitle);
    // Before the first layout, width and height are 0, so building the shader is left to
    // onSizeChanged once a size is known.
    if (getWidth() != 0 && getHeight() != 0) {
      initGradient();
    }
    iconText.setText(mainScreenItem.getName());
    Glide.with(getContext()).load(titleIcon(iconTitle)).into(iconImage);
    invalidate();
    // Brings the icon back to full size over 300 ms after onScroll may have shrunk it toward the
    // scroll offset.
    iconImage.animate()
        .scaleX(1)
        .scaleY(1)
        .setInterpolator(new AccelerateDecelerateInterpolator())
        .setDuration(300)
        .start();
  }

  /**
   * Called while paging between two items. At positionOffset 0 the gradient equals two's colors,
   * at 1 it equals one's, and at 0.5 each color lies halfway between. The icon is scaled by the
   * same offset, so it has zero size at 0.
   */
  public void onScroll(float positionOffset, MainScreenItem one, MainScreenItem two) {
    iconImage.setScaleX(positionOffset);
    iconImage.setScaleY(positionOffset);
    int[] oneColors = gradientColors(one.getTitle());
    int[] twoColors = gradientColors(two.getTitle());
    currentGradient = mix(positionOffset, twoColors, oneColors);
    initGradient();
    invalidate();
  }

  /**
   * Interpolates the first three colors channel by channel in ARGB with ArgbEvaluator. Both arrays
   * need at least three entries, and any further colors are dropped.
   */
  private int[] mix(float offset, int[] startColors, int[] endColors) {
    return new int[] {
        (Integer) evaluator.evaluate(offset, startColors[0], endColors[0]),
        (Integer) evaluator.evaluate(offset, startColors[1], endColors[1]),
        (Integer) evaluator.evaluate(offset, startColors[2], endColors[2])
    };
  }

  /**
   * Reads the color array resource for a section; a title with no case here throws
   * IllegalArgumentException.
   */
  private int[] gradientColors(ActivityMain.IconTitle iconTitle) {
    switch (iconTitle) {
      case STATE_ARTISTS:
        return colors(R.array.gradientPrimaryBlue);
      case STATE_ALBUMS:
        return colors(R.array.gradientPrimaryGreen);
      case STATE_TRACKS:
        return colors(R.array.gradientPrimaryRed);
      case STATE_GENRES:
        return colors(R.array.gradientPrimaryOrange);
      case STATE_FOLDERS:
        return colors(R.array.gradientPrimaryPurple);
      case STATE_PLAYLISTS:
        return colors(R.array.gradientPrimaryBrown);
      default:
        throw new IllegalArgumentException();
    }
  }

  private int[] colors(int resId) {
    return getContext().getResources().getIntArray(resId);
  }

  /**
   * Icon drawable per section, which updateView loads into iconImage through Glide.
   */
  private int titleIcon(ActivityMain.IconTitle iconTitle) {
    switch (iconTitle) {
      case STATE_ARTISTS:
        return R.drawable.ic_artist;
      case STATE_ALBUMS:
        return R.drawable.ic_album;
      case STATE_TRACKS:
        return R.drawable.ic_track;
      case STATE_GENRES:
        return R.drawable.ic_genre;
      case STATE_FOLDERS:
        return R.drawable.ic_folder;
      case STATE_PLAYLISTS:
        return R.drawable.ic_playlist;
      default:
        throw new IllegalArgumentException();
    }
  }
}
