/*
 * Supplies the fixed list of six main-screen sections, each with a localized name, a drawable and
 * an IconTitle. get returns a new instance on every call, since the constructor is private and
 * nothing is cached.
 */
package com.music.player.free.mashmallow;

import java.util.Arrays;
import java.util.List;

class IconStack {

  static IconStack get() {
    return new IconStack();
  }

  private IconStack() {
  }

  List<MainScreenItem> getAllItems(ActivityMain activityMain) {
    // Arrays.asList gives a fixed-size list, where set works but add and remove throw. Its order
    // is the position order that MainScreenAdapter's click handler relies on.
    return Arrays.asList(new MainScreenItem(activityMain.getString(R.string.artists_title), R.drawable.ic_main_artists,
            ActivityMain.IconTitle.STATE_ARTISTS),
        new MainScreenItem(activityMain.getString(R.string.albums_title), R.drawable.ic_main_albums,
            ActivityMain.IconTitle.STATE_ALBUMS),
        new MainScreenItem(activityMain.getString(R.string.tracks_title), R.drawable.ic_main_tracks,
            ActivityMain.IconTitle.STATE_TRACKS),
        new MainScreenItem(activityMain.getString(R.string.genres_title), R.drawable.ic_main_genres,
            ActivityMain.IconTitle.STATE_GENRES),
        new MainScreenItem(activityMain.getString(R.string.playlists_title), R.drawable.ic_main_playlists,
            ActivityMain.IconTitle.STATE_PLAYLISTS),
        new MainScreenItem(activityMain.getString(R.string.folders_title), R.drawable.ic_main_folders,
            ActivityMain.IconTitle.STATE_FOLDERS)
    );
  }
}
