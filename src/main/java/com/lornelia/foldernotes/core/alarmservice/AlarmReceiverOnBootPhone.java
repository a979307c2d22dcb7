/*
 * Registers a wake-up alarm again for each note whose stored alarm time lies after the current
 * moment. Each alarm targets MyAlarmReceiver with the note id in the ID_NOTA extra and uses that
 * id as the PendingIntent request code, which is what lets MyAlarmReceiver find and cancel it.
 */
package com.lornelia.foldernotes.core.alarmservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;

import java.sql.Timestamp;

public class AlarmReceiverOnBootPhone extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        NotesDBSQLLiteHelper notesDB = new NotesDBSQLLiteHelper(context, null);
        Cursor cursor = notesDB.llegirNotesAmbAlarmaPosteriors(new Timestamp(System.currentTimeMillis()));

        // The count check and moveToFirst guard the do-while, which would otherwise read a row
        // from an empty cursor.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Long id = cursor.getLong(cursor.getColumnIndex("_id"));
                // data_alarma must be in the yyyy-mm-dd hh:mm:ss[.f] form that Timestamp.valueOf
                // parses, or it throws.
                Timestamp data = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("data_alarma")));

                // Posar una alarma amb el ID de la nota, per que en el moment de activar-se, puguis agafar la nota
                Intent myIntent = new Intent(context, MyAlarmReceiver.class);
                Bundle extres = new Bundle();
                extres.putString("ID_NOTA", id.toString());
                myIntent.putExtras(extres);
                // Using the note id as request code keeps one alarm per note, and
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing match; the id must fit
                // in an int.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(id.toString()), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm is
                // due.
                alarmManager.set(AlarmManager.RTC_WAKEUP, data.getTime(), pendingIntent);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

    }


}
