/*
 * Drives the settings screen under Robolectric to check that a backup sent to the Drive app folder
 * can be restored, is replaced by a later backup, and is refused when it is missing or damaged. In
 * each test the first tap on a Drive button only starts sign-in; entrar answers it, and a further
 * tap, or a direct task run, does the work. The app folder's files are read straight from disk in
 * carpetaApp, where each stored file has an id.title sibling holding its title. Each step's
 * outcome is read from the message dialog that dirIOk waits for and dismisses.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.lornelia.foldernotes.preferencies.ActivityPreferenciesTest.obrirConfiguracio;
import static com.lornelia.foldernotes.preferencies.BackupRestoreTest.nota;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37: back up to Google Drive and restore from it, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveBackupTest {
    /**
     * Title the backup zip is stored under; fitxersAmbTitol picks out files whose .title text
     * equals it exactly.
     */
    private static final String TITOL = VariablesConfiguracioApp.nomFitxerBackupComprimit;

    private Activity prefs;
    private File carpetaApp;
    private File treball;

    @Before
    public void setUp() {
        prefs = obrirConfiguracio();
        // Where the Drive app folder's files land on disk, so the tests can read, count and damage
        // the uploaded backup directly.
        carpetaApp = new File(prefs.getFilesDir(), "drive-appfolder");
        // App working directory; attachments live under data/attached/files inside it, and restore
        // failures must leave it in place.
        treball = new File(VariablesConfiguracioApp.getRutaSDCARDDeTreball(prefs), VariablesConfiguracioApp.getAppWorkingDirName(prefs));
    }

    @Test
    public void copiaADriveIRestauracioTornenLesNotesIElsAjustsDAbans() throws Exception {
        long abans = nota("abans");
        File adjunt = new File(treball, "data/attached/files/a.txt");
        Files.write(adjunt.toPath(), new byte[]{1, 2});
        // commit() writes synchronously, so the value 2 is already saved when the backup runs and
        // can be checked after the restore.
        PreferenceManager.getDefaultSharedPreferences(prefs).edit().putInt("midaText", 2).commit();

        // This first tap only signs in (see entrar); copiaADrive then taps again to upload.
        tap(find(prefs.getWindow().getDecorView(), prefs.getString(R.string.crearBackupGoogleDrive)));
        entrar(R.string.loginCrearBackupOK);
        copiaADrive();
        List<String> entrades = new ArrayList<>();
        // get(0) assumes the single backup just uploaded is the only file carrying the title.
        ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(carpetaApp, fitxersAmbTitol().get(0))));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            entrades.add(e.getName());
        }
        zip.close();
        // The zip must hold the database copy, the settings copy and the attachment, all under
        // paths relative to the working directory.
        assertTrue(entrades.toString(), entrades.containsAll(Arrays.asList(
                "data/backup/backupNotesDB.db", "data/backup/backup", "data/attached/files/a.txt")));

        // Three changes made after the backup that the restore must undo: a new note, a deleted
        // attachment and midaText set to 0.
        long despres = nota("despres");
        assertTrue(adjunt.delete());
        PreferenceManager.getDefaultSharedPreferences(prefs).edit().putInt("midaText", 0).commit();
        // No sign-in step here, since the account signed in for the backup is still stored.
        tap(find(prefs.getWindow().getDecorView(), prefs.getString(R.string.restaurarBackupDrive)));
        dirIOk(R.string.okRestore);

        // A successful restore closes the settings screen and starts ActivityLogin; entrar drained
        // earlier starts, so the next started activity is this one.
        assertTrue(prefs.isFinishing());
        assertEquals("com.lornelia.foldernotes.activity.ActivityLogin", shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        // A new helper reads the restored database, so the note made after the backup must be
        // gone.
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(prefs, null);
        assertEquals("abans", db.retrieveNota(abans).getNom());
        assertNull(db.retrieveNota(despres));
        assertTrue(adjunt.exists());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(prefs).getInt("midaText", -1));
    }

    @Test
    public void unaSegonaCopiaSubstitueixLaPrimera() throws Exception {
        tap(prefs.findViewById(R.id.crearBackupGoogleDrive));
        entrar(R.string.loginCrearBackupOK);
        copiaADrive();
        String primera = fitxersAmbTitol().get(0);
        // A second upload with the same title; afterwards exactly one such file must exist and its
        // id must differ from the first, so the old one was removed.
        copiaADrive();
        assertEquals(1, fitxersAmbTitol().size());
        assertFalse(fitxersAmbTitol().contains(primera));
    }

    @Test
    public void restaurarSenseCopiaADriveAvisaINoCanviaRes() {
        long nota = nota("nota");
        tap(prefs.findViewById(R.id.restaurarBackupGoogleDrive));
        entrar(R.string.loginRestaurarBackupOK);
        // Signed in now, this second tap attempts the restore with nothing on Drive yet.
        tap(prefs.findViewById(R.id.restaurarBackupGoogleDrive));

        dirIOk(R.string.errorRestoreNoBackupOnDrive);
        assertNotNull(new NotesDBSQLLiteHelper(prefs, null).retrieveNota(nota));
        // No working directory copy with the _OLD suffix may be left behind when nothing is
        // restored.
        assertFalse(new File(treball.getPath() + "_OLD").exists());
        assertFalse(prefs.isFinishing());
    }

    @Test
    public void unaCopiaADriveTrencadaDeixaLaCarpetaDeTreball() throws Exception {
        File adjunt = new File(treball, "data/attached/files/a.txt");
        Files.write(adjunt.toPath(), new byte[]{1, 2});
        tap(prefs.findViewById(R.id.crearBackupGoogleDrive));
        entrar(R.string.loginCrearBackupOK);
        copiaADrive();
        RandomAccessFile zip = new RandomAccessFile(new File(carpetaApp, fitxersAmbTitol().get(0)), "rw");
        // Cutting the zip to half its length makes reading it fail during restore.
        zip.setLength(zip.length() / 2);
        zip.close();

        tap(prefs.findViewById(R.id.restaurarBackupGoogleDrive));
        dirIOk(R.string.errorRestore);
        assertTrue(adjunt.exists());
        // After the failed restore the attachment, the working directory and the settings screen
        // must all remain.
        assertFalse(new File(treball.getPath() + "_OLD").exists());
        assertFalse(prefs.isFinishing());
    }

    @Test
    public void laRestauracioSenseCopiaADriveTancaLEsperaIAvisa() {
        tap(prefs.findViewById(R.id.restaurarBackupGoogleDrive));
        entrar(R.string.loginRestaurarBackupOK);
        // Runs the restore task directly with the stored account instead of via the button; it
        // must still show the no-backup message and keep the working directory.
        new AsyncTaskRestaurarBackupGoogleDrive(prefs, GoogleSignIn.getLastSignedInAccount(prefs)).execute();
        dirIOk(R.string.errorRestoreNoBackupOnDrive);
        assertTrue(treball.exists());
    }

    /** The person picks an account on the sign-in screen the app opened; the app says it is connected. */
    private void entrar(int missatgeEsperat) {
        Intent signIn = shadowOf(prefs).getNextStartedActivity();
        // Keeps the first started intent for the reply and discards the rest, so later
        // getNextStartedActivity checks see only activities started afterwards.
        while (shadowOf(prefs).getNextStartedActivity() != null) {
            // the permission request started under it
        }
        // The reply carries the e-mail and name extras that
        // GoogleSignIn.getSignedInAccountFromIntent reads to build the account.
        shadowOf(prefs).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "maria@example.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Maria"));
        dirIOk(missatgeEsperat);
    }

    private void copiaADrive() {
        tap(prefs.findViewById(R.id.crearBackupGoogleDrive));
        dirIOk(R.string.okBackup);
    }

    /**
     * Collects the ids of app-folder files whose .title file holds TITOL; listFiles order is
     * unspecified, so get(0) is meaningful only with one match.
     */
    private List<String> fitxersAmbTitol() throws Exception {
        List<String> ids = new ArrayList<>();
        for (File f : carpetaApp.listFiles()) {
            if (f.getName().endsWith(".title") && TITOL.equals(new String(Files.readAllBytes(f.toPath()), "UTF-8"))) {
                ids.add(f.getName().replace(".title", ""));
            }
        }
        return ids;
    }

    /** Waits for the app's message dialog, checks its text and taps its OK. */
    private void dirIOk(int missatge) {
        String text = null;
        // Polls up to 10 times, idling the main looper between tries, until the latest dialog
        // shows the expected text; text stays null while no dialog is showing.
        for (int i = 0; i < 10 && !prefs.getString(missatge).equals(text); i++) {
            AppDriver.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            text = dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.mensaje)).getText().toString() : null;
        }
        // Fails showing the expected text against the last text seen, or null if no dialog
        // appeared.
        assertEquals(prefs.getString(missatge), text);
        // Dismisses the dialog by tapping the view whose label is the deacuerdo string.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), prefs.getString(R.string.deacuerdo)));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; null when none
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view, or the row holding it that takes the tap. */
    private static void tap(View view) {
        // Preference titles have no listener of their own, so this climbs to the first ancestor
        // that does.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so the work and dialogs posted by the click run before the caller checks anything.
        AppDriver.idle();
    }
}
