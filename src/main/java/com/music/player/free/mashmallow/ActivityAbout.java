/*
 * Shows the installed package's version name in the about layout, formatted through the
 * version_name string, after applying the saved theme.
 */
package com.music.player.free.mashmallow;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The app's name and version. */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any theme it sets applies to the inflated layout; the
        // "theme" preference falls back to 0.
        ThemeUtils.onActivitySetTheme(this, MusicUtils.getIntPref(this, "theme", 0));
        setContentView(R.layout.activity_about);
        // If the package manager cannot find this package, the version view keeps whatever text
        // the layout gives it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version_name, version));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
