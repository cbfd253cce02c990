/*
 * A caller starts this activity through startActivityForResult with a list of permissions. The
 * list travels in an intent extra and is read back in onCreate. Each onResume checks the list: if
 * nothing is lacking, the activity finishes at once; otherwise it asks the system a single time.
 * When the system answers, the whole list is checked again rather than reading grantResults, and
 * that check becomes the result code.
 */
package com.music.player.free.mashmallow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for the permissions it is started with. It finishes with PERMISSIONS_GRANTED once all are
 * granted, and with PERMISSIONS_DENIED as soon as one is refused.
 */
public class ActivityPermissions extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "com.music.player.free.mashmallow.permissions";
    private static final int PERMISSION_REQUEST_CODE = 0;

    private String[] permissions;
    private boolean requested;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, ActivityPermissions.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivitySetTheme(this, MusicUtils.getIntPref(this, "theme", 0));
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the system dialog. Permissions granted
        // in the meantime, for example in settings, therefore finish the screen with success.
        if (!new PermissionsChecker(this).lacksPermissions(permissions)) {
            finishWith(PERMISSIONS_GRANTED);
        } else if (!requested) {
            requested = true;
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the activity's own list through this.permissions; the parameter with the same
        // name, reported by the system, plays no part in the outcome.
        finishWith(new PermissionsChecker(this).lacksPermissions(this.permissions)
                ? PERMISSIONS_DENIED : PERMISSIONS_GRANTED);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
