/*
 * Puts shared text into the note editor. The background step does no work, and onPostExecute then
 * runs on the UI thread and writes the stored text into the content EditText of the activity's
 * text page.
 */
package com.lornelia.foldernotes.notes.rebredades;

import android.os.AsyncTask;
import android.widget.EditText;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;

/**
 * Tasca que es fa en 2n pla per a inserir el text rebut en una nota
 */
public class AsyncTaskRebreContingutNotaCompartit extends AsyncTask<Void, Void, Boolean> {

    private ActivityCrearNota activitatCrearNota;

    private String contingut;


    public AsyncTaskRebreContingutNotaCompartit(ActivityCrearNota activitatCrearNota, String contingut) {
        this.contingut = contingut;
        this.activitatCrearNota = activitatCrearNota;
    }

    @Override
    protected Boolean doInBackground(Void... parametres) {

        return true;
    }

    @Override
    protected void onPostExecute(Boolean retorn) {
        // Skips silently when the activity or its text page is null, so text that arrives before
        // the page exists is dropped.
        if (activitatCrearNota != null && activitatCrearNota.getPaginaTextNota() != null) {
            ((EditText) activitatCrearNota.getPaginaTextNota().findViewById(R.id.contingut))
                    .setText(contingut);
        }
    }
}
