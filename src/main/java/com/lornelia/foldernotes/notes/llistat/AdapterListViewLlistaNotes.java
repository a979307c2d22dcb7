/*
 * Binds a mixed list of folders, notes and separator rows to a ListView and runs the multi-select
 * mode that copies, cuts, deletes or renames them. getView picks a row layout from each item's
 * type, reuses a matching ViewHolder, and wires click, long-click and touch listeners that either
 * open the item or toggle its selection. A long click starts an ActionMode whose callback shares
 * the selection state with those listeners: two id lists, three counters and per-position flags in
 * a private SharedPreferences file, all cleared when the mode starts and again when it ends. Note
 * thumbnails come from a PNG cache when one is found, otherwise from GetImageTask. Folder renames
 * go through a dialog and ActualitzarCarpetaAtask, which asks the activity to rebuild the list.
 */
package com.lornelia.foldernotes.notes.llistat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityVisualitzarNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.UtilsViewPagerCrearEditarNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityVisualitzarNotaAmbLlista;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ObjecteItemLLista;
import com.lornelia.foldernotes.notes.asynctask.AsyncTaskEsborrarCarpetesiNotesFromArrayList;
import com.lornelia.foldernotes.notes.asynctask.ObjecteItemDelete_ParametreAsTask;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * Row identity is the position: getItemId returns it and the selection flags are keyed by it, so
 * removing or reordering entries in llista while a selection is open leaves the flags marking
 * whatever items now sit at those positions. llista is the caller's own list object, assigned
 * without copying, so the caller's changes show once the rows are redrawn.
 */
public class AdapterListViewLlistaNotes extends BaseAdapter {

    private LayoutInflater inflater;
    private ActivityLlistatNotes activity;
    private ListView listview;
    private ArrayList<ObjecteItemLListatNotes> llista;
    private Typeface robotoCondensedRegular;
    private Typeface robotoLight;
    private Typeface robotoRegular;
    private Typeface robotoMedium;
    private Typeface robotoBold;
    private Typeface actionj;

    /**
     * Depth of the folder being listed. A child folder is opened with nivell+1, and at nivell 0,
     * with no folder row bound yet, the separator row is drawn transparent.
     */
    private Integer nivell;
    private  File sdCardDirectory;
    /**
     * editor and sharedPrefs point at the private preferences file ItemsSeleccionatsLlistatNotes,
     * where this adapter keeps boolean flags keyed NotaSeleccionada<position> and
     * CarpetaSeleccionada<position>. Every change is committed straight away, and the whole file
     * is cleared by the constructor, onCreateActionMode and onDestroyActionMode.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPrefs;
    /**
     * Selection counters kept in step with the id lists and the flags. Each toggle moves its own
     * kind's counter and totalItemsSeleccionats by one, so totalItemsSeleccionats equals notes
     * plus folders selected. Together they choose the action bar title and the wording of the
     * delete dialog.
     */
    private int totalNotesSeleccionades;
    private int totalCarpetesSeleccionades;
    private int midaTextSeleccionat;
    private int totalItemsSeleccionats;
    /**
     * Grows by one each time a folder row is bound, so it counts binds since the constructor or
     * the last resetNumeroCarpetes rather than distinct folders. Only whether it is above zero is
     * read, by the separator row.
     */
    private Integer numeroCarpetes;
    /**
     * Id, as text, of the item whose long click opened the current selection. The delete dialog
     * parses it back with Long.valueOf when exactly one item is selected, and copy and cut store
     * it with the action.
     */
    private String idItemSeleccionat;
    /**
     * True from the long click that starts the action mode until onDestroyActionMode. While it is
     * true, taps toggle selection instead of opening the item, press highlighting is off, and only
     * then does the folder edit button respond.
     */
    private boolean longClickActivated = false;
    /**
     * True while the rename dialog is open, so the edit button cannot open a second one on top of
     * it.
     */
    private boolean dialogCreat = false;
    /**
     * Ids of the notes and folders picked in the current action mode, in the order they were
     * picked. The action menu copies them into the activity's own lists before finishing the mode,
     * because onDestroyActionMode empties these.
     */
    private ArrayList<Long> idsNotesSeleccionades;
    private ArrayList<Long> idsCarpetesSeleccionades;

