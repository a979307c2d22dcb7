/*
 * Launches the app from a fresh install under Robolectric and checks what the first start and a
 * second start leave behind. The first start must open the list at its root, store the default
 * password hash, create the work folders under the base path and set the first-start flag. A
 * second start must again open the list at its root and count one launch for the rate prompt.
 */
package com.lornelia.foldernotes.activity;

import android.app.Activity;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1 and J3: the first start and a later start with no password. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        AppDriver.device();
    }

    /**
     * The list is at its root when both the parent folder id and the folder level extras are the
     * string "0".
     */
    private void assertListAtRoot(Activity shown) {
        assertTrue(shown instanceof ActivityLlistatNotes);
        assertEquals("0", shown.getIntent().getStringExtra("id_carpeta_pare"));
        assertEquals("0", shown.getIntent().getStringExtra("nivell_carpeta"));
    }

    @Test
    public void firstStartMakesTheDatabaseAndWorkFoldersAndOpensTheListAtTheRoot() {
        assertListAtRoot(AppDriver.launch());

        // The first start writes the MD5 of the default password into the database.
        assertEquals(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD),
                new NotesDBSQLLiteHelper(AppDriver.app(), null).llegirPasswordUsuariEncriptat());
        // Work folders live under external storage plus the configured base path.
        File base = new File(Environment.getExternalStorageDirectory(), VariablesConfiguracioApp.getBASEPATH(AppDriver.app()));
        for (String folder : new String[]{"temp/cache", "attached/pictures", "attached/files", "backup"}) {
            assertTrue(folder, new File(base, folder).isDirectory());
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getBoolean("primeraExecucioApp", false));
    }

    @Test
    public void laterStartWithNoPasswordOpensTheListAndCountsTheLaunch() {
        // Two launches give a count of 1, so the first start is not counted and the second is.
        AppDriver.launch();
        assertListAtRoot(AppDriver.launch());
        assertEquals(1L, AppDriver.app().getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }
}
