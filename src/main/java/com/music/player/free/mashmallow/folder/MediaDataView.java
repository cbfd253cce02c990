/*
 * Screen operations the presenter drives: showing fetched songs or folders, the loading, empty and
 * error states, and finishing with a selection.
 */
package com.music.player.free.mashmallow.folder;

import com.music.player.free.mashmallow.songs.Song;

import java.util.List;

public interface MediaDataView extends MpvView {
    void finishPickMedias(List<Song> medias);
    void showFetchCompleted(List<Song> medias, List<Folder> folders);
    void showError(Throwable error);
    void showLoading(boolean active);
    void showEmpty();
}
