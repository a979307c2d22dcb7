/*
 * Holds one color string for a grid item; the no-argument constructor leaves it null.
 */
package com.lornelia.foldernotes.notes.colorsnota;

public class ObjecteItemGridViewColorsNota {
	private String color;
		
	public ObjecteItemGridViewColorsNota(String color) {
		super();
		this.color = color;
	}
	
	public ObjecteItemGridViewColorsNota() {
		super();
	}	

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
