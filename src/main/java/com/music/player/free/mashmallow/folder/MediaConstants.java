package com.music.player.free.mashmallow.folder;

public class MediaConstants {
  /** The most medias that multiple selection mode takes. */
  public static final int MAX_LIMIT = 999;
  
  /** Single media selection mode  */
  public static final int MODE_SINGLE = 1;
  
  /** Multiple media selection mode  */
  public static final int MODE_MULTIPLE = 2;
  
  /** Extra for selected media file. */
  static final String EXTRA_SELECTED_MEDIAS = "selected_medias";
}
