/*
 * Decides on each launch whether to ask the user to rate the app. It counts launches and keeps the
 * first-launch time in the "apprater" preferences, and shows a custom three-button dialog once
 * both thresholds are met. app_launched updates the counters and then either shows the dialog or,
 * when asked to, sends the user straight to the notes list at the root folder and finishes the
 * caller. showRateDialog receives the same preference editor so that the "no thanks" button can
 * record the opt-out, after which app_launched skips all counting. Every redirect, here and in the
 * button handlers, builds the same intent with the same three extras.
 */
package com.lornelia.foldernotes.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;

public class AppRater {
    /**
     * Checked together with LAUNCHES_UNTIL_PROMPT: the dialog needs both this many days since the
     * first recorded launch and at least that many launches.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches
    /**
     * Call this on each launch. When redireccionarALListat is true, it opens ActivityLlistatNotes at
     * the root folder ("0", level "0") and finishes the calling activity; when the dialog is shown,
     * its buttons do that instead.
     */
    public static void app_launched(final Activity activity, Typeface typefaceTitol, Typeface typefaceMissatge, Typeface typefaceBotons, boolean redireccionarALListat) {
        // The private preferences file "apprater" holds the three keys this class uses:
        // dontshowagain, launch_count and date_firstlaunch.
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the user has opted out, nothing is counted or written any more; only the optional
        // redirect runs.
        if (prefs.getBoolean("dontshowagain", false)) {

            if (redireccionarALListat) {
                //anar a la pantalla del listat de notes i carpetes
                Intent intent = new Intent(activity, ActivityLlistatNotes.class);
                // The extras select the root of the folder tree: parent folder "0" at level "0",
                // with "Main" as the previous screen.
                Bundle b = new Bundle();
                b.putString("PANTALLA_ANTERIOR", "Main");//Main Activity
                b.putString("id_carpeta_pare", "0");
                b.putString("nivell_carpeta", "0");
                intent.putExtras(b);
                activity.startActivity(intent);
                activity.finish();
            }

            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // The count keeps rising on every launch until opt-out, including launches after the
        // dialog has already been shown once; for example, a stored 6 becomes 7 here.
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch has been stored yet, so the current time is saved only on
        // that first pass and is never updated later.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days and fits in an int.
            // For example, seven launches on the first day stay silent until a launch at least 72
            // hours after the first one.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The editor is handed over so the "no thanks" button can add dontshowagain later.
                // The redirect is left to the buttons, so the caller is not finished here.
                showRateDialog(activity, editor, typefaceTitol, typefaceMissatge, typefaceBotons, redireccionarALListat);
                // show() does not block, so this commit stores the new count and the first-launch
                // time right away, before the user picks a button.
                editor.commit();
                return;
            }
        }

        editor.commit();

