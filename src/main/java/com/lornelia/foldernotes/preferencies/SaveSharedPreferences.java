/*
 * Caches a fixed set of values from the app's default shared preferences in fields when
 * constructed, lets callers change them through setters that touch only those fields, and writes
 * them all back in one commit when save() is called, so a setter without a later save() changes
 * nothing stored. The note action and note id pair is handled apart from the rest: removeAccioNota
 * marks both keys for deletion at the next save, and otherwise they are written only when an
 * action is set. resetejarOrdreNotes restores the default sort order and saves immediately.
 */
package com.lornelia.foldernotes.preferencies;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.util.Locale;

public class SaveSharedPreferences {
	/**
	 * Default shared preferences of the context; every read and write of this class goes through
	 * it.
	 */
	private SharedPreferences pref;
	private boolean demanarPassword;
	private String password;
	private boolean sessioIniciada;
	private boolean valoraApp;
	private int ampladaPantalla;
	private int alturaPantalla;
	private int midaText; //0 si es normal, 1 si es gran, 2 si es molt gran, 3 si es enorme
	private int colorNotaPerDefecte; //color per defecte de les notes
	/**
	 * Holds -1 when no version has been stored yet, the constructor's default for a missing key.
	 */
	private int UltimaVersioInstalada;
	private boolean primeraExecucioApp;
	/**
	 * Set only by removeAccioNota and cleared by save; it is never read from or written to the
	 * stored preferences.
	 */
	private boolean esborrarAccioNota;
	private boolean text_O_idioma_modificat;
	private String accioNota;
	private String idNota;
	private String ordreNotes; // columna per ordenar les notes
	private String ordreNotesAscDesc; // si és ASC o DESC
	private String storage; // guarda la ruta de l'emmagatzematge
	private int paginaVisionadaViewpager; // página que es visiona dins del viewpager
	private String idioma; // idioma en que es visualitza l'app
	
	/**
	 * Each key falls back to a default when absent, e.g. midaText 2, ordreNotes "nom",
	 * ordre_notes_ASC_DESC "ASC", idioma the device language and storage the external storage
	 * root. Values are read once, so later changes made elsewhere to the same keys are not seen
	 * here and are overwritten by this object's save().
	 */
	public SaveSharedPreferences(Context context){
		pref = PreferenceManager.getDefaultSharedPreferences(context);        
        
        this.password = pref.getString("password", null);
        this.demanarPassword = pref.getBoolean("demanarPassword", false);
        this.sessioIniciada = pref.getBoolean("sessioIniciada", false);
        this.accioNota = pref.getString("ACCIO_NOTA", null);
        this.idNota = pref.getString("ID_NOTA", null);
        this.UltimaVersioInstalada = pref.getInt("UltimaVersioInstalada", -1);
        this.primeraExecucioApp = pref.getBoolean("primeraExecucioApp", false);
        this.ampladaPantalla = pref.getInt("ampladaPantalla", 0);
        this.alturaPantalla = pref.getInt("alturaPantalla", 0);
        this.valoraApp = pref.getBoolean("valoraApp", false);
        this.ordreNotes = pref.getString("ordre_notes","nom");
        this.ordreNotesAscDesc = pref.getString("ordre_notes_ASC_DESC","ASC"); // valors possibles: ASC i DESC 
        this.idioma = pref.getString("idioma",Locale.getDefault().getLanguage()); 
        this.midaText = pref.getInt("midaText", 2); // grandaria de text, 0 si es normal, 1 si es gran, 2 si es molt gran, 3 si es enorme
        this.storage = pref.getString("storage", Environment.getExternalStorageDirectory().getAbsolutePath());
        this.paginaVisionadaViewpager = pref.getInt("paginaVisionadaViewpager", 0);
        // Default note colour when none is stored, parsed from a hex string into an ARGB int.
        this.colorNotaPerDefecte = pref.getInt("colorNotaPerDefecte", Color.parseColor("#FFD600"));
        this.text_O_idioma_modificat = pref.getBoolean("text_O_idioma_modificat", false);
	}
	
	/**
	 * Like the other setters, this changes only the cached field; save() must follow for the value
	 * to be stored.
	 */
	public void setPassword(String password){
		this.password = password;
	}

	public void setDemanarPassword(boolean demanarPassword){
		this.demanarPassword = demanarPassword;
	}
	
