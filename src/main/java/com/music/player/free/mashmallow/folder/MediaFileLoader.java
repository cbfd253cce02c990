/*
 * Contract for loading device songs with folder, audio-only and exclusion options, and for
 * cancelling a running load.
 */
package com.music.player.free.mashmallow.folder;

import java.io.File;
import java.util.ArrayList;

public interface MediaFileLoader {
    void loadDeviceMedias(boolean isFolderMode, boolean onlyAudio,
        ArrayList<File> excludeMedias,
        MediaLoaderListener listener
    );
    void abortLoadMedias();
}
