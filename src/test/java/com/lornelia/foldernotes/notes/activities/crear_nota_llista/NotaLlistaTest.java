/*
 * Robolectric tests that drive the checklist-note screens through real taps, key presses, drag
 * events and activity results, then check both what the screens show and what the database holds.
 * A test either seeds a note with desa or starts from the launcher, and moves between screens with
 * AppDriver.follow or AppDriver.start. Stored rows are read back with files, which puts a "+"
 * before each ticked item, so one expected string checks both order and tick state. After every
 * tick, untick or collapse, a test calls anima before it checks which list holds a row.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checklist notes: create (J29), view and tick (J30), edit, share and attach (J31). */
@RunWith(RobolectricTestRunner.class)
public class NotaLlistaTest {

    /**
     * Built fresh for each test on the app context; tests use it both to seed notes and to read
     * back what the screens saved.
     */
    private NotesDBSQLLiteHelper db;

    @Before
    public void setUp() {
        AppDriver.device();
        db = new NotesDBSQLLiteHelper(AppDriver.app(), null);
    }

    /** A saved checklist note; a leading "+" marks a ticked item. */
    private long desa(boolean plegats, String... items) {
        // The note goes into a folder object whose only set field is id 0.
        ObjecteCarpeta arrel = new ObjecteCarpeta();
        arrel.setId(0L);
        Timestamp ara = new Timestamp(System.currentTimeMillis());
        // plegats is passed as the last constructor argument; j31 seeds it true, finds the ticked
        // list GONE on opening, and reads getMarcatsDesplegats() back as true.
        ObjecteNota nota = new ObjecteNota(null, "Compra", "", ara, ara, 0xFF2196F3, 0xFF2196F3, arrel, 0, null, false, true, plegats);
        nota.setDataActualitzacio(ara);
        long id = db.insertNota(nota);
        ArrayList<ObjecteItemLLista> llista = new ArrayList<>();
        // Two separate position counters, index 0 for unticked items and index 1 for ticked ones,
        // so each group is numbered from 0 in the order given. For example, desa(false, "llet",
        // "pa", "+ous") stores llet at 0, pa at 1 and ous at 0.
        int[] posicio = new int[2];
        for (String item : items) {
            boolean marcat = item.startsWith("+");
            llista.add(new ObjecteItemLLista(id, marcat, item.replace("+", ""), posicio[marcat ? 1 : 0]++));
        }
        // Items are stored under the id that insertNota returned, so a later files(id) finds them.
        db.insertItemsNotaLlista(llista, id);
        return id;
    }

    /** The stored items in the order the screens read them back. */
    private String files(long id) {
        StringBuilder out = new StringBuilder();
        for (ObjecteItemLLista item : db.llegirItemsLLlistaNota(id)) {
            // No comma goes before the first item. For instance, unticked ous and llet followed by
            // ticked pa read back as "ous,llet,+pa".
            out.append(out.length() > 0 ? "," : "").append(item.getChecked() ? "+" : "").append(item.getText());
        }
        return out.toString();
    }

    private long ultimaNota() {
        // j29BackAmbCanvisDemanaIDescartaLaLlista expects this to be 0 after a discarded create,
        // so it reflects whether any note row was ever written.
        Cursor c = db.sqlQueryLectura("SELECT MAX(_id) FROM nota");
        long id = c.getLong(0);
        c.close();
        return id;
    }

    private static Intent visualitzar(long id) {
        // The note id travels as a String extra, not a long.
        return new Intent(AppDriver.app(), ActivityVisualitzarNotaAmbLlista.class).putExtra("ID_NOTA", String.valueOf(id));
    }

