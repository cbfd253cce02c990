/*
 * Fills the shared list screen from GenreLoader rather than from a media store cursor. It adds one
 * row per genre with its song count, and on a tap returns the genre's song ids in the order
 * GenreLoader gives them.
 */
package com.music.player.free.mashmallow;

import com.music.player.free.mashmallow.genres.Genre;
import com.music.player.free.mashmallow.genres.GenreLoader;
import com.music.player.free.mashmallow.songs.Song;

import java.util.List;

/** Genres with their number of songs; a tap plays the genre's songs by title. */
public class ActivityGenres extends ActivityLibrary {

    @Override
    protected int getTitleId() {
        return R.string.genres_title;
    }

    @Override
    protected void loadRows() {
        for (Genre genre : GenreLoader.getAllGenres(this)) {
            // Rows are added in loader order, because ActivityLibrary maps a tapped position back
            // to the id stored at that index.
            addRow(genre.id, genre.name, songCount(genre.songCount));
        }
    }

    @Override
    protected long[] getSongs(long id) {
        List<Song> songs = GenreLoader.getSongs(this, id);
        // Copies the Song ids into a primitive array in loader order. An empty genre gives an
        // empty array, which playAll ignores.
        long[] list = new long[songs.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = songs.get(i).getId();
        }
        return list;
    }
}
