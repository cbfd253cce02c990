/*
 * Lists every media row flagged as music, sorted by title, with the artist as the second line. It
 * overrides the tap so playback covers the whole list, starting at the tapped row, rather than
 * playing one item's songs.
 */
package com.music.player.free.mashmallow;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/** All music by title, with the artist under each; a tap plays all tracks from that one. */
public class ActivityTracks extends ActivityLibrary {

    /**
     * Shared by loadRows and getSongs, so the list shown and the list played hold the same rows in
     * the same order.
     */
    private static final String SELECTION = MediaStore.Audio.Media.IS_MUSIC + "=1";

    @Override
    protected int getTitleId() {
        return R.string.tracks_title;
    }

    @Override
    protected void loadRows() {
        Cursor cursor = MusicUtils.query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                SELECTION, null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            addRow(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
    }

    @Override
    protected long[] getSongs(long id) {
        // Ignores id: every row yields the same full list, and the tapped row's position picks
        // where playback starts.
        return queryIds(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                SELECTION, null, MediaStore.Audio.Media.TITLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position of the tapped row is also its index in the played list, since both come
        // from the same selection and sort order.
        MusicUtils.playAll(this, getSongs(id), position, false);
        MusicUtils.updateNowPlaying(this);
    }
}