    /**
     * Callback shared by note and folder long clicks. onCreateActionMode resets all selection
     * state, so both long-click handlers call startActionMode first and only afterwards record the
     * item that was pressed; recording it first would let the reset wipe it.
     */
    private ActionMode.Callback mActionModeCallbackNotes = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.abs_contextual_abmenu_llistat_notes, menu);

            TextView titol = (TextView) activity.getLayoutInflater().
                    inflate(R.layout.fn_abs_listview_notes_contextual_menu_bar_title, null);
            titol.setTypeface(robotoCondensedRegular);
            mode.setCustomView(titol);
            // Registers the mode with the activity. The note tap handler, the folder deselect path
            // and ActualitzarCarpetaAtask read it back from there to finish it or change its
            // title.
            activity.setActionModeContectualAcBar(mode);
            // Starts from an empty selection even if state was left behind, clearing both id
            // lists, every flag in the preferences file and the three counters.
            idsNotesSeleccionades.clear();
            idsCarpetesSeleccionades.clear();
            editor.clear().commit();  //Esborra el contingut del sharedPreferences
            totalCarpetesSeleccionades = 0;
            totalNotesSeleccionades = 0;
            totalItemsSeleccionats = 0;

            //Canviar color status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // From Lollipop on, the status bar is painted black while the mode is open, and
                // onDestroyActionMode puts colorStatusBar_700 back. Adding
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing the translucent flag is what lets
                // setStatusBarColor take effect.
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.Black));
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed; the menu inflated in
            // onCreateActionMode does not depend on the selection.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Every handled branch ends the mode, so each selection serves one action. An item id
            // not listed falls through to the end, which also finishes the mode and reports the
            // click as unhandled.
            switch (item.getItemId()) {
                case R.id.menu_copiar_nota:
                    //Copiem les carpetes i notes seleccionades als llistats de la activity
                    activity.getIDsNotesSeleccionades().clear();
                    // The activity's lists are filled before mode.finish(), because finishing runs
                    // onDestroyActionMode, which empties idsNotesSeleccionades and
                    // idsCarpetesSeleccionades. addAll moves the Long references across, so the
                    // activity still holds them after the adapter's lists are cleared.
                    activity.getIDsNotesSeleccionades().addAll(idsNotesSeleccionades);
                    activity.getIDsCarpetesSeleccionades().clear();
                    activity.getIDsCarpetesSeleccionades().addAll(idsCarpetesSeleccionades);

                    //Finalitzar el actionmode
                    mode.finish();

                    // Stores the pending action so that a later paste in the activity can tell
                    // copy from cut. The id saved is idItemSeleccionat, the item that started the
                    // selection, whatever else was picked afterwards.
                    SaveSharedPreferences sharedPrefs = new SaveSharedPreferences(activity);
                    sharedPrefs.setAccioNota("copiar");
                    sharedPrefs.setIdNota(idItemSeleccionat);// No importa en aquest cas
                    sharedPrefs.save();

                    //Mostrar l'icona de pegar al menu de la activity
                    activity.setVisibilityMenuIconPegar(true);

                    // Counted from the activity's lists because the adapter's own lists are
                    // already empty after mode.finish(). The int sizes are added before the string
                    // joins in, so 2 notes and 1 folder give 3 followed by a space and the copiats
                    // text.
                    Toast.makeText(activity,activity.getIDsNotesSeleccionades().size()+activity.getIDsCarpetesSeleccionades().size()+" "+activity.getResources().getString(R.string.copiats), Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.menu_tallar_nota:
                    //Tallar: igual que copiar pero amb l'acció "tallar"

                    activity.getIDsNotesSeleccionades().clear();
                    activity.getIDsNotesSeleccionades().addAll(idsNotesSeleccionades);
                    activity.getIDsCarpetesSeleccionades().clear();
                    activity.getIDsCarpetesSeleccionades().addAll(idsCarpetesSeleccionades);

                    //Finalitzar el actionmode
                    mode.finish();

                    // Same flow as copy, step for step; the only difference is that the stored
                    // action is tallar instead of copiar, and the toast uses the tallats text.
                    SaveSharedPreferences sharedPrefs2 = new SaveSharedPreferences(activity);
                    sharedPrefs2.setAccioNota("tallar");
                    sharedPrefs2.setIdNota(idItemSeleccionat);// No importa en aquest cas
                    sharedPrefs2.save();

                    //Mostrar l'icona de pegar al menu de la activity
                    activity.setVisibilityMenuIconPegar(true);

                    Toast.makeText(activity,activity.getIDsNotesSeleccionades().size()+activity.getIDsCarpetesSeleccionades().size()+" "+activity.getResources().getString(R.string.tallats), Toast.LENGTH_SHORT).show();

                return true;
                case R.id.menu_borrar_nota:
                    //Copiar els ids de les notes i carpetes seleccionades als llistats de la activity
                    activity.getIDsNotesSeleccionades().clear();
                    activity.getIDsNotesSeleccionades().addAll(idsNotesSeleccionades);
                    activity.getIDsCarpetesSeleccionades().clear();
                    activity.getIDsCarpetesSeleccionades().addAll(idsCarpetesSeleccionades);

                    // Builds the delete confirmation. The ids go to the activity first because the
                    // mode is finished right after the dialog appears while the dialog itself
                    // stays open; its OK handler therefore works from the activity's lists, since
                    // the adapter's are empty by then.
                    Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
                    //setup dialog
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    final View view = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);

                    final TextView tvTitol = (TextView) view.findViewById(R.id.atencio);
                    final TextView tvMissatge = (TextView) view.findViewById(R.id.mensaje);
                    final TextView tvOk = (TextView) view.findViewById(R.id.BtnOk);
                    final TextView tvCancel = (TextView) view.findViewById(R.id.BtnCancel);

                    tvTitol.setTypeface(robotoMedium);
                    tvMissatge.setTypeface(robotoRegular);
                    tvOk.setTypeface(robotoBold);
                    tvCancel.setTypeface(robotoBold);

                    dialog.setContentView(view);
                    dialog.setCancelable(true);
                    // Text sizes are applied after show() from midaTextSeleccionat 0 to 3; any
                    // other value keeps the sizes defined in the layout.
                    dialog.show();

                    //Selector mida text seleccionada per establir les mides de text
                    if (midaTextSeleccionat == 0) {
                        //PetitaMitjana
                        tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    } else if (midaTextSeleccionat == 1) {
                        //Mitjana
                        tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else if (midaTextSeleccionat == 2) {
                        //Gran
                        tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tvMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    } else if (midaTextSeleccionat == 3) {
                        //Molt gran
                        tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        tvMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    }

                    tvOk.setText(activity.getResources().getString(R.string.Si));
                    tvCancel.setText(activity.getResources().getString(R.string.No));

                    // The title is chosen from the counters before the mode is finished. One item
                    // gets the single note or single folder strings, picked by whichever counter
                    // is 1. Several items get EsborrarItem, the count and the items text, with the
                    // folder warning when any folder is among them. Example: 2 notes and 1 folder
                    // give count 3 and infoBorrarCarpeta.
                    if (totalItemsSeleccionats == 1) {
                        NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(activity,null);
                        if (totalNotesSeleccionades == 1) {
                            //Es una nota
                            notesDBSQLLiteHelper.retrieveNota(Long.valueOf(idItemSeleccionat));
                            tvTitol.setText(activity.getResources().getString(R.string.borrarNota));
                            tvMissatge.setText(activity.getResources().getString(R.string.infoBorrarNota));

                        } else if (totalCarpetesSeleccionades == 1) {
                            notesDBSQLLiteHelper.retrieveCarpeta(Long.valueOf(idItemSeleccionat));
                            tvTitol.setText(activity.getResources().getString(R.string.borrarCarpeta));
                            tvMissatge.setText(activity.getResources().getString(R.string.infoBorrarCarpeta));
                        }
                    } else if (totalCarpetesSeleccionades > 0) {
                        tvTitol.setText(activity.getResources().getString(R.string.EsborrarItem)+" " + totalItemsSeleccionats + " " + activity.getResources().getString(R.string.items) + "?");
                        tvMissatge.setText(activity.getResources().getString(R.string.infoBorrarCarpeta));
                    } else {
                        tvTitol.setText(activity.getResources().getString(R.string.EsborrarItem) + " " + totalItemsSeleccionats + " " + activity.getResources().getString(R.string.items) + "?");
                        tvMissatge.setText(activity.getResources().getString(R.string.infoBorrarItems));
                    }

                    // OK drops the stored copy or cut action together with the paste icon, so the
                    // deleted items cannot be pasted later, and then hands both id lists to a
                    // background task that deletes the folders and notes off the UI thread.
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            SaveSharedPreferences sharedPrefs = new SaveSharedPreferences(activity);
                            //Esborrar les preferencies de copiar i pegar.
                            sharedPrefs.removeAccioNota();//Esborram l'acció
                            sharedPrefs.save();

                            // The paste icon is hidden here because removeAccioNota has just
                            // cleared the action it would act on.
                            activity.setVisibilityMenuIconPegar(false);

                            //BORRAR ITEMS SELECCIONATS
                            //Executam la operació dins d'un thread secundari
                            ObjecteItemDelete_ParametreAsTask param = new ObjecteItemDelete_ParametreAsTask();
                            //Carpetes per esborrar
                            param.setLlistaCarpetesAesborrar(activity.getIDsCarpetesSeleccionades());
                            //Notes per esborrar
                            param.setLlistaNotesAesborrar(activity.getIDsNotesSeleccionades());
                            new AsyncTaskEsborrarCarpetesiNotesFromArrayList(activity,robotoRegular).execute(param);
                        }
                    });

                    //Canviam el color amb el que es mostra el botó quan es clica i es deixa anar
                    tvOk.setOnTouchListener((new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only paints the pressed state of the button. Returning false leaves
                            // the event to the click listener, so the tap still reaches the OK
                            // handler and dismisses the dialog.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    //Restaurar color
                                    tvOk.setBackgroundColor(v.getResources().getColor(R.color.White));
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    //Canviar color
                                    tvOk.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    //restaurar color
                                    tvOk.setBackgroundColor(v.getResources().getColor(R.color.White));
                                    break;
                            }
                            return false;
                        }
                    }));

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    //Canviam el color amb el que es mostra el botó quan es clica i es deixa anar
                    tvCancel.setOnTouchListener((new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Same pressed-state painting for Cancel; returning false again keeps
                            // the click listener working.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    //Restaurar color
                                    tvCancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    //Canviar color
                                    tvCancel.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    //restaurar color
                                    tvCancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                                    break;
                            }
                            return false;
                        }
                    }));

                    //Finalitzar el actionmode
                    mode.finish();

                    return true;
                default:
                    break;
            }
            // Reached only for menu items not handled above: the mode closes and false reports the
            // click unhandled.
            mode.finish();
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, whether from a menu action, Back, or finish() called by
            // other code. It resets all selection state and redraws the rows so their overlays
            // disappear, then turns selection mode off.
            idsNotesSeleccionades.clear();
            idsCarpetesSeleccionades.clear();
            editor.clear().commit();  //Esborra el contingut del sharedPreferences
            totalNotesSeleccionades = 0;
            totalCarpetesSeleccionades = 0;
            totalItemsSeleccionats = 0;
            // refreshListView uses the ListView captured by the most recent getView call, so at
            // least one row must have been bound before the mode can end.
            refreshListView(listview);
            longClickActivated = false;

            //Restaurar color status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.colorStatusBar_700));
            }
        }
    };

    /**
     * CACHE IMATGES
     */

    static class Cache {
        /**
         * Drawables shared by every adapter instance in the process. The constructor loads each
         * one only while its field is still null, so later adapters reuse the first one's objects.
         */
        static Drawable checked;
        static Drawable notChecked;
        static Drawable carpeta;
        static Drawable botoEditar;
    }

    /**
     * Views of a note row, found once when the row is inflated and stored as the row's tag, so a
     * recycled row skips findViewById.
     */
    static class ViewHolderNota{
        RelativeLayout listItemNota;
        TextView nom;
        TextView contingut;
        TextView data;
        TextView lletraIconaNota;
        LinearLayout layoutContingut;
        LinearLayout itemsNota;
        LinearLayout layoutPrimeraFileraImatges;
        LinearLayout layoutSegonaFileraImatges;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
        ImageView image5;
        ImageView image6;
        LinearLayout colorNota;
        RelativeLayout layoutData;
        View transparencia;
    }

    /**
     * Views of a folder row. idNota holds the bound folder's id as text, which the select
     * animation compares against to spot a row recycled for another folder.
     */
    static class ViewHolderCarpeta{
        RelativeLayout layoutCarpeta;
        TextView idNota;
        TextView nom;
        TextView mesInfo;
        ImageView image;
        ImageView botoEditar;
        LinearLayout transparencia;
        LinearLayout colorFonsIcona;
    }

    /**
     * Clears any selection flags left in the preferences file by an earlier adapter, sets all
     * counters to zero, creates empty id lists and loads the shared drawables on first use.
     */
    public AdapterListViewLlistaNotes(ActivityLlistatNotes activity, ArrayList<ObjecteItemLListatNotes> llista, Integer nivell, Long idCarpetaPare, int midaTextSeleccionat, Typeface robotoMedium, Typeface robotoRegular, Typeface actionj, Typeface robotoLight, Typeface robotoCondensedRegular, Typeface robotoBold) {
        this.activity = activity;
        this.llista = llista;
        this.robotoCondensedRegular = robotoCondensedRegular;
        this.robotoRegular = robotoRegular;
        this.actionj = actionj;
        this.robotoLight = robotoLight;
        this.robotoMedium = robotoMedium;
        this.robotoBold = robotoBold;
        this.nivell = nivell;

        //Classe que defineix les variables propies de la app
        sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activity);

        sharedPrefs = activity.getSharedPreferences("ItemsSeleccionatsLlistatNotes",Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();

        editor.clear().commit();
        totalCarpetesSeleccionades = 0;
        totalNotesSeleccionades = 0;
        totalItemsSeleccionats = 0;
        numeroCarpetes = 0;

        idsNotesSeleccionades = new ArrayList<>();
        idsCarpetesSeleccionades = new ArrayList<>();

        inflater = LayoutInflater.from(activity);

        this.midaTextSeleccionat = midaTextSeleccionat;

        if (Cache.checked == null)
            Cache.checked = activity.getResources().getDrawable(R.drawable.chk_selected_pink_mini);
        if (Cache.notChecked == null)
            Cache.notChecked = activity.getResources().getDrawable(R.drawable.chk_normal_mini);
        if (Cache.carpeta == null)
            Cache.carpeta = activity.getResources().getDrawable(R.drawable.action_crear_carpeta);
        if (Cache.botoEditar == null)
            Cache.botoEditar = activity.getResources().getDrawable(R.drawable.action_editar_carpeta);
    }

    /**
     * Replaces the root used to build image and cache paths. Rows already bound keep what they
     * loaded until getView runs for them again.
     */
    public void setSDCardDirectory(File sdCardDirectory){
        this.sdCardDirectory = sdCardDirectory;
    }

    /**
     * Lets the activity restart the folder-bind count before rebuilding the list, so the separator
     * of a list without folders can turn transparent again.
     */
    public void resetNumeroCarpetes(){
        numeroCarpetes=0;
    }

    @Override
    public long getItemId(int i) {
        // Returns the position, not the note or folder id; code that needs the database id reads
        // getId() from the item itself.
        return i;
    }

    @Override
    public int getCount() {
        return llista.size();
    }

    @Override
    public Object getItem(int i) {
        return llista.get(i);
    }

    //Refresc de la listview
    private void refreshListView(ListView listview){
        // invalidateViews makes the ListView redraw the visible rows through getView, which reads
        // the selection flags again.
        listview.invalidateViews();
    }

    //Paràmetre de GetImageTask: ruta de la imatge a carregar
    private class ImatgeATask {
        /**
         * Wraps the single argument GetImageTask takes: an image path relative to sdCardDirectory.
         */
        private String rutaImatge;

        public String getRutaImatge() {
            return rutaImatge;
        }

        public void setRutaImatge(String rutaImatge) {
            this.rutaImatge = rutaImatge;
        }
    }

    //Carrega en segon pla la imatge d'una nota i en desa una còpia a la cache
    class GetImageTask extends AsyncTask<ImatgeATask, Void, Bitmap> {

        /**
         * The target view and the note it was requested for; onPostExecute compares idNota with
         * the tag on the view's parent row.
         */
        private ImageView imageview;
        private Long idNota;

        public GetImageTask(ImageView imageview, Long idNota) {
            this.imageview = imageview;
            this.idNota = idNota;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Runs on the UI thread before loading starts, replacing whatever a recycled view was
            // showing with the loading image.
            imageview.setImageResource(R.drawable.loading_image);
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        @Override
        protected Bitmap doInBackground(ImatgeATask... imatgesATasks) {
            // Only the first argument is read. The decoded bitmap is written to the cache folder
            // before it is returned, so later binds can find it there; any exception while
            // decoding or saving returns null, which onPostExecute turns into the error image.
            String rutaImatge = imatgesATasks[0].getRutaImatge();
            File imgFile =  new File(sdCardDirectory + File.separator + rutaImatge);
            try {
                //CREA LA IMATGE DE NOVA
                Bitmap bmp = BitmapUtils.decodeFile(imgFile, 100);

                //Desa la imatge a la cache en format PNG
                File rutaImatgeCache = VariablesConfiguracioApp.getCachePath(activity);
                //Nom del fitxer en cache: idNota_nomOriginal sense extensió
                String nomFitxerCache;
                // Example: for note 42 and the file foto.jpg the cache name is 42_foto; a file
                // called foto has no dot and also gives 42_foto.
                if(imgFile.getName().contains(".")){
                    nomFitxerCache = idNota +"_"+imgFile.getName().substring(0,imgFile.getName().indexOf('.'));
                }else{
                    nomFitxerCache = idNota +"_"+imgFile.getName();
                }
                BitmapUtils.saveBitmapToPNG(bmp, sdCardDirectory, rutaImatgeCache,nomFitxerCache);

                return bmp;
            }catch (Exception e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A row recycled for another note while this task ran is left to that note.
            if (!idNota.equals(((View) imageview.getParent()).getTag()))
                return;
            // A null result means decoding or saving threw. The error image is fitted to the
            // centre, while a real thumbnail is cropped to fill the slot.
            if (result != null) {
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageview.setImageBitmap(result);
            }else{
                imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageview.setImageResource(R.drawable.loading_error_gray);
            }
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        /**
         * CONFIGURACIÓ INICAL
         */
        View view = convertView;//Inicialitzam la vista al parent per el que es pugui utilitzar el ViewHolder (reciclatje de views)

        // Keeps the parent ListView so the action mode can redraw it later; each call overwrites
        // it with the same parent.
        listview = (ListView)parent;

        /**
         * Cas 1 -> ITEM NOTA
         */
        if(llista.get(position).getTipus().compareTo(ObjecteItemLListatNotes.TIPUS_NOTA)==0){

            ViewHolderNota viewHolder;

            // The instanceof test rejects a recycled folder row or a separator row, which carries
            // no holder tag, and inflates a fresh note layout instead.
            if(view!=null && view.getTag() instanceof ViewHolderNota){
                viewHolder = (ViewHolderNota)view.getTag();
            }else{
                view = inflater.inflate(R.layout.fn_listview_notes_item_nota, parent, false);
                viewHolder = new ViewHolderNota();
                viewHolder.nom = (TextView) view.findViewById(R.id.nom);
                viewHolder.contingut =  (TextView) view.findViewById(R.id.contingut);
                viewHolder.layoutContingut =  (LinearLayout) view.findViewById(R.id.layoutContingut);
                viewHolder.itemsNota = (LinearLayout) view.findViewById(R.id.itemsNota);
                viewHolder.data =  (TextView) view.findViewById(R.id.data);
                viewHolder.listItemNota = (RelativeLayout) view.findViewById(R.id.listItemNota);
                //Views que representen les imatges de les notes
                viewHolder.image1 = (ImageView) view.findViewById(R.id.image1);
                viewHolder.image2 = (ImageView) view.findViewById(R.id.image2);
                viewHolder.image3 = (ImageView) view.findViewById(R.id.image3);
                viewHolder.image4 = (ImageView) view.findViewById(R.id.image4);
                viewHolder.image5 = (ImageView) view.findViewById(R.id.image5);
                viewHolder.image6 = (ImageView) view.findViewById(R.id.image6);
                //Views dels layouts que contenen les imatges de les notes
                viewHolder.colorNota = (LinearLayout) view.findViewById(R.id.colorNota);
                viewHolder.layoutPrimeraFileraImatges = (LinearLayout) view.findViewById(R.id.imatgesLayout);
                viewHolder.layoutSegonaFileraImatges = (LinearLayout) view.findViewById(R.id.imatgesLayout2);
                viewHolder.layoutData = (RelativeLayout) view.findViewById(R.id.layoutData);
                viewHolder.transparencia =  view.findViewById(R.id.transparencia);
                viewHolder.lletraIconaNota = (TextView) view.findViewById(R.id.icoNota);

                viewHolder.nom.setTypeface(robotoCondensedRegular);
                viewHolder.contingut.setTypeface(robotoRegular);
                viewHolder.data.setTypeface(robotoLight);
                viewHolder.lletraIconaNota.setTypeface(actionj);

                // Fonts and sizes are applied only when a row is inflated, because
                // midaTextSeleccionat is set once in the constructor and never changes for this
                // adapter.
                if (midaTextSeleccionat == 0) {
                    //PetitaMitjana
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    viewHolder.contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    viewHolder.data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                } else if (midaTextSeleccionat == 1) {
                    //Mitjana
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    viewHolder.contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    viewHolder.data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (midaTextSeleccionat == 2) {
                    //Gran
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    viewHolder.contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    viewHolder.data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                } else if (midaTextSeleccionat == 3) {
                    //MOLT GRAN
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    viewHolder.contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    viewHolder.data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                view.setTag(viewHolder);
            }

            // The image rows carry the id of the note bound now, which GetImageTask checks.
            viewHolder.layoutPrimeraFileraImatges.setTag(llista.get(position).getId());
            viewHolder.layoutSegonaFileraImatges.setTag(llista.get(position).getId());
            //Carregam les imatges de les notes
            if(viewHolder.image1!=null&&llista.get(position).getImatges().size()>0){
                // A null image1 means the layout has no image slots; then, or when the note has no
                // images, both image rows are hidden. carregarImatgesNota shows at most the first
                // six images of a note.
                carregarImatgesNota(position, llista.get(position).getImatges().size(), viewHolder.layoutPrimeraFileraImatges, viewHolder.layoutSegonaFileraImatges, viewHolder.image1, viewHolder.image2, viewHolder.image3, viewHolder.image4, viewHolder.image5, viewHolder.image6);
            }else{
                //Si no hi ha imatges ocultam el layout principal de les imatges
                viewHolder.layoutPrimeraFileraImatges.setVisibility(View.GONE);
                viewHolder.layoutSegonaFileraImatges.setVisibility(View.GONE);
            }

            //Nom
            //Si la nota no te nom s'oculta el camp
            if(llista.get(position).getNom().trim().length()!=0) {
                // A name that is blank after trimming hides the name view and blanks the letter
                // icon. Otherwise the icon takes the untrimmed first character, so a name such as
                // "  abc" shows a space as its icon.
                viewHolder.nom.setVisibility(View.VISIBLE);
                viewHolder.nom.setText(llista.get(position).getNom());
                viewHolder.lletraIconaNota.setText(llista.get(position).getNom().substring(0,1));//Primera lletra del nom de la nota, actua de icona de la nota
            }else{
                viewHolder.nom.setVisibility(View.GONE);
                viewHolder.lletraIconaNota.setText(" ");
            }

            //Contingut
            //Si el camp esNotaTipusLlista esta a true mostrar sempre l'apartat ItemsNota en lloc del
            //textview de contingut
            if(llista.get(position).getEsNotaTipusLlista()){

                // The item views are rebuilt on every bind; without removeAllViews a recycled row
                // would keep the previous note's items above the new ones.
                viewHolder.itemsNota.removeAllViews();
                viewHolder.itemsNota.setVisibility(View.VISIBLE);

                for(ObjecteItemLLista item:llista.get(position).getLlistatItemsNota()){
                    TextView tvItem = new TextView(activity);
                    tvItem.setGravity(Gravity.CENTER_VERTICAL);
                    tvItem.setEllipsize(TextUtils.TruncateAt.END);
                    tvItem.setSingleLine();
                    tvItem.setTypeface(robotoRegular);
                    tvItem.setTextColor(activity.getResources().getColor(R.color.BlackGrey));

                    // Checked and unchecked items use the shared cached drawables as their left
                    // icon.
                    if(item.getChecked()){
                        tvItem.setCompoundDrawablesWithIntrinsicBounds(Cache.checked, null, null, null);
                    }else{
                        tvItem.setCompoundDrawablesWithIntrinsicBounds(Cache.notChecked, null, null, null);
                    }

                    if (midaTextSeleccionat == 0) {
                        //Petita
                        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    } else if (midaTextSeleccionat == 1) {
                        //Mitjana
                        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else if (midaTextSeleccionat == 2) {
                        //Gran
                        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    } else if (midaTextSeleccionat == 3) {
                        //molt gran
                        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    }

                    // Links are detected and styled but not made clickable, so a tap on an item is
                    // left to the row's own listeners.
                    tvItem.setAutoLinkMask(Linkify.ALL);
                    tvItem.setLinksClickable(false);
                    tvItem.setText(item.getText());

                    //afegir la vista al layout
                    viewHolder.itemsNota.addView(tvItem);
                }

                viewHolder.contingut.setVisibility(View.GONE);//Contingut de la nota
            }else{
                viewHolder.itemsNota.setVisibility(View.GONE);
                if(llista.get(position).getContingut().trim().length()!=0) {
                    viewHolder.contingut.setText(llista.get(position).getContingut());
                    viewHolder.contingut.setVisibility(View.VISIBLE);//Contingut de la nota
                }else{
                    viewHolder.contingut.setVisibility(View.GONE);
                }
            }


            //Data creació
            String dataString =  llista.get(position).getDataCreacio().toString();
            //Format dd-MM-yyyy  HH:mm
            String nouFormatData = dataString.substring(8,10)+"-"+dataString.substring(5,7)+"-"+dataString.substring(0,4)+"  "+dataString.substring(11,13)+":"+dataString.substring(14,16);
            // nouFormatData is cut from getDataCreacio().toString() at fixed positions: year 0-3,
            // month 5-6, day 8-9, hour 11-12, minute 14-15, giving dd-MM-yyyy, two spaces, HH:mm.
            // The string must have at least 16 characters in that layout or substring throws.
            viewHolder.data.setText(nouFormatData+"h.");//Data creació de la nota

            // The selection flag is read back by position, so after a redraw the same positions
            // show as marked.
            final boolean itemNotaSeleccionat =  sharedPrefs.getBoolean("NotaSeleccionada"+position,false);//Si existeix per defecte sera true altrament false

            /**
             * Estils
             */
            viewHolder.listItemNota.setBackgroundColor(activity.getResources().getColor(R.color.White));
            // Both backgrounds go back to white on every bind because the touch listener may have
            // left a recycled row grey.
            viewHolder.layoutData.setBackgroundColor(activity.getResources().getColor(R.color.White));

            // The colour strip's shape drawable from the layout is recoloured with this note's
            // colour and set back on the view.
            GradientDrawable bgShapeColorNota = (GradientDrawable) viewHolder.colorNota.getBackground();
            bgShapeColorNota.setColor(llista.get(position).getColor());
            Utils.setBackgroundDrawable(viewHolder.colorNota, bgShapeColorNota);

            // The overlay shows only when selection mode is on and this position is flagged; a
            // flag left over with the mode closed is ignored.
            if(longClickActivated && itemNotaSeleccionat ){
                viewHolder.transparencia.setVisibility(View.VISIBLE);//Mostram la transparencia de les notes seleccionades
            }else{
                viewHolder.transparencia.setVisibility(View.GONE);//Amagam la transparencia de les notes no seleccionades
            }

            //Quan es fa un llarg clic, es marca el que s'ha seleccionat
            view.setOnLongClickListener(new View.OnLongClickListener() {
                // Long click has three outcomes: close the search bar when it is open and no
                // search is running; start selection with this note; or, when already selecting or
                // while a search is running, show the note's property dialog. It always returns
                // true, so no click follows.
                @Override
                public boolean onLongClick(View v) {
                    // The search mode's tag is unboxed to boolean, so that code must have set a
                    // Boolean tag before any note is long pressed, or the cast throws.
                    if (activity.getActionModeContextualAcBarCercaNotes()!=null && (boolean) activity.getActionModeContextualAcBarCercaNotes().getTag() && !activity.getCercantDades() ){
                        //Tanca el modo cerca
                        activity.getActionModeContextualAcBarCercaNotes().finish();
                        activity.mostrarToolbar();
                    }else {
                        if (!longClickActivated && !activity.getCercantDades()) {
                            // startActionMode runs before the note is recorded because
                            // onCreateActionMode empties the lists, the flags and the counters;
                            // after this block the selection holds exactly this note.
                            activity.startActionMode(mActionModeCallbackNotes);
                            longClickActivated = true;
                            idItemSeleccionat = llista.get(position).getId().toString();
                            idsNotesSeleccionades.add(Long.valueOf(idItemSeleccionat));
                            //Guardar un boolean true a sharedPreferences amb clau "NotaSeleccionada"+position
                            //Degut a que cada element te una posició única
                            editor.putBoolean("NotaSeleccionada" + position, true);
                            // commit() writes the flag at once, so the next getView for this
                            // position reads it as selected.
                            editor.commit();
                            totalNotesSeleccionades++;
                            totalItemsSeleccionats++;

                            //En el moment del longClick només ha de ser una única nota marcada.
                            TextView tvTitol = (TextView) activity.findViewById(R.id.titol_contextual_menu);
                            // The contextual title is the custom view set in onCreateActionMode,
                            // found in the activity by id; on the first pick it shows this note's
                            // name.
                            tvTitol.setText(llista.get(position).getNom());

                            //Restaurar els colors de la vista
                            v.findViewById(R.id.listItemNota).setBackgroundColor(activity.getResources().getColor(R.color.White));
                            // The row was turned grey by ACTION_DOWN, and with longClickActivated
                            // now true the touch listener ignores the following ACTION_UP, so the
                            // colours are put back by hand here.
                            v.findViewById(R.id.layoutData).setBackgroundColor(activity.getResources().getColor(R.color.White));
                            LinearLayout colorNota = (LinearLayout) v.findViewById(R.id.colorNota);

                            GradientDrawable bgShapeColorNota = (GradientDrawable) colorNota.getBackground();
                            bgShapeColorNota.setColor(llista.get(position).getColor());
                            Utils.setBackgroundDrawable(colorNota, bgShapeColorNota);

                            v.findViewById(R.id.transparencia).setVisibility(View.VISIBLE);//Mostram la transparencia quan seleccionem una nota
                        } else {
                            // Reached while selecting or while searching; in those states a long
                            // click never toggles selection.
                            UtilsViewPagerCrearEditarNota.mostrarDialogInfoPropietatsNota(activity, midaTextSeleccionat, llista.get(position).getId(), robotoMedium, robotoRegular, robotoBold, actionj);
                        }
                    }
                    return true;
                }
            });

            //CONFIGURACIÓ DEL ONITEMCLICK DEL LISTVIEW
            final int color = llista.get(position).getColor();
            // color is captured for the touch listener, which repaints the strip with this note's
            // colour on up or cancel.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection a tap opens the note; a contextual bar still registered in
                    // the activity is finished first.
                    if(!longClickActivated){
                        if (activity.getActionModeContectualAcBar() != null) {
                            activity.getActionModeContectualAcBar().finish();//Finalitzar el ActionMode Principal, la ActionBar Contextual
                        }

                        Intent i;
                        Bundle bundle = new Bundle();
                        if(llista.get(position).getEsNotaTipusLlista()){
                            //Obrir la nota tipus llista en el seu layout
                            i = new Intent(activity, ActivityVisualitzarNotaAmbLlista.class);
                        }else{
                            i = new Intent(activity, ActivityVisualitzarNota.class);
                        }
                        // Both viewer activities receive the note id as a string under ID_NOTA,
                        // and both use a fade in and fade out transition.
                        bundle.putString("ID_NOTA", llista.get(position).getId().toString());
                        i.putExtras(bundle);
                        activity.startActivity(i);
                        activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    }else{
                        // Toggle: the preference flag gives the current state, and the id list,
                        // both counters, the flag and the overlay change together. Removal goes
                        // through Utils.removeIDArrayList by id rather than by list index.
                        if(!sharedPrefs.getBoolean("NotaSeleccionada"+position,false)){
                            idsNotesSeleccionades.add(llista.get(position).getId());
                            //Si no esta seleccionada afegir la posició a SharedPreferences
                            editor.putBoolean("NotaSeleccionada" + position, true);
                            editor.commit();
                            totalNotesSeleccionades++;
                            totalItemsSeleccionats++;
                            v.findViewById(R.id.transparencia).setVisibility(View.VISIBLE);//Mostrem la transparencia quan seleccionem una nota
                        }else{
                            Utils.removeIDArrayList(idsNotesSeleccionades, llista.get(position).getId());
                            editor.remove("NotaSeleccionada" + position);
                            editor.commit();
                            totalNotesSeleccionades--;
                            totalItemsSeleccionats--;
                            v.findViewById(R.id.transparencia).setVisibility(View.GONE);//Amagam la transparencia quan deseleccionem una nota
                        }
                        //Establim el títol de la ActionBarContextual
                        String tituls="";
                        // Title after the toggle: more than one item shows the count and the items
                        // text, whether or not folders are included; exactly one fetches the
                        // remaining item's name from the database, folder first; zero leaves it
                        // empty. Example: deselecting one of two notes leaves 1, so the other's
                        // name is read through idsNotesSeleccionades.get(0).
                        if(totalItemsSeleccionats>1){
                            if(totalCarpetesSeleccionades>0){
                                tituls = String.valueOf(totalItemsSeleccionats)+" "+activity.getResources().getString(R.string.items);
                            }else{
                                tituls = String.valueOf(totalItemsSeleccionats)+" "+activity.getResources().getString(R.string.items);
                            }
                        }else if(totalItemsSeleccionats==1){
                            //Títol items marcats
                            NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(v.getContext(),null);
                            if(totalCarpetesSeleccionades==1){
                                ObjecteCarpeta carpeta = notesDBSQLLiteHelper.retrieveCarpeta(idsCarpetesSeleccionades.get(0));
                                tituls = carpeta.getNom();
                            }else if(totalNotesSeleccionades==1){
                                //Es una nota
                                tituls = notesDBSQLLiteHelper.retrieveNota(idsNotesSeleccionades.get(0)).getNom();
                            }
                        }
                        TextView tvTitol = (TextView) activity.findViewById(R.id.titol_contextual_menu);
                        tvTitol.setText(tituls);
                    }
                }
            });

            //CONFIGURACIÓ DEL ONTOUCHLISTENER DEL LISTVIEW
            view.setOnTouchListener((new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Press feedback only outside selection mode: the row and date strip go grey
                    // on down and back to white on up or cancel, with the colour strip repainted.
                    // Returning false lets click and long click still fire.
                    if(!longClickActivated) {
                        RelativeLayout layoutContenidor = (RelativeLayout) v.findViewById(R.id.listItemNota);
                        RelativeLayout dataL = (RelativeLayout) v.findViewById(R.id.layoutData);
                        LinearLayout colorNota = (LinearLayout) v.findViewById(R.id.colorNota);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                //Restaurar color
                                layoutContenidor.setBackgroundColor(activity.getResources().getColor(R.color.White));
                                dataL.setBackgroundColor(activity.getResources().getColor(R.color.White));

                                GradientDrawable bgShapeColorNota = (GradientDrawable) colorNota.getBackground();
                                bgShapeColorNota.setColor(color);
                                Utils.setBackgroundDrawable(colorNota, bgShapeColorNota);

                                break;
                            case MotionEvent.ACTION_DOWN:
                                //Canviar color
                                layoutContenidor.setBackgroundColor(activity.getResources().getColor(R.color.grisItemClick));
                                dataL.setBackgroundColor(activity.getResources().getColor(R.color.grisItemClick));
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                //restaurar color
                                layoutContenidor.setBackgroundColor(activity.getResources().getColor(R.color.White));
                                dataL.setBackgroundColor(activity.getResources().getColor(R.color.White));
                                GradientDrawable bgShapeColorNota2 = (GradientDrawable) colorNota.getBackground();
                                bgShapeColorNota2.setColor(color);
                                Utils.setBackgroundDrawable(colorNota, bgShapeColorNota2);
                                break;
                        }
                    }
                    return false;
                }
            }));
        }
        /**
         * Cas 2 -> ITEM CARPETA
         */
        else if(llista.get(position).getTipus().compareTo(ObjecteItemLListatNotes.TIPUS_CARPETA)==0){

            ViewHolderCarpeta viewHolder;

            // A recycled note row or separator fails the instanceof test, and a folder layout is
            // inflated instead.
            if(view!=null && view.getTag() instanceof ViewHolderCarpeta){
               viewHolder = (ViewHolderCarpeta)view.getTag();
            }else{
                final LayoutInflater inflaterCarpeta = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflaterCarpeta.inflate(R.layout.fn_listview_notes_item_carpeta, parent, false);
                viewHolder = new ViewHolderCarpeta();
                viewHolder.layoutCarpeta = (RelativeLayout) view.findViewById(R.id.layoutCarpeta);
                viewHolder.idNota = (TextView) view.findViewById(R.id.idNota);
                viewHolder.nom = (TextView) view.findViewById(R.id.nom);
                viewHolder.mesInfo = (TextView) view.findViewById(R.id.mesInfo);
                viewHolder.image = (ImageView) view.findViewById(R.id.icoCarpeta);
                viewHolder.botoEditar = (ImageView) view.findViewById(R.id.editarCarpeta);
                viewHolder.transparencia = (LinearLayout) view.findViewById(R.id.transparencia);
                viewHolder.colorFonsIcona = (LinearLayout) view.findViewById(R.id.colorFonsIcona);

                viewHolder.nom.setTypeface(robotoMedium);
                viewHolder.mesInfo.setTypeface(robotoCondensedRegular);

                if (midaTextSeleccionat == 0) {
                    //Petita
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    viewHolder.mesInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                } else if (midaTextSeleccionat == 1) {
                    //Mitjana
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    viewHolder.mesInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else if (midaTextSeleccionat == 2) {
                    //Gran
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    viewHolder.mesInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else if (midaTextSeleccionat == 3) {
                    //molt gran
                    viewHolder.nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    viewHolder.mesInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                view.setTag(viewHolder);
            }

            //Color icona
            final GradientDrawable bgShapeColorCarpeta = (GradientDrawable) viewHolder.colorFonsIcona.getBackground();
            // The icon background is set to the same grey on every bind, over whatever colour the
            // recycled drawable carried.
            bgShapeColorCarpeta.setColor(activity.getResources().getColor(R.color.grisIconaCarpeta));
            Utils.setBackgroundDrawable(viewHolder.colorFonsIcona, bgShapeColorCarpeta);


            //IMPORTANT
            //HA D'ANAR ABANS DEL IF
            viewHolder.idNota.setText(llista.get(position).getId().toString());//Carpeta

            //Mirar si esta seleccionada
            if (llista.get(position).getSelected()) {
                // When the item's selected flag is on, the row plays a 700 ms zoom animation once;
                // onAnimationStart clears the flag, so the next bind does not play it again.
                viewHolder.layoutCarpeta.setTag(llista.get(position).getId());
                final View vistaAnimada = viewHolder.layoutCarpeta;
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zoom_forward_out);
                animation.setDuration(700);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //Si la vista reciclada ja no mostra aquesta carpeta es cancel·la l'animació
                        TextView tvId = (TextView)vistaAnimada.findViewById(R.id.idNota);
                        String idTextCarpeta = tvId.getText().toString();
                        // Compares the id text written by the latest bind on this view with this
                        // folder's id and drops the animation when they differ; the flag is
                        // cleared in both cases.
                        if(idTextCarpeta.compareTo(String.valueOf(llista.get(position).getId()))!=0){
                            vistaAnimada.clearAnimation();
                            vistaAnimada.animate().cancel();
                            vistaAnimada.setAnimation(null);
                        }
                        llista.get(position).setSelected(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) { }
                });
                viewHolder.layoutCarpeta.startAnimation(animation);
            }

            //CARPETA, COMPTAR EL NUMERO DE CARPETES!!!! , SEMPRE PRIMA LES CARPETES A LES NOTES
            // si es mostren les carpetes el número de carpetes es major a 0
            numeroCarpetes++;

            // Captured for the edit button and the click handler, which both work by folder id
            // rather than by position.
            final Long idCarpeta = llista.get(position).getId();

            // The folder icon and the edit button use the shared cached drawables as their
            // backgrounds.
            Utils.setBackgroundDrawable(viewHolder.image, Cache.carpeta);
            Utils.setBackgroundDrawable(viewHolder.botoEditar, Cache.botoEditar);

            viewHolder.nom.setText(llista.get(position).getNom()); //Nom Carpeta
            // The second line shows the folder's item count followed by the items text, for
            // example 5 and then the word for items.
            viewHolder.mesInfo.setText(llista.get(position).getNumeroItems().toString() + " " + activity.getResources().getString(R.string.items));//Info Carpeta

            // Same position-keyed flag scheme as notes, but with the CarpetaSeleccionada prefix,
            // so the two kinds of flag never share a key.
            final boolean itemCarpetaSeleccionat =  sharedPrefs.getBoolean("CarpetaSeleccionada"+position,false);//Si existeix per defecte sera true altrament false

            if(longClickActivated && itemCarpetaSeleccionat ){
                viewHolder.transparencia.setVisibility(View.VISIBLE);//Mostram la transparencia de les carpetes seleccionades
            }else{
                viewHolder.transparencia.setVisibility(View.GONE);//Amagam la transparencia de les carpetes no seleccionades
            }

            /**
             * PER EDITAR LA CARPETA
             */
            viewHolder.botoEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Només es pot editar la carpeta en mode selecció i sense cap diàleg obert
                    if((longClickActivated&&!dialogCreat)){
                        // dialogCreat stays true until the rename dialog's OK or Cancel handler,
                        // or Back, clears it, so further taps on the edit button cannot open a
                        // second dialog.
                        mostrarDialogModificarCarpeta(idCarpeta);
                    }
                }
            });

            //Quan es fa un llarg clic, es marca el que s'ha seleccionat
            final RelativeLayout layoutCarpeta = (RelativeLayout) view.findViewById(R.id.layoutCarpeta);
            // Unlike a note row, a folder long click only starts selection. It does not check for
            // an open search bar and does nothing when selection is already on, yet still returns
            // true so no click follows.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!longClickActivated){
                        activity.startActionMode(mActionModeCallbackNotes);
                        longClickActivated = true;
                        idItemSeleccionat = llista.get(position).getId().toString();
                        idsCarpetesSeleccionades.add(Long.valueOf(idItemSeleccionat));
                        //Guardar un boolean true a sharedPreferences amb clau "CarpetaSeleccionada"+position
                        //Degut a que cada element te una posició única
                        editor.putBoolean("CarpetaSeleccionada" + position, true);
                        editor.commit();
                        totalCarpetesSeleccionades++;
                        totalItemsSeleccionats++;

                        //En el moment del longClick només ha de ser una única carpeta marcada.
                        TextView tvTitol = (TextView) activity.findViewById(R.id.titol_contextual_menu);
                        tvTitol.setText(llista.get(position).getNom());
                        // Clears the grey left by ACTION_DOWN, since with selection now on the
                        // touch listener no longer restores it.
                        layoutCarpeta.setBackgroundColor(activity.getResources().getColor(R.color.White));

                        v.findViewById(R.id.transparencia).setVisibility(View.VISIBLE);//Mostram la transparencia quan seleccionem una carpeta
                    }
                    return true;
                }
            });

            //CONFIGURACIÓ DEL ONITEMCLICK DEL LISTVIEW
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection the tap opens the folder as a new list screen one level
                    // deeper. The folder id becomes id_carpeta_pare and the depth goes in as text.
                    if(!longClickActivated){
                        //ENTRAR A LA CARPETA SELECCIONADA
                        final Intent i = new Intent(activity, ActivityLlistatNotes.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PANTALLA_ANTERIOR", "Main");
                        bundle.putString("id_carpeta_pare", idCarpeta.toString());//Id de la carpeta que sera pare de les carpetes del llistat
                        // Example: from nivell 0 the child screen receives nivell_carpeta "1".
                        bundle.putString("nivell_carpeta", String.valueOf((nivell+1)) );
                        //Llistam notes seleccionades
                        i.putExtra("notesSeleccionades", activity.getIDsNotesSeleccionades());
                        // The activity's pending copy or cut id lists travel to the child screen
                        // as extras.
                        i.putExtra("carpetesSeleccionades",activity.getIDsCarpetesSeleccionades());

                        i.putExtras(bundle);
                        // Started for result with the activity's CODI_LLISTAT_NOTES_REBUT code, so
                        // the activity's own result handling runs when the child screen returns.
                        activity.startActivityForResult(i, activity.CODI_LLISTAT_NOTES_REBUT);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }else{
                        //Marcar o desmarcar la carpeta
                        if(!sharedPrefs.getBoolean("CarpetaSeleccionada"+position,false)){
                            // Same toggle as for notes: flag, id list, both counters and overlay
                            // change together.
                            idsCarpetesSeleccionades.add(llista.get(position).getId());
                            //Si no esta seleccionada afegir la posició a SharedPreferences
                            editor.putBoolean("CarpetaSeleccionada" + position, true);
                            editor.commit();
                            totalCarpetesSeleccionades++;
                            totalItemsSeleccionats++;

                            v.findViewById(R.id.transparencia).setVisibility(View.VISIBLE);//Mostrem la transparencia quan seleccionem una carpeta
                        }else{
                            Utils.removeIDArrayList(idsCarpetesSeleccionades, llista.get(position).getId());
                            editor.remove("CarpetaSeleccionada" + position);
                            editor.commit();
                            totalCarpetesSeleccionades--;
                            totalItemsSeleccionats--;

                            v.findViewById(R.id.transparencia).setVisibility(View.GONE);//Amagam la transparencia quan deseleccionem una carpeta
                        }
                        //Establim el títol de la ActionBarContextual
                        String tituls="";
                        if(totalItemsSeleccionats>1){
                            if(totalCarpetesSeleccionades>0){
                                tituls = String.valueOf(totalItemsSeleccionats)+" "+activity.getResources().getString(R.string.items);
                            }else{
                                tituls = String.valueOf(totalItemsSeleccionats)+" "+activity.getResources().getString(R.string.items);
                            }
                        }else if(totalItemsSeleccionats==1){
                            //Títol items marcats
                            NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(v.getContext(),null);
                            if(totalCarpetesSeleccionades==1){
                                ObjecteCarpeta carpeta = notesDBSQLLiteHelper.retrieveCarpeta(idsCarpetesSeleccionades.get(0));
                                tituls = carpeta.getNom();
                            }else if(totalNotesSeleccionades==1){
                                tituls = notesDBSQLLiteHelper.retrieveNota(idsNotesSeleccionades.get(0)).getNom();
                            }
                        }else{
                            // When the last item is deselected, the mode's own title is emptied
                            // and the custom title view is set to an empty string; the mode stays
                            // open.
                            activity.getActionModeContectualAcBar().setTitle("");
                        }
                        TextView tvTitol = (TextView) activity.findViewById(R.id.titol_contextual_menu);
                        tvTitol.setText(tituls);
                    }
                }
            });

            //CONFIGURACIÓ DEL ONTOUCHLISTENER DEL LISTVIEW
            view.setOnTouchListener((new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same press feedback as notes but only on the folder container; it returns
                    // false so click and long click still fire.
                    if(!longClickActivated) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                //Restaurar color
                                layoutCarpeta.setBackgroundColor(activity.getResources().getColor(R.color.White));
                                break;
                            case MotionEvent.ACTION_DOWN:
                                //Canviar color
                                layoutCarpeta.setBackgroundColor(activity.getResources().getColor(R.color.grisItemClick));
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                //restaurar color
                                layoutCarpeta.setBackgroundColor(activity.getResources().getColor(R.color.White));
                                break;
                        }
                    }
                    return false;
                }
            }));
        }
        /**
         * Cas 3 -> SEPARADOR ENTRE CARPETES I NOTES
         */
        else if(llista.get(position).getTipus().compareTo(ObjecteItemLListatNotes.TIPUS_CANVI_ITEM)==0){
            // Separator rows are inflated fresh on every call and get no holder tag, so the note
            // and folder branches never reuse them.
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Transparent only at the top level with no folder row bound yet. Because
            // numeroCarpetes counts binds, the result depends on folder rows having been bound
            // before this row.
            if(numeroCarpetes<=0 && nivell==0){
                //Vista transparent
                view = layoutInflater.inflate(R.layout.fn_listview_notes_item_separator_transparent, parent, false);
            }else{
                //Vista with color
                view = layoutInflater.inflate(R.layout.fn_listview_notes_item_separator, parent, false);
            }

            TextView tvNotes =  (TextView) view.findViewById(R.id.notesTxt);

            // The last position hides the label and the bottom bar, so a separator at the end of
            // the list draws nothing.
            if((llista.size()-1)==position){
                //darrera fila no es pintara separador.
                tvNotes.setVisibility(View.GONE);
                view.findViewById(R.id.barraInferior).setVisibility(View.GONE);
            }else{

                tvNotes.setTypeface(actionj, Typeface.BOLD);
                if (midaTextSeleccionat == 0) {
                    //Petita
                    tvNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else if (midaTextSeleccionat == 1) {
                    //Mitjana
                    tvNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (midaTextSeleccionat == 2) {
                    //Gran
                    tvNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else if (midaTextSeleccionat == 3) {
                    //molt gran
                    tvNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                }
            }
        } else {
            // An item whose type matches none of the three kinds gives null.
            return null;
        }

        return view;
    }

    /**
     * Dialog que permet de canviar el nom d'una carpeta
     */
    private void mostrarDialogModificarCarpeta(final Long idCarpeta) {
        // Set first, so the edit button's check blocks a second dialog from the moment this method
        // starts.
        dialogCreat = true;

        //Mostrar el teclat virtual
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Forces the keyboard open for the name field. Cancel hides it here, and a successful save
        // hides it in ActualitzarCarpetaAtask.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
        //setup dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.fn_alertdialog_crear_carpeta, null);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside are ignored, so Back cancels the dialog; this listener then clears
        // dialogCreat so the edit button works again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dialogCreat = false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();

        final TextView tvOk = (TextView) view.findViewById(R.id.BtnOk);
        final TextView tvCancel = (TextView) view.findViewById(R.id.BtnCancel);
        final EditText etNomCarpeta = (EditText) view.findViewById(R.id.nom);

        final TextView tvInfo = (TextView) view.findViewById(R.id.nomCarpetaInfoTxt);
        final TextView tvTitol = (TextView) view.findViewById(R.id.titol);

        tvTitol.setTypeface(robotoMedium);
        tvInfo.setTypeface(robotoRegular);
        etNomCarpeta.setTypeface(robotoRegular);

        tvOk.setTypeface(robotoBold);
        tvCancel.setTypeface(robotoBold);

        tvTitol.setText(activity.getResources().getString(R.string.renombrar_carpeta));
        tvOk.setText(activity.getResources().getString(R.string.renombrar));
        etNomCarpeta.requestFocus();//Necessari per poder escriure automaticament

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        //Selector mida text seleccionada per establir les mides de text
        if (midaTextSeleccionat == 0) {
            //PetitaMitjana
            tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            etNomCarpeta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaTextSeleccionat == 1) {
            //Mitjana
            tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            etNomCarpeta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextSeleccionat == 2) {
            //Gran
            tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            etNomCarpeta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (midaTextSeleccionat == 3) {
            //Molt gran
            tvTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            etNomCarpeta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        //Posar text carregat de la base de dades
        final NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(activity,null);
        // The folder is read from the database on the UI thread and edited in place. OK writes the
        // typed name into this object and saves the whole object, so the other fields keep what
        // was loaded.
        final ObjecteCarpeta folder = notesDBSQLLiteHelper.retrieveCarpeta(idCarpeta);
        etNomCarpeta.setText(folder.getNom());

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogCreat is cleared before the update starts. The name is taken exactly as
                // typed, untrimmed and possibly empty.
                dialogCreat=false;
                dialog.dismiss();
                folder.setNom(etNomCarpeta.getText().toString());
                new ActualitzarCarpetaAtask(folder).execute();
            }
        });

        //Canviam el color amb el que es mostra el botó quan es clica i es deixa anar
        tvOk.setOnTouchListener((new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //Restaurar color
                        tvOk.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //Canviar color
                        tvOk.setBackgroundColor(activity.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //restaurar color
                        tvOk.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        }));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ocultar el teclat virtual
                InputMethodManager immi = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard that mostrarDialogModificarCarpeta opened with SHOW_FORCED.
                immi.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS,0);

                dialogCreat=false;
                dialog.dismiss();
            }
        });

        //Canviam el color amb el que es mostra el botó quan es clica i es deixa anar
        tvCancel.setOnTouchListener((new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //Restaurar color
                        tvCancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //Canviar color
                        tvCancel.setBackgroundColor(activity.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //restaurar color
                        tvCancel.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * Assignar les imatges de la nota als ImageView i amagar els que no s'utilitzen.
     * Retorna 1 si la nota té 6 imatges o més, altrament 0.
     */
    private int carregarImatgesNota(int position, int numImatges, LinearLayout layoutPrimeraFileraImatges, LinearLayout layoutSegonaFileraImatges, ImageView image1, ImageView image2, ImageView image3, ImageView image4, ImageView image5, ImageView image6) {
        //Primer es mira si la imatge existeix a la cache, si no es carrega en segon pla
        if (numImatges >= 1) {
            //Mostrar el layout de la primera fila d'imatges, ja que n'hi ha 1 o més per pintar.
            layoutPrimeraFileraImatges.setVisibility(View.VISIBLE);

            //Es mostren com a maxim 6 imatges per cada nota
            String rutaImatge = llista.get(position).getImatges().get(0);

            // Every image slot follows the same steps. It shows the ImageView and builds the cache
            // name from the note id plus the file name up to its first dot. If that cached PNG
            // exists it is decoded right here; otherwise a GetImageTask loads the original. A
            // file name without a dot is used whole, as GetImageTask names its cache file.
            image1.setVisibility(View.VISIBLE);
            File imgFile = new File(sdCardDirectory + rutaImatge);

            //nom fitxer imatge en cache: idNota_nomOriginal sense extensió
            String nomFitxerCache = llista.get(position).getId() + "_" + imgFile.getName().replaceFirst("\\..*", "");
            //Ruta fitxer en cache
            File rutaImatgeCache = new File(sdCardDirectory + File.separator + VariablesConfiguracioApp.getCachePath(activity).getAbsolutePath() + File.separator + nomFitxerCache);

            //Primer mirar si existeix en cache
            if (rutaImatgeCache.exists()) {
                // Cache hit: the file is decoded at once on the calling thread as ARGB_8888 and
                // cropped to fill the slot.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image1.setImageBitmap(
                        BitmapFactory.decodeFile(rutaImatgeCache.getAbsolutePath(), options));
            } else {

                //S'ha d'utilitzar un thread per carregar la imatge en plànol de fons.
                ImatgeATask imatgeATask = new ImatgeATask();
                imatgeATask.setRutaImatge(rutaImatge);
                GetImageTask getImageTask = new GetImageTask(image1,llista.get(position).getId());
                getImageTask.execute(imatgeATask);
            }

            // The checks nest: slot n is filled only if slots 1 to n-1 were, and the first count
            // that fails hides that slot and every later one. Example: 2 images fill image1 and
            // image2 and hide image3 to image6 together with the second row.
            if (numImatges >= 2) {
                rutaImatge = llista.get(position).getImatges().get(1);
                image2.setVisibility(View.VISIBLE);
                imgFile = new File(sdCardDirectory + rutaImatge);

                //nom fitxer imatge en cache: idNota_nomOriginal sense extensió
                nomFitxerCache = llista.get(position).getId() + "_" + imgFile.getName().replaceFirst("\\..*", "");
                //Ruta fitxer en cache
                rutaImatgeCache = new File(sdCardDirectory + File.separator + VariablesConfiguracioApp.getCachePath(activity).getAbsolutePath() + File.separator + nomFitxerCache);

                //Primer mirar si existeix en cache
                if (rutaImatgeCache.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image2.setImageBitmap(
                            BitmapFactory.decodeFile(rutaImatgeCache.getAbsolutePath(), options));
                } else {
                    //S'ha d'utilitzar un thread per carregar la imatge en plànol de fons.
                    ImatgeATask imatgeATask = new ImatgeATask();
                    imatgeATask.setRutaImatge(rutaImatge);
                    GetImageTask getImageTask = new GetImageTask(image2,llista.get(position).getId());
                    getImageTask.execute(imatgeATask);
                }

                if (numImatges >= 3) {
                    rutaImatge = llista.get(position).getImatges().get(2);
                    image3.setVisibility(View.VISIBLE);
                    imgFile = new File(sdCardDirectory + rutaImatge);

                    //nom fitxer imatge en cache: idNota_nomOriginal sense extensió
                    nomFitxerCache = llista.get(position).getId() + "_" + imgFile.getName().replaceFirst("\\..*", "");
                    //Ruta fitxer en cache
                    rutaImatgeCache = new File(sdCardDirectory + File.separator + VariablesConfiguracioApp.getCachePath(activity).getAbsolutePath() + File.separator + nomFitxerCache);

                    //Primer mirar si existeix en cache
                    if (rutaImatgeCache.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image3.setImageBitmap(
                                BitmapFactory.decodeFile(rutaImatgeCache.getAbsolutePath(), options));
                    } else {
                        //S'ha d'utilitzar un thread per carregar la imatge en plànol de fons.
                        ImatgeATask imatgeATask = new ImatgeATask();
                        imatgeATask.setRutaImatge(rutaImatge);
                        GetImageTask getImageTask = new GetImageTask(image3,llista.get(position).getId());
                        getImageTask.execute(imatgeATask);
                    }

                    // From the fourth image on, the second row of thumbnails is shown.
                    if (numImatges >= 4) {
                        //Mostrar el layout de la segona fila d'imatges, ja que n'hi ha 4 o més per pintar.
                        layoutSegonaFileraImatges.setVisibility(View.VISIBLE);
                        rutaImatge = llista.get(position).getImatges().get(3);
                        image4.setVisibility(View.VISIBLE);
                        imgFile = new File(sdCardDirectory + rutaImatge);

                        //nom fitxer imatge en cache: idNota_nomOriginal sense extensió
                        nomFitxerCache = llista.get(position).getId() + "_" + imgFile.getName().replaceFirst("\\..*", "");
                        //Ruta fitxer en cache
                        rutaImatgeCache = new File(sdCardDirectory + File.separator + VariablesConfiguracioApp.getCachePath(activity).getAbsolutePath() + File.separator + nomFitxerCache);

                        //Primer mirar si existeix en cache
                        if (rutaImatgeCache.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            image4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            image4.setImageBitmap(
                                    BitmapFactory.decodeFile(rutaImatgeCache.getAbsolutePath(), options));
                        } else {
                            //S'ha d'utilitzar un thread per carregar la imatge en plànol de fons.
                            ImatgeATask imatgeATask = new ImatgeATask();
                            imatgeATask.setRutaImatge(rutaImatge);
                            GetImageTask getImageTask = new GetImageTask(image4,llista.get(position).getId());
                            getImageTask.execute(imatgeATask);
                        }

                        if (numImatges >= 5) {
                            rutaImatge = llista.get(position).getImatges().get(4);
                            image5.setVisibility(View.VISIBLE);
                            imgFile = new File(sdCardDirectory + rutaImatge);

                            //nom fitxer imatge en cache: idNota_nomOriginal sense extensió
                            nomFitxerCache = llista.get(position).getId() + "_" + imgFile.getName().replaceFirst("\\..*", "");
                            //Ruta fitxer en cache
                            rutaImatgeCache = new File(sdCardDirectory + File.separator + VariablesConfiguracioApp.getCachePath(activity).getAbsolutePath() + File.separator + nomFitxerCache);

                            //Primer mirar si existeix en cache
                            if (rutaImatgeCache.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                image5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                image5.setImageBitmap(
                                        BitmapFactory.decodeFile(rutaImatgeCache.getAbsolutePath(), options));
                            } else {
                                //S'ha d'utilitzar un thread per carregar la imatge en plànol de fons.
                                ImatgeATask imatgeATask = new ImatgeATask();
                                imatgeATask.setRutaImatge(rutaImatge);
                                GetImageTask getImageTask = new GetImageTask(image5,llista.get(position).getId());
                                getImageTask.execute(imatgeATask);
                            }

                            if (numImatges >= 6) {
                                rutaImatge = llista.get(position).getImatges().get(5);

                                image6.setVisibility(View.VISIBLE);
                                imgFile = new File(sdCardDirectory + rutaImatge);

                                //nom fitxer imatge en cache: idNota_nomOriginal sense extensió
                                nomFitxerCache = llista.get(position).getId() + "_" + imgFile.getName().replaceFirst("\\..*", "");
                                //Ruta fitxer en cache
                                rutaImatgeCache = new File(sdCardDirectory + File.separator + VariablesConfiguracioApp.getCachePath(activity).getAbsolutePath() + File.separator + nomFitxerCache);

                                //Primer mirar si existeix en cache
                                if (rutaImatgeCache.exists()) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    image6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    image6.setImageBitmap(
                                            BitmapFactory.decodeFile(rutaImatgeCache.getAbsolutePath(), options));
                                } else {
                                    //S'ha d'utilitzar un thread per carregar la imatge en plànol de fons.
                                    ImatgeATask imatgeATask = new ImatgeATask();
                                    imatgeATask.setRutaImatge(rutaImatge);
                                    GetImageTask getImageTask = new GetImageTask(image6,llista.get(position).getId());
                                    getImageTask.execute(imatgeATask);
                                }
                                //Tenim 6 imatges
                                return 1;
                            } else {
                                // Exactly five images: only the sixth slot is hidden.
                                image6.setVisibility(View.GONE);

                                return 0;
                            }
                        } else {
                            image5.setVisibility(View.GONE);
                            image6.setVisibility(View.GONE);

                            return 0;
                        }
                    } else {
                        // Exactly three images: the second row and its three slots are hidden.
                        layoutSegonaFileraImatges.setVisibility(View.GONE);

                        image4.setVisibility(View.GONE);
                        image5.setVisibility(View.GONE);
                        image6.setVisibility(View.GONE);

                        return 0;
                    }
                } else {
                    layoutSegonaFileraImatges.setVisibility(View.GONE);

                    image3.setVisibility(View.GONE);
                    image4.setVisibility(View.GONE);
                    image5.setVisibility(View.GONE);
                    image6.setVisibility(View.GONE);

                    return 0;
                }
            } else {
                layoutSegonaFileraImatges.setVisibility(View.GONE);

                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                image4.setVisibility(View.GONE);
                image5.setVisibility(View.GONE);
                image6.setVisibility(View.GONE);

                return 0;
            }
        } else {
            //No n'hi ha imatges

            layoutPrimeraFileraImatges.setVisibility(View.GONE);
            layoutSegonaFileraImatges.setVisibility(View.GONE);

            // With zero images both rows and all six slots are hidden; getView also hides the rows
            // itself without calling here when a note has none.
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            image4.setVisibility(View.GONE);
            image5.setVisibility(View.GONE);
            image6.setVisibility(View.GONE);

            return 0;
        }
    }

    /**
     * ACTUALITZAR CARPETA
     */
    class ActualitzarCarpetaAtask extends AsyncTask<Void,Void,Boolean> {

        /**
         * The folder object loaded by the rename dialog, already carrying the new name.
         */
        private ObjecteCarpeta folder;

        public  ActualitzarCarpetaAtask(ObjecteCarpeta folder){
            this.folder = folder;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The toast appears before the write starts, on the UI thread.
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.carpetaActualitzadaAsincronament), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception from updateCarpeta turns into false, which onPostExecute reports as an
            // error.
            final NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(activity, null);
            try{
                notesDBSQLLiteHelper.updateCarpeta(folder);
            }catch(Exception e){
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean correcte) {
            super.onPostExecute(correcte);

            // On success the keyboard is hidden, the contextual bar is finished, which resets the
            // selection through onDestroyActionMode, and the activity rebuilds the list using the
            // folder's id.
            if (correcte) {
                //Ocultar el teclat virtual
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS, 0);
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.carpetaActualitzada), Toast.LENGTH_SHORT).show();

                if (activity.getActionModeContectualAcBar() != null) {
                    activity.getActionModeContectualAcBar().finish();//Finalitzar el ActionMode Principal, la ActionBar Contextual
                }

                //Reconstruir el llistat de notes
                activity.actualitzarListviewNotes(folder.getId());

            }else{
                // On failure only the error toast appears; the mode stays open and the list is not
                // rebuilt.
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.errorActualitzantCarpetaCreada), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
