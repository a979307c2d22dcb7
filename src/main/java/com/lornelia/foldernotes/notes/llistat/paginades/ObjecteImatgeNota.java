package com.lornelia.foldernotes.notes.llistat.paginades;

import java.sql.Timestamp;

/**
 * An image of a note: the note id, the image ruta and its date. All null until set.
 */
public class ObjecteImatgeNota {
    private Long id;
    private String path;
    private Timestamp data;

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Timestamp getData() {
        return data;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setData(Timestamp data) {
        this.data = data;
    }
}
