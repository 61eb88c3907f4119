/*
 * Drives the game's file messages through AppRun and checks the files under the app's files
 * directory: the debug log at swgn8ballnew/debuginfo.txt and saved files under swgn8ballnew/game.
 * The tests cover appending to the debug log and starting it anew at a size limit, saving images
 * from data URLs, existence checks, and saving a file while removing an old path. They also check
 * that any name or delete path leading out of the game folder is refused.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaririo.ball8game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The game's file messages: debug info, images and files in the game folder, and the path rules. */
@RunWith(RobolectricTestRunner.class)
public class EgretFileMessagesTest {
    // A 1x1 PNG, as the game sends it (a data URL).
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk"
            + "+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * 2,097,152 bytes, the size at which the debug log starts anew.
     */
    private static final int TWO_MB = 2 * 1024 * 1024;

    @Test
    public void nativeSaveDebugInfoAppendsALine() throws Exception {
        MainActivity main = AppRun.game();

        assertTrue(AppRun.js(main, "nativeSaveDebugInfo", "[\"round 1 lost\"]"));
        // The second result is not checked; both lines are appended, each followed by a newline.
        AppRun.js(main, "nativeSaveDebugInfo", "[\"round 2 won\"]");

        assertEquals("round 1 lost\nround 2 won\n", read(debugInfo(main)));
    }

    @Test
    public void savingDebugInfoLeavesNoFileOpen() {
        // Lists this process's open file descriptors, one entry each.
        File openFiles = new File("/proc/self/fd");
        MainActivity main = AppRun.game();
        AppRun.js(main, "nativeSaveDebugInfo", "[\"start\"]");
        // Counted after a first save, so any one-time opens are already in the baseline.
        int before = openFiles.list().length;

        for (int i = 0; i < 100; i++) {
            AppRun.js(main, "nativeSaveDebugInfo", "[\"line\"]");
        }

        // Allows up to 49 unrelated opens; a descriptor left open by each of the 100 saves would
        // pass that bound.
        assertTrue(before + " -> " + openFiles.list().length, openFiles.list().length < before + 50);
    }

    @Test
    public void debugInfoStartsAnewOnceItReachesTwoMegabytes() throws Exception {
        MainActivity main = AppRun.game();
        File file = debugInfo(main);
        // 2,097,150 bytes; the save of "b\n" adds 2 and reaches exactly TWO_MB, so a file just
        // below the limit is still appended to.
        byte[] justBelow = new byte[TWO_MB - 2];
        Arrays.fill(justBelow, (byte) 'a');
        Files.write(file.toPath(), justBelow);

        AppRun.js(main, "nativeSaveDebugInfo", "[\"b\"]");
        assertEquals(TWO_MB, file.length());

        // At TWO_MB the next save starts the file over, leaving only "c\n".
        AppRun.js(main, "nativeSaveDebugInfo", "[\"c\"]");
        assertEquals("c\n", read(file));
    }

    @Test
    public void nativeSaveImageWritesTheImageInTheGameFolder() {
        MainActivity main = AppRun.game();

        assertTrue(AppRun.js(main, "nativeSaveImage", "[\"\",\"share/card.png\",\"" + PNG + "\"]"));

        assertEquals("[true]", AppRun.reply(main, "nativeSaveImageRet", 5000));
        File image = new File(gameFolder(main), "share/card.png");
        assertTrue(image.length() > 0);
    }

    @Test
    public void nativeSaveImageRefusesANameOutsideTheGameFolder() {
        MainActivity main = AppRun.game();

        // "../card.png" resolves to the game folder's parent, so the reply is false and nothing is
        // written there.
        AppRun.js(main, "nativeSaveImage", "[\"\",\"../card.png\",\"" + PNG + "\"]");

        assertEquals("[false]", AppRun.reply(main, "nativeSaveImageRet", 5000));
        assertFalse(new File(gameFolder(main).getParentFile(), "card.png").exists());
    }

    @Test
    public void nativeSaveImageAnswersFalseForDataThatIsNoImage() {
        // As on a device, bytes that are no image decode to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MainActivity main = AppRun.game();

        // The test's name says this payload is not image data, so decoding gives no bitmap and
        // nothing is saved.
        AppRun.js(main, "nativeSaveImage", "[\"\",\"share/note.png\",\"data:image/png;base64,bm90IGFuIGltYWdl\"]");

        assertEquals("[false]", AppRun.reply(main, "nativeSaveImageRet", 5000));
        assertFalse(new File(gameFolder(main), "share/note.png").exists());
    }

