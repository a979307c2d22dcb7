/*
 * Holds one folder's record: its id, the parent's id in idPare, a level number nivell, a name, a
 * creation time, a colour and a position. All fields are boxed types, so any of them can be null,
 * and each one is read and written through a plain getter and setter.
 */
package com.lornelia.foldernotes.notes.llistat;

import java.sql.Timestamp;

public class ObjecteCarpeta {
    private Long id;
    private Long idPare;
    private Integer nivell;
    private String nom;
    private Timestamp dataCreacio;
    private Integer color;
    private Integer posicio;

    public ObjecteCarpeta() {
    }

    /**
     * Arguments run id, nivell, idPare, unlike the field order; idPare is Long and nivell Integer,
     * so passing variables of those types in swapped places fails to compile.
     */
    public ObjecteCarpeta(Long id, Integer nivell, Long idPare, String nom, Timestamp dataCreacio, Integer color, Integer posicio) {
        this.id = id;
        this.idPare = idPare;
        this.nivell = nivell;
        this.nom = nom;
        this.dataCreacio = dataCreacio;
        this.color = color;
        this.posicio = posicio;
    }

    public Long getId() {
        return id;
    }

    public Long getIdPare() {
        return idPare;
    }

    public Integer getNivell() {
        return nivell;
    }

    public String getNom() {
        return nom;
    }

    public Timestamp getDataCreacio() {
        return dataCreacio;
    }

    public Integer getColor() {
        return color;
    }

    public Integer getPosicio() {
        return posicio;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdPare(Long idPare) {
        this.idPare = idPare;
    }

    public void setNivell(Integer nivell) {
        this.nivell = nivell;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setDataCreacio(Timestamp dataCreacio) {
        this.dataCreacio = dataCreacio;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setPosicio(Integer posicio) {
        this.posicio = posicio;
    }
}
