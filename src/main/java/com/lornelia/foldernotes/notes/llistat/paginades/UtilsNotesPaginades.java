/*
 * Fills one page of a paged note viewer and builds the rows that list a note's attachments.
 * carregarDadesNota writes the page counter, note color, last-edit date, title and body into an
 * inflated page view. It also wires the edit, share and delete buttons. Delete goes through
 * mostrarDialogConfirmarEliminarNota, which removes the note from the database, finishes the
 * current activity and opens ActivityPaginarNotes for the parent folder. insertarFitxerAlLlistat
 * and insertarImatgeAlLlistat each append one row to a LinearLayout in the page, and fall back to
 * an error row when the file is absent or building the image row throws. Text sizes everywhere
 * come from the "midaText" preference, which is read again on each call.
 */
package com.lornelia.foldernotes.notes.llistat.paginades;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.imatges.paginades.ActivityPaginarImatgesNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.personallayouts.floatingbuttons.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Holds only static methods and no fields, so nothing is shared between calls: every call
 * recreates its typefaces from assets and rereads the preferences.
 */
public class UtilsNotesPaginades {
    /**
     * Fills an already inflated page view for one note and attaches its listeners; position is
     * zero-based, totalPositions is the page count, and idCarpetaPare is carried through to the
     * delete flow so the folder list can be reopened after deletion.
     */
    public static void carregarDadesNota(final ObjecteNota nota, final long idCarpetaPare, final Activity activity, final View view, int position, int totalPositions) {
        // Preparem els Typeface amb les tipografies utilitzades.
        final Typeface robotoCondensedBold = Typeface.createFromAsset(activity.getAssets(), "RobotoCondensed-Bold.ttf");
        final Typeface robotoCondensedRegular = Typeface.createFromAsset(activity.getAssets(), "RobotoCondensed-Regular.ttf");
        final Typeface robotoRegular = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        TextView numeroNota = (TextView) view.findViewById(R.id.numeroNota);
        // The counter is shown one-based, so position 0 with totalPositions 5 reads as the
        // notaPagina string followed by "1/5".
        numeroNota.setText(activity.getResources().getString(R.string.notaPagina) + " " + String.valueOf(position + 1) + "/" + String.valueOf(totalPositions));
        numeroNota.setTypeface(robotoCondensedBold);

        LinearLayout colorNotaLayout = (LinearLayout) view.findViewById(R.id.colorNotaLayout);
        View separacioAB = view.findViewById(R.id.separacioABLayout);
        RelativeLayout compartirNotaLayout = (RelativeLayout) view.findViewById(R.id.compartirNotaLayout);
        // The note's color is painted on the header, the separator and the share strip so the
        // whole page takes the same tint.
        colorNotaLayout.setBackgroundColor(nota.getColor());
        separacioAB.setBackgroundColor(nota.getColor());
        compartirNotaLayout.setBackgroundColor(nota.getColor());

        LinearLayout colorBotoShare = (LinearLayout) view.findViewById(R.id.colorBotoShare);
        // The cast needs the layout to give this view a GradientDrawable background, otherwise a
        // ClassCastException is thrown here; the same cast is repeated below for the delete
        // button.
        GradientDrawable drawableShare = (GradientDrawable) colorBotoShare.getBackground();
        drawableShare.setColor(nota.getColor());
        Utils.setBackgroundDrawable(colorBotoShare, drawableShare);

        LinearLayout colorBotoEsborrar = (LinearLayout) view.findViewById(R.id.colorBotoEsborrar);
        GradientDrawable drawableEsborrar = (GradientDrawable) colorBotoEsborrar.getBackground();
        drawableEsborrar.setColor(nota.getColor());
        Utils.setBackgroundDrawable(colorBotoEsborrar, drawableEsborrar);

        // La data de la nota l'expressem en format dia-mes-any seguit de l'hora i els minuts
        // Per obtenir el dia s'ha de fer:  nota.getDataActualitzacio().toString().substring(8, 10))
        // Per obtenir el mes s'ha de fer:  nota.getDataActualitzacio().toString().substring(5, 7))
        // Per obtenir l'any s'ha de fer:  nota.getDataActualitzacio().toString().substring(0, 4))
        //     data[8,9]  hora[11,12]
        //     data[5,6]  minut[14,15]
        //     data[0,1,2,3]
        String dataDiaMesAny = nota.getDataActualitzacio().toString().substring(8, 10) + "-" + nota.getDataActualitzacio().toString().substring(5, 7) + "-" + nota.getDataActualitzacio().toString().substring(0, 4);
        // Appends the aLes string and hh:mm taken from characters 11-12 and 14-15, so a value
        // shaped YYYY-MM-DD hh:mm:ss becomes "DD-MM-YYYY  <aLes> hh:mm" with two spaces before the
        // word.
        String dataActualitzacio = dataDiaMesAny + "  " + view.getResources().getString(R.string.aLes) + " " + nota.getDataActualitzacio().toString().substring(11, 13) + ":" + nota.getDataActualitzacio().toString().substring(14, 16);

        TextView dataEdicio = (TextView) view.findViewById(R.id.dataEdicio);
        dataEdicio.setText(activity.getResources().getString(R.string.ultimaEdicio) + " " + dataActualitzacio);
        dataEdicio.setTypeface(robotoRegular);

        TextView nom = (TextView) view.findViewById(R.id.nom);
        nom.setText(nota.getNom());
        nom.setTypeface(robotoCondensedBold);

        TextView contingut = (TextView) view.findViewById(R.id.contingut);
        contingut.setText(nota.getContingut());
        contingut.setTypeface(robotoCondensedRegular);

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Level 1 is the default when the preference was never stored; levels 0 to 3 pick growing
        // sp sizes, and any other stored value leaves the sizes from the layout XML unchanged.
        int midaText = myPrefs.getInt("midaText", 1);
        if (midaText == 0) {
            numeroNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (midaText == 1) {
            numeroNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (midaText == 2) {
            numeroNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        } else if (midaText == 3) {
            numeroNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        }

        // El botó d'editar obre l'activitat d'edició de la nota
        FloatingActionButton editarNotaBtn = (FloatingActionButton) view.findViewById(R.id.editarNotaBtn);
        // Opens the editor for this note, passing ACCIO="UPDATE" and the note id converted to a
        // string under ID_NOTA, then swaps the default transition for a fade.
        editarNotaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityCrearNota.class);

                // Afegim a l'intent els paràmetres
                Bundle b = new Bundle();
                b.putString("ACCIO", "UPDATE");
                b.putString("ID_NOTA", nota.getId().toString());
                intent.putExtras(b);

                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Definim el comportament per premer el botó de compartir nota:
        colorBotoShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, nota.getNom());
                intent.putExtra(Intent.EXTRA_TEXT, nota.getContingut() + "\n\n" + v.getContext().getResources().getString(R.string.compartidaAmb) + " " + v.getContext().getResources().getString(R.string.app_name));
                intent.setType("*/*");

                // S'obtenen les imatges associades a la nota i s'incorporen al missatge a enviar:
                File RutaSDCARDDeTreball = VariablesConfiguracioApp.getRutaSDCARDDeTreball(v.getContext());
                ArrayList<Uri> uris = new ArrayList<Uri>();
                NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(v.getContext(), null);
                // Each row returned for the note holds, in its "ruta" column, a path relative to
                // the app's working folder on external storage; the loop joins it to that folder,
                // so a working folder W and a ruta of "img/a.jpg" give the file W/img/a.jpg.
                Cursor cursor = notesDBSQLLiteHelper.llegirImatgesNota(nota.getId());
                // The loop only runs when the cursor has at least one row; with no images the URI
                // list stays empty and is still attached as EXTRA_STREAM.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    File fitxer;
                    String ruta;
                    do {
                        ruta = RutaSDCARDDeTreball + File.separator + cursor.getString(cursor.getColumnIndex("ruta"));
                        fitxer = new File(ruta);
                        uris.add(Uri.fromFile(fitxer));
                    } while (cursor.moveToNext());
                    cursor.close();
                } else {
                    cursor.close();
                }

