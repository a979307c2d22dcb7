/*
 * Static helpers for the note list screen that change the note database and build that screen's
 * floating menu. Cut and paste moves notes and folders to a new parent folder, refuses any folder
 * move that would put a folder inside itself or its own subfolder, and then clears the pending
 * note action kept in SaveSharedPreferences. Copying a note inserts a new note row and duplicates
 * each attached file on disk through an async copy task that shows a progress dialog. No state is
 * shared between calls, and each method opens its own NotesDBSQLLiteHelper.
 */
package com.lornelia.foldernotes.notes.llistat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityCrearNotaAmbLlista;
import com.lornelia.foldernotes.notes.asynctask.AsyncTaskCopiarFitxersFromFile;
import com.lornelia.foldernotes.notes.asynctask.ObjecteItemCoparFitxer_ParametreAsTask;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;
import com.lornelia.foldernotes.personallayouts.floatingbuttons.FloatingActionButton;
import com.lornelia.foldernotes.personallayouts.floatingbuttons.FloatingActionsMenu;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Holds only static methods and no fields, so every method works from its arguments and the
 * database alone.
 */
public class UtilsNotes {

    //Serveix per comprobar si el seu primer parent es el que t'indiquen per paràmetres, quan es per el directori arrel aixó sera null
    //La notaPadre no pot èsser una nota filla o de descendencia de la nota que l'estas intentant enganxar (bucle infinite).
    public static boolean esCarpetaPare(Long idCarpetaPare,Long idCarpetaPossiblePare, Context context){
        // Walks up the parent chain starting at idCarpetaPossiblePare and returns true once it
        // reaches idCarpetaPare. With folder 5 whose parent is 3, (3, 5) finds parent 3 and
        // returns true. If 3's parent is null, (7, 5) calls (7, 3), then (7, null), and that
        // returns false.
        boolean esPare=true;
        // A new helper is opened on every call, including each level of the recursion.
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(context,null);
        //Si son iguals les notes es que la nota-pare no pot èsser la seva pròpia nota-pare.
        if (idCarpetaPossiblePare == null ? idCarpetaPare == null : idCarpetaPossiblePare.equals(idCarpetaPare)) {
            // Treats a folder as its own parent. When idCarpetaPare is null, this branch also ends
            // any chain that reaches a null parent with true.
            return true;
        }

        //Si la nota a enganxar és el directori arrel
        if (idCarpetaPossiblePare == null || idCarpetaPossiblePare==0) {
            // A chain that ends at 0, or at null while idCarpetaPare is not null, proves that
            // idCarpetaPare is not an ancestor.
            return false;
        }
        else{
            //Obtenim la nota a copiar i al carpeta-pare on anirà.
            ObjecteCarpeta carpetaFillaProvinent = db.retrieveCarpeta(idCarpetaPossiblePare);
            // The parent id of the current folder is the next step up the chain.
            Long idParentFill = carpetaFillaProvinent.getIdPare();
            //Eliminem l'arrel i comprobem recursivament fins que treiem l'arrel.
            if ((idParentFill==null) || !idParentFill.equals(idCarpetaPare)){
                // When the parent equals idCarpetaPare, this call is skipped and esPare keeps its
                // initial true.
                esPare = esCarpetaPare(idCarpetaPare, idParentFill, context);
            }
        }
        return esPare;
    }

    //Serveix per comprobar si el seu primer parent es el que t'indiquen per paràmetres, quan es per el directori arrel aixó sera null
    //La notaPadre no pot èsser una nota filla o de descendencia de la nota que l'estas intentant enganxar (bucle infinite).
    public static boolean esCarpetaFilla(Long idCarpetaPare,Long idCarpetaPossiblePare, Context context){
        // Its body matches esCarpetaPare, and its recursion calls esCarpetaPare, so it returns the
        // same result for the same arguments.
        boolean esFilla=true;
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(context,null);
        //Si son iguals les notes es que la nota-pare no pot èsser la seva pròpia nota-pare.
        if (idCarpetaPossiblePare == null ? idCarpetaPare == null : idCarpetaPossiblePare.equals(idCarpetaPare)) {
            return true;
        }

        //Si la nota a enganxar és el directori arrel
        if (idCarpetaPossiblePare == null || idCarpetaPossiblePare==0) {
            return false;
        }
        else{
            //Obtenim la nota a copiar i al carpeta-pare on anirà.
            ObjecteCarpeta carpetaFillaProvinent = db.retrieveCarpeta(idCarpetaPossiblePare);
            Long idParentFill = carpetaFillaProvinent.getIdPare();
            //Eliminem l'arrel i comprobem recursivament fins que treiem l'arrel.
            if ((idParentFill==null) || !idParentFill.equals(idCarpetaPare)){
                esFilla = esCarpetaPare(idCarpetaPare, idParentFill, context);
            }
        }
        return esFilla;
    }


