/*
 * Main screen of a music player. It builds a themed toolbar and navigation drawer, a carousel of
 * screen items whose selection and scroll progress drive a CustomLinearLayout, and banner and
 * rewarded ads. onCreate applies the saved "theme" preference before inflating the layout, can
 * bind to the playback service to turn on auto shuffle, and starts loading both ads. On
 * Marshmallow and later, onResume builds the carousel only when all permissions are held and
 * otherwise opens ActivityPermissions. Rewards earned from the rewarded ad are added to an integer
 * preference, which the bonus badge displays.
 */
package com.music.player.free.mashmallow;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.material.navigation.NavigationView;
import com.music.player.free.mashmallow.loaders.TaskLoader;

import java.util.List;
import java.util.Objects;

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        CuctomScrollView.ScrollListener<MainScreenAdapter.ViewHolder>,
        CuctomScrollView.ScrollStateChangeListener<MainScreenAdapter.ViewHolder>,
        CuctomScrollView.OnItemChangedListener<MainScreenAdapter.ViewHolder>, MusicUtils.Defs {

    /**
     * onResume checks these on each call; if any one is missing, the permissions screen opens
     * instead of the carousel being built.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Passed to ActivityPermissions and matched again in onActivityResult to recognise its result.
     */
    private static final int REQUEST_CODE = 100;
    private static final String SHARE_INTENT_TYPE = "text/plain";
    public static final String BASE_URL = "https://music-apps.example/home";

    /**
     * Filled in startProcessing from the same list the adapter is built on, so positions reported
     * by the picker callbacks index straight into it.
     */
    private List<MainScreenItem> screenItems;
    private CuctomScrollView iconPicker;
    private CustomLinearLayout customLinearLayout;
    private AdView mAdView;

    private MusicUtils.ServiceToken mToken;

    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback adLoadCallback;

    private TextView text_bonus;
    /**
     * Overwritten from the REWARDS preference before each use, so the initial 10 is only seen
     * before the first ad load or reward.
     */
    private int rewardsTotal = 10;
    private String rewardAmount = "";
    /**
     * Read once in onCreate; only values 0 to 5 select a drawer header background.
     */
    int activeTheme;

    private LinearLayout linearLayoutBonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The completion callback is empty, so the ad loads below are not chained to
        // initialisation finishing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The theme must be applied before setContentView so that the inflated views pick it up.
        activeTheme = MusicUtils.getIntPref(this, "theme", 0);
        ThemeUtils.onActivitySetTheme(this, activeTheme);
        setContentView(R.layout.activity_main_browser);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            View navigationViewHeader = navigationView.getHeaderView(0);
            LinearLayout linearLayout = navigationViewHeader.findViewById(R.id.side_nav_bar);
            if (linearLayout != null) {
                // A theme value outside 0 to 5 matches no branch and leaves the header with its
                // layout default.
                if (activeTheme == 0) linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.side_nav_bar_blue));
                if (activeTheme == 1) linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.side_nav_bar_green));
                if (activeTheme == 2) linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.side_nav_bar_red));
                if (activeTheme == 3) linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.side_nav_bar_orange));
                if (activeTheme == 4) linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.side_nav_bar_brown));
                if (activeTheme == 5) linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.side_nav_bar_purple));
            }
        }

        // Putting the literal first makes a missing extra (null) compare false; only the string
        // "true" triggers the bind, and the connection unbinds itself once it has connected.
        if ("true".equals(getIntent().getStringExtra("selection"))) {
            mToken = MusicUtils.bindToService(this, autoShuffleConnection);
        }

        mAdView = findViewById(R.id.adSmartView);
        // post defers the first banner request until the view has been attached and run through
        // the message queue.
        mAdView.post(new Runnable() {
            @Override
            public void run() {
                final AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // The same request object is reused to load again after the ad closes and after
                // every failed load, so failures cause repeated reload attempts.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mAdView.loadAd(adRequest);
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mAdView.loadAd(adRequest);
                    }
                });
            }
        });

        // The verification options attach the user id "userId" to reward callbacks for server-side
        // checking.
        rewardedAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
        ServerSideVerificationOptions options =
                new ServerSideVerificationOptions.Builder()
                        .setUserId("userId")
                        .build();
        rewardedAd.setServerSideVerificationOptions(options);

        linearLayoutBonus = findViewById(R.id.layout_bonus);
        text_bonus = findViewById(R.id.text_bonus);
        // Each successful load makes the badge visible and re-reads the stored total; a total of 0
        // shows empty text rather than "0".
        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                linearLayoutBonus.setVisibility(View.VISIBLE);
                rewardsTotal = MusicUtils.getIntPref(ActivityMain.this, MusicUtils.REWARDS, 0);
                rewardAmount = String.valueOf(rewardsTotal);
                if (rewardsTotal == 0)
                    text_bonus.setText("");
                else
                    text_bonus.setText(rewardAmount);
            }

            // A failed load leaves the badge in whatever visibility it already had.
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        // Opens a title-less dialog; its confirm button does nothing and keeps the dialog open
        // until the rewarded ad reports it is loaded.
        linearLayoutBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogBonus = new Dialog(ActivityMain.this);
                dialogBonus.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogBonus.setContentView(R.layout.dialog_bonus);

                Button createBonusBtn = dialogBonus.findViewById(R.id.createBonus);
                createBonusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rewardedAd.isLoaded()) {
                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdOpened() {
                                    // The badge stays hidden until the next load succeeds and
                                    // adLoadCallback shows it again.
                                    linearLayoutBonus.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onRewardedAdClosed() {
                                    // Loading again with the same callback is what brings the
                                    // badge back with the updated total.
                                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                                }

                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // The reward is added to the value currently stored, then
                                    // persisted through setScore. For example, stored 3 plus a
                                    // reward amount of 5 gives score 8; rewardAmount keeps the
                                    // pre-reward value 3 until the next load refreshes the badge.
                                    rewardsTotal = MusicUtils.getIntPref(ActivityMain.this, MusicUtils.REWARDS, 0);
                                    score = rewardsTotal + rewardItem.getAmount();
                                    setScore();
                                    rewardAmount = String.valueOf(rewardsTotal);
                                }
                            };
                            rewardedAd.show(ActivityMain.this, adCallback);
                            dialogBonus.dismiss();
                        }
                    }
                });

                Button cancelBonusBtn = dialogBonus.findViewById(R.id.cancelBonus);
                cancelBonusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBonus.dismiss();
                    }
                });

                dialogBonus.show();
            }
        });
    }

    /**
     * Holds the total that setScore writes to the REWARDS preference; it is set only in
     * onUserEarnedReward.
     */
    private int score;
    private void setScore() { MusicUtils.setIntPref(ActivityMain.this, MusicUtils.REWARDS, score); }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permission checks apply from Marshmallow on; earlier versions skip straight to
        // building the carousel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final PermissionsChecker checker = new PermissionsChecker(this);
            if (checker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                startProcessing();
            }
        } else {
            startProcessing();
        }
        // Paired with the pause in onPause so the banner stops and resumes with the activity.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mToken is set only when onCreate bound for auto shuffle, so other launches have nothing
        // to unbind here.
        if (mToken != null) {
            MusicUtils.unbindFromService(mToken);
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Runs on every onResume where permissions are held, so the carousel adapter is rebuilt each
     * time; the picker keeps each listener once. It assumes screenItems has at least one item,
     * because index 0 is read, and scrollToPosition(2) expects three or more items.
     */
    private void startProcessing() {
        customLinearLayout = findViewById(R.id.custom_img_view);
        screenItems = IconStack.get().getAllItems(this);
        iconPicker = findViewById(R.id.album_img_picker);
        iconPicker.setSlideOnFling(true);
        final MainScreenAdapter adapter = new MainScreenAdapter(this, screenItems);

        iconPicker.setAdapter(adapter);
        iconPicker.addScrollListener(this);
        iconPicker.addOnItemChangedListener(this);
        iconPicker.addScrollStateChangeListener(this);
        iconPicker.scrollToPosition(2);
        iconPicker.setItemTransitionTimeMillis(150);
        iconPicker.setItemTransformer(new ShaftTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        // Seeds the custom layout from the first item; later updates come from
        // onCurrentItemChanged and onScroll.
        customLinearLayout.updateView(this, screenItems.get(0));
        // The loader is constructed for its side effects, and the instance is not kept.
        new TaskLoader(this);
    }

    private void startPermissionsActivity() {
        ActivityPermissions.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // result code 1 from the permissions screen closes the app
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When the layout has no drawer, the back press is consumed with no action; otherwise an
        // open drawer is closed first and only a closed drawer lets the default back handling run.
        final DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Ids 5 and 6 are the values matched in onOptionsItemSelected.
        menu.add(0, 5, 0, R.string.party_shuffle);
        menu.add(0, 6, 0, R.string.shuffle_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Cursor cursor;
        switch (item.getItemId()) {
            // After toggling party shuffle, the player screen opens; break then falls through to
            // the superclass result.
            case 5: {
                MusicUtils.togglePartyShuffle();
                startActivity(new Intent(this, ActivityPlayer.class));
            }
            break;
            case 6: {
                // Only IDs of rows flagged as music are queried, sorted by title_key. A null
                // cursor still returns true without shuffling.
                cursor = MusicUtils.query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.IS_MUSIC + "=1", null,
                        "title_key");

                if (cursor != null) {
                    MusicUtils.shuffleAll(this, cursor);
                    closeQuietly(cursor);
                }
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A RuntimeException from close is rethrown unchanged, and only checked exceptions are
     * swallowed.
     */
    private void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        final int id = menuItem.getItemId();
        // Each theme item applies the index through ThemeUtils and stores the same index under
        // both "theme" and "dialog". The activeTheme field is not changed here, so the drawer
        // header keeps its colour until onCreate runs again.
        if (id == R.id.blue_theme_menu) {
            ThemeUtils.changeBgTheme(this, 0);
            MusicUtils.setIntPref(ActivityMain.this, "theme", 0);
            ThemeUtils.changeBgDialog(this, 0);
            MusicUtils.setIntPref(ActivityMain.this, "dialog",0);
        } else if (id == R.id.green_theme_menu) {
            ThemeUtils.changeBgTheme(this, 1);
            MusicUtils.setIntPref(ActivityMain.this, "theme",1);
            ThemeUtils.changeBgDialog(this, 1);
            MusicUtils.setIntPref(ActivityMain.this, "dialog",1);
        } else if (id == R.id.red_theme_menu) {
            ThemeUtils.changeBgTheme(this, 2);
            MusicUtils.setIntPref(ActivityMain.this, "theme",2);
            ThemeUtils.changeBgDialog(this, 2);
            MusicUtils.setIntPref(ActivityMain.this, "dialog",2);
        } else if (id == R.id.orange_theme_menu) {
            ThemeUtils.changeBgTheme(this, 3);
            MusicUtils.setIntPref(ActivityMain.this, "theme",3);
            ThemeUtils.changeBgDialog(this, 3);
            MusicUtils.setIntPref(ActivityMain.this, "dialog",3);
        } else if (id == R.id.brown_theme_menu) {
            ThemeUtils.changeBgTheme(this, 4);
            MusicUtils.setIntPref(ActivityMain.this, "theme",4);
            ThemeUtils.changeBgDialog(this, 4);
            MusicUtils.setIntPref(ActivityMain.this, "dialog",4);
        } else if (id == R.id.purple_theme_menu) {
            ThemeUtils.changeBgTheme(this, 5);
            MusicUtils.setIntPref(ActivityMain.this, "theme",5);
            ThemeUtils.changeBgDialog(this, 5);
            MusicUtils.setIntPref(ActivityMain.this, "dialog",5);
        } else if (id == R.id.about_menu){
            startActivity(new Intent(this, ActivityAbout.class));
        } else if (id == R.id.plus_menu) {
            rateApp();
        } else if (id == R.id.share_menu) {
            shareApp();
        } else if (id == R.id.web_site_menu) {
            visitWebSite();
        }
        // The drawer closes after any item, including ids that match no branch, and the selection
        // is always reported as handled.
        final DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onCurrentItemChanged(@Nullable final MainScreenAdapter.ViewHolder viewHolder, final int adapterPosition) {
        // A null holder skips both the layout update and the label. Otherwise adapterPosition
        // indexes screenItems directly.
        if (null != viewHolder) {
            customLinearLayout.updateView(this, screenItems.get(adapterPosition));
            viewHolder.showText();
        }
    }

    @Override
    public void onScrollStart(@NonNull final MainScreenAdapter.ViewHolder currentItemHolder, final int adapterPosition) {
        // The label hidden here is shown again when onCurrentItemChanged reports the settled item.
        currentItemHolder.hideText();
    }

    @Override
    public void onScroll(final float position, final int currentIndex, final int newIndex,
                         @Nullable final MainScreenAdapter.ViewHolder currentHolder,
                         @Nullable final MainScreenAdapter.ViewHolder newHolder) {
        // position is the signed offset toward newIndex, so 1 - |position| weights the current
        // item. For example, position -0.25 passes 0.75. The bounds check skips the blend when
        // newIndex falls outside the adapter, as happens when scrolling past either end;
        // currentIndex is used without a check.
        final MainScreenItem currentItem = screenItems.get(currentIndex);
        if (0 <= newIndex && newIndex < Objects.requireNonNull(iconPicker.getAdapter()).getItemCount()) {
            final MainScreenItem newItem = screenItems.get(newIndex);
            customLinearLayout.onScroll(1f - Math.abs(position), currentItem, newItem);
        }
    }

    @Override
    public void onScrollEnd(@NonNull final MainScreenAdapter.ViewHolder currentItemHolder, int adapterPosition) {

    }

    void rateApp() {
        // The market: scheme is tried first. If no activity handles it, ActivityNotFoundException
        // falls back to the Play Store web page for the same package.
        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void shareApp() {
        // Shares the plain-text link returned by buildDetailUrl through the system chooser flow
        // for ACTION_SEND.
        final Intent sendShareApp = new Intent(Intent.ACTION_SEND);
        sendShareApp.setType(SHARE_INTENT_TYPE);
        sendShareApp.putExtra(Intent.EXTRA_TEXT, buildDetailUrl());
        startActivity(sendShareApp);
    }

    private void visitWebSite() {
        final Uri webPage = Uri.parse(BASE_URL);
        final Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        // When no installed app can view the page, resolveActivity returns null and the click does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private String buildDetailUrl() {
        return BASE_URL;
    }

    enum IconTitle {
        STATE_ARTISTS, STATE_ALBUMS, STATE_TRACKS, STATE_GENRES, STATE_PLAYLISTS, STATE_FOLDERS
    }

    /**
     * Unbinds as soon as it connects, so the binding lasts only long enough to set the shuffle
     * mode once. An IllegalArgumentException from unbinding a connection that is not registered is
     * ignored, as is a RemoteException while setting auto shuffle.
     */
    private final ServiceConnection autoShuffleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                unbindService(this);
            } catch (IllegalArgumentException e) {
            }
            final IMediaPlaybackService msc = IMediaPlaybackService.Stub.asInterface(service);
            if (null != msc) {
                try {
                    msc.setShuffleMode(PlaybackService.SHUFFLE_AUTO);
                } catch (final RemoteException ignored) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