    private static ViewGroup llistat(Activity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    private static List<String> textos(Activity a, int id) {
        return AppDriver.texts(llistat(a, id));
    }

    /**
     * Matches a row by its itemText content. An empty string finds the blank row that is waiting
     * for input. If no row matches, the AssertionError names the missing text so the failure is
     * readable.
     */
    private static View fila(Activity a, int llistat, String text) {
        ViewGroup files = llistat(a, llistat);
        for (int i = 0; i < files.getChildCount(); i++) {
            View fila = files.getChildAt(i);
            if (((TextView) fila.findViewById(R.id.itemText)).getText().toString().equals(text)) {
                return fila;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static EditText text(Activity a, String text) {
        // Searches only the unticked list, because only those rows are typed into in these tests.
        return (EditText) fila(a, R.id.llistatApuntsDesmarcats, text).findViewById(R.id.itemText);
    }

    private static boolean tecla(View v, int codi) {
        // Only a key-down is sent; the return value says whether the view consumed it.
        return v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, codi));
    }

    /** Lets the row fades and the collapse run to their end. */
    private static void anima() {
        // Moves the paused main looper one second forward so delayed animation steps fire, then
        // lets AppDriver drain whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.idle();
    }

    private static void arrossega(View v, int accio) {
        // Only the action is set on the event; no coordinates or clip data are given.
        v.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(accio).build());
    }

    @Test
    public void j29NovaLlistaDesDelMenuFlotantAmbFilesMarquesOrdreIPlegat() {
        // Starts from the launcher so the create screen is reached through the floating menu, as a
        // user would reach it.
        Activity llista = AppDriver.launch();
        llista.findViewById(R.id.new_llista).performClick();
        Activity crear = AppDriver.follow(llista);
        ((EditText) crear.findViewById(R.id.titol)).setText("Compra");

        // Tapping the add row creates the first blank row that the loop below types into.
        crear.findViewById(R.id.afegirNouItemLayout).performClick();
        for (String item : new String[]{"llet", "pa", "sal", "ous"}) {
            // Each pass finds the blank row left by the previous Enter; assertTrue requires the
            // Enter to be consumed.
            EditText buit = text(crear, "");
            buit.setText(item);
            assertTrue(tecla(buit, KeyEvent.KEYCODE_ENTER));
        }
        EditText buit = text(crear, "");
        // Enter on an empty row adds nothing. The list still has four texts, plus that one blank
        // row as a fifth child.
        tecla(buit, KeyEvent.KEYCODE_ENTER);
        assertEquals(Arrays.asList("llet", "pa", "sal", "ous"), textos(crear, R.id.llistatApuntsDesmarcats));
        assertEquals(5, llistat(crear, R.id.llistatApuntsDesmarcats).getChildCount());

        // DEL on the blank row removes it. Deleting sal and ticking pa then leave 5 - 1 - 1 - 1 =
        // 2 unticked children.
        tecla(buit, KeyEvent.KEYCODE_DEL);
        fila(crear, R.id.llistatApuntsDesmarcats, "sal").findViewById(R.id.itemDeleteLayout).performClick();
        fila(crear, R.id.llistatApuntsDesmarcats, "pa").findViewById(R.id.itemChk).performClick();
        anima();
        assertEquals(Arrays.asList("llet", "ous"), textos(crear, R.id.llistatApuntsDesmarcats));
        assertEquals(2, llistat(crear, R.id.llistatApuntsDesmarcats).getChildCount());
        assertEquals(Arrays.asList("pa"), textos(crear, R.id.llistatApuntsMarcats));

        View ous = fila(crear, R.id.llistatApuntsDesmarcats, "ous");
        // A touch-down on the move handle of ous starts its drag. The drag events are then
        // delivered to llet's field, and the drop puts ous ahead of llet.
        ous.findViewById(R.id.itemMoveIcon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4, 4, 0));
        View llet = text(crear, "llet");
        arrossega(llet, DragEvent.ACTION_DRAG_STARTED);
        arrossega(llet, DragEvent.ACTION_DRAG_ENTERED);
        arrossega(llet, DragEvent.ACTION_DROP);
        arrossega(llet, DragEvent.ACTION_DRAG_ENDED);
        assertEquals(Arrays.asList("ous", "llet"), textos(crear, R.id.llistatApuntsDesmarcats));

        // infoChecked collapses the ticked list; after the animation it is GONE.
        crear.findViewById(R.id.infoChecked).performClick();
        anima();
        assertEquals(View.GONE, crear.findViewById(R.id.llistatApuntsMarcats).getVisibility());

        crear.findViewById(R.id.guardarNotaBtn).performClick();
        AppDriver.idle();
        assertTrue(crear.isFinishing());
        long id = ultimaNota();
        // The saved order keeps the drag reorder and puts the ticked pa last, and the collapse
        // done before saving reads back as getMarcatsDesplegats() true.
        assertEquals("ous,llet,+pa", files(id));
        ObjecteNota nota = db.retrieveNota(id);
        assertEquals("Compra", nota.getNom());
        assertTrue(nota.getEsLlista());
        assertTrue(nota.getMarcatsDesplegats());
    }

