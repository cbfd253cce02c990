/*
 * Receives the list of songs after each change to the selection.
 */
package com.music.player.free.mashmallow.folder;

import com.music.player.free.mashmallow.songs.Song;

import java.util.List;

public interface OnMediaSelectedListener {
    void onSelectionUpdate(List<Song> medias);
}
