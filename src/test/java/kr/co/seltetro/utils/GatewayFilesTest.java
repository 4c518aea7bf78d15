/*
 * Checks where Gateway keeps the game's files, how much room it reports, and how it moves the
 * files. "inside" is the app's files folder and "outside" its external files folder, both read
 * before each test. Free space comes from ShadowStatFs stats registered per path, as available
 * blocks times BLOCK_SIZE. SetFilePath changes the writable path. getIsExistMoveFile reports
 * whether files sit on the other side. MoveFile moves them and reports the total and a running
 * count to native.
 */
package kr.co.seltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

/** The game's files: its writable path, free space, and moving its files between inside and outside. */
public class GatewayFilesTest extends GameTest {
    /**
     * Both paths are set in paths() before each test and are used as the roots for the files
     * written below.
     */
    private String inside;
    private String outside;

    @Before
    public void paths() throws Exception {
        inside = activity.getFilesDir().getPath();
        outside = activity.getExternalFilesDir(null).getPath();
    }

    /**
     * This creates any missing parent folders and writes a file of size zero bytes.
     */
    private static File write(String path, int size) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[size]).toFile();
    }

    @Test
    public void writablePathAndFreeSizes() throws Exception {
        // The default writable path is the files folder with a trailing slash, and SetFilePath
        // adds that slash as well.
        assertEquals(inside + "/", Gateway.GetWritablePath());
        File saved = write(Gateway.GetWritablePath() + "saved", 1);
        Gateway.SetFilePath(outside + "/game");
        assertEquals(outside + "/game/", Gateway.GetWritablePath());

        // The arguments are total, free and available blocks; only the available count matters
        // here, so inside reports 10 blocks and outside 30.
        ShadowStatFs.registerStats(inside, 100, 20, 10);
        ShadowStatFs.registerStats(outside, 100, 20, 30);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, Gateway.GetAvailableInternalSize());
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, Gateway.GetAvailableExternalSize());

        // What the game saved under the default path moves to the path it set.
        Gateway.MoveFile(1);
        assertEquals(1, new File(outside + "/game/saved").length());
        assertFalse(saved.exists());
    }

    @Test
    public void copySizeOfAFolder() throws Exception {
        write(outside + "/a", 3);
        write(outside + "/sub/b", 4);
        write(outside + "/sub/deeper/c", 5);
        // The external folder is summed through every subfolder: 3 + 4 + 5 = 12.
        assertEquals(12, Gateway.GetCopyFileSize(2));
        // 1 measures the app's data folder, which holds the files folder.
        long before = Gateway.GetCopyFileSize(1);
        write(inside + "/d", 7);
        assertEquals(before + 7, Gateway.GetCopyFileSize(1));
    }

    @Test
    public void movesTheGamesFilesBothWaysWithProgress() throws Exception {
        ShadowStatFs.registerStats(inside, 100, 100, 100);
        ShadowStatFs.registerStats(outside, 100, 100, 100);
        Gateway.SetFilePath(inside + "/game");
        // With nothing written yet, there is nothing to move.
        assertEquals(0, Gateway.getIsExistMoveFile());
        write(inside + "/game/a", 3);
        write(inside + "/game/sub/b", 4);
        // Saves under a path inside the default folder are not offered, and stay where the game reads them.
        assertEquals(0, Gateway.getIsExistMoveFile());
        Gateway.MoveFile(7);
        assertTrue(new File(inside + "/game/sub/b").exists());
        // This file sits in the files folder itself, outside the game folder, and stays after the
        // move.
        File notes = write(inside + "/noti.dat", 2);

        Gateway.SetFilePath(outside + "/game");
        // Files inside with the path set outside give 1, the reverse case gives 2, and a finished
        // move gives 0.
        assertEquals(1, Gateway.getIsExistMoveFile());
        Gateway.MoveFile(7);
        // Two files are moved, and the running count goes to native as 1 and then 2.
        assertEquals("[2]", Native.last("Gateway.nativeSetMoveFileTotalCount"));
        assertEquals(Arrays.asList("Gateway.nativeSetMoveFileCurrentCount[1]", "Gateway.nativeSetMoveFileCurrentCount[2]"),
                Native.calls("Gateway.nativeSetMoveFileCurrentCount"));
        assertEquals(4, new File(outside + "/game/sub/b").length());
        assertFalse(new File(inside + "/game/a").exists());
        assertTrue(notes.exists());
        assertEquals(0, Gateway.getIsExistMoveFile());

        Gateway.SetFilePath(inside + "/game");
        assertEquals(2, Gateway.getIsExistMoveFile());
        Gateway.MoveFile(7);
        assertEquals(3, new File(inside + "/game/a").length());
        assertFalse(new File(outside + "/game/sub/b").exists());
    }

    @Test
    public void noMoveWithoutRoom() throws Exception {
        // The outside has zero available blocks, so the move is skipped before any count is sent.
        ShadowStatFs.registerStats(outside, 100, 0, 0);
        Gateway.SetFilePath(inside + "/game");
        File file = write(inside + "/game/a", 3);
        Gateway.SetFilePath(outside + "/game");
        Gateway.MoveFile(3);
        assertTrue(file.exists());
        assertEquals(0, Native.calls("Gateway.nativeSetMoveFileTotalCount").size());

        // With room, a file whose place is taken by a file stays, and only the file that moved is counted.
        ShadowStatFs.registerStats(outside, 100, 100, 100);
        File blocked = write(inside + "/game/sub/b", 4);
        // A plain file named "sub" outside occupies the folder name that b needs.
        write(outside + "/game/sub", 1);
        Gateway.MoveFile(3);
        assertEquals("[2]", Native.last("Gateway.nativeSetMoveFileTotalCount"));
        // The total still counts both files, but only one current count is sent, for the file that
        // moved.
        assertEquals(Arrays.asList("Gateway.nativeSetMoveFileCurrentCount[1]"), Native.calls("Gateway.nativeSetMoveFileCurrentCount"));
        assertFalse(file.exists());
        assertTrue(blocked.exists());
    }
}
