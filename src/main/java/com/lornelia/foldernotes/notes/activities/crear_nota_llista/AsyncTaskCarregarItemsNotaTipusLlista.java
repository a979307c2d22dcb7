/*
 * Fills a note's list UI from a list of ObjecteItemLLista while a loading layout is shown.
 * onPreExecute runs first: it loads the font and the saved text size and shows the progress
 * layout. doInBackground then passes each item, in order, to the helper that matches the activity
 * type: a read-only view adds items into checked and unchecked lists, and the create activity adds
 * editable items. onPostExecute hides the loading layout. The font and text size must be set in
 * onPreExecute before doInBackground reads them.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.personallayouts.ProgressBarCircularIndeterminateMD;

import java.util.ArrayList;
import java.util.Iterator;

public class AsyncTaskCarregarItemsNotaTipusLlista extends AsyncTask<Void, Integer, Integer> {

    /**
     * Host screen; its concrete type decides which helper builds each item.
     */
    private Activity activity;
    private NotesDBSQLLiteHelper dbNotes;
    private ArrayList<ObjecteItemLLista> itemsLlistaNota;
    private TextView numItemsChecked;
    private LinearLayout llistatApuntsDesmarcats, llistatApuntsMarcats;
    private LinearLayout infoChecked, afegirNouItemLayout, carregantDadesLayout;
    /**
     * Text size choice from preferences, default 1, passed on to each helper call.
     */
    private int midaTextSeleccionat;
    private Typeface bariolRegular;
    private EditText requestFocustxt;

    public AsyncTaskCarregarItemsNotaTipusLlista(ArrayList<ObjecteItemLLista> items, Activity activity, LinearLayout llistatApuntsDesmarcats, LinearLayout llistatApuntsMarcats,
                                                 LinearLayout infoChecked, TextView numItemsChecked, LinearLayout afegirNouItemLayout, EditText requestFocustxt, LinearLayout carregantDadesLayout, NotesDBSQLLiteHelper dbNotes) {
        this.itemsLlistaNota = items;
        this.activity = activity;
        this.numItemsChecked = numItemsChecked;
        this.llistatApuntsDesmarcats = llistatApuntsDesmarcats;
        this.llistatApuntsMarcats = llistatApuntsMarcats;
        this.infoChecked = infoChecked;
        this.afegirNouItemLayout = afegirNouItemLayout;
        this.requestFocustxt = requestFocustxt;
        this.dbNotes = dbNotes;
        this.carregantDadesLayout = carregantDadesLayout;
    }

    @Override
    protected void onPreExecute() {
        // Loaded here so it is ready before doInBackground hands it to each item helper.
        bariolRegular = Typeface.createFromAsset(activity.getAssets(), "Bariol_Regular.ttf"); // carregar la font al EditText
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        midaTextSeleccionat = appPrefs.getInt("midaText", 1);

        // The loading layout stays visible until onPostExecute hides it, and its progress
        // indicator is tinted pink.
        this.carregantDadesLayout.setVisibility(View.VISIBLE);
        ProgressBarCircularIndeterminateMD progressBar = (ProgressBarCircularIndeterminateMD) this.carregantDadesLayout.findViewById(R.id.progress);
        progressBar.setBackgroundColor(this.activity.getResources().getColor(R.color.material_pink_500));
    }

    @Override
    protected Integer doInBackground(Void... par) {
        // Nota amb llista, afegir els items
        Iterator<ObjecteItemLLista> iterator = this.itemsLlistaNota.iterator();

        // Items are handled in list order. The read-only screen also gets the checked and
        // unchecked containers, the checked-count views and the database helper.
        if (this.activity instanceof ActivityVisualitzarNotaAmbLlista) {
            while (iterator.hasNext()) {
                    UtilsVisualitzarNotaLlista.afegirItemALlistaSolLectura((ActivityVisualitzarNotaAmbLlista) this.activity , llistatApuntsDesmarcats, llistatApuntsMarcats,
                            infoChecked, numItemsChecked, midaTextSeleccionat, null, this.afegirNouItemLayout, iterator.next(),this.dbNotes, this.bariolRegular);


            }
        } else if (this.activity instanceof ActivityCrearNotaAmbLlista) {
            // The create screen gets the focus EditText and the add-item layout instead, and the
            // boolean argument is passed as true for every item.
            while (iterator.hasNext()) {

                    UtilsCrearNotaLlista.afegirItemALlista((ActivityCrearNotaAmbLlista) this.activity, midaTextSeleccionat, null, this.requestFocustxt,
                            this.afegirNouItemLayout ,  iterator.next(), true, this.bariolRegular);
            }
        }

        // The result is not used; onPostExecute only hides the loading layout. For an activity of
        // any other type no items are added, but the layout is still hidden.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer resultat) {
        this.carregantDadesLayout.setVisibility(View.GONE);
    }
}
