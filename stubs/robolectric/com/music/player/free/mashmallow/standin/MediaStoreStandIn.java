/*
 * Stand-in for the device's media store: a ContentProvider for authority "media" over an
 * in-memory SQLite database. It answers the media-store URIs that the app queries with real SQL
 * (projection, selection, arguments and sort order as given) over the tracks that the start or a
 * test adds, and registers each track's path with Robolectric's ShadowMediaPlayer so that it plays.
 */
package com.music.player.free.mashmallow.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {

    /** Under content://media/: the table or view, and the column that the number in the path selects. */
    private static final Map<String, String[]> ROUTES = Map.of(
            "external/audio/media", new String[]{"audio", null},
            "external/file", new String[]{"audio", null},
            "external/audio/media/#", new String[]{"audio", "_id"},
            "external/audio/artists", new String[]{"artist_info", null},
            "external/audio/albums", new String[]{"album_info", null},
            "external/audio/genres", new String[]{"genres", null},
            "external/audio/playlists", new String[]{"playlists", null},
            "external/audio/genres/#/members", new String[]{"members", "genre_id"},
            "external/audio/playlists/#/members", new String[]{"members", "playlist_id"});

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, track INTEGER, genre_id INTEGER, playlist_id INTEGER,"
                + " play_order INTEGER, duration INTEGER, year INTEGER, date_added INTEGER,"
                + " is_music INTEGER DEFAULT 1, media_type INTEGER DEFAULT 2)");
        db.execSQL("CREATE VIEW artist_info AS SELECT artist_id AS _id, artist,"
                + " COUNT(*) AS number_of_tracks, COUNT(DISTINCT album_id) AS number_of_albums"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW album_info AS SELECT album_id AS _id, album, COUNT(*) AS numsongs"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW members AS SELECT *, _id AS audio_id FROM audio");
        return true;
    }

    /**
     * Reads tracks from tab-separated lines: path, title, artist, album, genre, playlist, duration
     * (ms), year, date added (s). A first line starting with "path" is a header; an empty genre or
     * playlist leaves the track out of them.
     */
    public void load(Reader tsv) throws IOException {
        BufferedReader reader = new BufferedReader(tsv);
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.isEmpty() || line.startsWith("path\t")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            addTrack(f[0], f[1], f[2], f[3], f[4], f[5], Long.parseLong(f[6]), Integer.parseInt(f[7]), Long.parseLong(f[8]));
        }
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** Adds one track; track numbers and play orders follow the order in which tracks are added. */
    public long addTrack(String path, String title, String artist, String album, String genre,
                         String playlist, long duration, int year, long dateAdded) {
        String[] dirs = path.split("/");
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", dirs[dirs.length - 1]);
        // As on a device, a file at the storage root has no bucket name.
        v.put("bucket_display_name", dirs.length > 2 ? dirs[dirs.length - 2] : null);
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("artist", artist);
        v.put("artist_id", idOf("artists", artist));
        v.put("album", album);
        v.put("album_id", idOf("albums", album));
        v.put("track", countWhere("album", album) + 1);
        if (!genre.isEmpty()) {
            v.put("genre_id", idOf("genres", genre));
        }
        if (!playlist.isEmpty()) {
            v.put("playlist_id", idOf("playlists", playlist));
            v.put("play_order", countWhere("playlist_id", String.valueOf(idOf("playlists", playlist))));
        }
        v.put("duration", duration);
        v.put("year", year);
        v.put("date_added", dateAdded);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return db.insertOrThrow("audio", null, v);
    }

    private long idOf(String table, String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor c = db.query(table, new String[]{"_id"}, "name=?", new String[]{name}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private int countWhere(String column, String value) {
        try (Cursor c = db.query("audio", new String[]{"_id"}, column + "=?", new String[]{value}, null, null, null)) {
            return c.getCount();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Only these nine external paths answer, with every number in the path folded into "#".
        // Any other path, including other volumes, throws. The device's media store serves many
        // more URIs.
        String[] route = ROUTES.get(String.join("/", path).replaceAll("/\\d+", "/#"));
        // "external/file" reads only the audio table here, while a device's files table lists
        // every file.
        if (route == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String idColumn = route[1];
        if (idColumn != null) {
            selection = selection == null ? idColumn + "=?" : idColumn + "=? AND (" + selection + ")";
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = path.get(3);
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        Cursor cursor = db.query(route[0], projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the device's media store answers MIME types for its URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every write throws here, while a device's media store accepts inserts, updates and
        // deletes from apps that hold the needed permission.
        throw new UnsupportedOperationException("the app does not write to the media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app does not write to the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app does not write to the media store");
    }

    @Override
    public void shutdown() {
        db.close();
        super.shutdown();
    }
}