                // Must come after the cursor loop because the list is attached as it stands at
                // this moment.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                v.getContext().startActivity(Intent.createChooser(intent, v.getContext().getResources().getString(R.string.compartirNota)));
            }
        });

        // Tints the share button gray while it is pressed and makes it transparent on release or
        // cancel; after the first press its drawable therefore stays transparent rather than going
        // back to the note color set above. Returning false lets the click listener still receive
        // the tap.
        colorBotoShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GradientDrawable drawable = (GradientDrawable) v.getBackground();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        drawable.setColor(v.getContext().getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawable.setColor(v.getContext().getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        drawable.setColor(v.getContext().getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                }
                return false;
            }
        });

        colorBotoEsborrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is not done directly; it only opens the confirmation dialog, which
                // performs the delete when the user accepts.
                mostrarDialogConfirmarEliminarNota(activity, nota.getId(), idCarpetaPare);
            }
        });

        // Same press feedback as the share button, applied to the delete button's own
        // GradientDrawable.
        colorBotoEsborrar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GradientDrawable drawable = (GradientDrawable) v.getBackground();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        drawable.setColor(v.getContext().getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawable.setColor(v.getContext().getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        drawable.setColor(v.getContext().getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds a custom untitled confirmation dialog from fn_alertdialog_confirmacio; accepting
     * deletes the note idNota and reopens the paged list of the folder idCarpetaPare, while
     * declining only closes the dialog.
     */
    private static void mostrarDialogConfirmarEliminarNota(final Activity activity, final Long idNota, final Long idCarpetaPare) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);

        TextView atencio = (TextView) view.findViewById(R.id.atencio);
        TextView mensaje = (TextView) view.findViewById(R.id.mensaje);
        TextView ok = (TextView) view.findViewById(R.id.BtnOk);

        TextView cancel = (TextView) view.findViewById(R.id.BtnCancel);

        // Preparem els Typeface amb les tipografies utilitzades.
        Typeface robotoMedium = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");
        Typeface robotoBold = Typeface.createFromAsset(activity.getAssets(), "Roboto-Bold.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        atencio.setTypeface(robotoMedium);
        mensaje.setTypeface(robotoRegular);
        ok.setTypeface(robotoBold);
        cancel.setTypeface(robotoBold);

        // The dialog is shown before the text sizes and strings are set; the later changes still
        // apply because they update views the dialog already holds.
        dialog.setContentView(view);
        // Being cancelable, the dialog is also closed by the back key, which behaves the same as
        // pressing No.
        dialog.setCancelable(true);
        dialog.show();

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Same four preference levels as on the note page, with the default of 1, but with smaller
        // sizes suited to the dialog.
        int midaText = myPrefs.getInt("midaText", 1);
        if (midaText == 0) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaText == 1) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaText == 2) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (midaText == 3) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        final NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(activity, null);
        notesDBSQLLiteHelper.retrieveNota(idNota);


        mensaje.setText(activity.getResources().getString(R.string.infoBorrarNota));
        atencio.setText(activity.getResources().getString(R.string.borrarNota));
        ok.setText(activity.getResources().getString(R.string.Si));
        cancel.setText(activity.getResources().getString(R.string.No));

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes so no dialog window stays
                // attached to an activity that is going away.
                dialog.dismiss();

                NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(activity, null);
                // A fresh helper instance performs the delete; the one built when the dialog was
                // created is not reused here.
                notesDBSQLLiteHelper.deleteNota(idNota);

                activity.finish();

                // Ens situem novament en la carpeta de la qual provenim en prémer la nota
                Intent intent = new Intent(activity, ActivityPaginarNotes.class);

                // Afegim a l'intent els paràmetres
                Bundle b = new Bundle();
                b.putString("id_carpeta_pare", idCarpetaPare.toString());
                intent.putExtras(b);

                activity.startActivity(intent);
            }
        });

        // Gives the Yes text a gray background while pressed and restores White on release or
        // cancel; returning false keeps the click firing.
        ok.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ok.setBackgroundColor(activity.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        ok.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Same pressed-state feedback for the No text.
        cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        cancel.setBackgroundColor(activity.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        cancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });
    }

    // Aquesta funció va inserint els items de fitxers dins el layout que se li indica
    public static void insertarFitxerAlLlistat(final String nomFitxer, final String path, View view, final Activity activity, Typeface robotoRegular, Typeface robotoItalic) {

        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.llistatArxius);
        layout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with attachToRoot false uses the container's layout params, and the row is
        // added explicitly later, only on the branch where the file exists.
        View item = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_fitxer, layout, false);

        File arxiu = new File(path);
        if (arxiu.exists()) {
            TextView nom = (TextView) item.findViewById(R.id.nomFitxer);
            // Es descarten els 23 primers caràcters del nom i l'espai inicial, si n'hi ha
            String aux = nomFitxer.substring(23, nomFitxer.length());
            if (aux.charAt(0) == ' ') {
                aux = aux.substring(1, aux.length());
            }
            nom.setText(aux);

            nom.setTypeface(robotoRegular);

            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // File-row name sizes for the four preference levels, with 1 as the default and other
            // values leaving the XML size.
            int midaText = myPrefs.getInt("midaText", 1);
            if (midaText == 0) {
                nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (midaText == 1) {
                nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (midaText == 2) {
                nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else if (midaText == 3) {
                nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            // The row is attached before its listeners are set; both only capture final locals, so
            // the order does not affect them.
            layout.addView(item);

            final View transparencia = item.findViewById(R.id.transparencia);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        File file = new File(path);
                        // Keeps the last dot-separated token of nomFitxer as the extension, so
                        // "a.b.pdf" yields "pdf", and a name with no dot yields the whole name.
                        StringTokenizer tokens = new StringTokenizer(nomFitxer, ".");
                        String extension = null;
                        while (tokens.hasMoreTokens()) {
                            extension = tokens.nextToken();
                        }
                        // MimeTypeMap returns null for an unknown extension, and the intent is
                        // then sent with only the file URI and a null type.
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        intent.setDataAndType(Uri.fromFile(file), mimeType);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shows the row's transparencia overlay while the finger is down and hides it on
            // release or cancel, without consuming the event.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            transparencia.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                            transparencia.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            transparencia.setVisibility(View.GONE);
                            break;
                    }
                    return false;
                }
            });

        } else {
            insertarFitxerErroniLlistat(layout, nomFitxer, activity, robotoItalic);
        }
    }

    // Insereix una imatge al layout llistatImatges
    public static void insertarImatgeAlLlistat(Bitmap imatge, final String path, View view, final Activity activity, final Long idNota, final Integer indexNotaFitxers) {
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.llistatImatges);
        try {
            layout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = activity.getLayoutInflater();
            View item;
            // A landscape bitmap uses the horizontal row: 800x600 takes the horizontal layout,
            // while 600x800 and a square 600x600 both take the vertical one.
            if (imatge.getWidth() > imatge.getHeight()) {
                item = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_imatge_horizontal, layout, false);
            } else {
                item = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_imatge_vertical, layout, false);
            }
            ImageView img = (ImageView) item.findViewById(R.id.imatge);
            img.setImageBitmap(imatge);


            layout.addView(item);

            final View transparencia = item.findViewById(R.id.transparencia);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityPaginarImatgesNota.class);

                    // Afegim a l'intent els paràmetres
                    Bundle b = new Bundle();
                    b.putString("ID_NOTA", idNota.toString());
                    // The page index travels as a string under PAGINA, alongside the note id under
                    // ID_NOTA.
                    b.putString("PAGINA", String.valueOf(indexNotaFitxers));
                    intent.putExtras(b);

                    activity.startActivity(intent);
                }
            });
            // Same pressed overlay behavior as on file rows, shown on DOWN and hidden on UP or
            // CANCEL.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            transparencia.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                            transparencia.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            transparencia.setVisibility(View.GONE);
                            break;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Adds a placeholder row, then prints the stack trace; the placeholder is appended
            // after any row already added before the exception.
            insertarImatgeErroniaLlistat(activity, layout);
            e.printStackTrace();
        }

    }

    /**
     * Appends a horizontal image row whose picture is the loading_error drawable, centered inside
     * a BlackGrey background, to mark an image that could not be shown.
     */
    private static void insertarImatgeErroniaLlistat(Activity activity, LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        View item = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_imatge_horizontal, layout, false);
        ImageView image = (ImageView) item.findViewById(R.id.imatge);
        image.setImageResource(R.drawable.loading_error);
        image.setScaleType(ScaleType.CENTER_INSIDE);
        image.setBackgroundColor(activity.getResources().getColor(R.color.BlackGrey));
        layout.addView(item);
    }

    /**
     * Appends a file row for a missing file, with the loading_error drawable as the icon
     * background and the trimmed name in gray italic; it relies on the same 23-character prefix
     * rule as insertarFitxerAlLlistat.
     */
    private static void insertarFitxerErroniLlistat(LinearLayout layout, final String nomFitxer, final Activity activity, Typeface robotoItalic) {
        layout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        View item = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_fitxer, layout, false);

        ImageView image = (ImageView) item.findViewById(R.id.imatge);
        image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.loading_error));
        image.setScaleType(ScaleType.CENTER_INSIDE);

        TextView nom = (TextView) item.findViewById(R.id.nomFitxer);
        nom.setTextColor(activity.getResources().getColor(R.color.Gray));
        // Es descarten els 23 primers caràcters del nom i l'espai inicial, si n'hi ha
        String aux = nomFitxer.substring(23, nomFitxer.length());
        if (aux.charAt(0) == ' ') {
            aux = aux.substring(1, aux.length());
        }
        nom.setText(aux);
        nom.setTypeface(robotoItalic);

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Uses the same size table as the normal file row so missing and present files line up in
        // the list.
        int midaText = myPrefs.getInt("midaText", 1);
        if (midaText == 0) {
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaText == 1) {
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (midaText == 2) {
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else if (midaText == 3) {
            nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        layout.addView(item);
    }

    /**
     * Prints the heap numbers to standard output in whole megabytes and shows total and max in a
     * short toast. Used memory is total minus free, so 64 MB total with 14 MB free prints "Used
     * Memory:50".
     */
    public static void printFreeMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();

        System.out.println("##### Heap utilization statistics [MB] #####");

        // 1048576 is 1024 × 1024 bytes; the integer division truncates, so 52,953,088 bytes (50.5
        // MB) prints as 50.
        System.out.println("Used Memory:" + (runtime.totalMemory() - runtime.freeMemory()) / 1048576L);
        System.out.println("Free Memory:" + runtime.freeMemory() / 1048576L);
        System.out.println("Total Memory:" + runtime.totalMemory() / 1048576L);
        System.out.println("Max Memory:" + runtime.maxMemory() / 1048576L);
        Toast.makeText(context, "Total Memory: " + runtime.totalMemory() / 1048576L + " - Max Memory: " + runtime.maxMemory() / 1048576L, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns total and max heap in whole megabytes joined by " - ", such as "50 - 256", using the
     * same truncating division as printFreeMemory.
     */
    public static String getFreeMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        return String.valueOf(runtime.totalMemory() / 1048576L) + " - " + String.valueOf(runtime.maxMemory() / 1048576L);
    }
}
