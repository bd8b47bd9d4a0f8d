/*
 * Shows one screen at a time in R.id.container. onCreate shows the configurator menu, then acts on
 * the "activate" and "kodi" extras. The toolbar menu is built from MENU, with each item's id equal
 * to its index, and onOptionsItemSelected turns that id back into a fragment. Both paths go
 * through show.
 */
package com.drarito.setup;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Hosts the screens in one container: the configurator menu first, the others from the toolbar
 * menu. The extra "activate" opens the activation dialog and "kodi" starts Kodi.
 */
public class MainActivity extends AppCompatActivity {

    // Toolbar menu titles; an item's id is its index here.
    private static final int[] MENU = {R.string.menu_home, R.string.menu_tools, R.string.menu_remove,
            R.string.menu_tutorials, R.string.menu_contact};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The menu is placed before the extras are handled, so the activation dialog opens over
        // it.
        show(new ConfiguratorMenuFragment());
        if (getIntent().getBooleanExtra("activate", false)) {
            showActivationDialog();
        }
        if (getIntent().getBooleanExtra("kodi", false)) {
            // This returns null when Kodi is not installed, and then nothing starts and no message
            // is shown.
            Intent kodi = getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
            if (kodi != null) {
                startActivity(kodi);
            }
        }
    }

    private void show(Fragment fragment) {
        // replace takes out whatever fragment the container held, and no back stack entry is
        // added, so Back leaves the activity instead of going to the previous screen.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU.length; i++) {
            // The id and the order are both i, so the items appear in MENU order.
            menu.add(Menu.NONE, i, i, MENU[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case must match its MENU position: reordering MENU without changing these cases
        // would open the wrong screen. Ids outside 0 to 4 go to super.
        switch (item.getItemId()) {
            case 0:
                show(new ConfiguratorMenuFragment());
                return true;
            case 1:
                show(new ConfiguratorMenuFragment2());
                return true;
            case 2:
                show(new RemoveAddonFragment());
                return true;
            case 3:
                show(new TutorialFragment());
                return true;
            case 4:
                show(new ContactFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Activate opens the support site; recheck asks the licence endpoint again.
     */
    public void showActivationDialog() {
        new MaterialDialog.Builder(this)
                .a(R.string.activation_title)
                .b(R.string.activation_content)
                .c(R.string.activate)
                .d(R.string.recheck)
                .e(R.string.cancel)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.siteUrl)));
                    }
                })
                .c(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // checkActivation answers on a worker thread and toasts the result later;
                        // this callback does not wait for it.
                        AppPrefs.checkActivation(MainActivity.this);
                    }
                })
                .d();
    }

    public void showActivationFragment() {
        // Shows the same dialog as showActivationDialog.
        showActivationDialog();
    }
}
