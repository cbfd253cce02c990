package com.music.player.free.mashmallow;

import android.app.Activity;

/**
 * The six colour themes, by index: 0 blue, 1 green, 2 red, 3 orange, 4 brown, 5 purple. Other
 * indexes leave the activity's theme as it is.
 */
public class ThemeUtils {

    private static final int[] THEMES = {
            R.style.AppThemeBlue, R.style.AppThemeGreen, R.style.AppThemeRed,
            R.style.AppThemeOrange, R.style.AppThemeBrown, R.style.AppThemePurple};
    private static final int[] DIALOGS = {
            R.style.DialogOverlayBlue, R.style.DialogOverlayGreen, R.style.DialogOverlayRed,
            R.style.DialogOverlayOrange, R.style.DialogOverlayBrown, R.style.DialogOverlayPurple};

    private ThemeUtils() {
    }

    /** Must run before setContentView so that the inflated views take the theme. */
    public static void onActivitySetTheme(Activity activity, int theme) {
        if (theme >= 0 && theme < THEMES.length) {
            activity.setTheme(THEMES[theme]);
            changeBgDialog(activity, theme);
        }
    }

    /** Recreates the open screen, so that it is inflated again in the chosen theme. */
    public static void changeBgTheme(Activity activity, int theme) {
        if (theme >= 0 && theme < THEMES.length) {
            activity.setTheme(THEMES[theme]);
            activity.recreate();
        }
    }

    /** The dialogs that the activity opens from now on take the theme's colours. */
    public static void changeBgDialog(Activity activity, int theme) {
        if (theme >= 0 && theme < DIALOGS.length) {
            activity.getTheme().applyStyle(DIALOGS[theme], true);
        }
    }
}
