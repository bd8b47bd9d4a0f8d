/*
 * Runs setup, quick setup and install from URL end to end, including their failure paths. They run
 * against a stub at localhost port 8089 and a local HttpServer that badZips starts, which serves
 * broken, slow and held zips. Tests tap menu cards and follow each started activity into the next.
 * They choose standard or direct install, wait for the success or failure dialog or
 * DownloadActivity's message, and check kodi() files and the APP preferences. The held.zip answer
 * is paced by two static latches that the mid-install test creates before asking for it.
 */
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 2 (setup), 3 (quick setup) and 16 (the installers' error paths). */
public class SetupTest extends AppTest {

    /**
     * Base URL of the local server, ending in a slash; it is null until badZips first starts the
     * server, and every later call reuses it.
     */
    private static String badZips;
    /** held.zip's answer: its headers are sent, then its body waits for release. */
    private static CountDownLatch headersSent, release;

    @Test
    public void setupListsApprovedBuildsAndInstallsTheChosenOneBothWays() throws Exception {
        MyApplication.activated = true;
        MainActivity main = openMain();
        // While activated, card 0 goes straight to the ad-free build list.
        tapCard(main, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BuildListNoAdActivity.class.getName(), list.getComponent().getClassName());
        BuildsList builds = Robolectric.buildActivity(BuildListNoAdActivity.class, list).setup().get();
        List<View> cards = cards(builds);
        // The card at index 1 is checked by name, while the card at index 0 is clicked and must
        // set AppConfig.selectedBuild to Sample Build.
        assertEquals("Light Build", ((TextView) cards.get(1).findViewById(R.id.build_name)).getText().toString());
        cards.get(0).performClick();
        Intent choose = shadowOf(builds).getNextStartedActivity();
        assertEquals(ChooseKodiVersionActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("Sample Build", AppConfig.selectedBuild.getName());

        // POSITIVE is the standard method, type 1, and it ends in the success dialog.
        install(choose, POSITIVE, 1);
        until(() -> shows(R.string.success));
        assertTrue(kodi("addons/plugin.video.sample/addon.xml").exists());
        assertTrue(kodi("userdata/Favourites.xml").exists());

        FileUtils.deleteDirectory(kodi(""));
        // NEUTRAL is the direct method, type 2, and its result shows as DownloadActivity's message
        // text, not a dialog.
        DownloadActivity direct = install(choose, NEUTRAL, 2).get();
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

        // With the ads preference set, card 0 opens the plain BuildsList, and the evaluation gate
        // moves to the build click.
        prefs().edit().putBoolean("ads", true).commit();
        tapCard(main, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BuildsList.class.getName(), list.getComponent().getClassName());
        BuildsList builds = Robolectric.buildActivity(BuildsList.class, list).setup().get();
        cards(builds).get(0).performClick();
        assertEquals(main.getString(R.string.evauation_over), title());
        assertNull(shadowOf(builds).getNextStartedActivity());
        press(POSITIVE);
        // Accepting the evaluation dialog starts an activity whose activate extra is true.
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
        // A finished quick setup records the build's name and id as cur and cur_id and counts it
        // in install_counter.
        assertEquals("Sample Build", prefs().getString("cur", ""));
        assertEquals("b1", prefs().getString("cur_id", ""));
        assertEquals(1, prefs().getInt("install_counter", 0));

        press(NEGATIVE);
        tapCard(main, 1);
        press(POSITIVE);
        until(() -> shows(R.string.success));
        assertEquals(2, prefs().getInt("install_counter", 0));
    }

    @Test
    public void aBuildRecordThatDoesNotParseIsSkipped() throws Exception {
        MyApplication.activated = true;
        // The test expects this property to point the build list at the local server, whose
        // build.json starts with a broken record; the finally block clears it so other tests keep
        // the default server.
        System.setProperty("stub.server.url", badZips());
        try {
            BuildsList list = Robolectric.buildActivity(BuildsList.class).setup().get();
            assertEquals("Sample Build", ((TextView) cards(list).get(0).findViewById(R.id.build_name)).getText().toString());
            // Quick setup reads the first record only, here the broken one.
            MainActivity main = openMain();
            tapCard(main, 1);
            press(POSITIVE);
            until(() -> "Please wait few seconds!".equals(ShadowToast.getTextOfLatestToast()));
            // The broken first record must end the quick setup with the wait toast and no dialog
            // left showing, and no install.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("stub.server.url");
        }
    }

    @Test
    public void quickSetupPastTheTrialLimitShowsTheEvaluationDialog() throws Exception {
        // Three counted installs are the trial limit this test expects the quick setup to stop at.
        prefs().edit().putInt("install_counter", 3).commit();
        MyApplication.activated = true;
        MainActivity main = openMain();
        tapCard(main, 1);
        // The menu's own gate has the same condition, so the limit is only met if the licence goes meanwhile.
        MyApplication.activated = false;
        press(POSITIVE);
        until(() -> shows(R.string.evauation_over));
        // A refusal must leave everything unchanged: the counter, cur and the absent addons
        // folder.
        assertEquals(3, prefs().getInt("install_counter", 0));
        assertEquals("", prefs().getString("cur", ""));
        assertFalse(kodi("addons").exists());
    }

    @Test
    public void downloadActivityFailsOnAMissingZipAndRefusesEntriesOutsideKodi() throws Exception {
        String failed = RuntimeEnvironment.getApplication().getString(R.string.buld_install_fail);
        // A fresh BuildInfo with only a download URL is enough, since install() checks the
        // intent's url extra against it.
        AppConfig.selectedBuild = new BuildInfo();
        AppConfig.selectedBuild.setDownloadUrl("http://localhost:8089/files/missing.zip");
        // Each bad source is tried with both methods: direct reports failure in its message, and
        // standard in the failed dialog.
        DownloadActivity missing = install(new Intent(), NEUTRAL, 2).get();
        until(() -> failed.equals(message(missing)));
        install(new Intent(), POSITIVE, 1);
        until(() -> shows(R.string.failed));

        AppConfig.selectedBuild.setDownloadUrl(badZips() + "evil.zip");
        DownloadActivity streamed = install(new Intent(), NEUTRAL, 2).get();
        until(() -> failed.equals(message(streamed)));
        install(new Intent(), POSITIVE, 1);
        until(() -> shows(R.string.failed));
        // The ../outside.txt entry must not have been written next to kodiFilesPath.
        assertFalse(new File(AppConfig.kodiFilesPath, "outside.txt").exists());
    }

    @Test
    public void downloadActivityStopsItsDownloadWhenCancelledOrLeft() throws Exception {
        AppConfig.selectedBuild = new BuildInfo();
        AppConfig.selectedBuild.setDownloadUrl(badZips() + "slow.zip");
        DownloadActivity saved = install(new Intent(), POSITIVE, 1).get();
        // Cancelling once progress is above zero lands mid-download, since slow.zip takes about
        // half a minute to arrive.
        until(() -> ((ProgressBar) saved.findViewById(R.id.progress_bar)).getProgress() > 0);
        saved.findViewById(R.id.cancel).performClick();
        until(() -> "Operation cancelled!".equals(message(saved)));

        ActivityController<DownloadActivity> streamed = install(new Intent(), NEUTRAL, 2);
        until(() -> ((ProgressBar) streamed.get().findViewById(R.id.progress_bar)).getProgress() > 0);
        // Leaving the activity, with no button pressed, must also stop the direct download and
        // show the cancel failure text.
        streamed.pause().stop().destroy();
        String cancelled = RuntimeEnvironment.getApplication().getString(R.string.buld_install_fail_cancel);
        until(() -> cancelled.equals(message(streamed.get())));
    }

    @Test
    public void installFromUrlGoesOnWhenTheAppComesBackMidInstall() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Direct: the install starts while the app is away, which leaves it without its dialog.
        chooseMethod(app.get(), "http://localhost:8089/files/build.zip");
        app.pause();
        dialog().getButton(NEGATIVE).performClick();
        app.resume();
        until(() -> shows(R.string.success));
        press(NEGATIVE);

        // Standard: the server answers while the app is away, and the body comes after it is back.
        FileUtils.deleteDirectory(kodi(""));
        // The latches are single-use, so new ones are made before this request; the server handler
        // reads these static fields.
        headersSent = new CountDownLatch(1);
        release = new CountDownLatch(1);
        chooseMethod(app.get(), badZips() + "held.zip");
        app.pause();
        press(POSITIVE);
        // Waiting for the headers, then 300 ms and an idle, gives the app the start of the
        // response while it is paused; the body is only released after resume.
        headersSent.await(10, TimeUnit.SECONDS);
        Thread.sleep(300);
        idle();
        app.resume();
        release.countDown();
        until(() -> shows(R.string.success));
        assertTrue(kodi("addons/plugin.video.sample/addon.xml").exists());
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
    private static ActivityController<DownloadActivity> install(Intent choose, int button, int type) {
        ChooseKodiVersionActivity activity = Robolectric.buildActivity(ChooseKodiVersionActivity.class, choose).setup().get();
        assertEquals(activity.getString(R.string.method_title), title());
        press(button);
        Intent download = shadowOf(activity).getNextStartedActivity();
        // The download intent must carry the selected build's URL, kodiHomePath as its destination
        // and the method's type, 1 or 2.
        assertEquals(AppConfig.selectedBuild.getDownloadUrl(), download.getStringExtra("url"));
        assertEquals(AppConfig.kodiHomePath, download.getStringExtra("destPath"));
        assertEquals(type, download.getIntExtra("type", 0));
        return Robolectric.buildActivity(DownloadActivity.class, download).setup();
    }

    /** Install from URL, "Install Build", this link, then standard (POSITIVE) or direct (NEGATIVE). */
    private static void fromUrl(MainActivity main, String url, int method) {
        chooseMethod(main, url);
        press(method);
    }

    /** Install from URL, "Install Build" and this link, up to the choice of method. */
    private static void chooseMethod(MainActivity main, String url) {
        // Pressing POSITIVE without checking an option takes Install Build, and the next dialog
        // takes the link.
        tapCard(main, 2);
        press(POSITIVE);
        ((EditText) dialog().findViewById(android.R.id.input)).setText(url);
        press(POSITIVE);
    }

    private static List<View> cards(BuildsList builds) throws Exception {
        View root = builds.findViewById(R.id.recyclerView);
        // The list fills after setup, so this waits for exactly the two expected cards; the broken
        // record in the local build.json must not become a third.
        until(() -> all(root, R.id.build_card).size() == 2);
        return all(root, R.id.build_card);
    }

    private static String message(DownloadActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP", 0);
    }

    /**
     * A server (once per JVM) of evil.zip, whose second entry climbs out of the target folder,
     * plain.zip, not a zip, slow.zip, a 4 MB zip sent 4 KB at a time over half a minute, held.zip
     * (build.zip, see headersSent) and build.json, whose first record lacks most fields.
     */
    private static synchronized String badZips() throws IOException {
        // Being synchronized with the null check keeps it to one server per JVM, and the URL is
        // only stored after start, so a non-null value means it is serving.
        if (badZips == null) {
            ByteArrayOutputStream evil = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(evil)) {
                // The first entry stays empty; the second entry's ../ path leaves the extraction
                // folder.
                zip.putNextEntry(new ZipEntry("userdata/inside.txt"));
                zip.putNextEntry(new ZipEntry("../outside.txt"));
                zip.write("outside".getBytes());
            }
            ByteArrayOutputStream slow = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(slow)) {
                zip.putNextEntry(new ZipEntry("media/noise.bin"));
                // 4 << 20 is 4,194,304 bytes of seeded random noise, which barely compresses, so
                // the zip stays near 4 MB.
                byte[] noise = new byte[4 << 20];
                new Random(1).nextBytes(noise);
                zip.write(noise);
            }
            byte[] build = Files.readAllBytes(Paths.get("stubs/data/files/build.zip"));
            // Drops the first character of the stub build.json, which has to be its opening brace,
            // and puts a b0 record with only image and name in front, so the result is still one
            // JSON object.
            byte[] builds = ("{\"b0\": {\"image\": \"x\", \"name\": \"Broken Build\"},"
                    + new String(Files.readAllBytes(Paths.get("stubs/data/build.json"))).substring(1)).getBytes();
            // Port 0 takes any free port, which is read back for the URL, and the cached pool lets
            // a held or slow answer run while other requests are served.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // Paths not listed get 404 with length -1, which means no body.
                byte[] body = path.equals("/evil.zip") ? evil.toByteArray() : path.equals("/plain.zip") ? "not a zip".getBytes()
                        : path.equals("/slow.zip") ? slow.toByteArray() : path.equals("/held.zip") ? build
                        : path.equals("/build.json") ? builds : null;
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // The full length is sent up front, so the client knows the size while slow.zip or
                // held.zip is still coming.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                try {
                    // Only held.zip signals headersSent and then waits up to 10 seconds for
                    // release; the await's result is ignored, so the body is sent either way.
                    if (path.equals("/held.zip")) {
                        headersSent.countDown();
                        release.await(10, TimeUnit.SECONDS);
                    }
                    // The body goes out in 4096-byte slices with a shorter last one: 10000 bytes
                    // give 4096, 4096 and 1808.
                    for (int sent = 0; sent < body.length; sent += 4096) {
                        out.write(body, sent, Math.min(4096, body.length - sent));
                        if (path.equals("/slow.zip")) {
                            // Only slow.zip is flushed and paused per slice: about 1024 slices at
                            // 30 ms each come to roughly 31 seconds.
                            out.flush();
                            Thread.sleep(30);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // The client went away.
                }
                exchange.close();
            });
            server.start();
            badZips = "http://localhost:" + server.getAddress().getPort() + "/";
        }
        return badZips;
    }
}
