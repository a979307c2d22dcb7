/*
 * Robolectric tests that take a text note through the app's real screens. A note is created from a
 * folder's list, edited with and without saving, viewed with its colour, reminder and tabs,
 * rebuilt after the system recreates the screen, and coloured by the default chosen in settings.
 * Each test first calls Notes.obre(). It then drives views by id and checks results in two places:
 * the rows read through a fresh Notes.db() helper, and the visible texts that AppDriver collects.
 * The private helpers read a view's background colour, pick a cell in the latest colour dialog,
 * and open the editor from a view screen.
 */
package com.lornelia.foldernotes.notes;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityVisualitzarNota;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.preferencies.ActivityPreferencies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J20-J23: a text note created, edited, viewed and coloured. */
@RunWith(RobolectricTestRunner.class)
public class NotaTextTest {

    /**
     * Assumes the background is a ColorDrawable; any other drawable makes the cast throw. The ARGB
     * int it returns is compared with Color.parseColor values.
     */
    private static int color(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * Acts on whatever dialog was shown last, so the caller must have just opened the colour
     * picker. The position is also passed as the item id.
     */
    private static void triaColor(int posicio) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridColors);
        grid.performItemClick(null, posicio, posicio);
    }

    /**
     * Clicks edit on the view screen and returns the activity it started, which callers use as an
     * ActivityCrearNota. Each call opens a fresh editor from the same view.
     */
    private static Activity edita(Activity vista) {
        vista.findViewById(R.id.editarNotaBtn).performClick();
        return AppDriver.follow(vista);
    }

    @Test
    public void aNoteFromTheFloatingMenuIsSavedInTheOpenFolderWithItsTextEncrypted() {
        Notes.obre();
        // The folder row is inserted directly, and its id is passed as the list's parent folder at
        // level 1, so the new note must land in it.
        long carpeta = Notes.db().insertCarpeta(new ObjecteCarpeta(null, 1, 0L, "Feina", new Timestamp(System.currentTimeMillis()), 0, 0));
        Activity llista = AppDriver.start(Notes.intent(ActivityLlistatNotes.class, "PANTALLA_ANTERIOR", "Main", "id_carpeta_pare", "" + carpeta, "nivell_carpeta", "1"));

        llista.findViewById(R.id.new_note).performClick();
        Activity editor = AppDriver.follow(llista);
        Notes.escriu(editor, "Compra", "llet i pa");
        Notes.desa(editor);

        assertTrue(editor.isFinishing());
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        Cursor fila = Notes.db().sqlQueryLectura("SELECT _id, id_carpeta, contingut FROM nota");
        assertEquals(1, fila.getCount());
        assertEquals(carpeta, fila.getLong(1));
        // The stored column must differ from the typed text, while retrieveNota below must give
        // the plain text back.
        assertNotEquals("llet i pa", fila.getString(2));
        ObjecteNota nota = Notes.db().retrieveNota(fila.getLong(0));
        fila.close();
        assertEquals("Compra", nota.getNom());
        assertEquals("llet i pa", nota.getContingut());
        // No colour was picked, so the note gets the default colour.
        assertEquals(Color.parseColor("#FFD600"), (int) nota.getColor());
        // Restarting the list with its own intent reloads it from the database, proving the saved
        // title is listed.
        Activity carpetaDeNou = AppDriver.start(llista.getIntent());
        assertTrue(AppDriver.texts(carpetaDeNou.getWindow().getDecorView()).contains("Compra"));
    }

    @Test
    public void backOnAnEditedNoteAsksBeforeDiscardingAndSaveKeepsTheEdit() {
        Notes.obre();
        ActivityCrearNota nova = Notes.novaNota();
        Notes.escriu(nova, "Compra", "llet");
        Notes.desa(nova);
        Activity vista = AppDriver.start(Notes.intent(ActivityVisualitzarNota.class, "ID_NOTA", "1"));

        Activity editor = edita(vista);
        // Nothing was changed, so back finishes at once without asking.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        editor = edita(vista);
        EditText text = (EditText) ((ActivityCrearNota) editor).getPaginaTextNota().findViewById(R.id.contingut);
        text.setText("llet i ous");
        // After an edit, back must show the discard question instead of finishing. Cancel keeps
        // the editor open, and a second back followed by OK closes it while the row keeps "llet".
        editor.onBackPressed();
        Dialog pregunta = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(pregunta.getWindow().getDecorView()).contains("Unsaved changes will be lost."));
        Notes.confirma(R.id.BtnCancel);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        Notes.confirma(R.id.BtnOk);
        assertTrue(editor.isFinishing());
        assertEquals("llet", Notes.db().retrieveNota(1L).getContingut());

        editor = edita(vista);
        Notes.escriu(editor, "Compra gran", "llet i ous");
        Notes.desa(editor);
        ObjecteNota nota = Notes.db().retrieveNota(1L);
        assertEquals("Compra gran", nota.getNom());
        assertEquals("llet i ous", nota.getContingut());
    }

    @Test
    public void theViewShowsTitleColourReminderTextAndTheTabs() {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        Notes.escriu(editor, "Viatge", "maleta");
        editor.findViewById(R.id.colorBotoEscullcolor).performClick();
        // Cell 7 of the grid should give the title bar the colour checked next, before anything is
        // saved.
        triaColor(7);
        assertEquals(Color.parseColor("#2196F3"), color(editor, R.id.titolNotaLayout));
        // The month is counted from 0, so 4 sets a reminder on 6 May 2030 at 09:30.
        RecordatoriTest.posa(editor, 2030, 4, 6, 9, 30);
        Notes.desa(editor);

        ActivityVisualitzarNota vista = (ActivityVisualitzarNota) AppDriver.start(Notes.intent(ActivityVisualitzarNota.class, "ID_NOTA", "1"));
        List<String> textos = AppDriver.texts(vista.getWindow().getDecorView());
        assertEquals("Viatge", textos.get(0));
        // The reminder line is the second text on screen and ends with three spaces and the time.
        assertTrue(textos.get(1).endsWith("   09:30"));
        assertTrue(textos.containsAll(Arrays.asList("Note", "Images", "Files", "maleta", "This note has no images")));
        assertEquals(Color.parseColor("#2196F3"), color(vista, R.id.colorNotaLayout));
        assertEquals(Color.parseColor("#2196F3"), color(vista, R.id.pager_tab_strip));
        ((ViewPager) vista.findViewById(R.id.pager)).setCurrentItem(2);
        AppDriver.idle();
        assertTrue(AppDriver.texts(vista.getWindow().getDecorView()).contains("This note has no files"));
    }

    @Test
    public void aViewedNoteIsShownAgainWhenTheSystemRebuildsTheScreen() {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        Notes.escriu(editor, "Viatge", "maleta");
        Notes.desa(editor);
        // setup() runs the activity up to resumed and recreate() destroys and rebuilds it. The
        // note must still be shown, loaded again from the same ID_NOTA extra.
        Activity vista = Robolectric.buildActivity(ActivityVisualitzarNota.class, Notes.intent(ActivityVisualitzarNota.class, "ID_NOTA", "1")).setup().recreate().get();
        AppDriver.idle();
        assertTrue(AppDriver.texts(vista.getWindow().getDecorView()).contains("maleta"));
    }

    @Test
    public void theDefaultColourChosenInSettingsColoursNewNotes() {
        Notes.obre();
        Activity ajustos = AppDriver.start(Notes.intent(ActivityPreferencies.class));
        ajustos.findViewById(R.id.colorNotaPerDefecte).performClick();
        // Choosing cell 1 in the settings' colour dialog changes the colour every later new note
        // starts with, both on screen and in the saved row.
        triaColor(1);

        ActivityCrearNota editor = Notes.novaNota();
        assertEquals(Color.parseColor("#E91E63"), color(editor, R.id.titolNotaLayout));
        Notes.desa(editor);
        assertEquals(Color.parseColor("#E91E63"), (int) Notes.db().retrieveNota(1L).getColor());
    }
}
