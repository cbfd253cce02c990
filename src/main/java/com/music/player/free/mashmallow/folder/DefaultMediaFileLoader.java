package com.music.player.free.mashmallow.folder;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.music.player.free.mashmallow.songs.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads media files from the device. */
public class DefaultMediaFileLoader implements MediaFileLoader {
  private final Context context;
  private ExecutorService executorService;
  private final String[] projection = new String[] { MediaStore.Audio.Media._ID,
          MediaStore.Audio.Media.DISPLAY_NAME,
          MediaStore.Audio.Media.DATA,
          MediaStore.Audio.Media.BUCKET_DISPLAY_NAME,
          MediaStore.Audio.Media.DURATION
  };
  
  public DefaultMediaFileLoader(Context context) {
    this.context = context.getApplicationContext();
  }
  
  /**
   * Starts loading device media files in the background.
   *
   * @param isFolderMode indicates that the folder mode enabled or not.
   * @param onlyAudio true if load only audios.
   * @param excludedMedias files to leave out of the result.
   * @param listener the listener notified with the result.
   */
  @Override
  public void loadDeviceMedias(boolean isFolderMode, boolean onlyAudio, ArrayList<File> excludedMedias, MediaLoaderListener listener) {
    getExecutorService().execute(new MediaLoadRunnable(isFolderMode, onlyAudio, excludedMedias, listener));
  }
  
  /**
   * Abort media file loading
   */
  @Override
  public void abortLoadMedias() {
    if (executorService != null) {
      executorService.shutdown();
      executorService = null;
    }
  }
  
  /**
   * Returns Executor.
   *
   * @return Executor.
   */
  private ExecutorService getExecutorService() {
    if (executorService == null) {
      executorService = Executors.newSingleThreadExecutor();
    }
    return executorService;
  }
  
  /**
   * Makes a safe instance of {@code File}.
   *
   * @param path the media path.
   * @return {@code File}, or {@code null} if the path is empty or an exception occurred.
   */
  private static File makeSafeFile(String path) {
    if (path == null || path.isEmpty()) {
      return null;
    }
    try {
      return new File(path);
    } catch (Exception ignored) {
      return null;
    }
  }
  
  private class MediaLoadRunnable implements Runnable {
    private final boolean isFolderMode;
    private final boolean onlyAudio;
    private final ArrayList<File> excludedMedias;
    private final MediaLoaderListener listener;
    
    public MediaLoadRunnable(boolean isFolderMode, boolean onlyAudio, ArrayList<File> excludedMedias, MediaLoaderListener listener) {
      this.isFolderMode = isFolderMode;
      this.onlyAudio = onlyAudio;
      this.excludedMedias = excludedMedias;
      this.listener = listener;
    }
    
    @Override
    public void run() {
      // Both queries sort by date added, ascending.
      Cursor cursor;
      if (onlyAudio) {
          // With onlyAudio the general files table is filtered to audio rows; otherwise the audio
          // table is queried directly.
          cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, null, MediaStore.Audio.Media.DATE_ADDED);

      } else {
          cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.DATE_ADDED);

      }
      // A null cursor is reported as a NullPointerException through the listener and nothing is
      // loaded.
      if (cursor == null) {
        listener.onFailed(new NullPointerException());
        return;
      }
      List<Song> medias = new ArrayList<>();
      Map<String, Folder> folderMap = null;
      if (this.isFolderMode) {
        folderMap = new HashMap<>();
      }
      // Walking from the last row backwards puts the newest additions first in both the song list
      // and each folder.
      try {
        if (cursor.moveToLast()) {
          do {
            String path = cursor.getString(cursor.getColumnIndex(projection[2]));
            File file = makeSafeFile(path);
            if (file == null) {
              continue;
            }
            // Exclusion matches by File equality, which compares paths as given.
            if (excludedMedias != null && excludedMedias.contains(file)) {
              continue;
            }

            long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
            String name = cursor.getString(cursor.getColumnIndex(projection[1]));
          
            String folderName = cursor.getString(cursor.getColumnIndex(projection[3]));
            long duration = cursor.getLong(cursor.getColumnIndex(projection[4]));

            Song song = new Song(id, name, path, duration);
            medias.add(song);
          
            if (folderMap != null) {
              // Folders are keyed by directory and named by bucket display name.
              Folder folder = folderMap.get(file.getParent());
              if (folder == null) {
                folder = new Folder(folderName);
                folderMap.put(file.getParent(), folder);
              }
              folder.getMedias().add(song);
            }
          } while (cursor.moveToPrevious());
        }
      } finally {
        cursor.close();
      }
      // Folder order follows the hash map, not the date order of the songs; null when folder mode
      // is off.
      ArrayList<Folder> folders = folderMap != null ? new ArrayList<>(folderMap.values()) : null;
      listener.onMediaLoaded(medias, folders);
    }
  }
}
