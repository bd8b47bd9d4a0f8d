/*
 * Shows a three-button dialog over an activity with no layout of its own. Two buttons call install
 * with 1 or 2, and the third only finishes. install makes the cache folder, then starts
 * DownloadActivity with the build's URL, that folder, Kodi's home path and the type.
 */
package com.drarito.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

/**
 * Asks how to install AppConfig.selectedBuild into Kodi's home folder: standard (download, then
 * extract) or direct (unzip while downloading), then hands over to DownloadActivity.
 */
public class ChooseKodiVersionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set, so this dialog is the only thing on screen; without the finish
        // calls the empty activity would stay behind it.
        new MaterialDialog.Builder(this)
                .a(R.string.method_title)
                .b(R.string.method_content)
                .c(R.string.standard)
                .d(R.string.direct)
                .e(R.string.cancel)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        install(1);
                    }
                })
                .c(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        install(2);
                    }
                })
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .d();
    }

    /**
     * type is DownloadActivity's: 1 downloads to the cache folder and extracts, 2 unzips the stream.
     */
    void install(int type) {
        File cache = new File(Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/");
        // The mkdirs result is ignored, and a folder that already exists is left as it is.
        cache.mkdirs();
        Intent intent = new Intent(this, DownloadActivity.class);
        // AppConfig.selectedBuild must be set before this activity starts; if it is null, this
        // line throws.
        intent.putExtra("url", AppConfig.selectedBuild.getDownloadUrl());
        intent.putExtra("path", cache.getPath());
        intent.putExtra("destPath", AppConfig.kodiHomePath);
        intent.putExtra("type", type);
        startActivity(intent);
        // Finishing here means Back from DownloadActivity does not bring the chooser up again.
        finish();
    }
}
