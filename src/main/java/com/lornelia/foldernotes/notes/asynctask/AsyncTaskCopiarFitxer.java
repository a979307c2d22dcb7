/*
 * Copies a file, identified by a Uri's path, into the app's working storage folder in the
 * background, while driving a percentage progress bar. The result code 0 means the copy succeeded,
 * and 1 means any exception occurred. After the copy, the UI-thread callback closes the dialog. On
 * success it links the new file to whichever note-creation activity started the task; on failure
 * it shows an error dialog.
 */
package com.lornelia.foldernotes.notes.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityCrearNotaAmbLlista;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The task takes one parameter object, reports progress as an Integer percentage, and returns 0 or
 * 1 as its result.
 */
public class AsyncTaskCopiarFitxer extends AsyncTask<ObjecteItemCoparFitxer_ParametreAsTask, Integer, Integer> {
    /**
     * Set in doInBackground so that onPostExecute, which always runs after it, can reach the same
     * activity, dialog and destination.
     */
    private ObjecteItemCoparFitxer_ParametreAsTask parametres;

    @Override
    protected Integer doInBackground(ObjecteItemCoparFitxer_ParametreAsTask... params) {
        parametres = params[0];

        Activity activity = parametres.getActivity();
        TextProgressBar progressBar = parametres.getProgressBar();
        Uri fitxerOrigen = parametres.getFitxerOrigen();
        File arxiuDesti = parametres.getArxiuDesti();

        try {

            File RUTA_SDCARD = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activity);

            InputStream in = new FileInputStream(fitxerOrigen.getPath());

            // The destination is the working folder's absolute path followed by arxiuDesti's
            // absolute path. arxiuDesti therefore names a location under that folder, not a full
            // path on its own.
            OutputStream out = new FileOutputStream(RUTA_SDCARD.getAbsolutePath() + arxiuDesti.getAbsolutePath());

            long bytes = 0;
            // The total size comes from available(). Progress is 100 × copied ÷ total, so for
            // example 65536 of 131072 bytes gives 50.
            long bytesTotalInputStream = in.available();
            byte[] buf = new byte[32768];
            int len;
            int progress;
            while ((len = in.read(buf)) > 0) {
                // Cancellation is checked once per 32 KB chunk. The copy stops early, and the
                // streams are still flushed and closed.
                if (isCancelled()) {
                    break;
                }
                out.write(buf, 0, len);
                bytes += len;
                progress = (int) ((100 * bytes) / bytesTotalInputStream);

                progressBar.setProgress(progress);
                // For example, at 50 the bar shows "50%".
                progressBar.setText(String.valueOf(progress) + "%");
                progressBar.setTextSize(20);
                progressBar.setTextColor(activity.getResources().getColor(R.color.White));
                publishProgress(progress);
            }

            out.flush();
            out.close();
            in.close();

        } catch (Exception e) {
            // Any exception, such as a missing source or an unwritable destination, makes
            // onPostExecute show the copy error dialog.
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer param) {
        final Activity activity = parametres.getActivity();
        Dialog dialog = parametres.getDialog();
        File arxiuDesti = parametres.getArxiuDesti();
        String nom = arxiuDesti.getName();

        // The dialog is dismissed in both outcomes, before the result is checked.
        dialog.dismiss();

        if (param == 0) {
            // Both activity types get the same steps. They are handed arxiuDesti's own absolute
            // path, not the combined path written above. Any other activity type only gets the
            // dialog dismissed.
            if (activity instanceof ActivityCrearNota) {
                ActivityCrearNota activitycrearNota = (ActivityCrearNota) activity;
                activitycrearNota.insertarFitxerAlLlistat(nom, arxiuDesti.getAbsolutePath());
                activitycrearNota.insertLlistaFitxers(arxiuDesti.getAbsolutePath());
                Toast.makeText(activity, activity.getResources().getString(R.string.msgVinculat), Toast.LENGTH_SHORT).show();
                // The "no files" info layout is hidden once the files list has at least one entry.
                if (((ViewGroup) activitycrearNota.getPaginaLlistatFitxers().findViewById(R.id.llistatArxius)).getChildCount() > 0) {
                    ((LinearLayout) activitycrearNota.getPaginaLlistatFitxers().findViewById(R.id.infoLayout)).setVisibility(View.GONE);
                }
            } else if (activity instanceof ActivityCrearNotaAmbLlista) {
                ActivityCrearNotaAmbLlista activitycrearNota = (ActivityCrearNotaAmbLlista) activity;
                activitycrearNota.insertarFitxerAlLlistat(nom, arxiuDesti.getAbsolutePath());
                activitycrearNota.insertLlistaFitxers(arxiuDesti.getAbsolutePath());
                Toast.makeText(activity, activity.getResources().getString(R.string.msgVinculat), Toast.LENGTH_SHORT).show();
                if (((ViewGroup) activitycrearNota.getPaginaLlistatFitxers().findViewById(R.id.llistatArxius)).getChildCount() > 0) {
                    ((LinearLayout) activitycrearNota.getPaginaLlistatFitxers().findViewById(R.id.infoLayout)).setVisibility(View.GONE);
                }
            }
        } else {
            Utils.mostrarDialogInformacio(activity.getResources().getString(R.string.errorCopiantFitxer), activity);
        }
    }
}