	public void setSessioIniciada(boolean sessioIniciada){
		this.sessioIniciada = sessioIniciada;
	}

	public void setAccioNota(String accioNota){
		this.accioNota = accioNota;
	}
	
	public void setIdNota(String idNota){
		this.idNota = idNota;
	}
	
	public void setUltimaVersioInstalada(int versioInstalada){
		this.UltimaVersioInstalada = versioInstalada;
	}
	
	public void setPrimeraExecucioApp(boolean primeraExecucioApp){
		this.primeraExecucioApp = primeraExecucioApp;
	}
	public void setAmpladaPantalla(int ampladaPantalla){
		this.ampladaPantalla = ampladaPantalla;
	}

	public void setAlturaPantalla(int alturaPantalla){
		this.alturaPantalla = alturaPantalla;
	}
	
	public void setValoraApp(boolean valoraApp){
		this.valoraApp = valoraApp;
	}
	
	public void setOrdreNotes(String ordreNotes){
		this.ordreNotes = ordreNotes;
	}
	
	public void setOrdreNotesAscDesc(String ASC_DESC){ // valors possibles: ASC i DESC 
		this.ordreNotesAscDesc = ASC_DESC;
	}
	
	public void setIdioma(String idioma){
		this.idioma = idioma;
	}
	
	public void setMidaText(int midaText){ // grandaria de text, 0 si es normal, 1 si es gran, 2 si es molt gran, 3 si es enorme
		this.midaText = midaText;
	}
	
	public void setStorage(String storage){ 
		this.storage = storage;
	}
	
	public void setPaginaVisionadaViewpager(int paginaVisionadaViewpager){ 
		this.paginaVisionadaViewpager = paginaVisionadaViewpager;
	}
	
    public void setColorNotaPerDefecte(int colorNotaPerDefecte){
        this.colorNotaPerDefecte = colorNotaPerDefecte;
    }
    
    public void setTextOIdiomaModificat(boolean text_O_idioma_modificat){
        this.text_O_idioma_modificat = text_O_idioma_modificat;
    }
	
	/**
	 * Only flags the removal; the cached accioNota and idNota keep their values, so a second save
	 * after the one that removes them writes them back if accioNota is non-null.
	 */
	public void removeAccioNota(){
		esborrarAccioNota = true;
	}
	
	/**
	 * Writes every cached field under its own key through a single editor and commits
	 * synchronously.
	 */
	public void save(){		
		SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("demanarPassword", this.demanarPassword);
        editor.putString("password", this.password);
        editor.putBoolean("sessioIniciada", this.sessioIniciada);
        editor.putInt("UltimaVersioInstalada", this.UltimaVersioInstalada);
        editor.putBoolean("primeraExecucioApp", this.primeraExecucioApp);
        editor.putInt("ampladaPantalla", this.ampladaPantalla);
        editor.putInt("alturaPantalla", this.alturaPantalla);
        editor.putBoolean("valoraApp", this.valoraApp);
        editor.putString("ordre_notes", this.ordreNotes);
        editor.putString("ordre_notes_ASC_DESC", this.ordreNotesAscDesc);
        editor.putString("idioma", this.idioma);
        editor.putInt("midaText", this.midaText);
        editor.putString("storage", this.storage);
        editor.putInt("paginaVisionadaViewpager", this.paginaVisionadaViewpager);
        editor.putInt("colorNotaPerDefecte", this.colorNotaPerDefecte);
        editor.putBoolean("text_O_idioma_modificat", this.text_O_idioma_modificat);
        // Removal wins over any action set with setAccioNota, and the flag is reset so only this
        // save removes the keys.
        if(esborrarAccioNota){
        	editor.remove("ACCIO_NOTA");
        	editor.remove("ID_NOTA");
        	esborrarAccioNota = false;
        }else{
        	// With a null action neither key is written and stored values stay as they were;
        	// idNota is written only together with an action.
        	if(accioNota != null){
		        editor.putString("ACCIO_NOTA", this.accioNota);
		        editor.putString("ID_NOTA", this.idNota);
	        }
        }
        editor.commit();
	}

	/**
	 * Sorts by "nom" ascending and saves at once, which also stores any other field changes still
	 * pending on this object.
	 */
	public void resetejarOrdreNotes(){
		setOrdreNotes("nom");
		setOrdreNotesAscDesc("ASC"); // valors possibles: ASC i DESC
		save();
	}	
	
}