    /**
     * Moves one note to another folder by rewriting only the note's folder link. The note keeps
     * its id and content.
     */
    public static void tallarIEnganxarNota(Long idNotaAEnganxar, Long idCarpetaParentDestí, Context context){
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(context,null);
        ObjecteNota notaAEnganxar = db.retrieveNota(idNotaAEnganxar);
        // The destination folder object carries only its id, which is enough to set the note's
        // folder link.
        ObjecteCarpeta carpetaParentDesti =  new ObjecteCarpeta();
        carpetaParentDesti.setId(idCarpetaParentDestí);
        notaAEnganxar.setCarpeta(carpetaParentDesti);
        db.updateCarpetaNota(notaAEnganxar);
        // The pending cut or paste action is cleared after the update, so it is gone once the
        // paste is done.
        SaveSharedPreferences sharedPref = new SaveSharedPreferences(context);
        sharedPref.removeAccioNota();
        sharedPref.save();
    }

    /**
     * Moves each listed note into the destination folder and returns how many were moved.
     */
    public static int tallarIEnganxarNotes(ArrayList<Long> idsNotesAEnganxar, Long idCarpetaParentDestí, Context context){
        int notesAModificar =0;
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(context,null);
        // One folder object, holding just the destination id, is shared by every note in the loop.
        ObjecteCarpeta carpetaParentDesti =  new ObjecteCarpeta();
        carpetaParentDesti.setId(idCarpetaParentDestí);
        Iterator<Long> iterador = idsNotesAEnganxar.iterator();
        while (iterador.hasNext()) {
            ObjecteNota notaAEnganxar = db.retrieveNota(iterador.next());
            notaAEnganxar.setCarpeta(carpetaParentDesti);
            db.updateCarpetaNota(notaAEnganxar);
            notesAModificar++;
            // Removing through the iterator empties the caller's list as it goes, so the list is
            // empty on a normal return.
            iterador.remove();
        }
        SaveSharedPreferences sharedPref = new SaveSharedPreferences(context);
        sharedPref.removeAccioNota();
        sharedPref.save();
        // The count equals the original size of the list, because no note is skipped.
        return notesAModificar;
    }

    /**
     * Moves each listed folder under the destination folder unless doing so would create a cycle.
     * It returns how many folder rows were updated.
     */
    public static int tallarIEnganxarCarpetes(ArrayList<Long> idsNotesAEnganxar, Long idCarpetaParentDestí, Context context){
        int carpetesAModificar =0;
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(context,null);
        Iterator<Long> iterador = idsNotesAEnganxar.iterator();
        while (iterador.hasNext()) {
            Long idCarpetaAEnganxar = iterador.next();
            // Passing the moved folder as the "parent" asks whether it is the destination itself
            // or one of the destination's ancestors. For example, moving folder 3 into its child 5
            // gives true, and the move is refused.
            if(!esCarpetaPare(idCarpetaAEnganxar, idCarpetaParentDestí, context)) {
                ObjecteCarpeta carpetaAEnganxar = db.retrieveCarpeta(idCarpetaAEnganxar);
                carpetaAEnganxar.setIdPare(idCarpetaParentDestí);
                // Compares the two ids as ints, and writes only when they differ.
                if (carpetaAEnganxar.getId().intValue()!=idCarpetaParentDestí.intValue()){
                    db.updateCarpeta(carpetaAEnganxar);
                    ++carpetesAModificar;
                }
                // Every folder that passed the cycle check leaves the list, whether or not a row
                // was written. Only refused folders stay behind for the caller.
                iterador.remove();
            }
            else{
                //Les carpetes que no es poden moure es queden a la llista
                Toast.makeText(context,context.getResources().getString(R.string.errorTallantCarpeta), Toast.LENGTH_SHORT).show();
            }
        }
        // The pending action is cleared even when some folders were refused.
        SaveSharedPreferences sharedPref = new SaveSharedPreferences(context);
        sharedPref.removeAccioNota();
        sharedPref.save();
        return carpetesAModificar;
    }

