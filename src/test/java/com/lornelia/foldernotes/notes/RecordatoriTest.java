/*
 * Tests for a note's reminder, using Robolectric's shadow alarm and notification managers. posa
 * fills the reminder dialog and is also used by other tests. nota saves a note with a reminder on
 * 6 May at 09:30 of a given year, and hora gives the expected trigger time for that date. The
 * tests check that the alarm is scheduled, fires a notification and opens the note. They also
 * check that only future reminders are set again after a boot broadcast, and that removing the
 * reminder cancels it.
 */
package com.lornelia.foldernotes.notes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.alarmservice.MyAlarmReceiver;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityVisualitzarNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: a note's reminder, its alarm, its notification, its removal and its return after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RecordatoriTest {

    /** The reminder dialog: the date, then the time, then OK (month from 0). */
    static void posa(Activity editor, int any, int mes, int dia, int hora, int minut) {
        // The date is set first; BtnHora must be clicked before the time picker is read and set.
        editor.findViewById(R.id.colorBotoAfegirRecordatori).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(any, mes, dia);
        d.findViewById(R.id.BtnHora).performClick();
        TimePicker hores = (TimePicker) d.findViewById(R.id.timePicker);
        hores.setCurrentHour(hora);
        hores.setCurrentMinute(minut);
        d.findViewById(R.id.BtnOk).performClick();
    }

    /**
     * Each such note gets the content "dimarts", and months count from 0, so 4 is May.
     */
    private static void nota(String titol, int any) {
        ActivityCrearNota editor = Notes.novaNota();
        Notes.escriu(editor, titol, "dimarts");
        posa(editor, any, 4, 6, 9, 30);
        Notes.desa(editor);
    }

    private static ShadowAlarmManager alarmes() {
        return shadowOf((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * clear() zeroes seconds and milliseconds, so the value can equal the alarm's trigger time
     * exactly. The calendar uses the default time zone.
     */
    private static long hora(int any) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(any, 4, 6, 9, 30);
        return c.getTimeInMillis();
    }

    @Test
    public void atItsTimeTheReminderNotifiesTheNoteAndOpensIt() throws Exception {
        Notes.obre();
        nota("Metge", 2030);

        // A reminder in 2030 must be an RTC_WAKEUP alarm at that instant. Its broadcast targets
        // MyAlarmReceiver with the note id as "1".
        ShadowAlarmManager.ScheduledAlarm alarma = alarmes().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarma.type);
        assertEquals(hora(2030), alarma.triggerAtTime);
        Intent avis = shadowOf(alarma.operation).getSavedIntent();
        assertEquals(MyAlarmReceiver.class.getName(), avis.getComponent().getClassName());
        assertEquals("1", avis.getStringExtra("ID_NOTA"));

        // Sending the pending intent and idling runs the receiver. The alarm is then gone, and one
        // notification carries the title "Metge".
        alarma.operation.send();
        AppDriver.idle();
        assertTrue(alarmes().getScheduledAlarms().isEmpty());
        List<Notification> avisos = shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, avisos.size());
        assertEquals("Metge", avisos.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The notification's content intent opens the view screen for the same note.
        Activity vista = AppDriver.start(shadowOf(avisos.get(0).contentIntent).getSavedIntent());
        assertTrue(vista instanceof ActivityVisualitzarNota);
        assertTrue(AppDriver.texts(vista.getWindow().getDecorView()).containsAll(Arrays.asList("Metge", "dimarts")));
    }

    @Test
    public void onlyFutureRemindersAreArmedAgainAfterARebootAndRemovingOneCancelsIt() {
        Notes.obre();
        nota("Futur", 2030);
        // A reminder in 2001 is already past, so only note 1's alarm is scheduled.
        nota("Passat", 2001);
        List<ShadowAlarmManager.ScheduledAlarm> armades = alarmes().getScheduledAlarms();
        assertEquals(1, armades.size());
        PendingIntent operacio = armades.get(0).operation;
        assertEquals("1", shadowOf(operacio).getSavedIntent().getStringExtra("ID_NOTA"));

        ((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE)).cancel(operacio);
        // The alarm is cancelled first, so the boot broadcast must schedule it again from the
        // saved reminder, and must skip note 2.
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(AppDriver.app().getPackageName()));
        AppDriver.idle();
        armades = alarmes().getScheduledAlarms();
        assertEquals(1, armades.size());
        assertEquals(hora(2030), armades.get(0).triggerAtTime);
        assertEquals("1", shadowOf(armades.get(0).operation).getSavedIntent().getStringExtra("ID_NOTA"));

        // ACCIO=UPDATE opens the editor on the existing note 1.
        Activity editor = AppDriver.start(Notes.intent(ActivityCrearNota.class, "ACCIO", "UPDATE", "ID_NOTA", "1"));
        // Removing the reminder and saving must cancel the alarm, clear the flag and leave the
        // alarm date null.
        editor.findViewById(R.id.colorBotoEliminarAlarma).performClick();
        Notes.desa(editor);
        assertTrue(alarmes().getScheduledAlarms().isEmpty());
        ObjecteNota nota = Notes.db().retrieveNota(1L);
        assertFalse(nota.getAlarmaActivada());
        assertNull(nota.getDataAlarma());
    }
}
