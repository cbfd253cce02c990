/*
 * Owns the RecyclerView's layout, its song and folder adapters, and the rules for selection, back
 * navigation and titles. setupAdapters must run before getSelectedMedias and
 * setMediaSelectedListener, which otherwise throw IllegalStateException. The adapter currently set
 * on the view decides whether the folder view or the song view counts as shown. Opening a folder
 * saves the folder list's scroll state, and each later setFolderAdapter restores it.
 */
package com.music.player.free.mashmallow.folder;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.player.free.mashmallow.MusicUtils;
import com.music.player.free.mashmallow.R;
import com.music.player.free.mashmallow.songs.Song;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewManager {

    private SongAdapter songAdapter;
    private FolderAdapter folderAdapter;
    private final MediaData config;
    private final FragmentActivity fragmentActivity;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    /**
     * Scroll state of the folder list, captured when a folder is opened and reapplied whenever the
     * folder adapter is set again.
     */
    private Parcelable foldersState;

    public RecyclerViewManager(
            final FragmentActivity fragmentActivity,
            RecyclerView recyclerView,
            MediaData config) {

        this.recyclerView = recyclerView;
        this.config = config;
        this.fragmentActivity = fragmentActivity;
        this.layoutManager = new LinearLayoutManager(fragmentActivity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(fragmentActivity, DividerItemDecoration.VERTICAL));
        // Tells RecyclerView that adapter content changes never change its own size, so it can
        // skip re-measuring itself.
        this.recyclerView.setHasFixedSize(true);

    }

    public void onRestoreState(Parcelable recyclerState) {
        layoutManager.onRestoreInstanceState(recyclerState);
    }

    public Parcelable getRecyclerState() {
        return layoutManager.onSaveInstanceState();
    }


    public void setupAdapters(
            @Nullable ArrayList<Song> selectedMedias,
            OnMediaClickListener mediaClickListener,
            final OnFolderClickListener onFolderClickListener) {

        // In single mode, a preselection of more than one song is dropped entirely: two given
        // songs become null, while one song is kept.
        final ArrayList<Song> selection =
                (config.getMode() == MediaConstants.MODE_SINGLE && selectedMedias != null && selectedMedias.size() > 1) ?
                        null : selectedMedias;

        songAdapter = new SongAdapter(
                fragmentActivity,
                selection,
                mediaClickListener);

        folderAdapter = new FolderAdapter(fragmentActivity, new OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder folder) {

                // Saved before the click is forwarded, because the fragment's handler then
                // replaces the folder adapter with the song adapter.
                RecyclerViewManager.this.foldersState =
                        RecyclerViewManager.this.recyclerView.getLayoutManager().onSaveInstanceState();

                onFolderClickListener.onFolderClick(folder);
            }
        });
        MusicUtils.updateNowPlaying(fragmentActivity);
    }

    private void checkAdapterIsInitialized() {
        if (songAdapter == null) {
            throw new IllegalStateException("Must call setupAdapters first!");
        }
    }

    public List<Song> getSelectedMedias() {
        checkAdapterIsInitialized();
        return songAdapter.getSelectedMedias();
    }

    public void setMediaSelectedListener(OnMediaSelectedListener mediaSelectedListener) {
        checkAdapterIsInitialized();
        songAdapter.setMediaSelectedListener(mediaSelectedListener);
    }

    /**
     * Multiple mode allows a tap while fewer than MAX_LIMIT songs are selected, or whenever
     * isSelected is true. For example, with MAX_LIMIT songs already selected, a tap passing false
     * is refused. Single mode first clears any existing selection and then allows the tap. Every
     * other mode allows all taps.
     */
    public boolean selectMedias(boolean isSelected) {
        if (config.getMode() == MediaConstants.MODE_MULTIPLE) {
            return songAdapter.getSelectedMedias().size() < MediaConstants.MAX_LIMIT || isSelected;
        } else if (config.getMode() == MediaConstants.MODE_SINGLE) {
            if (songAdapter.getSelectedMedias().size() > 0) {
                songAdapter.removeAllSelectedSingleClick();
            }
            return true;
        }
        return true;
    }

    public boolean handleBack() {
        // Back is only taken over in folder mode while songs are shown. It switches back to the
        // folder adapter and its saved scroll state; otherwise it returns false and leaves back
        // handling to the host.
        if (!config.isFolderMode() || isDisplayingFolderView()) {
            return false;
        }

        setFolderAdapter(null);
        return true;
    }

    private boolean isDisplayingFolderView() {
        // Having no adapter yet counts as the folder view, so before the first load getTitle gives
        // the folder title and handleBack returns false.
        return recyclerView.getAdapter() == null
                || recyclerView.getAdapter() instanceof FolderAdapter;
    }

    /**
     * The data is set before the adapter is attached, so the view binds the new rows.
     */
    public void setSongAdapter(List<Song> songs) {
        songAdapter.setData(songs);
        recyclerView.setAdapter(songAdapter);
    }

    public void setFolderAdapter(List<Folder> folders) {
        folderAdapter.setData(folders);
        recyclerView.setAdapter(folderAdapter);
        if (foldersState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(foldersState);
        }
    }

    /**
     * Gives the folder title while the folder view is shown or no adapter is set yet, and the
     * track title otherwise.
     */
    public String getTitle() {
        if (isDisplayingFolderView()) {
            return getFolderTitle(fragmentActivity, config);
        } else if (!isDisplayingFolderView()) {
            return getMediaTitle(fragmentActivity, config);
        }
        return null;
    }

    public String getFolderTitle(Context context, MediaData config) {
        // The config's own title wins unless it is null or empty, in which case the string
        // resource is used; getMediaTitle follows the same rule.
        String configFolderTitle = config.getFolderTitle();
        return isStringEmpty(configFolderTitle) ?
                context.getString(R.string.folders_title)
                : configFolderTitle;
    }

    public String getMediaTitle(Context context, MediaData config) {
        String configMediaTitle = config.getMediaTitle();
        return isStringEmpty(configMediaTitle) ?
                context.getString(R.string.tracks_title)
                : configMediaTitle;
    }

    boolean isStringEmpty(String string) {
        return (string == null || string.length() == 0);
    }
}
