/*
 * Tests local backup and restore through the UI, reusing the settings helpers from
 * ActivityPreferenciesTest. Notes are inserted straight into the database and a backup is made
 * from settings. Then the data or preferences are changed, and a restore is run to see which state
 * wins. A restore starts either from settings, through an explanation screen, or from the login
 * error screen, and both paths end in a result dialog that restaurar reads. A failed restore must
 * leave the screen open, start nothing, and keep notes and preferences as they were.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.os.Environment;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.activity.ActivityErrorLogin;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import static com.lornelia.foldernotes.preferencies.ActivityPreferenciesTest.clic;
import static com.lornelia.foldernotes.preferencies.ActivityPreferenciesTest.dialegOk;
import static com.lornelia.foldernotes.preferencies.ActivityPreferenciesTest.md5;
import static com.lornelia.foldernotes.preferencies.ActivityPreferenciesTest.obrirConfiguracio;
import static com.lornelia.foldernotes.preferencies.ActivityPreferenciesTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local backup and restore (J36), and the login error screen's restore (J6). */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Inserts a note into the root folder (id 0) without the UI and returns its database id.
     */
    static long nota(String nom) {
        Timestamp ara = new Timestamp(System.currentTimeMillis());
        ObjecteCarpeta arrel = new ObjecteCarpeta();
        arrel.setId(0L);
        ObjecteNota nota = new ObjecteNota(null, nom, "text", ara, ara, 1, 0, arrel, 0, null, false, false, false);
        nota.setDataActualitzacio(ara);
        return new NotesDBSQLLiteHelper(AppDriver.app(), null).insertNota(nota);
    }

    private static String missatge() {
        // The first text of the latest dialog is its message.
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
    }

    private static List<String> pantalla(Activity activitat) {
        return AppDriver.texts(activitat.getWindow().getDecorView());
    }

    /** Settings' create-backup row, confirmed; returns the settings screen. */
    private static Activity crearBackup() {
        Activity conf = obrirConfiguracio();
        clic(conf, R.id.crearBackup);
        dialegOk(new int[0]);
        return conf;
    }

    /** Taps the screen's restore button, confirms, and accepts the result; returns the result text. */
    private static String restaurar(Activity pantalla) {
        clic(pantalla, R.id.restaurarBackup);
        dialegOk(new int[0]);
        // Between the confirming OK and the final OK the latest dialog is the result, so its
        // message is read here.
        String resultat = missatge();
        dialegOk(new int[0]);
        return resultat;
    }

    @Test
    public void j36BackupThenRestoreGivesBackNotesAndSettings() {
        Activity conf = obrirConfiguracio();
        long primera = nota("Primera");
        nota("Segona");
        // crearBackup opens its own settings screen, which replaces conf.
        conf = crearBackup();
        assertEquals("Backup created", missatge());
        // The backup goes to FolderNotes/data/backup under external storage: a database copy and a
        // settings file, both expected to be non-empty.
        File carpeta = new File(Environment.getExternalStorageDirectory(), "FolderNotes/data/backup");
        assertTrue(new File(carpeta, "backupNotesDB.db").length() > 0);
        assertTrue(new File(carpeta, "backup").length() > 0);

        // After the backup, one note is deleted, one is added and the text size is changed to 0.
        new NotesDBSQLLiteHelper(AppDriver.app(), null).deleteNota(primera);
        nota("Tercera");
        prefs().edit().putInt("midaText", 0).commit();

        conf.findViewById(R.id.restaurarBackup).performClick();
        // The restore row opens an explanation screen, not the restore itself.
        Activity pas = AppDriver.follow(conf);
        assertTrue(pantalla(pas).containsAll(Arrays.asList("How the restore works", "FolderNotes/data")));
        assertEquals("Backup restored", restaurar(pas));
        // Success finishes the explanation screen and opens the notes list.
        assertTrue(pas.isFinishing());

        Activity llista = AppDriver.follow(pas);
        assertTrue(llista instanceof ActivityLlistatNotes);
        List<String> textos = pantalla(llista);
        assertTrue(textos.toString(), textos.contains("Primera") && textos.contains("Segona"));
        assertFalse(textos.contains("Tercera"));
        // The text size is back to its value at backup time, 2; Primera is restored and Tercera is
        // gone.
        assertEquals(2, prefs().getInt("midaText", -1));
    }

    @Test
    public void restoreWithoutBackupSaysSoAndChangesNothing() {
        Activity conf = obrirConfiguracio();
        nota("Primera");
        conf.findViewById(R.id.restaurarBackup).performClick();
        Activity pas = AppDriver.follow(conf);
        // No backup was made in this test, so the restore fails.
        assertEquals("The backup could not be restored", restaurar(pas));
        assertFalse(pas.isFinishing());
        // Nothing was started, and the single note is still there.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals(Integer.valueOf(1), new NotesDBSQLLiteHelper(AppDriver.app(), null).llegirNumeroDeNotes(0L));
    }

    @Test
    public void restoreOfAnEmptySettingsBackupKeepsTheSettings() throws Exception {
        Activity conf = crearBackup();
        // Truncates the settings file to zero bytes, so the restore must fail without touching
        // preferences.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "FolderNotes/data/backup/backup")).close();
        prefs().edit().putInt("midaText", 0).commit();

        conf.findViewById(R.id.restaurarBackup).performClick();
        assertEquals("The backup could not be restored", restaurar(AppDriver.follow(conf)));
        assertEquals(0, prefs().getInt("midaText", -1));
    }

    @Test
    public void j6BrokenPasswordStateIsMendedByTheRestore() {
        crearBackup();
        // Only preferences are changed, to ask for a password; the next launch then lands on the
        // login error screen.
        prefs().edit().putBoolean("demanarPassword", true).putString("password", md5("1234")).commit();

        Activity error = AppDriver.launch();
        assertTrue(error instanceof ActivityErrorLogin);
        // Restoring from there brings back the backup's settings, without the password prompt, and
        // moves on to the list.
        assertEquals("Backup restored", restaurar(error));
        assertTrue(AppDriver.follow(error) instanceof ActivityLlistatNotes);
        assertFalse(prefs().getBoolean("demanarPassword", true));
    }
}
