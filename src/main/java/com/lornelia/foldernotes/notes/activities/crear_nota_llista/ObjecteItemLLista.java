/*
 * Plain model for one checklist item: its text, checked state, position and the note id it belongs
 * to. The no-argument constructor makes an empty, unchecked item with position 0 and idNota -1,
 * the kind the adapter inserts when Enter is pressed. The second constructor sets all four fields.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

public class ObjecteItemLLista {
    private long idNota;
    private int position;
    private String descricio;
    private boolean checked;

    public ObjecteItemLLista(){
        this.checked = false;
        this.descricio = "";
        this.position = 0;
        this.idNota = -1;
    }

    public ObjecteItemLLista(long id, boolean checked, String descricio, int position){
        this.idNota = id;
        this.checked = checked;
        this.descricio = descricio;
        this.position = position;
    }

    public long getIdNota(){
        return this.idNota;
    }

    public int getPosition(){
        return this.position;
    }

    public String getText() {
        return this.descricio;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public void setIdNota(long id){
        this.idNota = id;
    }

    /**
     * Takes an Integer, so passing null throws a NullPointerException when it is unboxed.
     */
    public void setPosition(Integer position){
        this.position = position;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public void setText(String txt) {
        this.descricio = txt;
    }

}
