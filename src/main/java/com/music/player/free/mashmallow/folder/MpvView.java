/*
 * Empty interface that MediaDataView extends, used as the view type for presenters.
 */
package com.music.player.free.mashmallow.folder;

public interface MpvView {
}
