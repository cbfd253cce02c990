/*
 * Callback that receives the folder a user taps in the folder list.
 */
package com.music.player.free.mashmallow.folder;

public interface OnFolderClickListener {
    void onFolderClick(Folder folder);
}
