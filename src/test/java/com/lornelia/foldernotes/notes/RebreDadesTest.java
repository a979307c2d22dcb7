/*
 * Tests for ActivityCrearNota opened by another app sharing data with ACTION_SEND or
 * ACTION_SEND_MULTIPLE. rebre builds the share intent aimed straight at the editor and starts it
 * through Notes.startTasquesDespres, so background tasks run only after the screen is up. Tests
 * check which pager page the editor opens on and what the attachment lists show. They also check
 * the rows saved for the note, the list started after saving, and the password dialog when the app
 * is locked. Note ids 1 and 2 follow from a fresh database in each test.
 */
package com.lornelia.foldernotes.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: text, an image, a file or several items shared by another app become a new note. */
@RunWith(RobolectricTestRunner.class)
public class RebreDadesTest {

    /**
     * setType runs before putExtras, and setClassName makes the intent explicit, so no intent
     * filter has to match it.
     */
    private static ActivityCrearNota rebre(String accio, String tipus, Intent extres) {
        Intent envia = new Intent(accio).setType(tipus).putExtras(extres);
        envia.setClassName(AppDriver.app(), ActivityCrearNota.class.getName());
        return (ActivityCrearNota) Notes.startTasquesDespres(envia);
    }

    /**
     * The pages are 0 for text, 1 for images and 2 for files, as the assertions below expect.
     */
    private static int pagina(Activity editor) {
        return ((ViewPager) editor.findViewById(R.id.pager)).getCurrentItem();
    }

    /**
     * Reads the content field on the text page, not the title.
     */
    private static String text(ActivityCrearNota editor) {
        return ((EditText) editor.getPaginaTextNota().findViewById(R.id.contingut)).getText().toString();
    }

    @Test
    public void sharedTextOpensOnTheTextPageAndIsSavedThenTheListOpens() {
        Notes.obre();
        ActivityCrearNota editor = rebre(Intent.ACTION_SEND, "text/plain", new Intent().putExtra(Intent.EXTRA_TEXT, "hola des de fora"));
        assertEquals(0, pagina(editor));
        assertEquals("hola des de fora", text(editor));
        Notes.desa(editor);

        assertEquals("hola des de fora", Notes.db().retrieveNota(1L).getContingut());
        // After saving shared data the editor starts the notes list for the root folder, id "0".
        Intent llista = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityLlistatNotes.class.getName(), llista.getComponent().getClassName());
        assertEquals("0", llista.getStringExtra("id_carpeta_pare"));
    }

    @Test
    public void aSharedImageGoesToTheImagesAndASharedFileToTheFiles() throws Exception {
        Notes.obre();
        ActivityCrearNota editor = rebre(Intent.ACTION_SEND, "image/png", new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Notes.imatge("s.png", 30, 20))));
        assertEquals(1, pagina(editor));
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.llistatImatges)).getChildCount());
        Notes.desa(editor);
        // A shared image is copied under the pictures folder with an "image_" name, and only that
        // stored path is kept.
        assertTrue(Notes.adjunts(1L).get(0).startsWith("/FolderNotes/data/attached/pictures/image_"));

        editor = rebre(Intent.ACTION_SEND, "*/*", new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Notes.fitxer("informe.pdf"))));
        assertEquals(2, pagina(editor));
        assertEquals(Arrays.asList("informe.pdf"), AppDriver.texts(editor.findViewById(R.id.llistatArxius)));
        Notes.desa(editor);
        // A shared file is stored as 23 characters, a space, then its own name. An example is
        // "/FolderNotes/data/attached/files/" followed by 23 characters and " informe.pdf".
        assertTrue(Notes.adjunts(2L).get(0).matches("/FolderNotes/data/attached/files/.{23} informe\\.pdf"));
    }

    @Test
    public void aFileThisAppSharedOutComesBackUnderItsOwnName() throws Exception {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        // The file is first attached and saved through the file manager, so its stored name
        // carries the 23-character prefix.
        Notes.explorador(editor, Notes.fitxer("informe.pdf"));
        Notes.desa(editor);
        Uri compartit = Uri.fromFile(Notes.sd(Notes.adjunts(1L).get(0)));

        editor = rebre(Intent.ACTION_SEND, "application/pdf", new Intent().putExtra(Intent.EXTRA_STREAM, compartit));
        // Sharing that stored copy back must show only "informe.pdf", without the prefix.
        assertEquals(Arrays.asList("informe.pdf"), AppDriver.texts(editor.findViewById(R.id.llistatArxius)));
    }

    @Test
    public void severalSharedItemsMakeOneNoteWithSubjectTextImagesAndFiles() throws Exception {
        Notes.obre();
        ArrayList<Uri> items = new ArrayList<>(Arrays.asList(Uri.fromFile(Notes.imatge("m.png", 30, 20)), Uri.fromFile(Notes.fitxer("b.pdf"))));
        // One multiple share gives a single note: the subject becomes the title, the text becomes
        // the content, and each uri becomes an attachment in the given order.
        ActivityCrearNota editor = rebre(Intent.ACTION_SEND_MULTIPLE, "*/*", new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, items)
                .putExtra(Intent.EXTRA_SUBJECT, "Varis").putExtra(Intent.EXTRA_TEXT, "cos"));
        Notes.desa(editor);

        ObjecteNota nota = Notes.db().retrieveNota(1L);
        assertEquals("Varis", nota.getNom());
        assertEquals("cos", nota.getContingut());
        List<String> rutes = Notes.adjunts(1L);
        assertEquals(2, rutes.size());
        assertTrue(rutes.get(0).startsWith("/FolderNotes/data/attached/pictures/"));
        assertTrue(rutes.get(1).endsWith(" b.pdf"));
    }

    @Test
    public void whenTheAppIsLockedTheSharedNoteAsksForThePassword() {
        Notes.obre();
        // The lock needs the MD5 hash both in preferences and in database row 1, with
        // demanarPassword on and sessioIniciada off.
        String hash = GenerateHash.generateMD5("secret").trim();
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit()
                .putString("password", hash).putBoolean("demanarPassword", true).putBoolean("sessioIniciada", false).commit();
        Notes.db().updatePassword(hash, 1);

        ActivityCrearNota editor = rebre(Intent.ACTION_SEND, "text/plain", new Intent().putExtra(Intent.EXTRA_TEXT, "privat"));
        Dialog contrasenya = ShadowDialog.getLatestDialog();
        assertTrue(contrasenya.isShowing());
        // Back must not dismiss the password dialog.
        contrasenya.onBackPressed();
        assertTrue(contrasenya.isShowing());
        EditText camp = (EditText) contrasenya.findViewById(R.id.passActual);
        camp.setText("dolenta");
        contrasenya.findViewById(R.id.BtnOk).performClick();
        // A wrong password keeps the dialog open and reports 4 attempts left.
        assertTrue(AppDriver.texts(contrasenya.getWindow().getDecorView()).contains("Wrong password. (4) attempts left"));
        camp.setText("secret");
        contrasenya.findViewById(R.id.BtnOk).performClick();
        assertFalse(contrasenya.isShowing());
        assertEquals("Login OK ...", ShadowToast.getTextOfLatestToast());
        // The right password closes the dialog and marks the session as started, after which
        // saving works as usual.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getBoolean("sessioIniciada", false));
        Notes.desa(editor);
        assertEquals("privat", Notes.db().retrieveNota(1L).getContingut());
    }
}
