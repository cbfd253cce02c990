/*
 * Song-tap callback; the fragment answers it with RecyclerViewManager.selectMedias, passing the
 * isSelected flag.
 */
package com.music.player.free.mashmallow.folder;

public interface OnMediaClickListener {
    boolean onMediaClick(boolean isSelected);
}
