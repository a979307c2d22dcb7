package com.lornelia.foldernotes.notes.llistat.paginades;

/**
 * Classe que guarda les dades d'un fitxer que es va a afegir al llistat de fitxers de la nota.
 */
class ItemLlistaFitxers
{
	/** Nom del fitxer */
	private String nomFitxer;
	/** Ruta del fitxer */
	private String path;
	
	/**
	 * Plain holder for a file name and its full path. Both are null until set.
	 */
	public String getNomFitxer()
	{
		return this.nomFitxer;
	}
	public String getPathFitxer()
	{
		return this.path;
	}
	public void setNomFitxer(String nom)
	{
		this.nomFitxer = nom;
	}
	public void setPathFitxer(String ruta)
	{
		this.path = ruta;
	}
}
