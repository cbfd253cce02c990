/*
 * Receives a finished load's songs and folders, or the error that stopped it.
 */
package com.music.player.free.mashmallow.folder;

import com.music.player.free.mashmallow.songs.Song;

import java.util.List;

public interface MediaLoaderListener {
    void onMediaLoaded(List<Song> medias, List<Folder> folders);
    void onFailed(Throwable throwable);
}
