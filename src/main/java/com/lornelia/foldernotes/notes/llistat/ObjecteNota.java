/*
 * Holds one note's record: id, name, text content, creation and update timestamps, text and
 * background colours, the ObjecteCarpeta it belongs to, a position, an alarm time with an on/off
 * flag, and two booleans, esLlista and marcatsDesplegats. Each field is read and written through a
 * plain getter and setter with no checks, and the full constructor sets all thirteen fields at
 * once.
 */
package com.lornelia.foldernotes.notes.llistat;

import java.sql.Timestamp;

/**
 * Classe que conté totes les dades d'una nota
 */

public class ObjecteNota {

    private Long id;
    private String nom;
    private String contingut;
    private Timestamp dataActualitzacio;
    private Timestamp dataCreacio;
    private Integer color;
    private Integer colorFons;
    /**
     * Holds the folder object itself rather than its id; getCarpeta returns that same reference.
     */
    private ObjecteCarpeta carpeta;
    private Integer posicio;
    /**
     * The alarm time and alarmaActivada are stored independently, so a time can be kept while the
     * flag is false, and the flag can be true with a null time.
     */
    private Timestamp dataAlarma;
    private boolean alarmaActivada;
    private boolean esLlista;
    private boolean marcatsDesplegats;

    /**
     * Leaves every object field null and the three booleans false; the boxed getters then return
     * null, and unboxing them to int or long throws NullPointerException.
     */
    public ObjecteNota() {
    }

    /**
     * dataCreacio comes before dataActualitzacio, and both are Timestamp, so swapping them still
     * compiles and silently stores the wrong dates.
     */
    public ObjecteNota(Long id, String nom, String text, Timestamp dataCreacio, Timestamp dataActualitzacio, Integer color, Integer colorFondo, ObjecteCarpeta carpeta, Integer posicio, Timestamp dataAlarma, boolean alarmaActivada, boolean esLlista, boolean marcatsDesplegats) {
        // The text argument is stored as contingut and colorFondo as colorFons, the names the
        // getters and setters use.
        this.id = id;
        this.nom = nom;
        this.dataCreacio = dataCreacio;
        this.dataActualitzacio = dataActualitzacio;
        this.color = color;
        this.colorFons = colorFondo;
        this.carpeta = carpeta;
        this.contingut = text;
        this.posicio = posicio;
        this.dataAlarma = dataAlarma;
        this.alarmaActivada = alarmaActivada;
        this.esLlista = esLlista;
        this.marcatsDesplegats = marcatsDesplegats;
    }

    public Long getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getContingut() {
        return contingut;
    }

    public Timestamp getDataActualitzacio() {
        return dataActualitzacio;
    }

    public Timestamp getDataCreacio() {
        return dataCreacio;
    }

    public Integer getColor() {
        return color;
    }

    public Integer getColorFons() {
        return colorFons;
    }

    public Integer getPosicio() {
        return posicio;
    }

    public ObjecteCarpeta getCarpeta() {
        return carpeta;
    }

    public Timestamp getDataAlarma() {
        return dataAlarma;
    }

    public boolean getAlarmaActivada() {
        return alarmaActivada;
    }

    public boolean getEsLlista() {
        return esLlista;
    }

    public boolean getMarcatsDesplegats() {
        return marcatsDesplegats;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     * Same mapping as in the constructor: the text argument becomes contingut.
     */
    public void setContingut(String text) {
        this.contingut = text;
    }

    public void setDataCreacio(Timestamp dataCreacio) {
        this.dataCreacio = dataCreacio;
    }

    public void setDataActualitzacio(Timestamp dataActualitzacio){
        this.dataActualitzacio = dataActualitzacio;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setColorFons(Integer colorFondo) {
        this.colorFons = colorFondo;
    }

    public void setPosicio(Integer posicio) {
        this.posicio = posicio;
    }

    public void setCarpeta(ObjecteCarpeta carpeta) {
        this.carpeta = carpeta;
    }

    public void setDataAlarma(Timestamp dataAlarma) {
        this.dataAlarma = dataAlarma;
    }

    public void setAlarmaActivada(boolean alarmaActivada) {
        this.alarmaActivada = alarmaActivada;
    }

    public void setEsLlista(boolean esLlista) {
        this.esLlista = esLlista;
    }

    public void setMarcatsDesplegats(boolean marcatsDesplegats) {
        this.marcatsDesplegats = marcatsDesplegats;
    }
}
