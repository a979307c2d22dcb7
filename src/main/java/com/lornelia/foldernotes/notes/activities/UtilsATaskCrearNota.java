/*
 * Builds one image row for the note editors and wires its interactions. insertarImatgeAlLlistat
 * picks a horizontal or vertical layout by the bitmap's shape and appends the row, with a visible
 * delete button, to the llistatImatges container. It then moves the host's view pager to page 1.
 * Confirming deletion removes the row and the matching path from the host's list, and deletes the
 * stored image record when the note has an id. Tapping the row opens ActivityVisualitzarImatge on
 * the file, and a touch shows an overlay while pressed.
 */
package com.lornelia.foldernotes.notes.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityCrearNotaAmbLlista;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.io.File;

public class UtilsATaskCrearNota {

    /**
     * path is the image's location relative to the working directory and is the key matched
     * against the host's list and passed to the database delete. midaTextSeleccionat picks the
     * confirmation dialog's text sizes. The pager, list and info-panel steps run only when the
     * host is ActivityCrearNota or ActivityCrearNotaAmbLlista; any other activity gets only the
     * row and its listeners.
     */
    public static void insertarImatgeAlLlistat(final Activity activitat, Bitmap myBitmap,
                                               final String path, final int numImatges, View mainView,
                                               int midaTextSeleccionat,
                                               final ObjecteNota nota,
                        Typeface robotoMedium,
                        Typeface robotoRegular,
                        Typeface robotoBold) {
        // Captured for the row's click listener, which puts this directory's absolute path in
        // front of path when opening the viewer.
        final File myDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat);

        // add image here
        final LinearLayout llistaImatges = (LinearLayout) mainView
                .findViewById(R.id.llistatImatges);

        // Made visible before the row is added, so the new row shows even if the container was
        // hidden.
        llistaImatges.setVisibility(View.VISIBLE);

        LayoutInflater inflater = activitat.getLayoutInflater();
        View newView;
        // Wider-than-tall bitmaps get the horizontal layout, and square or taller ones get the
        // vertical layout: 800x600 is horizontal, while 600x600 and 600x800 are vertical.
        if (myBitmap.getWidth() > myBitmap.getHeight()) {
            // Dibuixem la imatge
            newView = inflater.inflate(
                    R.layout.fn_inflate_visualitzar_nota_imatge_horizontal, llistaImatges,
                    false);

        } else {
            // Dibuixem la imatge
            newView = inflater.inflate(
                    R.layout.fn_inflate_visualitzar_nota_imatge_vertical, llistaImatges,
                    false);
        }

        ((ImageView) newView.findViewById(R.id.imatge)).setImageBitmap(myBitmap);

        ImageView delete = (ImageView) newView.findViewById(R.id.delete);

        // Mostrem el botó eliminar
        delete.setVisibility(View.VISIBLE);

        // The row was inflated with the container as parent but not attached, so its layout params
        // come from the container and this addView is the only place it joins, at the end of the
        // list.
        llistaImatges.addView(newView);

        // Moves the host's view pager to page 1 once the row is in place.
        if (activitat instanceof ActivityCrearNota) {
            ((ActivityCrearNota) activitat).getViewPager().setCurrentItem(1);
        } else if (activitat instanceof ActivityCrearNotaAmbLlista) {
            ((ActivityCrearNotaAmbLlista) activitat).getViewPager().setCurrentItem(1);
        }

        // Final copies let the anonymous listeners below reach the new row and its overlay after
        // this method has returned.
        final View finalNewView = newView;
        final View transparencia = newView.findViewById(R.id.transparencia);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap of the delete button, using the custom dialog
                // theme and no title bar.
                final Dialog dialog = new Dialog(activitat,
                        R.style.ThemeDialogCustom);// Creamos el dialogo

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = activitat.getLayoutInflater();
                View layout = inflater.inflate(
                        R.layout.fn_alertdialog_confirmacio,
                        null);

                //Agafem les referències de tots els elements
                TextView atencio = (TextView) layout.findViewById(R.id.atencio);
                TextView mensaje = (TextView) layout.findViewById(R.id.mensaje);
                TextView ok = (TextView) layout.findViewById(R.id.BtnOk);
                TextView cancel = (TextView) layout.findViewById(R.id.BtnCancel);

                atencio.setVisibility(View.GONE);

                // The message and button texts come from string resources, so they follow the
                // locale the app has loaded.
                mensaje.setText(activitat.getResources().getString(R.string.esborrarImatge));
                ok.setText(activitat.getResources().getString(R.string.Si));
                cancel.setText(activitat.getResources().getString(R.string.No));

                atencio.setTypeface(robotoMedium);
                mensaje.setTypeface(robotoRegular);
                ok.setTypeface(robotoBold);
                cancel.setTypeface(robotoBold);

                dialog.setContentView(layout);
                dialog.setCancelable(true);
                dialog.show();

