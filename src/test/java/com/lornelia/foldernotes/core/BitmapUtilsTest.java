/*
 * Checks two BitmapUtils helpers on blank bitmaps: scaling so the longer side reaches a given size
 * while keeping the ratio, and writing a PNG to a path built from a root folder and a cache
 * folder.
 */
package com.lornelia.foldernotes.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void scaleImageToDPScalesTheLongestSideAndPassesNull() {
        // A null bitmap gives null back rather than an exception.
        assertNull(BitmapUtils.scaleImageToDP(null, 100));

        // Worked example: 400x200 to 100, the width is the longer side and becomes 100, so the
        // height halves to 50.
        Bitmap ample = BitmapUtils.scaleImageToDP(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100);
        assertEquals(100, ample.getWidth());
        assertEquals(50, ample.getHeight());

        // Worked example: 30x60 to 120, the height is longer and grows to 120, so the width
        // doubles to 60; scaling also enlarges.
        Bitmap alt = BitmapUtils.scaleImageToDP(Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888), 120);
        assertEquals(60, alt.getWidth());
        assertEquals(120, alt.getHeight());
    }

    @Test
    public void saveBitmapToPNGWritesUnderSdDirPlusTheAbsoluteCachePath() throws Exception {
        File sdDir = carpeta.getRoot();
        File cache = new File("Notes" + File.separator + "data" + File.separator + "temp" + File.separator + "cache");

        BitmapUtils.saveBitmapToPNG(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), sdDir, cache, "42_foto");

        // The cache folder is relative, so its absolute path includes the working directory, and
        // the file ends up under the root joined with that whole absolute path.
        File esperat = new File(sdDir + File.separator + cache.getAbsolutePath() + File.separator + "42_foto");
        assertTrue(esperat.isFile());
        assertTrue(esperat.length() > 0);
    }
}
