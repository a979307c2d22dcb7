/*
 * Copies one file to another in the background, between two paths taken as given, and updates a
 * percentage progress bar as it goes. Afterwards it only closes the dialog passed in the
 * parameters. The result code, 0 for success and 1 for failure, is not used in this class.
 */
package com.lornelia.foldernotes.notes.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AsyncTask que copia un fitxer a partir d'un altre
 */

public class AsyncTaskCopiarFitxersFromFile extends AsyncTask<ObjecteItemCoparFitxer_ParametreAsTask, Integer, Integer> {
    /**
     * Kept so that onPostExecute can reach the dialog after the copy.
     */
    private ObjecteItemCoparFitxer_ParametreAsTask parametres;

    @Override
    protected Integer doInBackground(ObjecteItemCoparFitxer_ParametreAsTask... params) {
        parametres = params[0];

        Activity activity = params[0].getActivity();
        TextProgressBar progressBar = params[0].getProgressBar();
        File arxiuOrigen = params[0].getArxiuOrigen();
        File arxiuDesti = params[0].getArxiuDesti();

        try {
            InputStream in = new FileInputStream(arxiuOrigen.getPath());
            // Unlike the Uri-based copy task, the destination path is used exactly as given.
            OutputStream out = new FileOutputStream(arxiuDesti.getAbsolutePath());
            long bytes = 0;
            long bytesTotalInputStream = in.available();
            byte[] buf = new byte[32768];
            int len;
            int progress;
            while ((len = in.read(buf)) > 0) {
                if (isCancelled()) {
                    break;
                }
                out.write(buf, 0, len);
                bytes += len;
                // Same calculation as in the other copy task: for example, 32768 bytes copied of
                // 131072 gives 25.
                progress = (int) ((100 * bytes) / bytesTotalInputStream);

                progressBar.setProgress(progress);
                progressBar.setText(String.valueOf(progress) + "%");
                progressBar.setTextSize(20);
                progressBar.setTextColor(activity.getResources().getColor(R.color.White));

                publishProgress(progress);
            }

            out.flush();
            out.close();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A failure returns 1, but onPostExecute does not read this value.
            return 1;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer param) {
        // Runs on the UI thread and closes the progress dialog, whatever the result.
        parametres.getDialog().dismiss();
    }

}
