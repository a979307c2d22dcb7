/*
 * Holds one entry of the notes list, told apart by tipus, which holds TIPUS_NOTA, TIPUS_CARPETA or
 * TIPUS_CANVI_ITEM when set through the setTipus methods. It carries the row's display data (name,
 * content, text and background colour, image path, creation time), a list-note flag, an item
 * count, image paths, list items and a public selected flag. The three constructors fill different
 * subsets, and only the no-argument one creates both lists.
 */
package com.lornelia.foldernotes.notes.llistat;

import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ObjecteItemLLista;

import java.sql.Timestamp;
import java.util.ArrayList;

public class ObjecteItemLListatNotes {
    /**
     * These are the values the setTipus methods write into tipus; they are not final, so
     * reassigning one changes what later setTipus calls store.
     */
    public static String TIPUS_NOTA = "nota";
    public static String TIPUS_CARPETA = "carpeta";
    public static String TIPUS_CANVI_ITEM = "canvi";

    private Long id;
    private String nom;
    private ArrayList<String> imatgesNota;
    private ArrayList<ObjecteItemLLista> llistaItemsNota;
    private Timestamp dataCreacio;
    private Integer color;
    private Integer colorFons;
    private String tipus;
    private String contingut;
    private String imatge;
    private Integer numeroItems;
    private boolean esNotaTipusLlista;
    /**
     * Public, and also reachable through getSelected and setSelected; both routes touch the same
     * field.
     */
    public boolean selected;

    /**
     * Both lists start empty here, so getImatges and getLlistatItemsNota return non-null lists for
     * objects made this way.
     */
    public ObjecteItemLListatNotes() {
        imatgesNota=new ArrayList<>();
        llistaItemsNota=new ArrayList<>();
    }

    /**
     * Sets the display fields and creates an empty image list only; llistaItemsNota and
     * numeroItems stay null until their setters run.
     */
    public ObjecteItemLListatNotes(Long id, String nom, String contingut, Timestamp dataCreacio, Integer color, Integer colorFons, boolean esNotaTipusLlista, String tipus, boolean marcat, String imatge, boolean selected) {
        this.id = id;
        this.nom = nom;
        this.dataCreacio = dataCreacio;
        this.color = color;
        this.colorFons = colorFons;
        this.tipus = tipus;
        this.contingut = contingut;
        this.imatge = imatge;
        this.esNotaTipusLlista=esNotaTipusLlista;
        this.selected = selected;

        imatgesNota=new ArrayList<>();
    }

    /**
     * Copies field by field, but the two lists are shared rather than duplicated, so adding to
     * getImatges() on the copy also changes the source.
     */
    public ObjecteItemLListatNotes(ObjecteItemLListatNotes objecte) {
        this.id = objecte.getId();
        this.nom = objecte.getNom();
        this.dataCreacio = objecte.getDataCreacio();
        this.color = objecte.getColor();
        this.colorFons = objecte.getColorFons();
        this.tipus = objecte.getTipus();
        this.contingut = objecte.getContingut();
        this.imatge = objecte.getRutaImatge();
        this.numeroItems = objecte.getNumeroItems();
        this.imatgesNota = objecte.getImatges();
        this.llistaItemsNota=objecte.getLlistatItemsNota();
        this.esNotaTipusLlista=objecte.getEsNotaTipusLlista();
        this.selected=objecte.getSelected();
    }

    public Integer getNumeroItems() {
        return numeroItems;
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

    public Timestamp getDataCreacio() {
        return dataCreacio;
    }

    public Integer getColor() {
        return color;
    }

    public Integer getColorFons() {
        return colorFons;
    }

    public String getTipus() {
        return tipus;
    }

    /**
     * getRutaImatge and setRutaImatge read and write the imatge field, a single path kept apart
     * from the imatgesNota list.
     */
    public String getRutaImatge() {
        return imatge;
    }

    /**
     * Returns the live list, not a copy; with no setter for it, the list changes only through this
     * reference.
     */
    public ArrayList<String> getImatges() {
        return imatgesNota;
    }

    public ArrayList<ObjecteItemLLista> getLlistatItemsNota() {
        return llistaItemsNota;
    }

    public boolean getEsNotaTipusLlista() {
        return this.esNotaTipusLlista;
    }

    public boolean getSelected(){
        return selected;
    }

    public void setNumeroItems(Integer numeroItems) {
        this.numeroItems = numeroItems;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setContingut(String contingut) {
        this.contingut = contingut;
    }

    public void setDataCreacio(Timestamp dataCreacio) {
        this.dataCreacio = dataCreacio;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setColorFons(Integer colorFons) {
        this.colorFons = colorFons;
    }

    public void setTipusNota() {
        this.tipus = TIPUS_NOTA;
    }

    public void setTipusCarpeta() {
        this.tipus = TIPUS_CARPETA;
    }

    public void setTipusCanviItem() {
        this.tipus = TIPUS_CANVI_ITEM;
    }

    public void setRutaImatge(String imatge) {
        this.imatge = imatge;
    }

    public void setEsNotaTipusLlista(boolean esNotaTipusLlista) {
        this.esNotaTipusLlista=esNotaTipusLlista;
    }

    /**
     * Stores the given reference as is; passing null makes getLlistatItemsNota return null.
     */
    public void setLlistatItemsNota(ArrayList<ObjecteItemLLista> llistatItems) {
        this.llistaItemsNota=llistatItems;
    }

    public void setSelected(boolean selected){
        this.selected=selected;
    }
}