    @Test
    public void j29BackAmbCanvisDemanaIDescartaLaLlista() {
        // Opens the create screen directly, with the extras the folder list would pass for the
        // root folder.
        Activity crear = AppDriver.start(new Intent(AppDriver.app(), ActivityCrearNotaAmbLlista.class)
                .putExtra("PANTALLA_ANTERIOR", "LlistatCarpetes").putExtra("id_carpeta_pare", "0").putExtra("nivell_carpeta", "0"));
        crear.findViewById(R.id.afegirNouItemLayout).performClick();
        text(crear, "").setText("llet");
        // Back with unsaved text does not finish the screen; it shows a confirmation dialog
        // instead.
        crear.onBackPressed();
        assertFalse(crear.isFinishing());
        Dialog avis = ShadowDialog.getLatestDialog();
        // Confirming finishes without saving, so no note row exists afterwards.
        avis.findViewById(R.id.BtnOk).performClick();
        assertTrue(crear.isFinishing());
        assertEquals(0, ultimaNota());
    }

    @Test
    public void j30ObertaDesDeLaLlistaMarcaDesmarcaIPlegaIHoGuarda() {
        long id = desa(false, "llet", "pa", "+ous");
        Activity llista = AppDriver.launch();
        ViewGroup notes = (ViewGroup) llista.findViewById(R.id.listViewCarpetes);
        for (int i = 0; i < notes.getChildCount(); i++) {
            // Finds the seeded note among the launcher rows by its title.
            if (AppDriver.texts(notes.getChildAt(i)).contains("Compra")) {
                notes.getChildAt(i).performClick();
            }
        }
        Activity veure = AppDriver.follow(llista);
        assertEquals(Arrays.asList("llet", "pa"), textos(veure, R.id.llistatApuntsDesmarcats));
        assertEquals(Arrays.asList("ous"), textos(veure, R.id.llistatApuntsMarcats));

        // A tap on the whole row ticks it, while a tap on a ticked row's check unticks it. The
        // unticked ous is appended after pa.
        fila(veure, R.id.llistatApuntsDesmarcats, "llet").performClick();
        fila(veure, R.id.llistatApuntsMarcats, "ous").findViewById(R.id.itemChk).performClick();
        anima();
        assertEquals(Arrays.asList("pa", "ous"), textos(veure, R.id.llistatApuntsDesmarcats));
        assertEquals(Arrays.asList("llet"), textos(veure, R.id.llistatApuntsMarcats));

        veure.findViewById(R.id.infoChecked).performClick();
        anima();
        assertEquals(View.GONE, veure.findViewById(R.id.llistatApuntsMarcats).getVisibility());
        // The collapse is written to the database straight away, before the screen is left.
        assertTrue(db.retrieveNota(id).getMarcatsDesplegats());

        veure.onBackPressed();
        assertTrue(veure.isFinishing());
        // Back finishes and saves: the unticked rows come first, then the ticked llet.
        assertEquals("pa,ous,+llet", files(id));
    }

    @Test
    public void j30UnaVisitaAlsFitxersNoPerdNiSobreescriuLesMarques() {
        long id = desa(false, "llet", "pa");
        Activity veure = AppDriver.start(visualitzar(id));
        fila(veure, R.id.llistatApuntsDesmarcats, "llet").performClick();
        anima();

        ViewGroup pestanyes = (ViewGroup) veure.findViewById(R.id.pager_tab_strip);
        // Visits the other tabs and returns to tab 0, so the ticked list has to survive its
        // fragment being left and shown again.
        for (int pestanya : new int[]{1, 2, 1, 0}) {
            pestanyes.getChildAt(pestanya).performClick();
            AppDriver.idle();
        }
        assertEquals(Arrays.asList("llet"), textos(veure, R.id.llistatApuntsMarcats));

        fila(veure, R.id.llistatApuntsDesmarcats, "pa").performClick();
        anima();
        veure.onBackPressed();
        // Ticking pa after llet stores pa first, so the item ticked most recently leads the ticked
        // group.
        assertEquals("+pa,+llet", files(id));
    }

