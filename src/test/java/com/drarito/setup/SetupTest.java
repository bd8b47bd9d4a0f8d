package com.drarito.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 2 (setup), 3 (quick setup) and 16 (the installers' error paths). */
public class SetupTest extends AppTest {

    private static String badZips;

    @Test
    public void setupListsApprovedBuildsAndInstallsTheChosenOneBothWays() throws Exception {
        MyApplication.activated = true;
        MainActivity main = openMain();
        tapCard(main, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BuildListNoAdActivity.class.getName(), list.getComponent().getClassName());
        BuildsList builds = Robolectric.buildActivity(BuildListNoAdActivity.class, list).setup().get();
        List<View> cards = cards(builds);
        assertEquals("Light Build", ((TextView) cards.get(1).findViewById(R.id.build_name)).getText().toString());
        cards.get(0).performClick();
        Intent choose = shadowOf(builds).getNextStartedActivity();
        assertEquals(ChooseKodiVersionActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("Sample Build", AppConfig.selectedBuild.getName());

        install(choose, POSITIVE, 1);
        until(() -> shows(R.string.success));
        assertTrue(kodi("addons/plugin.video.sample/addon.xml").exists());
        assertTrue(kodi("userdata/Favourites.xml").exists());

        FileUtils.deleteDirectory(kodi(""));
        DownloadActivity direct = install(choose, NEUTRAL, 2);
        until(() -> "Installed successfully!".equals(message(direct)));
        assertTrue(kodi("addons/plugin.video.sample/addon.xml").exists());
        assertTrue(kodi("userdata/Favourites.xml").exists());
    }

    @Test
    public void unactivatedSetupShowsTheEvaluationDialog() throws Exception {
        MainActivity main = openMain();
        tapCard(main, 0);
        assertEquals(main.getString(R.string.evauation_over), title());
        assertNull(shadowOf(main).getNextStartedActivity());
        press(NEGATIVE);

        prefs().edit().putBoolean("ads", true).commit();
        tapCard(main, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BuildsList.class.getName(), list.getComponent().getClassName());
        BuildsList builds = Robolectric.buildActivity(BuildsList.class, list).setup().get();
        cards(builds).get(0).performClick();
        assertEquals(main.getString(R.string.evauation_over), title());
        assertNull(shadowOf(builds).getNextStartedActivity());
        press(POSITIVE);
        assertTrue(shadowOf(builds).getNextStartedActivity().getBooleanExtra("activate", false));
    }

    @Test
    public void quickSetupInstallsTheFirstApprovedBuild() throws Exception {
        MyApplication.activated = true;
        MainActivity main = openMain();
        tapCard(main, 1);
        assertEquals(main.getString(R.string.install_quick_title), title());
        press(POSITIVE);
        until(() -> shows(R.string.success));
        assertTrue(kodi("addons/plugin.video.sample/addon.xml").exists());
        assertTrue(kodi("userdata/Favourites.xml").exists());
        assertEquals("Sample Build", prefs().getString("cur", ""));
        assertEquals("b1", prefs().getString("cur_id", ""));
        assertEquals(1, prefs().getInt("install_counter", 0));
    }

    @Test
    public void quickSetupPastTheTrialLimitShowsTheEvaluationDialog() throws Exception {
        prefs().edit().putInt("install_counter", 3).commit();
        MyApplication.activated = true;
        MainActivity main = openMain();
        tapCard(main, 1);
        // The menu's own gate has the same condition, so the limit is only met if the licence goes meanwhile.
        MyApplication.activated = false;
        press(POSITIVE);
        until(() -> shows(R.string.evauation_over));
        assertEquals(3, prefs().getInt("install_counter", 0));
        assertEquals("", prefs().getString("cur", ""));
        assertFalse(kodi("addons").exists());
    }

    @Test
    public void downloadActivityFailsOnAMissingZipAndRefusesEntriesOutsideKodi() throws Exception {
        String failed = RuntimeEnvironment.getApplication().getString(R.string.buld_install_fail);
        AppConfig.selectedBuild = new BuildInfo();
        AppConfig.selectedBuild.setBuildId("http://localhost:8089/files/missing.zip");
        DownloadActivity missing = install(new Intent(), NEUTRAL, 2);
        until(() -> failed.equals(message(missing)));

        AppConfig.selectedBuild.setBuildId(badZips() + "evil.zip");
        DownloadActivity streamed = install(new Intent(), NEUTRAL, 2);
        until(() -> failed.equals(message(streamed)));
        install(new Intent(), POSITIVE, 1);
        until(() -> shows(R.string.failed));
        assertFalse(new File(AppConfig.kodiFilesPath, "outside.txt").exists());
    }

    @Test
    public void installFromUrlFailsOnMissingOrNonZipsAndRefusesEntriesOutsideKodi() throws Exception {
        MainActivity main = openMain();
        fromUrl(main, "http://localhost:8089/files/missing.zip", POSITIVE);
        until(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
        fromUrl(main, badZips() + "evil.zip", POSITIVE);
        until(() -> shows(R.string.failed));
        press(POSITIVE);
        fromUrl(main, badZips() + "plain.zip", NEGATIVE);
        until(() -> shows(R.string.failed));
        press(POSITIVE);
        fromUrl(main, badZips() + "evil.zip", NEGATIVE);
        until(() -> shows(R.string.failed));
        assertFalse(new File(AppConfig.kodiFilesPath, "outside.txt").exists());
    }

    /** Presses a method of ChooseKodiVersionActivity and starts the DownloadActivity it asks for. */
    private static DownloadActivity install(Intent choose, int button, int type) {
        ChooseKodiVersionActivity activity = Robolectric.buildActivity(ChooseKodiVersionActivity.class, choose).setup().get();
        assertEquals(activity.getString(R.string.method_title), title());
        press(button);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppConfig.selectedBuild.getBuildId(), download.getStringExtra("url"));
        assertEquals(AppConfig.kodiHomePath, download.getStringExtra("destPath"));
        assertEquals(type, download.getIntExtra("type", 0));
        return Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
    }

    /** Install from URL, "Install Build", this link, then standard (POSITIVE) or direct (NEGATIVE). */
    private static void fromUrl(MainActivity main, String url, int method) {
        tapCard(main, 2);
        press(POSITIVE);
        ((EditText) dialog().findViewById(android.R.id.input)).setText(url);
        press(POSITIVE);
        press(method);
    }

    private static List<View> cards(BuildsList builds) throws Exception {
        View root = builds.findViewById(R.id.recyclerView);
        until(() -> all(root, R.id.build_card).size() == 2);
        return all(root, R.id.build_card);
    }

    private static String message(DownloadActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP", 0);
    }

    /** A server (once per JVM) of evil.zip, whose second entry climbs out of the target folder, and plain.zip, not a zip. */
    private static synchronized String badZips() throws IOException {
        if (badZips == null) {
            ByteArrayOutputStream evil = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(evil)) {
                zip.putNextEntry(new ZipEntry("userdata/inside.txt"));
                zip.putNextEntry(new ZipEntry("../outside.txt"));
                zip.write("outside".getBytes());
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = exchange.getRequestURI().getPath().equals("/evil.zip")
                        ? evil.toByteArray() : "not a zip".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            badZips = "http://localhost:" + server.getAddress().getPort() + "/";
        }
        return badZips;
    }
}
