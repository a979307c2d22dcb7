/*
 * Holds the two id lists that AsyncTaskEsborrarCarpetesiNotesFromArrayList reads from its first
 * parameter. Both are iterated without checks, so each must be set, possibly empty, before
 * execute.
 */
package com.lornelia.foldernotes.notes.asynctask;

import java.util.ArrayList;

/**
 * 
 * Classe amb els paràmetres del Task : AsyncTaskEsborrarCarpetesiNotesFromArrayList
 *
 */

public class ObjecteItemDelete_ParametreAsTask {
	
	private ArrayList<Long> llistaCarpetesAesborrar;
	private ArrayList<Long> llistaNotesAesborrar;

	public ArrayList<Long> getLlistaCarpetesAesborrar() { return this.llistaCarpetesAesborrar; }
	public ArrayList<Long> getLlistaNotesAesborrar() 	{ return this.llistaNotesAesborrar; }
	
	public void setLlistaCarpetesAesborrar( ArrayList<Long> llistaCarpetesAesborrar ) { this.llistaCarpetesAesborrar= llistaCarpetesAesborrar;}
	public void setLlistaNotesAesborrar	 (  ArrayList<Long> llistaNotesAesborrar )   { this.llistaNotesAesborrar = llistaNotesAesborrar; }
	
}
