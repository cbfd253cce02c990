/*
 * Immutable value for one main-screen section: its display name, a drawable id for the card icon,
 * and the IconTitle that selects CustomLinearLayout's colors and icon.
 */
package com.music.player.free.mashmallow;

class MainScreenItem {

  private final String mName;
  private final int mIcon;
  private final ActivityMain.IconTitle mTitle;

  MainScreenItem(String name, int icon, ActivityMain.IconTitle iconTitle) {
    mName = name;
    mIcon = icon;
    mTitle = iconTitle;
  }

  public String getName() {
    return mName;
  }

  int getIcon() {
    return mIcon;
  }

  ActivityMain.IconTitle getTitle() {
    return mTitle;
  }
}
