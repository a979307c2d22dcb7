/*
 * Checks StorageOptions.getAllWritableStorageLocations against Robolectric's shadowed environment:
 * the primary external storage comes first, and other folders under the storage root are expected
 * after it, without the primary appearing twice.
 */
package com.lornelia.foldernotes.preferencies;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StorageOptionsTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Before
    public void setUp() {
        // Mounted state, so the primary external storage counts as writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void onlyPrimaryStorageGivesThePrimaryFileAlone() {
        ArrayList<File> llocs = StorageOptions.getAllWritableStorageLocations();
        assertEquals(1, llocs.size());
        assertEquals(0, llocs.get(0).compareTo(Environment.getExternalStorageDirectory()));
    }

    @Test
    public void writableVolumesFollowThePrimaryWithoutDuplicates() throws Exception {
        File arrel = carpeta.newFolder("storage");
        File sd = new File(arrel, "1234-ABCD");
        sd.mkdir();
        // The temporary folder acts as the storage root, and the primary storage is one of its
        // subfolders.
        ShadowEnvironment.setStorageDirectory(arrel.toPath());
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());

        ArrayList<File> llocs = StorageOptions.getAllWritableStorageLocations();
        // Expects only one entry even though the primary also sits under the root, so it is not
        // listed twice.
        assertEquals(1, llocs.size());
        assertEquals(0, llocs.get(0).compareTo(Environment.getExternalStorageDirectory()));

        File sd2 = new File(arrel, "5678-EF01");
        sd2.mkdir();
        llocs = StorageOptions.getAllWritableStorageLocations();
        // The new folder under the root must follow the primary as the second entry; canonical
        // paths are compared because both sides are built differently.
        assertEquals(2, llocs.size());
        assertEquals(0, llocs.get(0).compareTo(Environment.getExternalStorageDirectory()));
        assertEquals(sd2.getCanonicalPath(), llocs.get(1).getCanonicalPath());
    }
}
