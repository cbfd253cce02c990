/*
 * Hosts a MediaDataFragment configured for folders, audio only and single selection, and acts as
 * that fragment's listener. Back presses and the toolbar's navigation button go to the fragment
 * first. The activity's own back runs only when the fragment does not consume the press. The
 * playback service stays bound for the activity's lifetime, so the now-playing bar is refreshed on
 * resume and on each selection change. A result intent from the fragment is returned as RESULT_OK,
 * and the activity then finishes.
 */
package com.music.player.free.mashmallow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.music.player.free.mashmallow.folder.MediaConstants;
import com.music.player.free.mashmallow.folder.MediaData;
import com.music.player.free.mashmallow.folder.MediaDataFragment;
import com.music.player.free.mashmallow.folder.MediaDataInteractionListener;
import com.music.player.free.mashmallow.songs.Song;

import java.util.List;

/**
 * The Folders screen: the folders that hold audio, and a folder's songs once it is tapped. A
 * tapped song plays the folder's songs from that one.
 */
public class ActivityDirectory extends AppCompatActivity implements MediaDataInteractionListener {

    private MediaDataFragment mFragment;
    private Toolbar mToolbar;
    private MusicUtils.ServiceToken mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivitySetTheme(this, MusicUtils.getIntPref(this, "theme", 0));
        setContentView(R.layout.activity_directory);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On a fresh start the fragment is created here. After recreation the fragment manager has
        // already restored it, so it is looked up in the container instead of being added a second
        // time.
        if (savedInstanceState == null) {
            MediaData config = new MediaData();
            config.setFolderMode(true);
            config.setOnlyAudio(true);
            config.setMode(MediaConstants.MODE_SINGLE);
            mFragment = MediaDataFragment.newInstance(config);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
        } else {
            mFragment = (MediaDataFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // The token is kept so onDestroy can unbind. bindToService returns null when binding
        // fails, and unbindFromService ignores a null token.
        mToken = MusicUtils.bindToService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicUtils.updateNowPlaying(this);
    }

    @Override
    protected void onDestroy() {
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // handleBack returns true when the fragment consumed the press.
        if (!mFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void selectionChanged(List<Song> medias) {
        MusicUtils.updateNowPlaying(this);
    }

    @Override
    public void finishGetMedias(Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void setTitle(String title) {
        // The fragment's titles go straight to the toolbar, which is not installed as the support
        // action bar here.
        mToolbar.setTitle(title);
    }

    @Override
    public void cancel() {
        finish();
    }
}
