/*
 * Supplies LoaderManager callbacks whose loader fetches the songs of one genre in the background
 * through GenreLoader. The constructor turns off LoaderManager debug logging and loads every genre
 * only to print how many there are. onCreateLoader hands the current genre field to
 * AsyncGenreSongLoader, and neither finishing callback does anything with the result.
 */
package com.music.player.free.mashmallow.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.music.player.free.mashmallow.genres.Genre;
import com.music.player.free.mashmallow.genres.GenreLoader;
import com.music.player.free.mashmallow.songs.Song;

import java.util.List;

public class TaskLoader implements LoaderManager.LoaderCallbacks<List<Song>> {
    protected Context context;
    protected Genre genre;
    public TaskLoader(Context context) {
        this.context = context;
        LoaderManager.enableDebugLogging(false);
        List<Genre> genres = GenreLoader.getAllGenres(context);
        System.out.println(genres.size());

    }


    @Override
    public Loader<List<Song>> onCreateLoader(int id, Bundle args) {
        // genre must be set before the loader starts, because loadInBackground reads genre.id and
        // a null genre throws NullPointerException on the loader's background thread.
        return new AsyncGenreSongLoader(context, genre);
    }

    @Override
    public void onLoadFinished(Loader<List<Song>> loader, List<Song> data) {

    }

    @Override
    public void onLoaderReset(Loader<List<Song>> loader) {

    }

    /**
     * An AsyncTaskLoader to load the songs in a particular genre.
     */
    private static class AsyncGenreSongLoader extends WrappedAsyncTaskLoader<List<Song>> {
        private final Genre genre;

        public AsyncGenreSongLoader(Context context, Genre genre) {
            super(context);
            this.genre = genre;
        }

        @Override
        public List<Song> loadInBackground() {

            return GenreLoader.getSongs(getContext(), genre.id);
        }

    }
}
