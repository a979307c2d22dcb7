package com.lornelia.foldernotes.notes.imatges.paginades;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;

import java.io.File;

/**
 * Loads one image of a note (working storage + ruta) into the imatgePagina of its pager page,
 * scaled to twice the screen dpi as the single image screen does. A failed load shows
 * loading_error.
 */
public class AsyncTaskCarregarImatgeNota extends AsyncTask<Void, Void, Bitmap> {

    private String ruta;
    private View pagina;
    private Activity activitat;

    public AsyncTaskCarregarImatgeNota(String ruta, View pagina, ViewPagerWithDisablePaging viewPager, Activity activitat) {
        this.ruta = ruta;
        this.pagina = pagina;
        this.activitat = activitat;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int mida = (int) (activitat.getResources().getDisplayMetrics().density * 160.0F) * 2;
        try {
            File fitxer = new File(VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat) + File.separator + ruta);
            return BitmapUtils.scaleImageToDP(BitmapUtils.decodeFile(fitxer, mida), mida);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        TouchImageView imatge = (TouchImageView) pagina.findViewById(R.id.imatgePagina);
        if (bitmap != null) {
            imatge.setImageBitmap(bitmap);
        } else {
            imatge.setImageResource(R.drawable.loading_error);
        }
    }
}
