/*
 * Supplies ActivityLibrary with one row per album from the media store's album table, sorted by
 * album name with its song count. On a tap it returns the ids of that album's songs in track
 * order.
 */
package com.music.player.free.mashmallow;

import android.provider.MediaStore;

/** Albums with their number of songs; a tap plays the album's songs by track. */
public class ActivityAlbums extends ActivityLibrary {

    @Override
    protected int getTitleId() {
        return R.string.albums_title;
    }

    @Override
    protected void loadRows() {
        // Column order matters here: addCountedRows reads the id, name and count from columns 0, 1
        // and 2.
        addCountedRows(MusicUtils.query(this, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                null, null, MediaStore.Audio.Albums.ALBUM));
    }

    @Override
    protected long[] getSongs(long id) {
        // Takes the media rows whose album id equals the tapped row's id, which is passed as a
        // bound argument rather than written into the selection text.
        return queryIds(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(id)},
                MediaStore.Audio.Media.TRACK);
    }
}
