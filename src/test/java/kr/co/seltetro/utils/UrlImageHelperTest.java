/*
 * Checks the image store kept by file name. Saving under a name that is already stored replaces
 * its bytes, size, type and time. Deleting removes that one name only, and reads of a missing name
 * give null bytes and zero numbers.
 */
package kr.co.seltetro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import nativegame.GameTest;

import org.junit.Test;

/** The image store: images the game downloaded, kept by file name. */
public class UrlImageHelperTest extends GameTest {
    @Test
    public void savesReplacesReadsAndDeletes() {
        UrlImageHelper.myDb_UpdateDb_Excute("a.png", new byte[] { 1, 2, 3 }, 3, 1, 100);
        UrlImageHelper.myDb_UpdateDb_Excute("b.png", new byte[] { 9 }, 1, 1, 50);
        // The arguments run name, bytes, size, type, time. This second write of a.png must win
        // over the first, so the reads below expect 200, 2 and 2.
        UrlImageHelper.myDb_UpdateDb_Excute("a.png", new byte[] { 4, 5 }, 2, 2, 200);
        assertEquals(200, UrlImageHelper.getTimetoDB("a.png"));
        assertEquals(2, UrlImageHelper.getImgSizetoDB("a.png"));
        assertEquals(2, UrlImageHelper.getImgtypetoDB("a.png"));
        assertArrayEquals(new byte[] { 4, 5 }, UrlImageHelper.getImagetoDB("a.png"));

        UrlImageHelper.myDb_DeleteDb_Excute("a.png");
        assertNull(UrlImageHelper.getImagetoDB("a.png"));
        assertEquals(0, UrlImageHelper.getTimetoDB("a.png"));
        assertEquals(0, UrlImageHelper.getImgSizetoDB("a.png"));
        assertEquals(0, UrlImageHelper.getImgtypetoDB("a.png"));
        assertArrayEquals(new byte[] { 9 }, UrlImageHelper.getImagetoDB("b.png"));
    }
}
