/*
 * Contract the hosting activity implements, so the fragment can push its selection, title and
 * final result up to it.
 */
package com.music.player.free.mashmallow.folder;

import android.content.Intent;

import com.music.player.free.mashmallow.songs.Song;

import java.util.List;

public interface MediaDataInteractionListener {
    void selectionChanged(List<Song> medias);
    void finishGetMedias(Intent result);
    void setTitle(String title);
    void cancel();
}
