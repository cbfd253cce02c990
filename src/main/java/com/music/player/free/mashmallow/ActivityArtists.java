/*
 * Supplies ActivityLibrary with one row per artist from the media store's artist table, sorted by
 * name with its track count. On a tap it returns the ids of that artist's songs.
 */
package com.music.player.free.mashmallow;

import android.provider.MediaStore;

/** Artists with their number of songs; a tap plays the artist's songs by album and track. */
public class ActivityArtists extends ActivityLibrary {

    @Override
    protected int getTitleId() {
        return R.string.artists_title;
    }

    @Override
    protected void loadRows() {
        // NUMBER_OF_TRACKS sits third because addCountedRows reads the count from column 2.
        addCountedRows(MusicUtils.query(this, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                null, null, MediaStore.Audio.Artists.ARTIST));
    }

    @Override
    protected long[] getSongs(long id) {
        // Sorts by album name, then by track number within each album; two albums of one artist
        // that share a name would interleave by track.
        return queryIds(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{String.valueOf(id)},
                MediaStore.Audio.Media.ALBUM + ", " + MediaStore.Audio.Media.TRACK);
    }
}
