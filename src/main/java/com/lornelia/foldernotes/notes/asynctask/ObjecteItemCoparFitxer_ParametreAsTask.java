/*
 * Carries the inputs of a file copy task: the calling activity, its progress dialog and bar, a
 * source and a destination file. Two constructors take the source as a content Uri and accept only
 * ActivityCrearNota or ActivityCrearNotaAmbLlista; the third takes any Activity with a File
 * source. Each constructor sets just one of the two source fields and leaves the other null, so a
 * reader must check which getter returns a value.
 */
package com.lornelia.foldernotes.notes.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityCrearNotaAmbLlista;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.io.File;

/**
 * 
 * Classe amb els paràmetres del Task de còpia de fitxers
 *
 */

public class ObjecteItemCoparFitxer_ParametreAsTask {
	
	private Activity 			activity;
	private Dialog 				dialog;
	private TextProgressBar 	progresBar;
	/**
	 * Filled only by the File constructor; null when a Uri constructor was used.
	 */
	private File 				arxiuOrigen;
	private Uri 				fitxerOrigen;
	private File 				arxiuDesti;

	/**
	 * Overloads are chosen at compile time by the activity's declared type, so a plain Activity
	 * reference with a Uri source matches no constructor.
	 */
	public ObjecteItemCoparFitxer_ParametreAsTask ( ActivityCrearNota 		activity, 
													Dialog 					dialog,
													TextProgressBar 		progresBar, 
													Uri 					fitxerOrigen,
													File 					arxiuDesti ){

		this.activity 		= activity;
		this.dialog 		= dialog;
		this.progresBar 	= progresBar;
		this.fitxerOrigen 	= fitxerOrigen;
		this.arxiuDesti 	= arxiuDesti;

	}
	
	public ObjecteItemCoparFitxer_ParametreAsTask ( ActivityCrearNotaAmbLlista 		activity, 
													Dialog 							dialog,
													TextProgressBar 				progresBar, 
													Uri 							fitxerOrigen,
													File 							arxiuDesti ){

		this.activity 		= activity;
		this.dialog 		= dialog;
		this.progresBar 	= progresBar;
		this.fitxerOrigen 	= fitxerOrigen;
		this.arxiuDesti 	= arxiuDesti;

	}
	
	public ObjecteItemCoparFitxer_ParametreAsTask ( Activity 			activity, 
													Dialog 				dialog,
													TextProgressBar 	progresBar, 
													File 				arxiuOrigen , 
													File 				arxiuDesti ){

		this.activity 		= activity;
		this.dialog 		= dialog;
		this.progresBar 	= progresBar;
		this.arxiuOrigen 	= arxiuOrigen;
		this.arxiuDesti 	= arxiuDesti;

	}

	public Activity 			getActivity		()	{ return this.activity; 	}
	public Dialog 				getDialog		()	{ return this.dialog; 		}
	public TextProgressBar 		getProgressBar	()	{ return this.progresBar;	}
	public Uri 					getFitxerOrigen	()	{ return this.fitxerOrigen;	}
	public File 				getArxiuDesti	()	{ return this.arxiuDesti;	}
	public File 				getArxiuOrigen	()	{ return this.arxiuOrigen;	}

}
