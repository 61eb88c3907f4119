/*
 * Drives LaunchActivity under Robolectric against a MockWebServer that answers as both the
 * resource host and the data server, and checks the SDK set-up, the bundled unzip, the hot update,
 * the error dialogs with their retry, and the version and zip rules. setUp points the system
 * property ball8.res_host and PublicDef.PUSH_DATA_URL at the server, and tearDown puts the saved
 * values back, so every test runs between the two. The dispatcher answers from updateList and
 * zips, which a test fills before launching, and it logs every requested path in asked for the
 * assertions. The dispatcher runs on the server's threads while the assertions run on the test
 * thread, so these fields are volatile or thread-safe collections.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldaria.FileUtils;
import com.teldaria.PublicDef;
import com.teldaria.ZipUtils;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;
import com.wa.sdk.stub.track.WAStubTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** The launch screen as the user starts the app, against a local resource host and data server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    /**
     * The version stored after the bundled zip is unpacked, as the asserts read it back; NEW_VER
     * is a later yyyyMMddHHmmss time, so a list entry carrying it counts as an update.
     */
    private static final String BUNDLED_VER = "20240101000000";
    private static final String NEW_VER = "20240601000000";
    /**
     * The zip name carries the version after "ball8_", which is the form versionComparison feeds
     * to checkIsNeedUpdateByFileName.
     */
    private static final String NEW_ZIP = "ball8_" + NEW_VER + ".zip";

    private MockWebServer server;
    /**
     * Values found before the test, which tearDown restores; resHost is null when the property was
     * never set.
     */
    private String resHost;
    private String pushDataUrl;
    /** game_update.json as the resource host answers it; null answers 404. */
    private volatile String updateList;
    /** Answers for zips/<name>, taken in turn; the last one stays. */
    private final Map<String, ConcurrentLinkedQueue<MockResponse>> zips = new ConcurrentHashMap<>();
    /**
     * Every path the dispatcher served, query included, in arrival order; server threads add to it
     * while the test reads it, hence the synchronized list.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        // The dispatcher runs on MockWebServer's threads, so it only reads the volatile and
        // concurrent fields that the tests fill before launching.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                asked.add(path);
                if (path.equals("/res/game_update.json")) {
                    return updateList == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(updateList);
                }
                // The 10 characters cut off are "/res/zips/", so
                // "/res/zips/ball8_20240601000000.zip" looks up the key
                // "ball8_20240601000000.zip"; a name with no entry falls through to the final 404.
                if (path.startsWith("/res/zips/") && zips.containsKey(path.substring(10))) {
                    ConcurrentLinkedQueue<MockResponse> answers = zips.get(path.substring(10));
                    // With two answers queued, the first request polls the first answer and every
                    // later request peeks at the remaining one, so a test can fail one download
                    // and let the retry succeed.
                    return answers.size() > 1 ? answers.poll() : answers.peek();
                }
                // Report calls arrive with a query string, hence the prefix match; each one is
                // answered "ok".
                if (path.startsWith("/webmanager/gamedata.php?")) {
                    return new MockResponse().setBody("ok");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The current values are read before they are overwritten, so that tearDown can restore
        // them.
        resHost = System.getProperty("ball8.res_host");
        pushDataUrl = PublicDef.PUSH_DATA_URL;
        // Both addresses point at this server, so the launch makes no request anywhere else; the
        // resource base ends in /res/ to match the dispatcher's paths.
        System.setProperty("ball8.res_host", server.url("/res/").toString());
        PublicDef.PUSH_DATA_URL = server.url("/webmanager/gamedata.php").toString();
        // Cleared under the same lock that tracked takes, so events left from an earlier test
        // can't satisfy this test's checks.
        synchronized (WAStubTrack.EVENTS) {
            WAStubTrack.EVENTS.clear();
        }
    }

    @After
    public void tearDown() throws IOException {
        // System.setProperty rejects a null value, so a property that was absent before the test
        // is cleared instead.
        if (resHost == null) {
            System.clearProperty("ball8.res_host");
        } else {
            System.setProperty("ball8.res_host", resHost);
        }
        PublicDef.PUSH_DATA_URL = pushDataUrl;
        server.shutdown();
    }

    // Set-up reaches its success callback (ghw_active), the device id is set and step 1 is reported.
    @Test
    public void sdkSetUpTracksActiveAndReportsStepOne() {
        // An empty version list leaves nothing to download, so the launch goes straight on to the
        // game.
        updateList = "{\"versions\":[]}";
        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();

        // A non-null intent means the launch screen started the next activity within 20 seconds;
        // the wait also gives the set-up time to run.
        assertNotNull(AppRun.gameIntent(launch, 20000));
        assertTrue(WAStubTrack.EVENTS.toString(), tracked("ghw_active"));
        String device = PublicDef.getDeviceId();
        assertFalse(device.isEmpty());
        // The report is sent in the background, so the test polls the recorded paths for up to
        // five seconds before reading it.
        assertTrue(asked.toString(), AppRun.until(() -> findAsked("/webmanager/gamedata.php?action=advert_log") != null, 5000));
        // Parsing the recorded path with its query lets each report field be checked by name.
        Uri report = Uri.parse(findAsked("/webmanager/gamedata.php?action=advert_log"));
        assertEquals("1", report.getQueryParameter("step"));
        assertEquals(device, report.getQueryParameter("device"));
        assertEquals("0", report.getQueryParameter("uid"));
        assertEquals(launch.getPackageName(), report.getQueryParameter("pkgname"));
    }

    // Set-up error path, and entering the game with the SDK last: "Tips", then "Try again" sets up again and starts the game.
    @Test
    public void sdkSetUpErrorShowsTipsAndTryAgainSetsUpAgain() throws Exception {
        updateList = "{\"versions\":[]}";
        // The SDK's app key comes from the manifest meta-data; removing it from Robolectric's
        // package info makes the SDK set-up fail.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        String appKey = metaData.getString("com.wa.sdk.APP_KEY");
        metaData.remove("com.wa.sdk.APP_KEY");

        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tips);
        assertTrue(tips.isShowing());
        assertEquals("Tips", shadowOf(tips).getTitle().toString());
        // The files get ready meanwhile, but the game waits for the SDK.
        assertTrue(AppRun.until(() -> asked.contains("/res/game_update.json"), 5000));
        // until with a condition that never holds only lets 500 ms pass, which gives a wrongly
        // started game time to show up.
        AppRun.until(() -> false, 500);
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(tracked("ghw_active"));

        // The key is put back before the click so that the second set-up succeeds; BUTTON_NEGATIVE
        // is the dialog's "Try again" button.
        metaData.putString("com.wa.sdk.APP_KEY", appKey);
        tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertNotNull(AppRun.gameIntent(launch, 5000));
        assertFalse(tips.isShowing());
        assertTrue(tracked("ghw_active"));
    }

    // The bundled zip is unpacked on a first launch, its version stored; a second launch leaves the files alone.
    @Test
    public void firstLaunchUnpacksTheBundledGameOnce() {
        updateList = "{\"versions\":[]}";
        LaunchActivity first = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertNotNull(AppRun.gameIntent(first, 20000));

        // PublicDef.server_base_path is where the unpacked game lives, so an index.html there
        // shows that the bundled zip was unpacked.
        File index = new File(PublicDef.server_base_path, "index.html");
        assertTrue(index.getPath(), index.isFile());
        // The tip ends with a changing progress value, so only its start is compared.
        assertTrue(label(first, R.id.label_tip).startsWith("Unzipping resources\u2026 Please wait "));
        assertEquals(BUNDLED_VER, FileUtils.getShareData(first, "chaojitaiqiudashiverdata", "gamever"));

        // Deleting the file and launching again shows whether a second launch unpacks: with the
        // stored version equal to the bundled one, index.html must stay missing.
        assertTrue(index.delete());
        LaunchActivity second = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertNotNull(AppRun.gameIntent(second, 20000));
        assertFalse(index.exists());
        // An empty tip confirms that no unzip step ran on the second launch.
        assertEquals("", label(second, R.id.label_tip));
    }

    // Bundled-unzip error path: an unzip that can't write shows "Error"; "Try again" unzips again and the game starts.
    @Test
    public void failedUnzipShowsErrorAndTryAgainUnzipsAgain() throws IOException {
        updateList = "{\"versions\":[]}";
        // The folder the bundled game is unpacked into, under the app's files folder.
        File gameDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), PublicDef.PRELOAD_DIR_NAME + "/game");
        assertTrue(gameDir.getParentFile().mkdirs());
        assertTrue(gameDir.createNewFile()); // a file where the game folder goes: nothing can be written there

        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no error shown", error);
        // This dialog uses its own layout, so its text is read from R.id.textView rather than from
        // the dialog title.
        assertEquals("Error", ((TextView) error.findViewById(R.id.textView)).getText().toString());
        AppRun.until(() -> false, 300);
        assertNull(shadowOf(launch).getNextStartedActivity());

        // Removing the blocking file before clicking btYes lets the second unzip create the folder
        // and succeed.
        assertTrue(gameDir.delete());
        error.findViewById(R.id.btYes).performClick();

        assertNotNull(AppRun.gameIntent(launch, 10000));
        assertTrue(new File(PublicDef.server_base_path, "index.html").isFile());
        // After the retried unzip the stored version is the bundled one.
        assertEquals(BUNDLED_VER, PublicDef.getGameVer());
    }

    // Hot update: a newer listed version is downloaded with progress, unpacked over the game and stored; an older one is skipped.
    @Test
    public void newerVersionIsDownloadedUnpackedAndStored() throws IOException {
        // The first entry, 20230101000000, is older than BUNDLED_VER and must never be requested;
        // only the second entry should be downloaded.
        updateList = "{\"versions\":[{\"ver\":\"20230101000000\",\"url\":\"ball8_20230101000000.zip\",\"size\":10},"
                + "{\"ver\":\"" + NEW_VER + "\",\"url\":\"" + NEW_ZIP + "\",\"size\":40000}]}";
        // The second entry is 30000 'x' characters, made by replacing the NUL chars of a fresh
        // array; zip() stores it uncompressed, so the zip is about 30 KB and the progress label
        // reads 0.03M.
        byte[] zip = zip("index.html", "new game", "big.bin", new String(new char[30000]).replace('\0', 'x'));
        // A single queued answer serves every request, since the dispatcher only polls while more
        // than one answer is left.
        zips.put(NEW_ZIP, new ConcurrentLinkedQueue<>(Collections.singletonList(
                new MockResponse().setBody(new Buffer().write(zip)))));

        // Created first, so the labels are watched before any progress step runs.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        LaunchActivity launch = controller.get();
        List<String> tips = new ArrayList<>();
        List<String> progress = new ArrayList<>();
        // The bar as each new tip finds it, i.e. as the previous progress step left it.
        List<Integer> bar = new ArrayList<>();
        ProgressBar barView = launch.findViewById(R.id.bar);
        // Each tip change records the tip text together with the bar's progress, or -1 while the
        // bar is hidden.
        onText(launch, R.id.label_tip, text -> {
            tips.add(text);
            bar.add(barView.getVisibility() == View.VISIBLE ? barView.getProgress() : -1);
        });
        onText(launch, R.id.label_progress, progress::add);
        // The remaining lifecycle steps start the launch work, and they run only after both
        // listeners are attached.
        controller.start().postCreate(null).resume().visible();
        Intent game = AppRun.gameIntent(launch, 20000);

        assertNotNull(game);
        // isHasUpdate set to true tells the game that an update was installed.
        assertTrue(game.getBooleanExtra("isHasUpdate", false));
        assertEquals("new game", read(new File(PublicDef.server_base_path, "index.html")));
        assertEquals(NEW_VER, FileUtils.getShareData(launch, "chaojitaiqiudashiverdata", "gamever"));
        // The older list entry was never requested, so the version filter ran before any download.
        assertFalse(asked.contains("/res/zips/ball8_20230101000000.zip"));
        // Some tip must show the single download at 100%, proof that the progress ran to the end.
        assertTrue(tips.toString(), tips.contains("Downloading resources 0/1...100%"));
        assertEquals("Update completed", tips.get(tips.size() - 1));
        assertTrue(progress.toString(), progress.contains("0.03M/0.03M"));
        // At least one tip found the bar strictly between 0 and 100, so progress moved in steps
        // rather than jumping from empty to full.
        assertTrue(bar.toString(), bar.stream().anyMatch(p -> p > 0 && p < 100));
    }

    // Hot-update error path: a failed download shows the toast and "Error"; "Try again" checks again and updates.
    @Test
    public void failedDownloadShowsErrorAndTryAgainRepeatsTheCheck() throws IOException {
        updateList = "{\"versions\":[{\"ver\":\"" + NEW_VER + "\",\"url\":\"" + NEW_ZIP + "\",\"size\":100}]}";
        byte[] zip = zip("index.html", "new game");
        ConcurrentLinkedQueue<MockResponse> answers = new ConcurrentLinkedQueue<>();
        // The first answer drops the connection partway through the body, so the first download
        // fails; the second answer is the same zip sent complete, and the retry gets it.
        answers.add(new MockResponse().setBody(new Buffer().write(zip)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        answers.add(new MockResponse().setBody(new Buffer().write(zip)));
        zips.put(NEW_ZIP, answers);

        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("Update failed,Please check your network.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // A failed download leaves the stored version at the bundled one.
        assertEquals(BUNDLED_VER, PublicDef.getGameVer());

        // The negative button repeats the whole check: the list is fetched again and the second
        // queued answer is downloaded.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent game = AppRun.gameIntent(launch, 10000);
        assertNotNull(game);
        assertTrue(game.getBooleanExtra("isHasUpdate", false));
        assertEquals("new game", read(new File(PublicDef.server_base_path, "index.html")));
        assertEquals(NEW_VER, PublicDef.getGameVer());
    }

    // Hot-update error path: a zip answered with an error status is a failed download, not an error page downloaded and unpacked.
    @Test
    public void errorStatusForTheZipIsAFailedDownload() {
        updateList = "{\"versions\":[{\"ver\":\"" + NEW_VER + "\",\"url\":\"" + NEW_ZIP + "\",\"size\":100}]}";
        // A 404 that carries an HTML body: the download must fail on the status rather than save
        // and unpack the page.
        zips.put(NEW_ZIP, new ConcurrentLinkedQueue<>(Collections.singletonList(
                new MockResponse().setResponseCode(404).setBody("<html>Not Found</html>"))));

        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        LaunchActivity launch = controller.get();
        List<String> tips = new ArrayList<>();
        onText(launch, R.id.label_tip, tips::add);
        controller.start().postCreate(null).resume().visible();

        assertTrue(AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Update failed,Please check your network.", ShadowToast.getTextOfLatestToast());
        // The zip was requested, so the failure came from its answer and not from a skipped
        // download.
        assertTrue(asked.contains("/res/zips/" + NEW_ZIP));
        // No tip started with "Downloading resources", so no progress was shown for the error
        // page.
        assertFalse(tips.toString(), tips.stream().anyMatch(t -> t.startsWith("Downloading resources")));
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertEquals(BUNDLED_VER, PublicDef.getGameVer());
    }

    // Entering the game with the files last, and an unreachable update list: the game starts with what is there, the launch intent's data URI and isHasUpdate.
    @Test
    public void gameStartsWithTheLaunchDataWhenTheListIsUnreachable() {
        // null makes the dispatcher answer the update list with 404.
        updateList = null;
        Uri data = Uri.parse("ball8game://open?room=42");
        // An ACTION_VIEW intent with a data URI, which the game intent must carry over unchanged.
        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_VIEW, data)).get();

        Intent game = AppRun.gameIntent(launch, 20000);
        assertNotNull(game);
        assertEquals(data, game.getData());
        // hasExtra is checked first and the value is then read with a default of true, so a
        // missing extra can't pass as false.
        assertTrue(game.hasExtra("isHasUpdate"));
        assertFalse(game.getBooleanExtra("isHasUpdate", true));
        // The bundled game is still unpacked, so the game has its files even without the list.
        assertTrue(new File(PublicDef.server_base_path, "index.html").isFile());
        assertTrue(asked.contains("/res/game_update.json"));
    }

    // Rule: a version is newer only by a later yyyyMMddHHmmss time than the stored one.
    @Test
    public void versionComparison() {
        Context context = RuntimeEnvironment.getApplication();
        // With an empty stored version, any valid time counts as newer.
        PublicDef.updateGameVer("", context);
        assertTrue(PublicDef.checkIsNeedUpdate(BUNDLED_VER));
        PublicDef.updateGameVer(BUNDLED_VER, context);
        assertTrue(PublicDef.checkIsNeedUpdate(NEW_VER));
        // The file name form ball8_<version>.zip yields NEW_VER, which is newer than the stored
        // version.
        assertTrue(PublicDef.checkIsNeedUpdateByFileName(NEW_ZIP));
        assertFalse(PublicDef.checkIsNeedUpdate(BUNDLED_VER));
        // 20231231235959 comes before BUNDLED_VER, so it is no update; an equal version is none
        // either.
        assertFalse(PublicDef.checkIsNeedUpdate("20231231235959"));
        // A string that is not a yyyyMMddHHmmss time never counts as newer.
        assertFalse(PublicDef.checkIsNeedUpdate("latest"));
    }

    // Rule: the update list keeps the newer entries as {url, ver, isImmediate, size}; a broken list gives none.
    @Test
    public void updateListParsing() {
        PublicDef.updateGameVer(BUNDLED_VER, RuntimeEnvironment.getApplication());
        // With BUNDLED_VER stored, the entry equal to it is dropped and the two later entries
        // stay, in list order.
        ArrayList list = PublicDef.getUpdateUrlList("{\"versions\":["
                + "{\"ver\":\"20240201000000\",\"url\":\"a.zip\",\"isImmediate\":true,\"size\":12},"
                + "{\"ver\":\"" + BUNDLED_VER + "\",\"url\":\"same.zip\"},"
                + "{\"ver\":\"20240301000000\",\"url\":\"b.zip\"}]}");

        assertEquals(2, list.size());
        // Each kept entry is an Object[] of url, version, isImmediate and size, held in a raw
        // ArrayList.
        assertEquals(Arrays.asList("a.zip", "20240201000000", true, 12), Arrays.asList((Object[]) list.get(0)));
        // Missing fields take defaults: isImmediate becomes false and size becomes 0.
        assertEquals(Arrays.asList("b.zip", "20240301000000", false, 0), Arrays.asList((Object[]) list.get(1)));
        // A truncated JSON text and an object without versions both give an empty list, not an
        // exception.
        assertTrue(PublicDef.getUpdateUrlList("{\"versions\":").isEmpty());
        assertTrue(PublicDef.getUpdateUrlList("{}").isEmpty());
    }

    // Rule: an entry that would land outside the target folder fails the unpack, bundled (stream) or downloaded (file).
    @Test
    public void zipEntryOutsideTheTargetIsRejected() throws IOException {
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        File target = new File(root, "game");
        // With the target at root/game, "../escaped.txt" resolves to root/escaped.txt, outside the
        // target.
        byte[] zip = zip("ok.txt", "fine", "../escaped.txt", "bad");
        // Slot 0 receives the outcome of the stream unpack, slot 1 that of the file unpack.
        String[] outcome = new String[2];

        ZipUtils.uncompress(new ByteArrayInputStream(zip), target.getPath(), null, callback(outcome, 0));
        File downloaded = new File(root, "update_temp");
        Files.write(downloaded.toPath(), zip);
        ZipUtils.uncompress(downloaded, target.getPath(), null, callback(outcome, 1));

        assertTrue(outcome[0], outcome[0].startsWith("fail"));
        assertTrue(outcome[1], outcome[1].startsWith("fail"));
        // The escaping entry left no file beside the target.
        assertFalse(new File(root, "escaped.txt").exists());
    }

    // Rule: a bundled (stream) zip's folder entries become folders, and nested entries get their parent folders.
    @Test
    public void streamZipWithFoldersUnpacks() throws IOException {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nested");
        // "res/" with empty content is a folder entry; "js/main.js" has no folder entry, so its
        // parent folder has to be made from the path.
        byte[] zip = zip("res/", "", "res/img/a.txt", "a", "js/main.js", "main");
        String[] outcome = new String[1];

        ZipUtils.uncompress(new ByteArrayInputStream(zip), target.getPath(), null, callback(outcome, 0));

        assertEquals("success", outcome[0]);
        assertEquals("a", read(new File(target, "res/img/a.txt")));
        assertEquals("main", read(new File(target, "js/main.js")));
    }

    /**
     * Writes "success", or "fail " plus the message, into outcome[i]; progress is ignored.
     */
    private static ZipUtils.ZipCallback callback(String[] outcome, int i) {
        return new ZipUtils.ZipCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                outcome[i] = "success";
            }

            @Override
            public void onFail(String msg) {
                outcome[i] = "fail " + msg;
            }
        };
    }

    private static boolean tracked(String event) {
        synchronized (WAStubTrack.EVENTS) {
            // The trailing space keeps one event name from matching a longer name that starts with
            // it; reading under the lock keeps the stream from racing with additions.
            return WAStubTrack.EVENTS.stream().anyMatch(e -> e.startsWith(event + " "));
        }
    }

    private String findAsked(String prefix) {
        synchronized (asked) {
            // A synchronized list must be locked by the caller while it is streamed, since server
            // threads may add paths meanwhile; returns the first path with the prefix, or null.
            return asked.stream().filter(p -> p.startsWith(prefix)).findFirst().orElse(null);
        }
    }

    private static String label(LaunchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls seen with the whole new text after each change to the view, so every text the launch
     * sets is recorded in order.
     */
    private static void onText(LaunchActivity activity, int id, Consumer<String> seen) {
        ((TextView) activity.findViewById(id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen.accept(s.toString());
            }
        });
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A zip of name/content pairs. */
    private static byte[] zip(String... entries) throws IOException {
        // Entries come as name/content pairs, so an odd count throws on entries[i + 1]; a name
        // ending in "/" makes a folder entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Stored without compression so that the zip's size follows its content, which the
            // progress assertions depend on.
            out.setLevel(java.util.zip.Deflater.NO_COMPRESSION);
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
