package com.lornelia.foldernotes.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the note tests share: the app's intents, the device's apps and files, the database rows. */
final class Notes {

    private Notes() {
    }

    static Intent intent(Class<?> activitat, String... extres) {
        Bundle b = new Bundle();
        for (int i = 0; i < extres.length; i += 2) {
            b.putString(extres[i], extres[i + 1]);
        }
        return new Intent(AppDriver.app(), activitat).putExtras(b);
    }

    /** The app on a device, past its start. */
    static Activity obre() {
        AppDriver.device();
        return AppDriver.launch();
    }

    /** The editor of a new note in the root folder, as the list opens it. */
    static ActivityCrearNota novaNota() {
        return (ActivityCrearNota) AppDriver.start(intent(ActivityCrearNota.class, "PANTALLA_ANTERIOR", "LlistatCarpetes", "id_carpeta_pare", "0", "nivell_carpeta", "0"));
    }

    static void escriu(Activity editor, String titol, String text) {
        ((EditText) editor.findViewById(R.id.titol)).setText(titol);
        ((EditText) ((ActivityCrearNota) editor).getPaginaTextNota().findViewById(R.id.contingut)).setText(text);
    }

    static void desa(Activity editor) {
        editor.findViewById(R.id.guardarNotaBtn).performClick();
        AppDriver.idle();
    }

    static NotesDBSQLLiteHelper db() {
        return new NotesDBSQLLiteHelper(AppDriver.app(), null);
    }

    /** The "ruta" of each attachment row of a note. */
    static List<String> adjunts(long idNota) {
        List<String> rutes = new ArrayList<>();
        Cursor c = db().llegirImatgesNota(idNota);
        for (boolean hi = c.moveToFirst(); hi; hi = c.moveToNext()) {
            rutes.add(c.getString(c.getColumnIndex("ruta")));
        }
        c.close();
        return rutes;
    }

    static File sd(String ruta) {
        return new File(Environment.getExternalStorageDirectory() + ruta);
    }

    static File imatge(String nom, int amplada, int alcada) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), nom);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(amplada, alcada, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    static File fitxer(String nom) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), nom);
        FileOutputStream out = new FileOutputStream(f);
        out.write("%PDF-1.4".getBytes());
        out.close();
        return f;
    }

    /** Another app on the device that handles the intent (a camera, a file manager). */
    static void aplicacio(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.altra";
        info.activityInfo.name = "com.altra.Principal";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** A camera app, and the media provider that Android asks to scan the photo's file uri. */
    static void camera() {
        aplicacio(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The attach dialog, then one of its sources. */
    static void adjunta(Activity editor, int font) {
        editor.findViewById(R.id.colorBotoAdjuntarItemNota).performClick();
        ShadowDialog.getLatestDialog().findViewById(font).performClick();
    }

    /** What the editor asked another app for. */
    static Intent demanat(Activity editor) {
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    /** That app answers. */
    static void retorna(Activity editor, Intent demanat, Intent resultat) {
        shadowOf(editor).receiveResult(demanat, Activity.RESULT_OK, resultat);
        AppDriver.idle();
    }

    /** An image picked in the gallery. */
    static void galeria(Activity editor, File imatge) {
        adjunta(editor, R.id.galeria);
        retorna(editor, demanat(editor), new Intent().setData(Uri.fromFile(imatge)));
    }

    /** A file picked in the device's file manager. */
    static void explorador(Activity editor, File fitxer) {
        aplicacio(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
        adjunta(editor, R.id.fitxer);
        retorna(editor, demanat(editor), new Intent().setData(Uri.fromFile(fitxer)));
    }

    static void confirma(int boto) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(boto).performClick();
        AppDriver.idle();
    }

    /**
     * Starts an activity whose background tasks end, as on a device, after its first frame: they
     * run once the screen is up.
     */
    static Activity startTasquesDespres(Intent intent) {
        List<Runnable> tasques = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasques::add);
        Activity activitat = AppDriver.start(intent);
        ShadowPausedAsyncTask.reset();
        for (Runnable tasca : tasques) {
            tasca.run();
        }
        AppDriver.idle();
        return activitat;
    }

    /** The device's media provider: a scan answers with the file's own uri. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