        if (redireccionarALListat) {
            //anar a la pantalla del listat de notes i carpetes
            Intent intent = new Intent(activity, ActivityLlistatNotes.class);
            Bundle b = new Bundle();
            b.putString("PANTALLA_ANTERIOR", "Main");//Main Activity
            b.putString("id_carpeta_pare", "0");
            b.putString("nivell_carpeta", "0");
            intent.putExtras(b);
            activity.startActivity(intent);
            activity.finish();
        }
    }
    /**
     * Builds and shows the dialog, then returns at once; all later work happens in the click
     * handlers. A null editor is accepted: "no thanks" then dismisses without recording the
     * opt-out.
     */
    public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor, Typeface typefaceTitol, Typeface typefaceMissatge, Typeface typefaceBotons, final boolean redireccionarALListaNotesEnTancarDialog) {
        final Dialog dialog = new Dialog(activity,R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = LayoutInflater.from(activity);
        View viewalert = factory.inflate(R.layout.fn_alertdialog_rate_app, null);
        final TextView titolAppRate = (TextView) viewalert.findViewById(R.id.titolAppRate);
        final TextView mensaje = (TextView) viewalert.findViewById(R.id.mensaje);
        final TextView BtnRate = (TextView) viewalert.findViewById(R.id.BtnRate);
        final TextView BtnNoThanks = (TextView) viewalert.findViewById(R.id.BtnNoThanks);
        final TextView BtnRemindMeLater = (TextView) viewalert.findViewById(R.id.BtnRemindMeLater);

        titolAppRate.setTypeface(typefaceTitol);
        mensaje.setTypeface(typefaceMissatge);
        BtnRate.setTypeface(typefaceBotons);
        BtnNoThanks.setTypeface(typefaceBotons);
        BtnRemindMeLater.setTypeface(typefaceBotons);

        dialog.setContentView(viewalert);
        // Because the dialog is cancelable, Back closes it without running any button handler, so
        // no preference is written and no redirect happens.
        dialog.setCancelable(true);
        dialog.show();

        //Mida Text
        titolAppRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        BtnRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        BtnNoThanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        BtnRemindMeLater.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Rating does not write dontshowagain, and both thresholds stay met after the first
        // showing, so the prompt can appear again on a later launch.
        BtnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list is started before the store, so the store page opens on top of it.
                if (redireccionarALListaNotesEnTancarDialog) {
                    //anar a la pantalla del listat de notes i carpetes
                    Intent intent = new Intent(activity, ActivityLlistatNotes.class);
                    Bundle b = new Bundle();
                    b.putString("PANTALLA_ANTERIOR", "Main");//Main Activity
                    b.putString("id_carpeta_pare", "0");
                    b.putString("nivell_carpeta", "0");
                    intent.putExtras(b);
                    activity.startActivity(intent);
                    activity.finish();
                }

                try {
                    // The market: scheme opens the Play Store app. If no activity handles it,
                    // startActivity throws ActivityNotFoundException and the catch opens the same
                    // listing over http in whatever app handles web links.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                dialog.dismiss();
            }
        });

        // Only the background colour reacts to touch. Returning false leaves the event unconsumed,
        // so the click listener still fires. The same pattern repeats for the other two buttons.
        BtnRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Pressed, so let's change its background.
                        BtnRate.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        //It is no longer pressed, so let's change it back.
                        BtnRate.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //Touch cancelled, so let's change it back.
                        BtnRate.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

        BtnNoThanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Writes and commits the opt-out at once, so later app_launched calls take the
                // early-return branch.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();

                if (redireccionarALListaNotesEnTancarDialog) {
                    //anar a la pantalla del listat de notes i carpetes
                    Intent intent = new Intent(activity, ActivityLlistatNotes.class);
                    Bundle b = new Bundle();
                    b.putString("PANTALLA_ANTERIOR", "Main");//Main Activity
                    b.putString("id_carpeta_pare", "0");
                    b.putString("nivell_carpeta", "0");
                    intent.putExtras(b);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });

        BtnNoThanks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Pressed, so let's change its background.
                        BtnNoThanks.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        //It is no longer pressed, so let's change it back.
                        BtnNoThanks.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //Touch cancelled, so let's change it back.
                        BtnNoThanks.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

        // Writes nothing, so the stored count stays at seven or more and the first-launch time
        // stays old; the dialog therefore shows again on the next launch.
        BtnRemindMeLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                if (redireccionarALListaNotesEnTancarDialog) {
                    //anar a la pantalla del listat de notes i carpetes
                    Intent intent = new Intent(activity, ActivityLlistatNotes.class);
                    Bundle b = new Bundle();
                    b.putString("PANTALLA_ANTERIOR", "Main");//Main Activity
                    b.putString("id_carpeta_pare", "0");
                    b.putString("nivell_carpeta", "0");
                    intent.putExtras(b);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });

        BtnRemindMeLater.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Pressed, so let's change its background.
                        BtnRemindMeLater.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        //It is no longer pressed, so let's change it back.
                        BtnRemindMeLater.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //Touch cancelled, so let's change it back.
                        BtnRemindMeLater.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });
    }
}
