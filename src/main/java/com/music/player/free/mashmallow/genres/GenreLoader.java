/*
 * Loads genres from the media store sorted by name, each with a song count found by running
 * getSongs on that genre, so listing the genres costs one more query per genre. getSongs reads a
 * genre's members, sorted by title, into Song objects.
 */
package com.music.player.free.mashmallow.genres;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.music.player.free.mashmallow.MusicUtils;
import com.music.player.free.mashmallow.songs.Song;

import java.util.ArrayList;
import java.util.List;

/** Reads genres and their songs from the media store; empty lists where it answers no cursor. */
public class GenreLoader {

    private GenreLoader() {
    }

    /** Every genre by name, with the number of its songs. */
    public static List<Genre> getAllGenres(Context context) {
        List<Genre> genres = new ArrayList<>();
        Cursor cursor = MusicUtils.query(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, MediaStore.Audio.Genres.NAME);
        if (cursor == null) {
            return genres;
        }
        // Columns come in projection order: 0 is the genre id, 1 its name.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // The count is the size of the genre's full song list; a genre whose members query
            // returns no cursor counts 0.
            genres.add(new Genre(id, cursor.getString(1), getSongs(context, id).size()));
        }
        cursor.close();
        return genres;
    }

    /** The genre's songs, by title. */
    public static List<Song> getSongs(Context context, long genreId) {
        List<Song> songs = new ArrayList<>();
        // The members URI is built from the external volume and this genre id; AUDIO_ID gives each
        // song's media id.
        Cursor cursor = MusicUtils.query(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            // Values are passed in projection order: id, title, data path, duration.
            songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
        }
        cursor.close();
        return songs;
    }
}
