/*
 * Exercises the MainActivity menu cards that start jobs: install from a link, auto update, the
 * server addon list, the boot picture and cast settings. Each test opens the menu, taps a card by
 * index and answers the dialogs that follow by button. It then checks files under kodi(), the APP
 * preferences or the next started activity. Cards that need a licence are opened after the test
 * sets the static MyApplication.activated flag, and the installs fetch zips from a server at
 * localhost port 8089.
 */
package com.drarito.setup;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class MenuJobsTest extends AppTest {

    @Test
    public void installFromUrlChecksTheLinkAndInstallsAddonsAndBuilds() throws Exception {
        MainActivity main = openMain();
        // Option 0 is the build choice; a malformed link has to stop at the incorrect-link dialog
        // before any method is offered.
        installFromUrl(main, 0, "not a link");
        assertEquals(main.getString(R.string.incorrect_link), title());

        // Each of the two method buttons runs once, and each pass repeats both the addon install
        // and the build install.
        for (int method : new int[]{POSITIVE, NEGATIVE}) {
            // Wiping the kodi() folder before every install means the existence checks can only
            // pass on files this install wrote.
            FileUtils.deleteDirectory(kodi(""));
            installFromUrl(main, 1, "http://localhost:8089/files/addon.zip");
            assertEquals(main.getString(R.string.method_title), title());
            press(method);
            until(() -> shows(R.string.success));
            assertTrue(kodi("addons/plugin.video.sample2/addon.xml").exists());

            FileUtils.deleteDirectory(kodi(""));
            installFromUrl(main, 0, "http://localhost:8089/files/build.zip");
            press(method);
            until(() -> shows(R.string.success));
            assertTrue(kodi("addons/plugin.video.sample/addon.xml").exists());
            assertTrue(kodi("userdata/Favourites.xml").exists());
        }
    }

    @Test
    public void autoUpdateSavesTheChosenAddonsAndBlocksSwitchBuild() throws Exception {
        // Three folders are seeded, but the list must hold only two, so the skin folder has to be
        // left out of the choice.
        kodi("addons/plugin.video.keep").mkdirs();
        kodi("addons/repository.other").mkdirs();
        kodi("addons/skin.ignored").mkdirs();
        MainActivity main = openMain();
        // Card 3 is auto update; before activation is set it only shows the evaluation dialog.
        tapCard(main, 3);
        assertEquals(main.getString(R.string.evauation_over), title());

        MyApplication.activated = true;
        tapCard(main, 3);
        assertEquals(main.getString(R.string.auto_update), title());
        press(POSITIVE);
        ListView list = dialog().findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // The list order is not fixed, so the plugin's index is looked up and kept for the
        // isItemChecked check later.
        int keep = "plugin.video.keep".equals(list.getItemAtPosition(0)) ? 0 : 1;
        list.setItemChecked(keep, true);
        press(POSITIVE);
        SharedPreferences prefs = main.getSharedPreferences("APP", 0);
        // The stored value is the checked folder's full path, not its bare name.
        assertEquals(kodi("addons/plugin.video.keep").getPath(), prefs.getString("update_files", null));
        assertTrue(prefs.getBoolean("auto_update", false));
        assertEquals(main.getString(R.string.saved), title());

        // While auto update is on, card 5 must refuse with the content_switch_not_avl message
        // instead of opening its switch dialog.
        tapCard(main, 5);
        assertEquals(main.getString(R.string.unavailable), title());
        assertEquals(main.getString(R.string.content_switch_not_avl), shadowOf(dialog()).getMessage().toString());

        tapCard(main, 3);
        press(POSITIVE);
        assertTrue(((ListView) dialog().findViewById(android.R.id.list)).isItemChecked(keep));
        press(NEGATIVE);
        // NEGATIVE on the first auto update dialog turns the feature off; that is what lets card 5
        // open its switch dialog at the end.
        tapCard(main, 3);
        press(NEGATIVE);
        assertFalse(prefs.getBoolean("auto_update", true));
        tapCard(main, 5);
        assertEquals(main.getString(R.string.switch_title), title());
    }

    @Test
    public void installAddonsListsTheServerAddonsAndInstallsOne() throws Exception {
        MyApplication.activated = true;
        MainActivity main = openMain();
        // Card 4 is only tapped once AppConfig.addonUrls holds both server entries, so the addon
        // screen has data to list.
        until(() -> AppConfig.addonUrls.size() == 2);
        tapCard(main, 4);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddonsActivity.class.getName(), next.getComponent().getClassName());

        AddonsActivity addons = Robolectric.buildActivity(AddonsActivity.class, next).setup().get();
        idle();
        View list = addons.findViewById(R.id.recyclerView);
        List<View> names = all(list, R.id.build_name);
        assertEquals("Sample Video Addon", ((TextView) names.get(0)).getText().toString());
        assertEquals("Sample Music Addon", ((TextView) names.get(1)).getText().toString());
        all(list, R.id.card).get(0).performClick();
        until(() -> shows(R.string.success));
        assertTrue(kodi("addons/plugin.video.sample2/addon.xml").exists());
    }

    @Test
    public void bootScreenCopiesThePickedPictureAndResetDeletesIt() throws Exception {
        MainActivity main = openMain();
        // Card 6 is the boot screen: POSITIVE here asks for a picture, and NEGATIVE at the end
        // resets it.
        tapCard(main, 6);
        press(POSITIVE);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked picture, as the media store lists it.
        ContentValues picture = new ContentValues();
        // Inserting a media row gives the picture a content URI, and querying its DATA column
        // gives the file path behind it, so the bytes the app should copy can be written there
        // first.
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.png");
        Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        try (Cursor row = main.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            FileUtils.writeStringToFile(new File(row.getString(0)), "picture", UTF_8);
        }
        // The pick result carries that URI; after idling, the same bytes must be in
        // media/splash.png.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals("picture", FileUtils.readFileToString(kodi("media/splash.png"), UTF_8));

        tapCard(main, 6);
        press(NEGATIVE);
        until(() -> !kodi("media/splash.png").exists());
    }

    @Test
    public void mirrorOpensTheCastSettingsWhereThereAreAny() {
        MainActivity main = openMain();
        tapCard(main, 7);
        Intent cast = shadowOf(main).getNextStartedActivity();
        assertEquals(CastActivity.class.getName(), cast.getComponent().getClassName());

        // With nothing resolving ACTION_CAST_SETTINGS, CastActivity must finish at once and toast
        // cast_unavailable.
        assertTrue(Robolectric.buildActivity(CastActivity.class, cast).setup().get().isFinishing());
        assertEquals(main.getString(R.string.cast_unavailable), ShadowToast.getTextOfLatestToast());

        // Registering a settings activity for the cast intent makes it resolvable, so a second
        // CastActivity forwards to it instead of finishing.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "CastSettings";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_CAST_SETTINGS), settings);
        CastActivity opened = Robolectric.buildActivity(CastActivity.class, cast).setup().get();
        assertEquals(Settings.ACTION_CAST_SETTINGS, shadowOf(opened).getNextStartedActivity().getAction());
    }

    /** Card 2: picks the option (0 build, 1 addon), types the link and confirms it. */
    private static void installFromUrl(MainActivity main, int option, String link) {
        // Each press acts on the dialog opened by the step before it, so the option is checked
        // before the first press and the link typed before the second.
        tapCard(main, 2);
        ((ListView) dialog().findViewById(android.R.id.list)).setItemChecked(option, true);
        press(POSITIVE);
        ((EditText) dialog().findViewById(android.R.id.input)).setText(link);
        press(POSITIVE);
    }
}
