/*
 * Drives the settings screen as a user would: it is opened from the fourth drawer row of the notes
 * list, then rows are tapped and dialogs filled through static helpers that BackupRestoreTest also
 * imports. Each test checks the effect where it applies: default SharedPreferences, the screen's
 * own texts, and, for passwords, the hash kept in the database. The language test builds both
 * activities with controllers, so it can pause the list, change the language and resume the list
 * to see it rebuilt. Helpers run the main looper after each click so that work posted by the click
 * has run before the next lookup.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (J32–J35, J39), opened from the notes list's drawer row, as a person does. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPreferenciesTest {

    /**
     * A fresh directory per test, used as the storage root in the storage test.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** Taps the drawer's settings row (header, sort, search, settings) of a notes list. */
    static Intent filaConfiguracio(Activity llista) {
        ListView drawer = (ListView) llista.findViewById(R.id.left_drawer);
        // Rows are found by child index, so the drawer must already be laid out with the settings
        // row at position 3.
        drawer.getChildAt(3).findViewById(R.id.mainItem).performClick();
        // Returns the intent instead of starting it, so callers can start it through AppDriver or
        // through a controller.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    static Activity obrirConfiguracio() {
        AppDriver.device();
        return AppDriver.start(filaConfiguracio(AppDriver.launch()));
    }

    static void clic(Activity activitat, int id) {
        activitat.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Types into the fields of the latest dialog, then taps its OK button; returns the dialog. */
    static Dialog dialegOk(int[] camps, String... textos) {
        Dialog dialeg = ShadowDialog.getLatestDialog();
        // camps and textos pair by index, so textos must hold at least camps.length entries.
        for (int i = 0; i < camps.length; i++) {
            ((EditText) dialeg.findViewById(camps[i])).setText(textos[i]);
        }
        // The latest dialog is returned even when OK failed a check and the dialog stayed open, so
        // tests can read its msg field.
        dialeg.findViewById(R.id.BtnOk).performClick();
        AppDriver.idle();
        return dialeg;
    }

    /** Picks a row of the latest chooser dialog (language, text size, storage) and taps OK. */
    static void triaFila(int fila) {
        ViewGroup files = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layoutIdiomesContainer);
        files.getChildAt(fila).performClick();
        // No fields to fill; this just presses OK.
        dialegOk(new int[0]);
    }

    static String text(Activity activitat, int id) {
        return ((TextView) activitat.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppDriver.app());
    }

    static String md5(String text) {
        // Both sides are trimmed, so comparisons ignore whitespace around the stored hash.
        return GenerateHash.generateMD5(text).trim();
    }

    static String passwordDB() {
        // Reads the password hash kept in the database, trimmed the same way as md5.
        return new NotesDBSQLLiteHelper(AppDriver.app(), null).llegirPasswordUsuariEncriptat().trim();
    }

    @Test
    public void j32LanguageRebuildsSettingsAndTheListInIt() {
        AppDriver.device();
        AppDriver.start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
        // The launch activity is started first, and the intent it starts opens the list. The list
        // is rebuilt here with a controller so its lifecycle can be driven by hand.
        ActivityController<ActivityLlistatNotes> llista = Robolectric.buildActivity(ActivityLlistatNotes.class,
                shadowOf(AppDriver.app()).getNextStartedActivity()).setup();
        Intent intent = filaConfiguracio(llista.get());
        // The list is paused and stopped, as if the settings screen covered it.
        llista.pause().stop();
        ActivityController<ActivityPreferencies> conf = Robolectric.buildActivity(ActivityPreferencies.class, intent).setup();
        clic(conf.get(), R.id.layoutIdioma);
        // Row 2 of the language chooser is Catalan, stored as ca.
        triaFila(2);

        assertEquals("ca", prefs().getString("idioma", null));
        // The settings texts change at once, without leaving the screen.
        assertEquals("Configuració", text(conf.get(), R.id.titol));
        assertEquals("Català", text(conf.get(), R.id.idioma));
        assertEquals("Seguretat", text(conf.get(), R.id.seguretat));

        conf.get().onBackPressed();
        conf.pause().stop().destroy();
        // Back on the list, its texts must now be in Catalan as well.
        llista.restart().start().resume();
        AppDriver.idle();
        assertTrue(AppDriver.texts(llista.get().getWindow().getDecorView()).contains("Afegiu-hi text"));
    }

    @Test
    public void j33TextSizeIsStoredShownAndApplied() {
        Activity conf = obrirConfiguracio();
        clic(conf, R.id.layoutMidalletra);
        // Row 0 of the size chooser is Small. It is stored as 0 with the changed flag set, and
        // applied as text sizes 11 and 12 on the two views checked.
        triaFila(0);

        assertEquals(0, prefs().getInt("midaText", -1));
        assertTrue(prefs().getBoolean("text_O_idioma_modificat", false));
        assertEquals("Small", text(conf, R.id.midaLLetra));
        assertEquals(11f, ((TextView) conf.findViewById(R.id.general)).getTextSize(), 0.01f);
        assertEquals(12f, ((TextView) conf.findViewById(R.id.desc_idioma)).getTextSize(), 0.01f);
    }

    @Test
    public void j34PasswordSetThenAskedAtLogin() {
        Activity conf = obrirConfiguracio();
        clic(conf, R.id.layoutPassword);
        // Matching entries save the MD5 in both preferences and the database, turn on the login
        // prompt and show the change and remove rows.
        dialegOk(new int[]{R.id.pass1, R.id.pass2}, "1234", "1234");

        assertEquals("Password saved", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("demanarPassword", false));
        assertEquals(md5("1234"), prefs().getString("password", "").trim());
        assertEquals(md5("1234"), passwordDB());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.layoutCanviPassword).getVisibility());

        // A new launch now stops at the login screen, and the right password leads on to the list.
        Activity login = AppDriver.launch();
        ((EditText) login.findViewById(R.id.pass)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(AppDriver.follow(login) instanceof ActivityLlistatNotes);
    }

    @Test
    public void j34PasswordChangedThenRemoved() {
        Activity conf = obrirConfiguracio();
        clic(conf, R.id.layoutPassword);
        dialegOk(new int[]{R.id.pass1, R.id.pass2}, "1234", "1234");

        clic(conf, R.id.canviPassword);
        // Changing needs the current password first, then the new one twice.
        dialegOk(new int[]{R.id.passActual, R.id.pass1, R.id.pass2}, "1234", "abcd", "abcd");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals(md5("abcd"), prefs().getString("password", "").trim());
        assertEquals(md5("abcd"), passwordDB());

        clic(conf, R.id.eliminarPassword);
        // Removing also needs the current password. Afterwards both stores hold the default
        // password's hash, the set-password row is back, and launch skips login.
        dialegOk(new int[]{R.id.passActual}, "abcd");
        assertEquals("Password removed", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("demanarPassword", true));
        String perDefecte = md5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD);
        assertEquals(perDefecte, prefs().getString("password", "").trim());
        assertEquals(perDefecte, passwordDB());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.layoutPassword).getVisibility());
        assertTrue(AppDriver.launch() instanceof ActivityLlistatNotes);
    }

    @Test
    public void passwordDialogsRefuseMismatchEmptyAndWrongCurrentPassword() {
        Activity conf = obrirConfiguracio();
        String abans = prefs().getString("password", null);
        clic(conf, R.id.layoutPassword);
        Dialog dialeg = dialegOk(new int[]{R.id.pass1, R.id.pass2}, "1234", "4321");
        assertEquals("The passwords don't match", ((TextView) dialeg.findViewById(R.id.msg)).getText().toString());
        // A failed check leaves the dialog open, so the same dialog is filled again; an empty pair
        // gets its own message.
        dialegOk(new int[]{R.id.pass1, R.id.pass2}, "", "");
        assertEquals("Enter a password", ((TextView) dialeg.findViewById(R.id.msg)).getText().toString());
        // Neither failed attempt stored anything.
        assertFalse(prefs().getBoolean("demanarPassword", false));
        assertEquals(abans, prefs().getString("password", null));

        dialegOk(new int[]{R.id.pass1, R.id.pass2}, "1234", "1234");
        clic(conf, R.id.canviPassword);
        // With a wrong current password the change shows an error, and the removal that follows
        // also changes nothing.
        dialeg = dialegOk(new int[]{R.id.passActual, R.id.pass1, R.id.pass2}, "0000", "abcd", "abcd");
        assertEquals("The current password is incorrect", ((TextView) dialeg.findViewById(R.id.msg)).getText().toString());
        clic(conf, R.id.eliminarPassword);
        dialegOk(new int[]{R.id.passActual}, "0000");
        assertTrue(prefs().getBoolean("demanarPassword", false));
        assertEquals(md5("1234"), prefs().getString("password", "").trim());
        assertEquals(md5("1234"), passwordDB());
    }

    @Test
    public void j35WorkingStorageChosenAmongWritableVolumes() throws Exception {
        Activity conf = obrirConfiguracio();
        // The environment's storage root is pointed at a temp folder holding one volume directory.
        File arrel = carpeta.newFolder("storage");
        File sd = new File(arrel, "1234-ABCD");
        assertTrue(sd.mkdir());
        ShadowEnvironment.setStorageDirectory(arrel.toPath());

        clic(conf, R.id.layoutStorage);
        // The storage row first shows a dialog that is confirmed with OK, then the chooser, where
        // row 1 is the added volume.
        dialegOk(new int[0]);
        triaFila(1);

        assertEquals(sd.getAbsolutePath(), prefs().getString("storage", null));
        assertEquals(sd.getAbsolutePath(), text(conf, R.id.storage));
        // The working root used elsewhere follows the stored choice, not the default external
        // directory.
        assertEquals(sd, VariablesConfiguracioApp.getRutaSDCARDDeTreball(conf));
        assertFalse(sd.equals(Environment.getExternalStorageDirectory()));
    }

    @Test
    public void j39InfoAppShowsNameAndVersion() {
        Activity conf = obrirConfiguracio();
        conf.findViewById(R.id.infoApp).performClick();
        Activity info = AppDriver.follow(conf);
        assertTrue(info instanceof ActivityPreferenciesInfoApp);
        // The info screen shows only the app name and the version line.
        assertEquals("[FolderNotes, Version 1.0 (1)]", AppDriver.texts(info.getWindow().getDecorView()).toString());
    }
}
