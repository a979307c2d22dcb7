/*
 * Imports a shared item into the note being created. doInBackground resolves the URI's MIME type.
 * For images it stores the file through UtilsCrearNota, then decodes and scales a thumbnail,
 * retrying with coarser subsampling after each OutOfMemoryError; anything else is only flagged as
 * a file. onPostExecute, on the UI thread, either adds the thumbnail and stored path to the
 * activity's image list and page, or hands a flagged item to UtilsRebreDadesCompartidesNota. The
 * two phases pass results through the rutaDB, myBitmap and esFitxer fields.
 */
package com.lornelia.foldernotes.notes.rebredades;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.notes.activities.UtilsATaskCrearNota;
import com.lornelia.foldernotes.notes.activities.UtilsRebreDadesCompartidesNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.UtilsCrearNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.io.File;

/**
 * Tasca que es fa en 2n pla per a redimensionar imatges rebudes
 */
public class AsyncTaskRebreDadesCompartides extends AsyncTask<Void, Void, Boolean> {

    private String rutaDB;

    private ActivityCrearNota activitatCrearNota;

    private Uri uri;

    private SharedPreferences pref;

    private Bitmap myBitmap;

    private boolean esFitxer;

    private int midaTextSeleccionat;

    private ObjecteNota nota;

    private Typeface robotoMedium;
    private Typeface robotoRegular;
    private Typeface robotoBold;


    public AsyncTaskRebreDadesCompartides(Uri uri,
                                          ActivityCrearNota activitatCrearNota,
                                          SharedPreferences pref,
                                          int midaTextSeleccionat,
                                          ObjecteNota nota, Typeface robotoMedium,
                                          Typeface robotoRegular, Typeface robotoBold) {
        this.uri = uri;

        this.activitatCrearNota = activitatCrearNota;
        this.pref = pref;
        this.myBitmap = null;
        this.esFitxer = false;
        this.midaTextSeleccionat = midaTextSeleccionat;
        this.nota = nota;


        this.robotoMedium = robotoMedium;
        this.robotoRegular = robotoRegular;
        this.robotoBold = robotoBold;
    }


    @Override
    protected Boolean doInBackground(Void... parametres) {

        ContentResolver cR = activitatCrearNota.getContentResolver();
        String type = cR.getType(uri);

        // When the resolver reports no type, the type is guessed from the URI's file extension. If
        // that also fails, type stays null and the item is treated as a file.
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        if (type != null && type.startsWith("image")) {
            rutaDB = UtilsCrearNota.afegirImatgeNotaDesdeUri(uri, activitatCrearNota);

            // rutaDB is joined with the working directory to get the file to decode. If that file
            // does not exist, myBitmap stays null and esFitxer stays false, so onPostExecute does
            // nothing.
            File imgFile = new File(VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitatCrearNota) + File.separator
                    + rutaDB);
            if (imgFile.exists()) {

                int sampledSize = 2;

                boolean decode = true;

                // The thumbnail is bounded in dp. On a screen with density 2.0, maxPX is 160 × 2.0
                // = 320 pixels.
                int maxDP = 160;

                // The first attempt decodes at full resolution. decode is cleared only after
                // decoding and scaling both finish, so an OutOfMemoryError leaves it true and
                // enters the retry loop.
                try {
                    myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    float density = activitatCrearNota.getResources().getDisplayMetrics().density;
                    int maxPX = (int) (maxDP * density);
                    myBitmap = BitmapUtils.scaleImageToDP(myBitmap, maxPX);
                    decode = false;
                } catch (OutOfMemoryError e) {
                }

                BitmapFactory.Options options = new BitmapFactory.Options();

                // Si no hi ha prou memòria, es torna a provar amb més submostreig
                while (decode) {

                    // An inSampleSize of 2 decodes at half width and half height, about a quarter
                    // of the pixels. Each OutOfMemoryError raises it by one, and the loop repeats
                    // until one attempt completes.
                    options.inSampleSize = sampledSize;

                    try {
                        decode = true;
                        myBitmap = BitmapFactory.decodeFile(VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitatCrearNota) +
                                File.separator + rutaDB, options);
                        float density = activitatCrearNota.getResources().getDisplayMetrics().density;
                        int maxPX = (int) (maxDP * density);
                        myBitmap = BitmapUtils.scaleImageToDP(myBitmap, maxPX);
                        decode = false;
                    } catch (OutOfMemoryError e) {
                        sampledSize++;
                    }
                }
            }

        } else {

            // Non-image or untyped content is only flagged here. It is handled later, on the UI
            // thread.
            esFitxer = true;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean retorn) {

        // A non-null bitmap means an image was decoded. The list size is read before
        // insertLlistaImatges appends rutaDB, so it counts only the images already present.
        if (myBitmap != null) {
            UtilsATaskCrearNota.insertarImatgeAlLlistat(this.activitatCrearNota, myBitmap, rutaDB,
                    activitatCrearNota.getLlistaImatges().size(),
                    activitatCrearNota.getPaginaLlistatImatges(), midaTextSeleccionat, nota,
                    robotoMedium, robotoRegular, robotoBold);

            activitatCrearNota.insertLlistaImatges(rutaDB);
            ViewGroup llistatImatges = (ViewGroup) this.activitatCrearNota.getPaginaLlistatImatges()
                    .findViewById(R.id.llistatImatges);
            // Once the image list view has at least one child, the info layout is hidden.
            if (llistatImatges.getChildCount() > 0) {
                LinearLayout infoLayoutImatges = (LinearLayout) this.activitatCrearNota.getPaginaLlistatImatges()
                        .findViewById(R.id.infoLayout);
                infoLayoutImatges.setVisibility(View.GONE);
            }

        } else {

            // This branch is also reached with esFitxer false when the image file was missing, and
            // then nothing happens.
            if (this.esFitxer) {
                UtilsRebreDadesCompartidesNota.rebreUnFitxer(uri, activitatCrearNota, pref,
                        robotoMedium, robotoRegular, robotoBold);
            }
        }
    }
}