    @Test
    public void nativeFileIsExsitsAnswersThePathAndWhetherItIsThere() throws Exception {
        MainActivity main = AppRun.game();
        File skin = new File(gameFolder(main), "skins/blue.json");
        skin.getParentFile().mkdirs();
        Files.write(skin.toPath(), "{}".getBytes(StandardCharsets.UTF_8));

        assertTrue(AppRun.js(main, "nativeFileIsExsits", "[\"skins/blue.json\"]"));
        // The reply echoes the path, with each slash escaped as \/, and whether the file exists.
        assertEquals("[\"skins\\/blue.json\",true]", AppRun.reply(main, "nativeFileIsExsitsRet", 1000));

        AppRun.js(main, "nativeFileIsExsits", "[\"skins/red.json\"]");
        assertEquals("[\"skins\\/red.json\",false]", AppRun.reply(main, "nativeFileIsExsitsRet", 1000));
    }

    @Test
    public void nativeSaveFileRemovesTheOldPathThenWritesTextOrImage() throws Exception {
        MainActivity main = AppRun.game();
        File old = new File(gameFolder(main), "cache/v1/a.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        // The fourth value is a path to delete first: cache/v1 goes, along with a.txt. The "img"
        // save then writes the decoded image, and its empty fourth value deletes nothing.
        assertTrue(AppRun.js(main, "nativeSaveFile", "[\"txt\",\"cache/v2/a.txt\",\"new text\",\"cache/v1\"]"));
        AppRun.js(main, "nativeSaveFile", "[\"img\",\"cache/v2/b.png\",\"" + PNG + "\",\"\"]");

        assertFalse(old.getParentFile().exists());
        assertEquals("new text", read(new File(gameFolder(main), "cache/v2/a.txt")));
        assertTrue(new File(gameFolder(main), "cache/v2/b.png").length() > 0);
    }

    @Test
    public void pathsThatLeaveTheGameFolderAreNeitherReadNorWrittenNorDeleted() throws Exception {
        MainActivity main = AppRun.game();
        File folder = gameFolder(main);
        folder.mkdirs();
        // A sibling folder named after the game folder plus "2" shares its path prefix, so it
        // tests whether out-of-folder paths are caught even then.
        File sibling = new File(folder.getParentFile(), folder.getName() + "2/keep.txt");
        sibling.getParentFile().mkdirs();
        Files.write(sibling.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
        String outside = "../" + folder.getName() + "2/keep.txt";

        AppRun.js(main, "nativeFileIsExsits", "[\"" + outside + "\"]");
        // Answers false although the file exists.
        assertEquals("[\"..\\/" + folder.getName() + "2\\/keep.txt\",false]", AppRun.reply(main, "nativeFileIsExsitsRet", 1000));

        // These four saves try an outside target, an outside delete path, the game folder itself
        // as target, and ".." as delete path.
        AppRun.js(main, "nativeSaveFile", "[\"txt\",\"" + outside + "\",\"overwritten\",\"\"]");
        AppRun.js(main, "nativeSaveFile", "[\"txt\",\"x.txt\",\"\",\"" + outside + "\"]");
        AppRun.js(main, "nativeSaveFile", "[\"txt\",\"\",\"into the folder itself\",\"\"]");
        AppRun.js(main, "nativeSaveFile", "[\"txt\",\"y.txt\",\"\",\"..\"]");

        // None of the saves touched the sibling file.
        assertEquals("keep", read(sibling));
        assertTrue(new File(folder, "index.html").exists());
        // The index.html check shows the folder itself was neither deleted nor overwritten. x.txt
        // and y.txt are still written, even though their delete paths are refused.
        assertTrue(new File(folder, "x.txt").exists() && new File(folder, "y.txt").exists());
    }

    private static File gameFolder(MainActivity main) {
        return new File(main.getFilesDir(), "swgn8ballnew/game");
    }

    private static File debugInfo(MainActivity main) {
        return new File(main.getFilesDir(), "swgn8ballnew/debuginfo.txt");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
