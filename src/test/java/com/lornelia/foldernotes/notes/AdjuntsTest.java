/*
 * Tests images and files attached to a note: how they are picked, shown, stored, opened, deleted
 * and shared. Each test drives the real screens through AppDriver and the Notes helpers, saves its
 * note, and then checks the attachment paths stored for note 1, the files on storage and the
 * intents the screens start. Images are stored under the pictures folder and files under the files
 * folder with a timestamp before the original name, so tests compare paths by prefix or pattern.
 * The llisca and comparteix helpers act as a finger would, with a swipe or a share button, and
 * return what the app did.
 */
package com.lornelia.foldernotes.notes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.notes.activities.ActivityVisualitzarImatge;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityVisualitzarNota;
import com.lornelia.foldernotes.notes.imatges.paginades.ActivityPaginarImatgesNota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25-J27: images and files attached to a note, opened, deleted and shared. */
@RunWith(RobolectricTestRunner.class)
public class AdjuntsTest {

    /**
     * Stored image paths begin with this prefix.
     */
    private static final String IMATGES = "/FolderNotes/data/attached/pictures/image_";
    /**
     * Stored file paths begin with this folder, followed by a timestamp, a space and the original
     * name.
     */
    private static final String FITXERS = "/FolderNotes/data/attached/files/";

