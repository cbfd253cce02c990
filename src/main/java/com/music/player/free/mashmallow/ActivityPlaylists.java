/*
 * Lists the media store's playlists by name for the shared list screen, and plays a playlist's
 * member audio ids in play order. The playlist query gives no count, so each row's count comes
 * from running the member query for that playlist.
 */
package com.music.player.free.mashmallow;

import android.database.Cursor;
import android.provider.MediaStore;

/** Playlists with their number of songs; a tap plays the playlist in its own order. */
public class ActivityPlaylists extends ActivityLibrary {

    @Override
    protected int getTitleId() {
        return R.string.playlists_title;
    }

    @Override
    protected void loadRows() {
        Cursor cursor = MusicUtils.query(this, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // Makes one extra query per playlist while loading. A member query that fails counts
            // as 0 songs, because queryIds then returns an empty array.
            addRow(id, cursor.getString(1), songCount(getSongs(id).length));
        }
        cursor.close();
    }

    @Override
    protected long[] getSongs(long id) {
        // The members URI is specific to each playlist. AUDIO_ID, not the member row's own id, is
        // what the player opens.
        return queryIds(MediaStore.Audio.Playlists.Members.getContentUri("external", id),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }
}
