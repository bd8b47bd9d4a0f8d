package com.drarito.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: checks the licence, then opens MainActivity once the check has answered or failed.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs.checkActivation(this, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, MainActivity.class));
                finish();
            }
        });
    }
}
