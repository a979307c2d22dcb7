/*
 * Holds one attachment of a note: the owning ObjecteNota, a path string ruta and a Timestamp data,
 * each with a plain getter and setter.
 */
package com.lornelia.foldernotes.notes.llistat;

import java.sql.Timestamp;

public class ObjecteAdjuntNota {
    private ObjecteNota nota;
    private String ruta;
    private Timestamp data;

    /**
     * Leaves all three fields null until the setters run.
     */
    public ObjecteAdjuntNota() {
    }

    public ObjecteAdjuntNota(ObjecteNota nota, String ruta, Timestamp data) {
        this.nota = nota;
        this.ruta = ruta;
        this.data = data;
    }

    public ObjecteNota getNota() {
        return nota;
    }

    public String getRuta() {
        return ruta;
    }

    public Timestamp getData() {
        return data;
    }

    public void setNota(ObjecteNota nota) {
        this.nota = nota;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setData(Timestamp data) {
        this.data = data;
    }
}
