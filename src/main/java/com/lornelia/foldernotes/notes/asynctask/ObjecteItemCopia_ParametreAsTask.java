/*
 * Mutable holder handed as the first parameter to
 * AsyncTaskCopiarLlistaDeNotesiCarpetesFromArrayList, which reads every getter at the start of
 * doInBackground. Nothing is checked here: both lists are iterated, so they must be non-null
 * (empty is fine), and the dialog must contain the elements view that copiarNota looks up.
 */
package com.lornelia.foldernotes.notes.asynctask;

import android.app.Dialog;

import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.util.ArrayList;

/**
 * 
 * Classe que conté els paràmetres del Task: AsyncTaskCopiarLlistaDeNotesiCarpetesFromArrayList.
 *
 */
public class ObjecteItemCopia_ParametreAsTask {

	private ArrayList<Long> 		llistaNotesAcopiar;
	private ArrayList<Long> 		llistaCarpetesAcopiar;
	/**
	 * Destination folder: copied folders and notes get this id as their parent.
	 */
	private Long 					idCarpeta;
	private ActivityLlistatNotes 	activitat;
	/**
	 * Reset to 0 and driven to 100 for every note copied, including notes inside copied folders.
	 */
	private TextProgressBar         progresBar;
	private Dialog                  dialog;
	
	public ArrayList<Long> 			getLlistaNotesAcopiar() 	 { return this.llistaNotesAcopiar; }
	public ArrayList<Long> 			getLlistaCarpetesAcopiar()	 { return this.llistaCarpetesAcopiar; }
	public Long 					getIdCarpeta()				 { return this.idCarpeta; }
	public ActivityLlistatNotes 	getActivity()				 { return this.activitat; }
	public TextProgressBar          getProgressBar()             { return this.progresBar; }
	public Dialog                   getDialog()                  { return this.dialog; }
	
	public void setLlistaNotesAcopiar 	(ArrayList<Long> llistaNotesAcopiar )	{ this.llistaNotesAcopiar 		= llistaNotesAcopiar ; 	}
	public void setLlistaCarpetesAcopiar	(ArrayList<Long> llistaCarpetesAcopiar ){ this.llistaCarpetesAcopiar	= llistaCarpetesAcopiar; }
	public void setIdCarpeta 			(Long 			 idCarpeta )			{ this.idCarpeta 				= idCarpeta; }
	public void setActivity 			(ActivityLlistatNotes activitat ) 		{ this.activitat 				= activitat; }
	public void setProgressBar          (TextProgressBar progresBar)            { this.progresBar               = progresBar; }
	public void setDialog               (Dialog dialog)                         { this.dialog                   = dialog; }
	
}
