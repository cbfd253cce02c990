package com.music.player.free.mashmallow.folder;

import android.os.Parcel;
import android.os.Parcelable;

import com.music.player.free.mashmallow.songs.Song;

import java.io.File;
import java.util.ArrayList;

/** Model class of media loader. This is parcelable. */
public class MediaData implements Parcelable {
  
  /**
   * Media selection mode.
   */
  private int mode;
  
  /**
   * Indicates that only audios will be loaded or not.
   */
  private boolean onlyAudio;
  
  /**
   * Assign a name to the customize folder picker.
   */
  private String folderTitle;
  
  /**
   * Assign a name to the customize media picker.
   */
  private String mediaTitle;
  
  /** List of selected songs, set by caller.  */
  private ArrayList<Song> selectedMedias;
  
  /** List of the file which is not shown into list.  */
  private ArrayList<File> excludedMedias;

  /** Current view mode */
  private boolean folderMode;

  private int theme;
  
  private transient String language;
  
  /** Creator for parcelable */
  public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
    @Override
    public MediaData createFromParcel(Parcel in) {
      return new MediaData(in);
    }
    
    @Override
    public MediaData[] newArray(int size) {
      return new MediaData[size];
    }
  };
  
  /** Creates new instance of {@code MediaData}  */
  public MediaData() {

  }
  
  public int getMode() {
    return mode;
  }
  
  public void setMode(int mode) {
    this.mode = mode;
  }
  
  public boolean isOnlyAudio() {
    return onlyAudio;
  }
  
  public void setOnlyAudio(boolean onlyAudio) {
    this.onlyAudio = onlyAudio;
  }
  
  public String getFolderTitle() {
    return folderTitle;
  }
  
  public void setFolderTitle(String folderTitle) {
    this.folderTitle = folderTitle;
  }
  
  public String getMediaTitle() {
    return mediaTitle;
  }
  
  public void setMediaTitle(String mediaTitle) {
    this.mediaTitle = mediaTitle;
  }
  
  public ArrayList<Song> getSelectedMedias() {
    return selectedMedias;
  }
  
  public void setSelectedMedias(ArrayList<Song> selectedMedias) {
    this.selectedMedias = selectedMedias;
  }
  
  public ArrayList<File> getExcludedMedias() {
    return excludedMedias;
  }
  
  public boolean isFolderMode() {
    return folderMode;
  }
  
  public void setFolderMode(boolean folderMode) {
    this.folderMode = folderMode;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields must be written in exactly the order the Parcel constructor reads them.
    dest.writeTypedList(selectedMedias);
    // A presence flag lets a null excluded list come back as null rather than empty.
    dest.writeByte((byte) (excludedMedias != null ? 1 : 0));
    if (excludedMedias != null) {
      dest.writeList(excludedMedias);
    }
    dest.writeString(folderTitle);
    dest.writeString(mediaTitle);
    dest.writeInt(mode);
    // The theme is sent along but has no getter or setter here; language is never written, so it
    // is lost.
    dest.writeInt(theme);
    dest.writeByte((byte) (folderMode ? 1 : 0));
    dest.writeByte((byte) (onlyAudio ? 1 : 0));
  }

  /** Creates new instance of {@code MediaData} by {@code Parcel} */
  @SuppressWarnings("unchecked")
  private MediaData(Parcel in) {
    // Reads mirror writeToParcel field by field; changing one side alone breaks unparcelling.
    selectedMedias = in.createTypedArrayList(Song.CREATOR);
    if (in.readByte() != 0) {
      excludedMedias = new ArrayList<>();
      in.readList(excludedMedias, File.class.getClassLoader());
    }
    folderTitle = in.readString();
    mediaTitle = in.readString();
    mode = in.readInt();
    theme = in.readInt();
    folderMode = in.readByte() != 0;
    onlyAudio = in.readByte() != 0;
  }
}
