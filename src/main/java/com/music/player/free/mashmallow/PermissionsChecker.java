/*
 * Checks runtime permissions through the application context: lacksPermissions asks ContextCompat
 * about each name in turn and answers true at the first one not granted.
 */
package com.music.player.free.mashmallow;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Tells whether any of the app's runtime permissions is still missing. */
class PermissionsChecker {

    private final Context context;

    PermissionsChecker(Context context) {
        // The application context is kept rather than the caller's, so the checker does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        // With no names given the loop never runs and the answer is false.
        return false;
    }
}
