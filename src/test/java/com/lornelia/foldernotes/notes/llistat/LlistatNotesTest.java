/*
 * Robolectric tests of the notes list, which shows folders and notes under section headers. Each
 * test seeds folders and notes straight through the database helper, launches the list, and acts
 * on it with row taps, long presses, the contextual action bar, the floating menu and the drawer.
 * Rows are read back as text through files and noms. Because these helpers only see rows that
 * exist as ListView children, the class runs on a very tall screen, so that more rows are laid out
 * at once. Nested folders open as new list activities, and enrere hands each one's result back to
 * its parent by hand.
 */
package com.lornelia.foldernotes.notes.llistat;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityVisualitzarNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityVisualitzarNotaAmbLlista;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ObjecteItemLLista;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The notes list (J9–J17, J19), run from the launcher with taps, long presses, menus and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LlistatNotesTest {

    /**
     * Full-alpha ARGB colours for notes. As ints, GROC > ROSA > BLAU, and the colour sort test
     * depends on that order.
     */
    private static final int ROSA = 0xFFE91E63, BLAU = 0xFF2196F3, GROC = 0xFFFFD600;
    private NotesDBSQLLiteHelper db;

    @Before
    public void setUp() {
        AppDriver.device();
        db = new NotesDBSQLLiteHelper(AppDriver.app(), null);
    }

    /**
     * Every folder is stored at nivell 0 whatever its parent; the new id is returned.
     */
    private long carpeta(String nom, long idPare) {
        ObjecteCarpeta c = new ObjecteCarpeta();
        c.setIdPare(idPare);
        c.setNivell(0);
        c.setNom(nom);
        c.setDataCreacio(new Timestamp(System.currentTimeMillis()));
        return db.insertCarpeta(c);
    }

    /**
     * Content is "text " + nom, which is the third text of a note row, as in "text N00".
     */
    private long nota(String nom, long idCarpeta, int color, boolean llista) {
        ObjecteNota n = new ObjecteNota();
        n.setNom(nom);
        n.setContingut("text " + nom);
        n.setColor(color);
        n.setColorFons(0);
        n.setEsLlista(llista);
        n.setDataCreacio(new Timestamp(System.currentTimeMillis()));
        n.setDataActualitzacio(n.getDataCreacio());
        ObjecteCarpeta c = new ObjecteCarpeta();
        c.setId(idCarpeta);
        n.setCarpeta(c);
        return db.insertNota(n);
    }

    private long nota(String nom, long idCarpeta) {
        // A plain pink text note.
        return nota(nom, idCarpeta, ROSA, false);
    }

    private static ListView llista(Activity a) {
        return (ListView) a.findViewById(R.id.listViewCarpetes);
    }

    /** The texts of each row on screen. */
    private static List<List<String>> files(Activity a) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < llista(a).getChildCount(); i++) {
            List<String> t = AppDriver.texts(llista(a).getChildAt(i));
            // Rows with no text at all are left out.
            if (!t.isEmpty()) out.add(t);
        }
        return out;
    }

    private static String noms(Activity a) {
        StringBuilder s = new StringBuilder();
        // Note rows carry a leading letter before the name (for example "N", "N00", ...), so rows
        // with more than two texts give index 1. Headers and folder rows give index 0, which
        // yields strings such as "Folders;Projectes;Note;Gamma;".
        for (List<String> f : files(a)) s.append(f.get(f.size() > 2 ? 1 : 0)).append(';');
        return s.toString();
    }

    private static View fila(Activity a, String text) {
        for (int i = 0; i < llista(a).getChildCount(); i++)
            if (AppDriver.texts(llista(a).getChildAt(i)).contains(text)) return llista(a).getChildAt(i);
        throw new AssertionError(text + " not in " + files(a));
    }

    private static ActivityLlistatNotes entrar(ActivityLlistatNotes a, String carpeta) {
        fila(a, carpeta).performClick();
        return (ActivityLlistatNotes) AppDriver.follow(a);
    }

    /** Back from a nested list: the parent gets its result and resumes. */
    private static void enrere(ActivityLlistatNotes fill, ActivityLlistatNotes pare) {
        fill.onBackPressed();
        assertTrue(fill.isFinishing());
        // The finished child's result is delivered to the parent by hand, and the parent is then
        // resumed, so the parent's result and resume handling run.
        shadowOf(pare).receiveResult(new Intent(pare, ActivityLlistatNotes.class), shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
        new Instrumentation().callActivityOnResume(pare);
        AppDriver.idle();
    }

    private static void flotant(Activity a, int id) {
        // The last child of the floating menu opens it; the wanted item is then clicked by id.
        ViewGroup m = (ViewGroup) ((ViewGroup) a.findViewById(R.id.parentFloatingButton)).getChildAt(0);
        m.getChildAt(m.getChildCount() - 1).performClick();
        m.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static void menu(ActivityLlistatNotes a, int id) {
        // Runs a contextual action bar item as if it were tapped; it needs selection mode to be
        // active.
        a.getActionModeContectualAcBar().getMenu().performIdentifierAction(id, 0);
        AppDriver.idle();
    }

    private static void calaix(Activity a, int fila) {
        ((ListView) a.findViewById(R.id.left_drawer)).getChildAt(fila + 1).findViewById(R.id.mainItem).performClick();
        AppDriver.idle();
    }

    private static Dialog dialeg() {
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog d) {
        return AppDriver.texts(d.getWindow().getDecorView());
    }

    private static void clic(Dialog d, int id) {
        d.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static void enrere(Dialog d) {
        d.onBackPressed();
        AppDriver.idle();
        // Back must close the dialog rather than leave it showing.
        assertFalse(d.isShowing());
    }

    private static String toast(int id) {
        // Resolves a string resource so toasts and dialog texts are compared in the test locale.
        return AppDriver.app().getString(id);
    }

    @Test
    public void llistaCarpetesINotesIEnCarregaMesEnDesplacar() {
        long p = carpeta("Projectes", 0);
        carpeta("Sub", p);
        // 52 text notes named N00..N51 are created, plus one list note below, so Projectes holds 1
        // folder and 53 notes.
        for (int i = 0; i < 52; i++) nota(String.format("N%02d", i), p);
        long compra = nota("Compra", p, BLAU, true);
        // The items are stored under the list note's id, and the list row shows their texts.
        db.insertItemsNotaLlista(new ArrayList<>(Arrays.asList(new ObjecteItemLLista(0, false, "pa", 0), new ObjecteItemLLista(0, true, "llet", 1))), compra);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        // The folder row counts subfolders and notes together: 1 + 53 = 54 items.
        assertEquals(Arrays.asList("Projectes", "54 items"), files(a).get(1));
        ActivityLlistatNotes b = entrar(a, "Projectes");
        List<List<String>> f = files(b);
        assertEquals(Arrays.asList("Folders"), f.get(0));
        assertEquals(Arrays.asList("Sub", "0 items"), f.get(1));
        assertEquals(Arrays.asList("Note"), f.get(2));
        // The list note starts the Note section, ahead of N00.
        assertEquals(Arrays.asList("C", "Compra", "pa", "llet"), f.get(3).subList(0, 4));
        assertEquals(Arrays.asList("N", "N00", "text N00"), f.get(4).subList(0, 3));
        for (int i = 0; i < 3; i++) {
            // Each jump to the last row loads another page; three jumps reach N51.
            llista(b).setSelection(llista(b).getCount() - 1);
            AppDriver.idle();
        }
        assertTrue(noms(b), noms(b).endsWith("N50;N51;"));
        // Headers for folders and notes, the one folder, the 53 notes and one further row.
        assertEquals(1 + 1 + 1 + 53 + 1, llista(b).getCount());
    }

    private void imatge(long idNota, String nom) {
        ObjecteNota n = db.retrieveNota(idNota);
        ObjecteAdjuntNota adjunt = new ObjecteAdjuntNota();
        adjunt.setNota(n);
        // Attachments are recorded by path under the pictures folder; only the file name changes
        // between tests.
        adjunt.setRuta("/FolderNotes/data/attached/pictures/" + nom);
        adjunt.setData(n.getDataCreacio());
        db.insertAdjuntNota(adjunt);
    }

    @Test
    public void unaImatgeAmbUnNomSensePuntEsLlista() {
        imatge(nota("Alfa", 0), "foto");
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        // A picture name with no extension still shows the row's image.
        assertEquals(View.VISIBLE, fila(a, "Alfa").findViewById(R.id.image1).getVisibility());
    }

    @Test
    public void unaImatgeQueArribaTardNoVaAUnaFilaReciclada() throws Exception {
        long alfa = nota("Alfa", 0);
        long beta = nota("Beta", 0);
        imatge(beta, "b.jpg");
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        // A 7-pixel-wide cached image is written for Beta under "<id>_b", so its load can be told
        // apart by width.
        BitmapUtils.saveBitmapToPNG(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), VariablesConfiguracioApp.getRutaSDCARDDeTreball(a), VariablesConfiguracioApp.getCachePath(a), beta + "_b");
        imatge(alfa, "a.jpg");
        List<Runnable> tasques = new ArrayList<>();
        // From here on, async tasks are queued instead of run, so their images arrive late.
        ShadowPausedAsyncTask.overrideExecutor(tasques::add);
        new Instrumentation().callActivityOnResume(a);
        AppDriver.idle();
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("ordre_notes_ASC_DESC", "DESC").commit();
        // The second resume re-sorts descending, so rows are reused for other notes while the
        // first loads are still pending.
        new Instrumentation().callActivityOnResume(a);
        AppDriver.idle();
        ShadowPausedAsyncTask.reset();
        assertEquals("Note;Beta;Alfa;", noms(a));
        // The queued loads run only now, after the rows have been reordered.
        for (Runnable tasca : tasques) tasca.run();
        AppDriver.idle();
        // Beta's row gets its own 7-pixel image even though its view was recycled in between.
        assertEquals(7, ((BitmapDrawable) ((ImageView) fila(a, "Beta").findViewById(R.id.image1)).getDrawable()).getBitmap().getWidth());
    }

    /** At the root that a list started without a folder id shows, new notes go to folder 0. */
    @Test
    public void lArrelSenseIdCreaNotesALaCarpeta0() {
        AppDriver.launch();
        // A second list started with an empty extras bundle shows the root, since it has no folder
        // id.
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.start(new Intent(AppDriver.app(), ActivityLlistatNotes.class).putExtras(new Bundle()));
        a.findViewById(R.id.infoNotes).performClick();
        Intent nova = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityCrearNota.class.getName(), nova.getComponent().getClassName());
        // The empty-list hint and the floating new-note item both pass folder id "0" as a String.
        assertEquals("0", nova.getStringExtra("id_carpeta_pare"));
        flotant(a, R.id.new_note);
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("id_carpeta_pare"));
    }

    @Test
    public void unaCarpetaNiuadaTornaSenseIdiomaDesatIAmbElTextCanviat() {
        carpeta("Projectes", 0);
        ActivityLlistatNotes b = entrar((ActivityLlistatNotes) AppDriver.launch(), "Projectes");
        // Removes the saved language and raises the changed flag, so on resume the list has no
        // saved language to apply.
        PreferenceManager.getDefaultSharedPreferences(b).edit().remove("idioma").putBoolean("text_O_idioma_modificat", true).commit();
        String idioma = Locale.getDefault().getLanguage();
        new Instrumentation().callActivityOnResume(b);
        AppDriver.idle();
        // The locale stays the device default.
        assertEquals(idioma, b.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void obrirUnaCarpetaITornarAmuntAmbUnTallPendent() {
        long p = carpeta("Projectes", 0);
        long g = nota("Gamma", p);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        ActivityLlistatNotes b = entrar(a, "Projectes");
        assertEquals(Arrays.asList("/Projectes"), AppDriver.texts(b.findViewById(R.id.fitxaRuta)));
        fila(b, "Gamma").performLongClick();
        // Cutting a note shows a toast with the count; the note does not move until it is pasted.
        menu(b, R.id.menu_tallar_nota);
        assertEquals("1 " + toast(R.string.tallats), ShadowToast.getTextOfLatestToast());
        enrere(b, a);
        // Back at the root, the pending cut shows the paste icon, and the path bar is hidden at
        // this level.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pasteIconLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fitxaRuta).getVisibility());
        a.findViewById(R.id.pasteIconLayout).performClick();
        AppDriver.idle();
        assertEquals("1 " + toast(R.string.pegats), ShadowToast.getTextOfLatestToast());
        // Pasting at the root moves Gamma to folder 0, so it lists under Note.
        assertEquals(0L, (long) db.retrieveNota(g).getCarpeta().getId());
        assertEquals("Folders;Projectes;Note;Gamma;", noms(a));
    }

    @Test
    public void crearUnaCarpetaDesDelMenuFlotant() {
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        flotant(a, R.id.new_folder);
        Dialog d = dialeg();
        assertEquals(Arrays.asList("New folder", "Folder name", "No", "OK"), texts(d));
        // Back closes the dialog without creating a folder; reopening builds a new dialog
        // instance.
        enrere(d);
        flotant(a, R.id.new_folder);
        assertNotSame(d, dialeg());
        d = dialeg();
        ((EditText) d.findViewById(R.id.nom)).setText("Viatges");
        clic(d, R.id.BtnOk);
        assertEquals(toast(R.string.carpetaCreada), ShadowToast.getTextOfLatestToast());
        // Exactly one folder exists under root 0 after OK.
        assertEquals(1, (int) db.llegirNumeroDeCarpetes(0L));
        assertEquals(Arrays.asList("Viatges", "0 items"), files(a).get(1));
    }

    @Test
    public void canviarElNomDUnaCarpetaEnModeSeleccio() {
        long p = carpeta("Projectes", 0);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        fila(a, "Projectes").findViewById(R.id.editarCarpeta).performClick();
        // Outside selection mode the edit icon opens nothing.
        assertNull(dialeg());
        fila(a, "Projectes").performLongClick();
        fila(a, "Projectes").findViewById(R.id.editarCarpeta).performClick();
        Dialog d = dialeg();
        // The rename dialog is prefilled with the current name.
        assertEquals(Arrays.asList("Rename folder", "Folder name", "Projectes", "No", "Rename"), texts(d));
        enrere(d);
        fila(a, "Projectes").findViewById(R.id.editarCarpeta).performClick();
        assertNotSame(d, dialeg());
        d = dialeg();
        ((EditText) d.findViewById(R.id.nom)).setText("Feina");
        clic(d, R.id.BtnOk);
        assertEquals("Feina", db.retrieveCarpeta(p).getNom());
        // After renaming, the row's selection overlay is gone.
        assertEquals(View.GONE, fila(a, "Feina").findViewById(R.id.transparencia).getVisibility());
        assertEquals("Folders;Feina;", noms(a));
    }

    @Test
    public void seleccionarIEsborrarDespresDeConfirmar() {
        long p = carpeta("Projectes", 0);
        long g = nota("Gamma", p);
        long alfa = nota("Alfa", 0);
        nota("Beta", 0);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        fila(a, "Alfa").performLongClick();
        // The long press starts selection; a plain tap then adds a second item, and the title
        // counts both.
        fila(a, "Projectes").performClick();
        assertEquals("2 items", ((TextView) a.findViewById(R.id.titol_contextual_menu)).getText().toString());
        menu(a, R.id.menu_borrar_nota);
        Dialog d = dialeg();
        assertEquals(Arrays.asList("Delete 2 items?", toast(R.string.infoBorrarCarpeta), "No", "Yes"), texts(d));
        // Cancel deletes nothing.
        clic(d, R.id.BtnCancel);
        assertNotNull(db.retrieveNota(alfa));
        fila(a, "Alfa").performLongClick();
        fila(a, "Projectes").performClick();
        menu(a, R.id.menu_borrar_nota);
        clic(dialeg(), R.id.BtnOk);
        assertNull(db.retrieveNota(alfa));
        assertNull(db.retrieveCarpeta(p));
        // Deleting a folder also deletes the notes inside it.
        assertNull(db.retrieveNota(g));
        assertEquals("Note;Beta;", noms(a));
    }

    @Test
    public void copiarIEnganxarMostraElProgresINoDinsLaMateixa() {
        // 128 folders with parent -1 never show at the root, which lists parent 0; they only use
        // up ids before Gran.
        for (int i = 0; i < 128; i++) carpeta("x", -1);
        long gran = carpeta("Gran", 0);
        long fill = carpeta("Fill", gran);
        nota("Dins", fill);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        ActivityLlistatNotes b = entrar(a, "Gran");
        fila(b, "Fill").performLongClick();
        menu(b, R.id.menu_copiar_nota);
        b.findViewById(R.id.pasteIconLayout).performClick();
        AppDriver.idle();
        Dialog progres = dialeg();
        assertEquals("Dins", ((TextView) progres.findViewById(R.id.elements)).getText().toString());
        // The progress dialog names the copied note, ends at 100 and closes.
        assertEquals(100, ((ProgressBar) progres.findViewById(R.id.progressbar_Horizontal)).getProgress());
        assertFalse(progres.isShowing());
        // A copy made in the same folder gets the "(copy)" suffix, and its one note is copied with
        // it.
        assertEquals("Folders;Fill;Fill (copy);", noms(b));
        assertEquals(1, (int) db.llegirNumeroDeNotes(db.llegirUltimaIdCarpetaInsertadaDB()));
        ActivityLlistatNotes c = entrar(b, "Fill");
        c.findViewById(R.id.pasteIconLayout).performClick();
        AppDriver.idle();
        // Pasting a folder into itself fails with a toast and creates nothing inside it.
        assertTrue(ShadowToast.showedToast(toast(R.string.errorCopiantCarpeta)));
        assertEquals(0, (int) db.llegirNumeroDeCarpetes(fill));
    }

    @Test
    public void noEsPotTallarUnaCarpetaCapDinsLaSevaDescendencia() {
        long p = carpeta("Projectes", 0);
        long sub = carpeta("Sub", p);
        carpeta("Net", sub);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        fila(a, "Projectes").performLongClick();
        menu(a, R.id.menu_tallar_nota);
        // Projectes is cut at the root, then pasting is tried three levels down, in its own
        // grandchild.
        ActivityLlistatNotes net = entrar(entrar(entrar(a, "Projectes"), "Sub"), "Net");
        net.findViewById(R.id.pasteIconLayout).performClick();
        AppDriver.idle();
        assertTrue(ShadowToast.showedToast(toast(R.string.errorTallantCarpeta)));
        // The failed paste leaves Projectes under root 0.
        assertEquals(0L, (long) db.retrieveCarpeta(p).getIdPare());
    }

    @Test
    public void ordenarDesDelCalaix() {
        carpeta("Ana", 0);
        carpeta("Zeta", 0);
        nota("Beta", 0, ROSA, false);
        nota("Alfa", 0, BLAU, false);
        nota("Gamma", 0, GROC, false);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        assertEquals("Folders;Ana;Zeta;Note;Alfa;Beta;Gamma;", noms(a));
        calaix(a, 0);
        Dialog d = dialeg();
        assertEquals(Arrays.asList("Sort notes", "Title", "Creation date", "Last edited", "Colour"), texts(d).subList(0, 5));
        ((ViewGroup) d.findViewById(R.id.layoutOrdresContainer)).getChildAt(3).performClick();
        d.findViewById(R.id.ordreDESC).performClick();
        clic(d, R.id.BtnOk);
        assertEquals("color", PreferenceManager.getDefaultSharedPreferences(a).getString("ordre_notes", null));
        // Descending colour order gives GROC Gamma, then ROSA Beta, then BLAU Alfa. Folders, which
        // have no colour, come in reverse name order.
        assertEquals("Folders;Zeta;Ana;Note;Gamma;Beta;Alfa;", noms(a));
    }

    @Test
    public void unOrdreDesconegutTornaAlNom() {
        nota("Beta", 0);
        nota("Alfa", 0);
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putString("ordre_notes", "etiqueta").putString("ordre_notes_ASC_DESC", "DESC").commit();
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        // An unknown sort key lists by name ascending, although DESC is stored, and the preference
        // is rewritten to "nom".
        assertEquals("Note;Alfa;Beta;", noms(a));
        assertEquals("nom", PreferenceManager.getDefaultSharedPreferences(a).getString("ordre_notes", null));
    }

    @Test
    public void cercarPerTextIPerColor() {
        long p = carpeta("Projectes", 0);
        nota("Compra pa", 0, ROSA, false);
        nota("Compra llet", p, BLAU, false);
        nota("Alfa", 0, ROSA, false);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        calaix(a, 1);
        EditText cerca = (EditText) a.findViewById(R.id.txtCercat);
        // The search ignores case and looks inside folders too, finding Compra llet inside
        // Projectes.
        cerca.setText("COMPR");
        AppDriver.idle();
        assertEquals("Compra llet;Compra pa;", noms(a));
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.botoEscullcolorCerca).performClick();
            AppDriver.idle();
            GridView colors = (GridView) dialeg().findViewById(R.id.gridColors);
            // The first pick of the second colour keeps only Compra pa; picking the same colour
            // again drops the filter.
            colors.performItemClick(colors.getChildAt(1), 1, 1);
            AppDriver.idle();
            assertEquals(i == 0 ? "Compra pa;" : "Compra llet;Compra pa;", noms(a));
        }
        cerca.setText("l'arbre");
        AppDriver.idle();
        // Text with an apostrophe finds nothing: the empty-result hint shows and the list is
        // hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.infoNotesCerca).getVisibility());
        assertEquals(View.GONE, llista(a).getVisibility());
        cerca.setText("");
        AppDriver.idle();
        // Clearing the search brings back the normal root listing.
        assertEquals("Folders;Projectes;Note;Alfa;Compra pa;", noms(a));
    }

    @Test
    public void acabarUnaCercaDesDUnaCarpetaBuidaDeixaVeureLesCarpetesNoves() {
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        calaix(a, 1);
        EditText cerca = (EditText) a.findViewById(R.id.txtCercat);
        cerca.setText("x");
        AppDriver.idle();
        // Ends the search action mode while the search shows no results.
        a.getActionModeContextualAcBarCercaNotes().finish();
        AppDriver.idle();
        flotant(a, R.id.new_folder);
        Dialog d = dialeg();
        ((EditText) d.findViewById(R.id.nom)).setText("Viatges");
        clic(d, R.id.BtnOk);
        // A folder created after the search ends must appear in the list.
        assertEquals(Arrays.asList("Viatges", "0 items"), files(a).get(1));
    }

    @Test
    public void obrirUnaNotaDeCadaTipus() {
        long text = nota("Alfa", 0);
        long llista = nota("Compra", 0, BLAU, true);
        ActivityLlistatNotes a = (ActivityLlistatNotes) AppDriver.launch();
        fila(a, "Alfa").performClick();
        Activity v = AppDriver.follow(a);
        // A text note opens the plain note viewer, with its id as a String extra.
        assertEquals(ActivityVisualitzarNota.class, v.getClass());
        assertEquals(String.valueOf(text), v.getIntent().getStringExtra("ID_NOTA"));
        fila(a, "Compra").performClick();
        v = AppDriver.follow(a);
        // A list note opens the checklist viewer instead.
        assertEquals(ActivityVisualitzarNotaAmbLlista.class, v.getClass());
        assertEquals(String.valueOf(llista), v.getIntent().getStringExtra("ID_NOTA"));
    }

    @Test
    public void propietatsDUnaNota() {
        long p = carpeta("Projectes", 0);
        nota("Alfa", p);
        ActivityLlistatNotes b = entrar((ActivityLlistatNotes) AppDriver.launch(), "Projectes");
        fila(b, "Alfa").performLongClick();
        // The first long press selects the row, and a second long press on it opens its properties
        // dialog.
        fila(b, "Alfa").performLongClick();
        List<String> t = texts(dialeg());
        assertEquals(Arrays.asList("Note properties", "A", "Name", "Alfa", "Folder", "/Projectes", "Created"), t.subList(0, 7));
        // The creation date reads as dd-MM-yyyy, two spaces, then HH:mm followed by "h.".
        assertTrue(t.get(7).matches("\\d\\d-\\d\\d-\\d{4}  \\d\\d:\\d\\dh\\."));
    }
}