    /**
     * Inserts a new note in the destination folder with the source note's name, content and
     * colours and fresh dates, then duplicates each attached file next to its original.
     */
    public static void copiarNota(Long idNotaACopiar, Long idCarpetaParentDestí, ActivityLlistatNotes notesActivity){
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(notesActivity,null);
        ObjecteNota notaACopiar = db.retrieveNota(idNotaACopiar);

        Timestamp timestamp;
        timestamp = new Timestamp(System.currentTimeMillis());

        // Only colour, background colour, content and name are copied. Creation and update dates
        // both take the current time.
        ObjecteNota notaCopiada = new ObjecteNota();
        notaCopiada.setColor(notaACopiar.getColor());
        notaCopiada.setColorFons(notaACopiar.getColorFons());
        notaCopiada.setContingut(notaACopiar.getContingut());
        notaCopiada.setDataCreacio(timestamp);
        notaCopiada.setDataActualitzacio(timestamp);
        notaCopiada.setNom(notaACopiar.getNom());
        ObjecteCarpeta carpetaDesti = new ObjecteCarpeta();
        carpetaDesti.setId(idCarpetaParentDestí);
        notaCopiada.setCarpeta(carpetaDesti);

        // The id returned by the insert is set on the copy so that the attachment rows can link to
        // it.
        Long idNotaCopiada = db.insertNota(notaCopiada);
        notaCopiada.setId(idNotaCopiada);

        Cursor cursor = db.llegirImatgesNota(idNotaACopiar);
        // An empty or null cursor skips the attachment loop, and the else branch still closes any
        // cursor that was returned.
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) {
            do {
                // Each attachment gets its own timestamp, so files copied in the same run get
                // distinct name prefixes unless they are copied within the same millisecond.
                timestamp = new Timestamp(System.currentTimeMillis());
                ObjecteAdjuntNota adjuntNotaCopiar = new ObjecteAdjuntNota();
                adjuntNotaCopiar.setNota(notaCopiada);
                adjuntNotaCopiar.setData(timestamp);
                try {
                    // The source path comes from the "ruta" column of the attachment row.
                    File srcFile = new File(cursor.getString(cursor.getColumnIndex("ruta")));
                    // Splits the absolute path into its parts. For /a/b/c/file.jpg the tokens are
                    // a, b, c and file.jpg, so nomFolder is c, nomFitxer is file.jpg and pathCopia
                    // is /a/b/c. The copy is written to the same directory.
                    StringTokenizer tokens = new StringTokenizer(srcFile.getAbsolutePath(), File.separator);
                    int numTokens = tokens.countTokens();
                    int cont = 0;
                    String nomFolder = "";
                    String pathCopia = "";
                    String nomFitxer = "";
                    while (tokens.hasMoreTokens()) {
                        String actual = tokens.nextToken();
                        cont++;
                        if (cont == (numTokens - 1)) {
                            nomFolder = actual;
                        } else if (cont == numTokens) {
                            nomFitxer = actual;
                        }
                        if (cont != numTokens) {
                            pathCopia = pathCopia + File.separator + actual;
                        }
                    }
                    // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…", and replacing '.', ' '
                    // and ':' with '_' gives e.g. yyyy-mm-dd_hh_mm_ss_123. Because the time comes
                    // from currentTimeMillis, the fraction has at most three digits; the trailing
                    // zeros it drops are put back, so the prefix is always 23 characters.
                    String nomTimestamp = (timestamp + "00").substring(0, 23).replace('.', '_').replace(' ', '_').replace(':', '_');
                    // A file in the working images folder is renamed "image_" plus the new stamp
                    // with a .jpg extension. Any other file keeps its name but gets a new prefix.
                    if (nomFolder.compareTo(notesActivity.getResources().getString(R.string.workingImagesDirName)) == 0)
                        nomFitxer = "image_" + nomTimestamp + ".jpg";
                    else{
                        //Es treu el prefix de data del nom original
                        String nomAntic = nomFitxer.substring(23, nomFitxer.length());
                        // Drops a single separating space left after the 23-character prefix. A
                        // name of 23 characters or fewer throws here or above, and the catch block
                        // handles it.
                        if (nomAntic.charAt(0)==' '){
                            nomAntic= nomAntic.substring(1, nomAntic.length());
                        }
                        // For example, "<old stamp> report.pdf" becomes "<new stamp> report.pdf".
                        nomFitxer = nomTimestamp + " " + nomAntic;
                    }
                    File dstFile = new File(pathCopia + File.separator + nomFitxer);

                    //SETTINGS
                    final Dialog dialogProgressBar = new Dialog(notesActivity, R.style.ThemeDialogCustom);
                    // A progress dialog with no title is built and shown for each attachment. It
                    // can be cancelled with back but not by touching outside it.
                    dialogProgressBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = notesActivity.getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.fn_alertdialog_text_progressbar, null);
                    dialogProgressBar.setContentView(dialogLayout);
                    dialogProgressBar.setCancelable(true);
                    dialogProgressBar.setCanceledOnTouchOutside(false);
                    // The dialog is shown before the copy starts, and the dialog and bar are
                    // handed to the task through its parameter object.
                    dialogProgressBar.show();

                    TextProgressBar textProgressBar = (TextProgressBar) dialogLayout.findViewById(R.id.progressbar_Horizontal);
                    ((TextView) dialogLayout.findViewById(R.id.BtnCancel)).setVisibility(View.GONE);

                    //TYPEFACE
                    Typeface typefaceTitol = Typeface.createFromAsset(notesActivity.getAssets(), "RobotoCondensed-Bold.ttf");
                    Typeface typefacePrincipal = Typeface.createFromAsset(notesActivity.getAssets(), "RobotoCondensed-Light.ttf");

                    TextView titol = (TextView) dialogLayout.findViewById(R.id.informacio);
                    titol.setTypeface(typefaceTitol);

                    TextView mensaje = (TextView) dialogLayout.findViewById(R.id.mensaje);
                    mensaje.setTypeface(typefaceTitol);

                    TextView elements = (TextView) dialogLayout.findViewById(R.id.elements);
                    elements.setTypeface(typefacePrincipal);

                    //FOUND PREFERENCES MIDA TEXT
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(notesActivity);
                    // The text size level defaults to 1. Levels 0 to 3 map to sizes in sp, and any
                    // other value leaves the sizes set by the layout.
                    int midaText = settings.getInt("midaText", 1);
                    //SETTINGS SIZE
                    if (midaText == 0) {
                            // The message text is always 2 sp larger than the element text, except
                            // at level 2, where the gap is also 2 (20 and 18).
                            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                            elements.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    }
                    else if (midaText == 1) {
                            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                            elements.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    }
                    else if (midaText == 2) {
                            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                            elements.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    }
                    else if (midaText == 3) {
                            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                            elements.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                    }

                    // The parameters bundle the activity, the dialog, the bar and both files for
                    // the copy task.
                    ObjecteItemCoparFitxer_ParametreAsTask asyncTaskParams = new ObjecteItemCoparFitxer_ParametreAsTask(notesActivity,dialogProgressBar,textProgressBar,srcFile, dstFile);
                    final AsyncTaskCopiarFitxersFromFile copiarImatgesTask = new AsyncTaskCopiarFitxersFromFile();
                    // get() waits for the task to finish, so the attachment row is written only
                    // after the copy returns. An exception thrown by the task comes back here and
                    // is handled by the catch block.
                    copiarImatgesTask.execute(asyncTaskParams).get();
                    // The stored path is the new absolute file path, so the copy never shares a
                    // file with the original.
                    adjuntNotaCopiar.setRuta(dstFile.getAbsolutePath());
                    db.insertAdjuntNota(adjuntNotaCopiar);
                } catch (Exception e) {
                    // A failure on one attachment skips only that attachment. The copied note and
                    // the attachments already copied remain, and the loop goes on to the next row.
                    Toast.makeText(notesActivity, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            // The cursor is closed only after every row has been processed.
            cursor.close();
        }
        else{
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inflates the floating action menu that matches the current screen orientation and puts it in
     * layoutFlotingButton. It ties the action header's visibility to the menu's expand and
     * collapse, and wires the three buttons to create a folder, a note or a list. It returns the
     * menu so the caller can keep a reference to it.
     */
    public static FloatingActionsMenu carregarFlotoBotantSegonsOrientacioPantalla(final ActivityLlistatNotes notesActivity, RelativeLayout layoutFlotingButton, final LinearLayout layoutCapcaleraAccions, Typeface typeface){
        LayoutInflater inflater = notesActivity.getLayoutInflater();
        FloatingActionsMenu floatingMenu = null;
        FloatingActionButton crearCarpetaFlotButton = null;
        FloatingActionButton crearNotaFlotButton = null;
        FloatingActionButton crearLlistaFlotButton = null;

        // The landscape and portrait layouts are separate resources. Only the portrait branch
        // restyles the button labels.
        if (notesActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            floatingMenu = (FloatingActionsMenu) inflater.inflate(R.layout.fn_inflate_floatingbutton_llistat_notes_land_screen, null);

            // Old children are removed first, so rebuilding the menu after a rotation never stacks
            // two menus.
            layoutFlotingButton.removeAllViews();
            layoutFlotingButton.addView(floatingMenu);
            crearCarpetaFlotButton = (FloatingActionButton) floatingMenu.findViewById(R.id.new_folder);
            crearNotaFlotButton = (FloatingActionButton) floatingMenu.findViewById(R.id.new_note);
            crearLlistaFlotButton= (FloatingActionButton) floatingMenu.findViewById(R.id.new_llista);
        }
        else if (notesActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            floatingMenu = (FloatingActionsMenu) inflater.inflate(R.layout.fn_inflate_floatingbutton_llistat_notes_portrait_screen, null);

            layoutFlotingButton.removeAllViews();
            layoutFlotingButton.addView(floatingMenu);
            crearCarpetaFlotButton = (FloatingActionButton) floatingMenu.findViewById(R.id.new_folder);
            crearNotaFlotButton = (FloatingActionButton) floatingMenu.findViewById(R.id.new_note);
            crearLlistaFlotButton= (FloatingActionButton) floatingMenu.findViewById(R.id.new_llista);

            // Portrait labels get a transparent background, the float button colour, 19 sp text
            // and the passed typeface. The typeface is not used in landscape.
            crearNotaFlotButton.setBackgroundTextColor(notesActivity.getResources().getColor(R.color.transparent));
            crearNotaFlotButton.setTextColor(notesActivity.getResources().getColor(R.color.colorFloatButton));

            crearCarpetaFlotButton.setBackgroundTextColor(notesActivity.getResources().getColor(R.color.transparent));
            crearCarpetaFlotButton.setTextColor(notesActivity.getResources().getColor(R.color.colorFloatButton));

            crearLlistaFlotButton.setBackgroundTextColor(notesActivity.getResources().getColor(R.color.transparent));
            crearLlistaFlotButton.setTextColor(notesActivity.getResources().getColor(R.color.colorFloatButton));

            crearCarpetaFlotButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            crearNotaFlotButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            crearLlistaFlotButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

            crearCarpetaFlotButton.setTypeface(typeface);
            crearNotaFlotButton.setTypeface(typeface);
            crearLlistaFlotButton.setTypeface(typeface);

        }

        // The header starts hidden and is shown only while the menu is expanded.
        layoutCapcaleraAccions.setVisibility(View.GONE);
        floatingMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                layoutCapcaleraAccions.setVisibility(View.VISIBLE);
            }
            @Override
            public void onMenuCollapsed() {
                layoutCapcaleraAccions.setVisibility(View.GONE);
            }
        });

        // The anonymous listeners need an effectively final reference to the menu, and
        // floatingMenu is assigned in two branches.
        final FloatingActionsMenu finalFloatingMenu = floatingMenu;
        crearCarpetaFlotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialogCreat flag stops a second create-folder dialog from opening while one
                // is already up. The menu collapses either way.
                if (notesActivity.dialogCreat == false){
                    notesActivity.mostrarDialogCrearCarpeta();
                }
                finalFloatingMenu.collapse();
            }
        });
        crearNotaFlotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu collapses before the new screen starts, so it is closed when the user
                // comes back.
                finalFloatingMenu.collapse();
                Intent myIntent = new Intent(view.getContext(), ActivityCrearNota.class);
                //Passar els parametres
                Bundle b = new Bundle();
                b.putString("PANTALLA_ANTERIOR", "LlistatCarpetes");
                // The folder id and level are read when the button is clicked, not when the menu
                // is built, and are passed as strings; the root with no id passes "0".
                b.putString("id_carpeta_pare", notesActivity.idCarpetaPare == null ? "0" : notesActivity.idCarpetaPare.toString());
                b.putString("nivell_carpeta", notesActivity.nivell.toString());
                myIntent.putExtras(b);
                notesActivity.startActivity(myIntent);
                notesActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Works like the note button but opens the list-note screen, with the same three extras.
        crearLlistaFlotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalFloatingMenu.collapse();
                Intent myIntent = new Intent(view.getContext(), ActivityCrearNotaAmbLlista.class);
                //Passar els parametres
                Bundle b = new Bundle();
                b.putString("PANTALLA_ANTERIOR", "LlistatCarpetes");
                b.putString("id_carpeta_pare", notesActivity.idCarpetaPare == null ? "0" : notesActivity.idCarpetaPare.toString());
                b.putString("nivell_carpeta", notesActivity.nivell.toString());
                myIntent.putExtras(b);
                notesActivity.startActivity(myIntent);
                notesActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // The returned menu is the same instance that was added to layoutFlotingButton.
        return floatingMenu;
    }


}
