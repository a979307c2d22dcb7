/*
 * Deletes a batch of folders and notes off the main thread while a non-cancelable dialog shows the
 * name of the item being removed. onPreExecute builds the dialog, sizes its text from a preference
 * and opens the database helper. doInBackground takes both id lists from the first parameter and
 * deletes every folder, then every note, cancelling a note's alarm first. onPostExecute closes the
 * dialog and, when the caller is the notes list screen, refreshes it.
 */
package com.lornelia.foldernotes.notes.asynctask;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.alarmservice.MyAlarmReceiver;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.util.ArrayList;

/**
 * 
 * Task per a esborrar carpetes i notes (inclosos els continguts de les carpetes)
 *
 */

public class AsyncTaskEsborrarCarpetesiNotesFromArrayList extends AsyncTask<ObjecteItemDelete_ParametreAsTask, Void, Boolean> {

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
	 */
	private Dialog dialog;
	private Activity activitat;
	private Typeface robotoRegular;
	/**
	 * Dialog label that doInBackground fills with the current item's name through runOnUiThread.
	 */
	private TextView element;

	private ArrayList<Long> llistaCarpetesAesborrar;
	private ArrayList<Long> llistaNotesAesborrar;
	
	/**
	 * Opened in onPreExecute, which runs before doInBackground, so it is ready for every delete.
	 */
	private NotesDBSQLLiteHelper dbNotes;


	public AsyncTaskEsborrarCarpetesiNotesFromArrayList ( Activity activitat, Typeface robotoRegular){

		this.activitat 			= activitat;
		this.robotoRegular 		= robotoRegular;
	}

	@Override
	protected void onPreExecute(){

		dialog = new Dialog(activitat,R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View promptsView = activitat.getLayoutInflater().inflate(R.layout.fn_alertdialog_esborrar_notes, null);
		dialog.setContentView(promptsView);
		TextView informacio  = (TextView)promptsView.findViewById(R.id.informacio);
		element  = (TextView)promptsView.findViewById(R.id.elements);
		informacio.setTypeface(robotoRegular);
		element.setTypeface(robotoRegular);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		// midaText defaults to 1; values 0 to 3 pick growing sizes, the item label always one sp
		// below the heading, and any other value keeps the layout's sizes.
		SharedPreferences prefs   = PreferenceManager.getDefaultSharedPreferences(activitat);
		int fontSize = prefs.getInt("midaText", 1);
		if(fontSize==0){
			informacio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		}else if(fontSize==1){
			informacio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		}else if(fontSize==2){
			informacio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}else if (fontSize == 3){
			informacio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}

		dbNotes = new NotesDBSQLLiteHelper( activitat, null );

		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(ObjecteItemDelete_ParametreAsTask... params) {
		
		this.llistaCarpetesAesborrar	= params[0].getLlistaCarpetesAesborrar();
		this.llistaNotesAesborrar 		= params[0].getLlistaNotesAesborrar();
		
		// Folders go first, then notes; each name is copied into a final local so the runnable
		// posted to the main thread can show it.
		for (Long idCarpeta: llistaCarpetesAesborrar) {

			final String nomCarpeta = dbNotes.retrieveCarpeta(idCarpeta).getNom();

			activitat.runOnUiThread(new Runnable() {
				public void run() {
					element.setText(nomCarpeta);
				}
			});

			// SE DEBERIAN BORRAR LAS NOTAS QUE HAY EN UNA CARPETA ANTES DE BORRAR LA CARPETA? SE DEBERIA
			// PREGUNTAR CUANDO SE BORRA UNA CARPETA CON NOTAS?

			dbNotes.deleteCarpeta(idCarpeta);
		}
		for (Long idNota: llistaNotesAesborrar) {

			final String nomNota = dbNotes.retrieveNota(idNota).getNom();

			activitat.runOnUiThread(new Runnable() {
				public void run() {
					element.setText(nomNota);
				}
			});

			// borrar la nota

			ObjecteNota nota = dbNotes.retrieveNota(idNota);
			// The PendingIntent is rebuilt with the same receiver and the note id as request code,
			// so cancel can match an alarm registered that way; the id passes through its decimal
			// string into an Integer, so it must fit in int range.
			if (nota.getAlarmaActivada()){
				Intent myIntent = new Intent(activitat, MyAlarmReceiver.class);

				PendingIntent pendingIntent = PendingIntent.getBroadcast(activitat, Integer.valueOf(String.valueOf(idNota)), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) activitat.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
			}

			dbNotes.deleteNota(idNota);
		}

		return true;
	}

	/**
	 * Runs on the main thread after all deletes; other activities only see the dialog close.
	 */
	@Override
	protected void onPostExecute(Boolean resultat){

		dialog.dismiss();
		
		if (activitat instanceof ActivityLlistatNotes){
			((ActivityLlistatNotes)activitat).mostrarToolbar();
			((ActivityLlistatNotes)activitat).actualitzarListviewNotes(-1L);
		}
	}

}
