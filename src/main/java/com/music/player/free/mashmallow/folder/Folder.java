/*
 * Groups songs under a folder name: the loader adds each song through the live list from
 * getMedias, and the adapter reads its count, total duration and song IDs.
 */
package com.music.player.free.mashmallow.folder;

import com.music.player.free.mashmallow.songs.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Folder model */
public class Folder extends File {
  private long id;
  private final String folderName;
  private final List<Song> mediaList;
  
  public Folder(String folderName) {
    // The folder name doubles as the File path; a null name becomes an empty path, while
    // getFolderName still returns null.
    super(folderName != null ? folderName : "");
    this.folderName = folderName;
    this.mediaList = new ArrayList<>();
  }
  
  public long getId() {
    return id;
  }
  
  public String getFolderName() {
    return folderName;
  }
  
  public List<Song> getMedias() {
    return mediaList;
  }
  
  // TODO :avoid list to long[] conversion
  public long[] getMediaIds() {
    // Each pass refills the array from the growing list, so after the last pass it holds every
    // song ID in list order.
    List<Long> longs = new ArrayList<>();
    long[] mediaIds = new long[mediaList.size()];
    for (int i=0; i<mediaList.size(); i++) {
      longs.add(mediaList.get(i).getId());
      int j = 0;
      for (long mediaId : longs) {
        mediaIds[j] = mediaId;
        j++;
      }
    }
      return mediaIds;
  }
  
  public void setId(long id) {
    this.id = id;
  }

  public long getMediasDuration() {
    long total = 0;
    for (Song song : mediaList) {
      total += song.getDuration();

    }

    return total;
  }
}
