/*
 * Runs a device media load through DefaultMediaFileLoader and passes the outcome to an attached
 * MediaDataView. Every view call is posted to a main-looper handler and is checked for an attached
 * view only when it runs. Loader callbacks from any thread therefore reach the view on the main
 * thread and are skipped once the view has detached. attachView must come before loadMedias, or
 * the load returns at once.
 */
package com.music.player.free.mashmallow.folder;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.music.player.free.mashmallow.songs.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MediaDataPresenter extends BasePresenter<MediaDataView> {

    private final DefaultMediaFileLoader mediaLoader;
    private final Handler main;

    MediaDataPresenter(DefaultMediaFileLoader mediaLoader) {
        this.main = new Handler(Looper.getMainLooper());
        this.mediaLoader = mediaLoader;
    }

    void abortLoad() {
        this.mediaLoader.abortLoadMedias();
    }

    void loadMedias(MediaData config) {
        // Without a view there is nowhere to report to, so no load is started.
        if (!isViewAttached()) return;

        final boolean isFolderMode = config.isFolderMode();
        final boolean onlyAudio = config.isOnlyAudio();
        // The config values are read up front, so the loader receives plain flags and the
        // exclusion list.
        final ArrayList<File> excludedMedias = config.getExcludedMedias();

        runOnUiIfAvailable(new Runnable() {
            @Override
            public void run() {
                // Posted rather than run directly, so the spinner update happens on the main
                // thread whichever thread calls loadMedias.
                getView().showLoading(true);
            }
        });

        this.mediaLoader.loadDeviceMedias(isFolderMode, onlyAudio, excludedMedias, new MediaLoaderListener() {

            @Override
            public void onMediaLoaded(@NonNull final List<Song> medias, final List<Folder> folders) {
                runOnUiIfAvailable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showFetchCompleted(medias, folders);

                        // Emptiness is judged by the folders when the loader supplied a folder
                        // list, and otherwise by the songs. For example, a non-null folder list
                        // with zero folders hides the list that showFetchCompleted just filled,
                        // even if the songs are not empty.
                        if (folders != null ? folders.isEmpty() : medias.isEmpty()) {
                            getView().showEmpty();
                        } else {
                            getView().showLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final Throwable throwable) {
                runOnUiIfAvailable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showError(throwable);
                    }
                });
            }
        });
    }

    /**
     * The attached check happens when the posted task runs, not when it is posted, so results
     * arriving after detachView are dropped.
     */
    private void runOnUiIfAvailable(final Runnable runnable) {
        this.main.post(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    runnable.run();
                }
            }
        });
    }
}