    private static ViewGroup llistat(Activity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    private static Activity vista() {
        // Opens saved note 1 in the viewer and moves its pager to page index 2, the page that
        // holds the file list and the share button these tests use.
        Activity vista = AppDriver.start(Notes.intent(ActivityVisualitzarNota.class, "ID_NOTA", "1"));
        ((ViewPager) vista.findViewById(R.id.pager)).setCurrentItem(2);
        AppDriver.idle();
        return vista;
    }

    /** A finger swipe across the view. */
    private static void llisca(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        // The swipe is centred: it starts dx/2 left of the middle and ends dx/2 right of it; with
        // a width of 1000 and dx of 800 it runs from 100 to 900.
        float x = v.getWidth() / 2f - dx / 2, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dx/10, 20 ms apart, then the finger lifts at 220 ms, a speed the pager
        // treats as a swipe.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        AppDriver.idle();
    }

    private static Intent comparteix(Activity a, int boto) {
        // Sharing goes through a chooser; the intent inside it, which is returned, is the one the
        // test checks.
        a.findViewById(boto).performClick();
        Intent tria = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, tria.getAction());
        return tria.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void galleryAndCameraImagesShowFullScreenAndMoveToPicturesOnSave() throws Exception {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        Notes.escriu(editor, "Fotos", "");
        Notes.adjunta(editor, R.id.galeria);
        Intent galeria = Notes.demanat(editor);
        // The gallery picker is asked for external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.getData());
        // The gallery returns a 300x200 image file as the result data.
        Notes.retorna(editor, galeria, new Intent().setData(Uri.fromFile(Notes.imatge("galeria.png", 300, 200))));
        Notes.camera();
        Notes.adjunta(editor, R.id.camara);
        Intent camera = Notes.demanat(editor);
        Uri sortida = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the test places the photo at the output path the
        // editor asked for before returning.
        assertTrue(Notes.imatge("foto.png", 100, 200).renameTo(new File(sortida.getPath())));
        Notes.retorna(editor, camera, null);

        // Both images are held as temporary paths until the note is saved.
        List<String> temporals = new ArrayList<>(editor.getLlistaImatges());
        assertEquals(2, temporals.size());
        ViewGroup miniatures = llistat(editor, R.id.llistatImatges);
        assertEquals(2, miniatures.getChildCount());
        // Tapping the first thumbnail opens it full screen with an image loaded.
        miniatures.getChildAt(0).performClick();
        Activity pantallaCompleta = AppDriver.follow(editor);
        assertTrue(pantallaCompleta instanceof ActivityVisualitzarImatge);
        assertNotNull(((ImageView) pantallaCompleta.findViewById(R.id.imatge)).getDrawable());

        Notes.desa(editor);
        List<String> rutes = Notes.adjunts(1L);
        assertEquals(2, rutes.size());
        for (int i = 0; i < 2; i++) {
            // After saving, each stored path starts with the pictures prefix, its file exists, and
            // the matching temporary file is gone.
            assertEquals(IMATGES, rutes.get(i).substring(0, IMATGES.length()));
            assertTrue(Notes.sd(rutes.get(i)).isFile());
            assertFalse(Notes.sd(temporals.get(i)).exists());
        }
        // The pictures folder also holds a .nomedia file.
        assertTrue(Notes.sd("/FolderNotes/data/attached/pictures/.nomedia").exists());
    }

    @Test
    public void aSavedNotesImagesAreSwipedSharedAndDeleted() throws Exception {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        Notes.galeria(editor, Notes.imatge("u.png", 300, 200));
        Notes.galeria(editor, Notes.imatge("dos.png", 200, 300));
        Notes.desa(editor);
        List<String> rutes = Notes.adjunts(1L);

        Activity vista = AppDriver.start(Notes.intent(ActivityVisualitzarNota.class, "ID_NOTA", "1"));
        // Tapping the second thumbnail opens the pager on that image, page 1.
        llistat(vista, R.id.llistatImatges).getChildAt(1).performClick();
        Activity imatges = AppDriver.follow(vista);
        assertTrue(imatges instanceof ActivityPaginarImatgesNota);
        ViewPager pagines = (ViewPager) imatges.findViewById(R.id.viewpager);
        assertEquals(1, pagines.getCurrentItem());
        pagines.beginFakeDrag();
        // Half-way through a drag back toward page 0, the page furthest right, with its
        // translation added, stays at the visible left edge within one pixel.
        pagines.fakeDragBy(pagines.getWidth() / 2f);
        View dreta = pagines.getChildAt(0);
        for (int i = 1; i < pagines.getChildCount(); i++) {
            dreta = pagines.getChildAt(i).getLeft() > dreta.getLeft() ? pagines.getChildAt(i) : dreta;
        }
        assertEquals(0, dreta.getLeft() - pagines.getScrollX() + dreta.getTranslationX(), 1f);
        // Dragging back the same amount and ending leaves the pager on page 1, so sharing sends
        // the second image.
        pagines.fakeDragBy(-pagines.getWidth() / 2f);
        pagines.endFakeDrag();
        assertTrue(comparteix(imatges, R.id.layoutShare).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(rutes.get(1)));

        // A real swipe to the right across 0.8 of the width moves to page 0, so sharing now sends
        // the first image.
        llisca(pagines, pagines.getWidth() * 0.8f);
        assertTrue(comparteix(imatges, R.id.layoutShare).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(rutes.get(0)));
        imatges.findViewById(R.id.layoutDelete).performClick();
        // Confirming the delete closes the pager, keeps only the second image stored and removes
        // the first file.
        Notes.confirma(R.id.BtnOk);
        assertTrue(imatges.isFinishing());
        assertEquals(Arrays.asList(rutes.get(1)), Notes.adjunts(1L));
        assertFalse(Notes.sd(rutes.get(0)).exists());
        // The app then reopens the pager, now with a single page.
        Activity deNou = AppDriver.follow(imatges);
        assertEquals(1, ((ViewPager) deNou.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void aFileIsAttachedOpenedFromTheFilesTabAndDeleted() throws Exception {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        Notes.explorador(editor, Notes.fitxer("informe.pdf"));
        // Attaching a file shows a toast and lists the file by its original name.
        assertEquals("File attached", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("informe.pdf"), AppDriver.texts(llistat(editor, R.id.llistatArxius)));
        Notes.desa(editor);
        String ruta = Notes.adjunts(1L).get(0);
        // The stored name puts a date and time down to milliseconds before a space and the
        // original name.
        assertTrue(ruta.matches(FITXERS + "\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d{3} informe\\.pdf"));
        // The stored file keeps the source file's 8 bytes.
        assertEquals(8, Notes.sd(ruta).length());

        Activity vista = vista();
        ViewGroup fitxers = llistat(vista, R.id.llistatArxius);
        assertEquals(Arrays.asList("informe.pdf"), AppDriver.texts(fitxers));
        fitxers.getChildAt(0).performClick();
        // Tapping the file opens it with a view intent of PDF type pointing at the stored file.
        Intent obre = shadowOf(vista).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, obre.getAction());
        assertEquals("application/pdf", obre.getType());
        assertEquals(Notes.sd(ruta).getAbsolutePath(), new File(obre.getData().getPath()).getAbsolutePath());

        // Reopens the note in the editor in update mode on page 2, where each file row has a
        // delete button.
        Activity edicio = AppDriver.start(Notes.intent(ActivityCrearNota.class, "ACCIO", "UPDATE", "ID_NOTA", "1", "PAGINA", "2"));
        llistat(edicio, R.id.llistatArxius).getChildAt(0).findViewById(R.id.delete).performClick();
        // Confirming removes the row, the stored path and the file itself.
        Notes.confirma(R.id.BtnOk);
        assertEquals(0, llistat(edicio, R.id.llistatArxius).getChildCount());
        assertTrue(Notes.adjunts(1L).isEmpty());
        assertFalse(Notes.sd(ruta).exists());
    }

    @Test
    public void aFileMoveThatFailsIsReportedAsFailed() throws Exception {
        File fitxer = Notes.fitxer("informe.pdf");
        // A move into a folder that does not exist reports false and leaves the source in place.
        assertFalse(Utils.moureFitxer(fitxer.getAbsolutePath(), Notes.sd("/no/hi/es/informe.pdf").getAbsolutePath()));
        assertTrue(fitxer.isFile());
        // A move into an existing folder reports true and the file arrives.
        assertTrue(Utils.moureFitxer(fitxer.getAbsolutePath(), Notes.sd("/mogut.pdf").getAbsolutePath()));
        assertTrue(Notes.sd("/mogut.pdf").isFile());
    }

    @Test
    public void aOneLetterFileAttachedOnAWholeTenthOfASecondKeepsItsName() throws Exception {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        Uri a = Uri.fromFile(Notes.fitxer("a"));
        // A handler for any content type is registered, so the file picker can start.
        Notes.aplicacio(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
        String nom = "";
        int objectiu = 0;
        for (int i = 0; i < 20 && !nom.matches(".*\\d00 a"); i++) {
            Notes.adjunta(editor, R.id.fitxer);
            Intent demanat = Notes.demanat(editor);
            assertEquals("*/*", demanat.getType());
            // Waits until the clock's milliseconds modulo 100 reach the target before returning
            // the picked file.
            while (System.currentTimeMillis() % 100 != objectiu) {
                Thread.yield();
            }
            Notes.retorna(editor, demanat, new Intent().setData(a));
            nom = new File(editor.getLlistaFitxers().get(i)).getName();
            // Reads the millisecond digits after the twentieth character of the stored name,
            // padding a short field with zeros on the right to three digits.
            int fet = Integer.parseInt((nom.substring(20, nom.indexOf(' ')) + "00").substring(0, 3));
            // The next target cancels the last delay: target 0 with a stamp of 437 gives (0 - 437)
            // mod 100 = 63, so if the same lag recurs the stamp ends in 00.
            objectiu = ((objectiu - fet) % 100 + 100) % 100;
        }
        // Some try within 20 must give a name whose stamp ends in 00 before the space.
        assertTrue(nom, nom.matches(".*\\d00 a"));
        // Even with such a stamp, every row still shows the one-letter name "a".
        for (String etiqueta : AppDriver.texts(llistat(editor, R.id.llistatArxius))) {
            assertEquals("a", etiqueta);
        }
    }

    @Test
    public void withoutACameraOrAFileManagerOnTheDeviceTheEditorSaysSo() {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        // No camera app is installed, so the camera button shows a toast instead of starting one.
        Notes.adjunta(editor, R.id.camara);
        assertEquals("CAN'T OPEN CAMERA", ShadowToast.getTextOfLatestToast());
        // With no file manager, a dialog says one must be installed.
        Notes.adjunta(editor, R.id.fitxer);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No file manager found. Install one to attach files."));
    }

    @Test
    public void sharingANoteSendsItsTitleTextAndAttachments() throws Exception {
        Notes.obre();
        ActivityCrearNota editor = Notes.novaNota();
        Notes.escriu(editor, "Viatge", "bitllets");
        Notes.galeria(editor, Notes.imatge("mapa.png", 300, 200));
        Notes.explorador(editor, Notes.fitxer("bitllet.pdf"));
        Notes.desa(editor);

        // Shares from the viewer's page 2 through the chooser.
        Intent envia = comparteix(vista(), R.id.colorBotoShare);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, envia.getAction());
        assertEquals("Viatge", envia.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the title and the text is the body followed by a blank line and a footer.
        assertEquals("bitllets\n\nShared with FolderNotes", envia.getStringExtra(Intent.EXTRA_TEXT));
        List<String> fitxers = new ArrayList<>();
        for (Uri uri : envia.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertTrue(new File(uri.getPath()).isFile());
            fitxers.add(new File(uri.getPath()).getAbsolutePath());
        }
        List<String> adjunts = new ArrayList<>();
        for (String ruta : Notes.adjunts(1L)) {
            adjunts.add(Notes.sd(ruta).getAbsolutePath());
        }
        // The shared streams are the stored attachment files, in the same order as they are
        // stored.
        assertEquals(adjunts, fitxers);
    }
}
