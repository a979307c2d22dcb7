/*
 * Loads a picture chosen for a note off the UI thread, then adds it to the note's image page.
 * doInBackground decodes the file under the working storage directory and scales it, retrying with
 * ever larger sample sizes when memory runs out. onPostExecute runs on the UI thread: it records
 * the path in the host activity's image list, builds the image row through UtilsATaskCrearNota,
 * sets the edited flag and hides the empty-page info panel. When no bitmap was produced, it shows
 * an error toast instead. Only ActivityCrearNota and ActivityCrearNotaAmbLlista hosts get the row.
 */
package com.lornelia.foldernotes.notes.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityCrearNotaAmbLlista;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.io.File;

public class AsyncTaskAfegirImatgeNota extends AsyncTask<Void, Void, Boolean> {

	//COMPONENTS
	private Activity activitat;
	/**
	 * Written by doInBackground and read by onPostExecute. It starts null, and null at the end
	 * leads to the error toast.
	 */
	private Bitmap myBitmap;
	/**
	 * Path of the image relative to the working directory. It is both the file that is decoded and
	 * the key stored in the activity's image list.
	 */
	private String rutaDB;
	private int midaTextSeleccionat;
    private View mainViewPaginaImatges;
    private ObjecteNota nota;
    private Typeface robotoMedium,robotoRegular,robotoBold;

	public AsyncTaskAfegirImatgeNota(String ruta, Activity act,
                                     View mainViewPaginaImatges,ObjecteNota nota,

                                     Typeface robotoMedium,
                                     Typeface robotoRegular,
                                     Typeface robotoBold) {
		this.activitat = act;
		myBitmap = null;
		this.rutaDB = ruta;
        this.nota = nota;

        this.robotoMedium = robotoMedium;
        this.robotoRegular = robotoRegular;
        this.robotoBold = robotoBold;
        this.mainViewPaginaImatges = mainViewPaginaImatges;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean error = true;
		BitmapFactory.Options options = new BitmapFactory.Options();


        try{
            // The first try decodes at full resolution. An OutOfMemoryError here, whether in
            // decoding or in scaling, leaves error true and falls through to the retry loop.
            myBitmap = BitmapFactory.decodeFile(
                    VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat) + File.separator
                            + rutaDB);

            int dens = (int) (activitat.getResources().getDisplayMetrics().density * 160.0F);
            myBitmap = BitmapUtils.scaleImageToDP(myBitmap, dens);

            error = false;
        }catch (OutOfMemoryError e){
            // Not enough memory: retry below with a bigger sample size
        }

        // Each failed pass raises inSampleSize by one, so every retry asks the decoder for a
        // smaller bitmap; at 2, a 4000x3000 image decodes as 2000x1500. The loop ends at the first
        // pass that completes without an OutOfMemoryError.
        int sampleSize = 2;
        while (error){
            options.inSampleSize = sampleSize;
            error = true;

            try{
                myBitmap = BitmapFactory.decodeFile(
                        VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat) + File.separator
                                + rutaDB,options);

                int dens = (int) (activitat.getResources().getDisplayMetrics().density * 160.0F);
                myBitmap = BitmapUtils.scaleImageToDP(myBitmap, dens);

                error = false;

            }catch (OutOfMemoryError e){
                sampleSize++;
            }
        }

		return true;
	}

	@Override
	protected void onPostExecute(Boolean resultat) {

		if (myBitmap != null) {

			if (activitat instanceof ActivityCrearNota) {
				ActivityCrearNota act = (ActivityCrearNota) activitat;
				// The path is added before the row is built, so the size passed next already
				// counts the new image: a list that held 2 paths passes 3.
				act.insertLlistaImatges(rutaDB);

                UtilsATaskCrearNota.insertarImatgeAlLlistat(act, myBitmap, rutaDB, act.getLlistaImatges().size(),
                        mainViewPaginaImatges,midaTextSeleccionat,nota,
                        robotoMedium,
                        robotoRegular,
                        robotoBold);

                // Sets the activity's edited flag only after the image is in both the list and the
                // view.
                act.setNotaEditada(true);

                ViewGroup llistaImatges = (ViewGroup) act.getPaginaLlistatImatges().findViewById(R.id.llistatImatges);
                // Once the image container has at least one row, the page's info panel is hidden.
                // The delete handler in UtilsATaskCrearNota shows it again when the container
                // empties.
                if(llistaImatges.getChildCount() > 0){
                    LinearLayout infoLayout = (LinearLayout) mainViewPaginaImatges.findViewById(R.id.infoLayout);
                    infoLayout.setVisibility(View.GONE);
                }
			} else if (activitat instanceof ActivityCrearNotaAmbLlista) {
				ActivityCrearNotaAmbLlista act = (ActivityCrearNotaAmbLlista) activitat;
				// Same steps as above for the list-note activity, which keeps its own image list
				// and image page.
				act.insertLlistaImatges(rutaDB);

                UtilsATaskCrearNota.insertarImatgeAlLlistat(act, myBitmap, rutaDB, act.getLlistaImatges().size(),
                        mainViewPaginaImatges, midaTextSeleccionat, nota,
                        robotoMedium,
                        robotoRegular,
                        robotoBold);

                act.setNotaEditada(true);

                ViewGroup llistaImatges = (ViewGroup) act.getPaginaLlistatImatges().findViewById(R.id.llistatImatges);
                if(llistaImatges.getChildCount() > 0){
                    LinearLayout infoLayout = (LinearLayout) mainViewPaginaImatges.findViewById(R.id.infoLayout);
                    infoLayout.setVisibility(View.GONE);
                }
			}
		} else {
			// Reached when decoding produced no bitmap, for example when the file is not a
			// decodable image.
			Toast.makeText(activitat, activitat.getResources().getString(R.string.errorAfegintImatge),
					Toast.LENGTH_SHORT).show();
		}
	}
}
