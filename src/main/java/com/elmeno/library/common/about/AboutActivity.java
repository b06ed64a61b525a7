/*
 * Builds the about screen entirely in code. The theme comes from the intent before the activity is
 * created, and the version text falls back to the installed package's versionName. Two centered
 * text views are stacked in a vertical layout, and the up arrow closes the screen.
 */
package com.elmeno.library.common.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's name and version. Extras: "app_theme" (a theme name; one containing "dark" gives the
 * dark theme, any other the light one) and "version_code" (the version text shown; without it the
 * installed package's versionName).
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String theme = getIntent().getStringExtra("app_theme");
        // setTheme runs before super.onCreate so that the window and action bar are created with
        // the chosen theme. A null extra, or one such as "Light", gives the light theme.
        setTheme(theme != null && theme.toLowerCase().contains("dark")
                ? android.support.v7.appcompat.R.style.Theme_AppCompat
                : android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        setTitle("About");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String version = getIntent().getStringExtra("version_code");
        if (version == null) {
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package name leaves the line reading just "Version " instead of
                // failing.
                version = "";
            }
        }

        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        name.setGravity(Gravity.CENTER);
        TextView versionView = new TextView(this);
        versionView.setText("Version " + version);
        versionView.setGravity(Gravity.CENTER);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(name);
        root.addView(versionView);
        setContentView(root);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back: the activity is closed and the previous screen shows again.
        finish();
        return true;
    }
}
