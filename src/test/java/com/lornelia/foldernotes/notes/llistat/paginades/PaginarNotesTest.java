/*
 * Runs the paged note viewer end to end under Robolectric. A folder with two notes is written
 * straight to the database, and the first note gets an attachment whose file is created on disk.
 * The viewer is then started for that folder. The test walks the pages and taps the attachment,
 * share, edit and delete controls of the first page, reading each outgoing intent from the
 * application shadow in the order of the clicks. Deleting finishes the activity, so its
 * replacement is followed and checked for the one page left. A second test checks that missing
 * folder extras give an empty pager.
 */
package com.lornelia.foldernotes.notes.llistat.paginades;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J18: the notes of a folder, one page each; open an attached file, share, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PaginarNotesTest {

    /**
     * Finds the pager child whose texts contain nom, failing the test with that name when none
     * does. A child's index need not match its page position, and only pages near the current item
     * exist, so the search goes by content.
     */
    private static View pagina(ViewPager vp, String nom) {
        for (int k = 0; k < vp.getChildCount(); k++)
            if (AppDriver.texts(vp.getChildAt(k)).contains(nom)) return vp.getChildAt(k);
        throw new AssertionError(nom);
    }

    /**
     * Takes the oldest started-activity intent not yet consumed, so each call pairs with one
     * click, in order.
     */
    private static Intent seguent() {
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    @Test
    public void passarLesNotesObrirUnFitxerCompartirEditarIEsborrar() throws Exception {
        AppDriver.device();
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(AppDriver.app(), null);
        ObjecteCarpeta c = new ObjecteCarpeta();
        c.setIdPare(0L);
        c.setNivell(0);
        c.setNom("Projectes");
        c.setDataCreacio(new Timestamp(System.currentTimeMillis()));
        c.setId(db.insertCarpeta(c));
        // This is the path stored in the attachment row: the app's files directory plus a name.
        // The list is expected to show only the part after the space, informe.txt.
        String ruta = VariablesConfiguracioApp.getFitxersPath(AppDriver.app()).getAbsolutePath() + File.separator + "2020-01-01_10_00_00_123 informe.txt";
        // The real file sits at the working storage root with ruta appended, and the open and
        // share intents must carry exactly this file's Uri.
        File fitxer = new File(VariablesConfiguracioApp.getRutaSDCARDDeTreball(AppDriver.app()).getAbsolutePath() + ruta);
        // An empty file is enough; it exists so the delete step can prove it was removed from
        // disk.
        fitxer.getParentFile().mkdirs();
        new FileWriter(fitxer).close();
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            ObjecteNota n = new ObjecteNota();
            n.setNom("Nota" + i);
            n.setContingut("text" + i);
            n.setColor(0xFF2196F3);
            n.setColorFons(0);
            n.setDataCreacio(new Timestamp(System.currentTimeMillis()));
            n.setDataActualitzacio(n.getDataCreacio());
            n.setCarpeta(c);
            // Keeps each generated id, both for the note object and for the later edit and delete
            // checks.
            n.setId(ids[i] = db.insertNota(n));
            ObjecteAdjuntNota adjunt = new ObjecteAdjuntNota();
            adjunt.setNota(n);
            adjunt.setRuta(ruta);
            adjunt.setData(n.getDataCreacio());
            // Only Nota0 gets an attachment row; the attachment object built for Nota1 is never
            // stored.
            if (i == 0) db.insertAdjuntNota(adjunt);
        }
        // The folder id is passed as a string extra, not a long.
        Activity a = AppDriver.start(new Intent(AppDriver.app(), ActivityPaginarNotes.class).putExtra("id_carpeta_pare", String.valueOf(c.getId())));
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(2, vp.getAdapter().getCount());
        vp.setCurrentItem(1);
        // Runs pending work so the selected page's views exist before pagina searches them.
        AppDriver.idle();
        // The first two texts of a page are its position counter and the note name, so page index
        // 1 of 2 shows Note 2/2.
        assertEquals(Arrays.asList("Note 2/2", "Nota1"), AppDriver.texts(pagina(vp, "Nota1")).subList(0, 2));
        vp.setCurrentItem(0);
        AppDriver.idle();
        View p = pagina(vp, "Nota0");
        ViewGroup arxius = (ViewGroup) p.findViewById(R.id.llistatArxius);
        assertEquals(Arrays.asList("informe.txt"), AppDriver.texts(arxius));

        // Tapping the attachment row starts ACTION_VIEW on the joined file path, with type
        // text/plain for this .txt file.
        arxius.getChildAt(0).performClick();
        Intent obrir = seguent();
        assertEquals(Intent.ACTION_VIEW, obrir.getAction());
        assertEquals(Uri.fromFile(fitxer), obrir.getData());
        assertEquals("text/plain", obrir.getType());

        p.findViewById(R.id.colorBotoShare).performClick();
        // Share goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT. It
        // carries the note name as subject and the attachment Uris as a stream list.
        Intent compartir = seguent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, compartir.getAction());
        assertEquals("Nota0", compartir.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(new ArrayList<>(Arrays.asList(Uri.fromFile(fitxer))), compartir.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        p.findViewById(R.id.editarNotaBtn).performClick();
        Intent editar = seguent();
        assertEquals(ActivityCrearNota.class.getName(), editar.getComponent().getClassName());
        // Edit reuses the create screen with ACCIO set to UPDATE and the note id as a string.
        assertEquals("UPDATE", editar.getStringExtra("ACCIO"));
        assertEquals(String.valueOf(ids[0]), editar.getStringExtra("ID_NOTA"));

        p.findViewById(R.id.colorBotoEsborrar).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Delete note?", "The note and its attachments will be deleted.", "No", "Yes"), AppDriver.texts(d.getWindow().getDecorView()));
        // Confirming removes the note row and its attachment file, then finishes this viewer.
        d.findViewById(R.id.BtnOk).performClick();
        assertNull(db.retrieveNota(ids[0]));
        assertFalse(fitxer.exists());
        assertTrue(a.isFinishing());
        // follow opens the activity started in place of the finished one; with one note left, its
        // counter reads Note 1/1.
        vp = (ViewPager) AppDriver.follow(a).findViewById(R.id.viewpager);
        assertEquals(1, vp.getAdapter().getCount());
        assertEquals(Arrays.asList("Note 1/1", "Nota1"), AppDriver.texts(pagina(vp, "Nota1")).subList(0, 2));
    }

    @Test
    public void senseCarpetaPareNoHiHaPagines() {
        AppDriver.device();
        // An empty Bundle holds no id_carpeta_pare, and the viewer must still start, with no
        // pages.
        Activity a = AppDriver.start(new Intent(AppDriver.app(), ActivityPaginarNotes.class).putExtras(new Bundle()));
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
