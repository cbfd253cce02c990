/*
 * Robolectric tests of the main screen: the card carousel and its coloured side view, the
 * permissions hand-off, theme switching, drawer links, the bonus dialog and the options menu. The
 * controller field keeps the activity launched last so tests can recreate, pause or resume it.
 * idle advances the main looper frame by frame so animations and posted work finish. Native
 * graphics mode lets gradientTop draw views into a real bitmap and read its pixels.
 */
package com.music.player.free.mashmallow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.music.player.free.mashmallow.standin.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private ActivityController<ActivityMain> controller;

    /**
     * Advances the main looper in 16 ms steps until at least millis have passed: idle(300) runs 19
     * steps, 304 ms. PlaybackTest reuses it.
     */
    static void idle(int millis) {
        for (int i = 0; i < millis; i += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private ActivityMain launch() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle(300);
        return controller.get();
    }

    @Before
    public void setUp() {
        Device.grantPermissions();
    }

    private static int colour(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /** The colour at the top of the side view, where its gradient starts. */
    private static int gradientTop(View sideView) {
        // The view must already have a non-zero size, since createBitmap rejects a zero width or
        // height. The sample is the middle of the top row.
        Bitmap bitmap = Bitmap.createBitmap(sideView.getWidth(), sideView.getHeight(), Bitmap.Config.ARGB_8888);
        sideView.draw(new Canvas(bitmap));
        return bitmap.getPixel(sideView.getWidth() / 2, 0);
    }

    /**
     * Allows each of red, green and blue to differ by up to 3 and ignores alpha, so rounding in
     * gradient drawing does not fail the check. On failure the message gives the actual colour in
     * hex.
     */
    private static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 4
                && Math.abs(Color.green(expected) - Color.green(actual)) < 4
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 4);
    }

    private static TextView cardText(CuctomScrollView picker, int position) {
        return picker.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_name);
    }

    /**
     * Card 2, Tracks, starts centred with a light red side view. The drag moves from x 230 to 160
     * in seven 10 px steps, 20 ms apart. Mid-drag, card 2 hides its label and the side colour is
     * neither the red nor the orange. Releasing at x 100 settles on card 3, Genres, with orange
     * and its label shown once idle(1000) lets the motion finish.
     */
    @Test
    public void carouselShowsSixCardsAndTheSideViewFollowsASwipe() {
        ActivityMain activity = launch();
        CuctomScrollView picker = activity.findViewById(R.id.album_img_picker);
        View sideView = activity.findViewById(R.id.custom_img_view);
        TextView sideName = activity.findViewById(R.id.main_icon_name);
        assertEquals(6, picker.getAdapter().getItemCount());
        assertEquals("Tracks", sideName.getText().toString());
        assertEquals(View.VISIBLE, cardText(picker, 2).getVisibility());
        assertColour(colour(R.color.colorLightRed), gradientTop(sideView));

        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 230, y, 0));
        for (int i = 1; i <= 7; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 230 - i * 10, y, 0));
        }
        assertEquals(View.INVISIBLE, cardText(picker, 2).getVisibility());
        int blend = gradientTop(sideView);
        assertNotEquals(colour(R.color.colorLightRed), blend);
        assertNotEquals(colour(R.color.colorLightOrange), blend);

        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, y, 0));
        idle(1000);
        assertEquals("Genres", sideName.getText().toString());
        assertColour(colour(R.color.colorLightOrange), gradientTop(sideView));
        assertEquals(View.VISIBLE, cardText(picker, 3).getVisibility());
    }

    /**
     * Runs twice with READ_PHONE_STATE denied, so the main screen starts ActivityPermissions for a
     * result and leaves the carousel without an adapter. The results array is all zeros in both
     * passes, so the different outcomes come from the permission state set by
     * Device.grantPermissions. Refusal finishes the main screen; a grant lets it fill the
     * carousel. Three permissions are requested.
     */
    @Test
    public void permissionsScreenClosesTheAppOnRefusalAndLeadsBackOnGrant() {
        String[] permissions = null;
        for (boolean grant : new boolean[]{false, true}) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
            ActivityMain main = launch();
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(ActivityPermissions.class.getName(), request.intent.getComponent().getClassName());
            assertNull(((CuctomScrollView) main.findViewById(R.id.album_img_picker)).getAdapter());

            ActivityPermissions screen = Robolectric.buildActivity(ActivityPermissions.class, request.intent).setup().get();
            permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            if (grant) {
                Device.grantPermissions();
            }
            int[] results = new int[permissions.length];
            screen.onRequestPermissionsResult(0, permissions, results);
            assertTrue(screen.isFinishing());
            shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
            // Pausing and resuming runs the main screen's resume path after the result has been
            // delivered.
            controller.pause().resume();
            assertEquals(!grant, main.isFinishing());
            assertEquals(grant, ((CuctomScrollView) main.findViewById(R.id.album_img_picker)).getAdapter() != null);
        }
        assertEquals(3, permissions.length);
    }

    /**
     * The green theme item recreates the activity, so controller.get() after idling returns the
     * new instance. The colour must reach the toolbar, the second colour of the drawer header
     * gradient, the bonus dialog's accent and an activity started later. The choice is stored as
     * the theme pref with value 1.
     */
    @Test
    public void themeItemRecoloursTheScreenAndItsDialogsAndIsKept() {
        launch();
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.green_theme_menu, 0);
        idle(100);
        ActivityMain recreated = controller.get();
        assertEquals(colour(R.color.colorPrimaryGreen),
                ((ColorDrawable) recreated.findViewById(R.id.toolbar).getBackground()).getColor());
        GradientDrawable header = (GradientDrawable) recreated.findViewById(R.id.side_nav_bar).getBackground();
        assertEquals(colour(R.color.colorPrimaryGreen), header.getColors()[1]);

        recreated.findViewById(R.id.layout_bonus).performClick();
        assertEquals(colour(R.color.colorPrimaryDarkGreen), attr(ShadowDialog.getLatestDialog().getContext(), R.attr.colorAccent));

        Activity other = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals(colour(R.color.colorPrimaryGreen), attr(other, R.attr.colorPrimary));
        assertEquals(1, MusicUtils.getIntPref(other, "theme", 0));
    }

    /**
     * Resolves a theme attribute, following references, and returns its raw data, which for a
     * colour attribute is the ARGB value.
     */
    private static int attr(android.content.Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * With no app resolving the site URL, the website item starts nothing. Resolvers are then
     * added for the store page and the site, and Robolectric is set to check that started intents
     * resolve. After that, the store item opens the Play page for this package and the website
     * item opens BASE_URL.
     */
    @Test
    public void drawerOpensAboutTheStorePageShareAndTheWebsite() {
        ActivityMain activity = launch();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.about_menu, 0);
        assertEquals(ActivityAbout.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.share_menu, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(ActivityMain.BASE_URL, share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.web_site_menu, 0);
        assertNull("no browser, no page", shadowOf(activity).getNextStartedActivity());

        Uri store = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        installBrowser(new Intent(Intent.ACTION_VIEW, store));
        installBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityMain.BASE_URL)));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.plus_menu, 0);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getData());
        menu.performIdentifierAction(R.id.web_site_menu, 0);
        assertEquals(ActivityMain.BASE_URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Registers an activity that resolves exactly this intent, so the package manager reports a
     * handler for it.
     */
    private static void installBrowser(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Browser";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addResolveInfoForIntent(intent, info);
    }

    /**
     * With no stored rewards the total label is empty; with 10 stored it shows 10. Cancel only
     * closes the dialog. Create closes it and, after idling, adds REWARD_AMOUNT to the stored
     * total. The label is expected to read 15, which holds only while REWARD_AMOUNT is 5.
     */
    @Test
    public void bonusShowsTheStoredTotalAndAddsTheReward() {
        ActivityMain activity = launch();
        TextView total = activity.findViewById(R.id.text_bonus);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bonus).getVisibility());
        assertEquals("", total.getText().toString());

        MusicUtils.setIntPref(activity, MusicUtils.REWARDS, 10);
        activity = launch();
        total = activity.findViewById(R.id.text_bonus);
        assertEquals("10", total.getText().toString());
        activity.findViewById(R.id.layout_bonus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelBonus).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.layout_bonus).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.createBonus).performClick();
        assertFalse(dialog.isShowing());
        idle(100);
        assertEquals(10 + com.google.android.gms.ads.rewarded.RewardedAd.REWARD_AMOUNT,
                MusicUtils.getIntPref(activity, MusicUtils.REWARDS, 0));
        assertEquals(String.valueOf(15), total.getText().toString());
    }

    /**
     * Expects exactly two items with ids 5 and 6, the same ids PlaybackTest clicks.
     */
    @Test
    public void optionsMenuHoldsPartyShuffleAndShuffleAll() {
        Menu menu = shadowOf(launch()).getOptionsMenu();
        assertEquals(2, menu.size());
        assertEquals("Party shuffle", menu.findItem(5).getTitle().toString());
        assertEquals("Shuffle all", menu.findItem(6).getTitle().toString());
    }
}