    @Test
    public void j30LaVistaRefetaPelSistemaTornaAMostrarLesFiles() {
        long id = desa(false, "llet", "+ous");
        // recreate() destroys and rebuilds the activity, so both lists must be rebuilt from the
        // stored note.
        Activity veure = Robolectric.buildActivity(ActivityVisualitzarNotaAmbLlista.class, visualitzar(id)).setup().recreate().get();
        AppDriver.idle();
        assertEquals(Arrays.asList("llet"), textos(veure, R.id.llistatApuntsDesmarcats));
        assertEquals(Arrays.asList("ous"), textos(veure, R.id.llistatApuntsMarcats));
    }

    @Test
    public void j31EditaAfegeixFitxerDesaICompartir() throws Exception {
        long id = desa(true, "llet", "pa", "+ous");
        ResolveInfo explorador = new ResolveInfo();
        explorador.activityInfo = new android.content.pm.ActivityInfo();
        explorador.activityInfo.packageName = "explorador";
        explorador.activityInfo.name = "Explorador";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), explorador);

        // The controller is kept so the view screen can be paused and resumed after the editor
        // saves.
        ActivityController<ActivityVisualitzarNotaAmbLlista> controlador = Robolectric.buildActivity(ActivityVisualitzarNotaAmbLlista.class, visualitzar(id)).setup();
        AppDriver.idle();
        Activity veure = controlador.get();
        // The note was seeded with plegats true, so the ticked list starts hidden.
        assertEquals(View.GONE, veure.findViewById(R.id.llistatApuntsMarcats).getVisibility());

        veure.findViewById(R.id.editarNotaBtn).performClick();
        Activity editar = AppDriver.follow(veure);
        // The editor lists only unticked items; ticked ous is not shown here but is kept on save.
        assertEquals(Arrays.asList("llet", "pa"), textos(editar, R.id.llistatApuntsDesmarcats));
        EditText pa = text(editar, "pa");
        pa.setText("pa integral");
        // Enter after renaming pa leaves a blank row, which then receives "sal".
        tecla(pa, KeyEvent.KEYCODE_ENTER);
        text(editar, "").setText("sal");

        File rebut = new File(AppDriver.app().getCacheDir(), "rebut.txt");
        try (FileWriter w = new FileWriter(rebut)) {
            w.write("hola");
        }
        editar.findViewById(R.id.colorBotoAdjuntarItemNota).performClick();
        // The gallery option requests an image from the external media store. That request is
        // consumed and never answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.galeria).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(editar).getNextStartedActivityForResult().intent.getData());
        editar.findViewById(R.id.colorBotoAdjuntarItemNota).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fitxer).performClick();
        Intent tria = shadowOf(editar).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, tria.getAction());
        assertEquals("*/*", tria.getType());
        // The picked file's Uri is delivered as the result of the get-content request, which adds
        // one attachment.
        shadowOf(editar).receiveResult(tria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(rebut)));
        AppDriver.idle();

        editar.findViewById(R.id.guardarNotaBtn).performClick();
        AppDriver.idle();
        assertTrue(editar.isFinishing());
        // The edited and added items keep their places ahead of the still-ticked ous, and the
        // collapsed state is unchanged.
        assertEquals("llet,pa integral,sal,+ous", files(id));
        assertTrue(db.retrieveNota(id).getMarcatsDesplegats());
        Cursor adjunts = db.llegirImatgesNota(id);
        assertEquals(1, adjunts.getCount());
        adjunts.close();

        // Pausing and resuming makes the view screen reload; the attachment's file name then shows
        // in the pager, and tab 0 shows the edited items.
        controlador.pause().resume();
        AppDriver.idle();
        assertTrue(AppDriver.texts(veure.findViewById(R.id.pager)).toString().contains("rebut.txt"));
        ((ViewGroup) veure.findViewById(R.id.pager_tab_strip)).getChildAt(0).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("llet", "pa integral", "sal"), textos(veure, R.id.llistatApuntsDesmarcats));

        veure.findViewById(R.id.colorBotoShare).performClick();
        // Share starts a chooser, and the real send intent is carried in its EXTRA_INTENT.
        Intent envia = shadowOf(veure).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, envia.getAction());
        assertEquals("Compra", envia.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text lists every item, ticked ones included, one per "- " line, followed by
        // blank lines. The single stream is the attached file.
        assertTrue(envia.getStringExtra(Intent.EXTRA_TEXT).startsWith("- llet\n- pa integral\n- sal\n- ous\n\n\n"));
        assertEquals(1, envia.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
