/*
 * Time picker dialog that keeps a fixed title. Either constructor sets and remembers the given
 * title, and the dialog reapplies it after every time change.
 */
package com.lornelia.foldernotes.personallayouts;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * Classe que estén TimePickerDialog per a posar un títol personalitzat
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    /**
     * Stays empty until a constructor stores the caller's title.
     */
    private String title = "";

    public CustomTimePickerDialog(Context context, int themeResId,
                                  OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView, String title) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
        setTitle(title);
        this.title = title;
    }

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener,
                                  int hourOfDay, int minute, boolean is24HourView, String title) {
        super(context, listener, hourOfDay, minute, is24HourView);
        setTitle(title);
        this.title = title;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Calling super first and setTitle afterwards makes the stored title the last one applied,
        // whatever the superclass does with the title.
        super.onTimeChanged(view, hourOfDay, minute);
        setTitle(this.title);
    }
}
