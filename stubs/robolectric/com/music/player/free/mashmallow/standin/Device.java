/*
 * Stand-in for what a device gives the app around it: the media store filled with tracks, the
 * runtime permissions granted, and PlaybackService running so that a bind reaches it. Used by
 * the start and by the tests.
 */
package com.music.player.free.mashmallow.standin;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.music.player.free.mashmallow.PlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.StringReader;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    private Device() {
    }

    /** The media store, filled from tab-separated tracks (see MediaStoreStandIn.load). */
    public static MediaStoreStandIn mediaStore(String tsv) throws IOException {
        MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        store.load(new StringReader(tsv));
        return store;
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Creates PlaybackService and hands its binder to every later bindService, as a device would. */
    public static ServiceController<PlaybackService> playbackService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PlaybackService> controller = Robolectric.buildService(PlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                controller.get().onBind(new Intent(app, PlaybackService.class)));
        return controller;
    }
}
