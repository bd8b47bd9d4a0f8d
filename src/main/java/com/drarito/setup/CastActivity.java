package com.drarito.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

/**
 * The mirror item: opens the system cast settings, or says the device has none.
 */
public class CastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent cast = new Intent(Settings.ACTION_CAST_SETTINGS);
        if (cast.resolveActivity(getPackageManager()) != null) {
            startActivity(cast);
        } else {
            Toast.makeText(this, R.string.cast_unavailable, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