                //Depenent de la mida de la lletra ficarem
                //Mides petites
                if (midaTextSeleccionat == 0) {
                    // midaTextSeleccionat picks one of four size sets in sp, given as heading,
                    // message and buttons: 0 gives 15, 13 and 10, and 3 gives 22, 20 and 17. For
                    // example, a value of 2 gives an 18sp message and 15sp buttons. Any value
                    // outside 0 to 3 keeps the layout's own sizes. These calls come after show(),
                    // on views already in the dialog.
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            15);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            13);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            10);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            10);
                } else
                //Mides mitjanes
                if (midaTextSeleccionat == 1) {
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            17);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            15);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            12);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            12);
                } else
                //Mides grans
                if (midaTextSeleccionat == 2) {
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            20);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            18);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            15);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            15);
                } else
                //Mides molt grans
                if (midaTextSeleccionat == 3) {
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            22);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            20);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            17);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            17);
                }

                //Listener pel botón ok del dialog on volem esborrar la imatge
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed first, and the removal steps follow in the same
                        // click.
                        dialog.dismiss();
                        if (finalNewView != null) {
                            llistaImatges.removeView(finalNewView);
                        }

                        if (activitat instanceof ActivityCrearNota) {
                            int i = 0;
                            // Scans the host's list for the first path equal to this row's (a
                            // compareTo result of 0 means the strings match exactly) and removes
                            // it by index. The break right after the removal stops the for-each
                            // from going on over the list it just changed. Any later duplicate of
                            // the same path stays in the list.
                            for (String file : ((ActivityCrearNota) activitat).getLlistaImatges()) {
                                if (file.compareTo(path) == 0) {
                                    ((ActivityCrearNota) activitat).getLlistaImatges().remove(i);

                                    break;
                                }
                                i++;
                            }
                        } else if (activitat instanceof ActivityCrearNotaAmbLlista) {
                            int i = 0;
                            // Same first-match removal for the list-note host.
                            for (String file : ((ActivityCrearNotaAmbLlista) activitat).getLlistaImatges()) {
                                if (file.compareTo(path) == 0) {
                                    ((ActivityCrearNotaAmbLlista) activitat).getLlistaImatges().
                                            remove(i);

                                    break;
                                }
                                i++;
                            }
                        }

                        // The stored image record is deleted only for a note object with an id.
                        // For a note without one, only the view and the in-memory list change.
                        if (nota != null && nota.getId() != null) {
                            NotesDBSQLLiteHelper notesDB = new NotesDBSQLLiteHelper(activitat, null);
                            notesDB.deleteImatge(nota.getId(), path);
                        }

                        // When the last row is gone, the host's info panel is shown again. This
                        // reverses the hiding done in AsyncTaskAfegirImatgeNota.onPostExecute.
                        if(llistaImatges.getChildCount() == 0){
                            if (activitat instanceof ActivityCrearNota) {
                                LinearLayout infoLayout = (LinearLayout) ((ActivityCrearNota) activitat).
                                        getPaginaLlistatImatges().findViewById(R.id.infoLayout);
                                infoLayout.setVisibility(View.VISIBLE);
                            } else if (activitat instanceof ActivityCrearNotaAmbLlista) {
                                LinearLayout infoLayout = (LinearLayout) ((ActivityCrearNotaAmbLlista) activitat).
                                        getPaginaLlistatImatges().findViewById(R.id.infoLayout);
                                infoLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                //Listener que gestiona el efecte on touch del botó
                ok.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Pressing tints the button grey, and lifting or cancelling restores
                        // white. Returning false leaves the event unconsumed, so the click
                        // listener above still fires.
                        int accion = event.getAction();
                        switch (accion) {
                            case MotionEvent.ACTION_DOWN:

                                ok.setBackgroundColor(activitat.getResources()
                                        .getColor(
                                                R.color.grisItemClickTransparent));

                                break;
                            case MotionEvent.ACTION_CANCEL:

                                ok.setBackgroundColor(activitat.getResources()
                                        .getColor(
                                                R.color.White));

                                break;
                            case MotionEvent.ACTION_UP:

                                ok.setBackgroundColor(activitat.getResources()
                                        .getColor(
                                                R.color.White));

                                break;
                        }
                        return false;
                    }
                });

                //Listener pel botón cancel del dialog
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; the row, the list and the database stay
                        // as they are.
                        dialog.dismiss();
                    }
                });

                //Listener que gestiona el efecte on touch del botó
                cancel.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same press feedback as the OK button. Returning false lets the cancel
                        // click listener run.
                        int accion = event.getAction();
                        switch (accion) {
                            case MotionEvent.ACTION_DOWN:

                                cancel.setBackgroundColor(activitat.getResources()
                                        .getColor(
                                                R.color.grisItemClickTransparent));

                                break;
                            case MotionEvent.ACTION_CANCEL:

                                cancel.setBackgroundColor(activitat.getResources()
                                        .getColor(
                                                R.color.White));

                                break;
                            case MotionEvent.ACTION_UP:

                                cancel.setBackgroundColor(activitat.getResources()
                                        .getColor(
                                                R.color.White));

                                break;
                        }
                        return false;
                    }
                });
            }
        });

        newView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The viewer receives the working directory's absolute path followed directly by
                // path, under the "IMATGE" key that ActivityVisualitzarImatge reads in onCreate.
                Intent iAction = new Intent(activitat, ActivityVisualitzarImatge.class);

                Bundle b = new Bundle();
                b.putString("IMATGE", myDirectory.getAbsolutePath() + path);
                iAction.putExtras(b);

                activitat.startActivity(iAction);
                // Applied right after startActivity so the opening uses the same fade that
                // ActivityVisualitzarImatge applies when it closes.
                activitat.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        newView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Shows the row's transparencia overlay while a finger is down and hides it on
                // lift or cancel. Returning false lets the row's click listener still receive the
                // tap.
                int accion = event.getAction();
                switch (accion) {
                    case MotionEvent.ACTION_DOWN:

                        transparencia.setVisibility(View.VISIBLE);

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        transparencia.setVisibility(View.GONE);

                        break;
                    case MotionEvent.ACTION_UP:
                        transparencia.setVisibility(View.GONE);

                        break;
                }
                return false;
            }
        });
    }
}
