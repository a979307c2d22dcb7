/*
 * Creates a new note or edits a saved one. It loads the note by id through the SQLite helper, or
 * starts from an empty ObjecteNota, and shows a ViewPager whose pages 0, 1 and 2 hold the text,
 * the attached images and the attached files. The page fragments hand their root views back
 * through the setters, and picked images and files build up as relative paths in two lists until
 * the save button calls guardarNota. Depending on the "ACCIO" extra, guardarNota updates or
 * inserts the note, moves each pending attachment into the app folders, records it in the database
 * and schedules an AlarmManager broadcast when the reminder lies in the future. Content shared
 * from other apps is detected in onCreate and imported in the next onResume.
 */
package com.lornelia.foldernotes.notes.activities.crear_editar_nota;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.UtilsFileExtension;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.core.alarmservice.MyAlarmReceiver;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.AsyncTaskAfegirImatgeNota;
import com.lornelia.foldernotes.notes.activities.UtilsRebreDadesCompartidesNota;
import com.lornelia.foldernotes.notes.colorsnota.AdapterGridViewColorsNota;
import com.lornelia.foldernotes.notes.colorsnota.ObjecteItemGridViewColorsNota;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.notes.rebredades.AsyncTaskRebreDadesCompartides;
import com.lornelia.foldernotes.personallayouts.floatingbuttons.FloatingActionButton;
import com.lornelia.foldernotes.personallayouts.tabs.PagerSlidingTabStrip;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Holds the editing state shared by lifecycle callbacks, dialogs, touch listeners and the page
 * fragments. colorNota, notaEditada, nota and the two attachment lists are written by many
 * listeners and are read together only when the note is saved or the user backs out.
 */
public class ActivityCrearNota extends FragmentActivity
{
    /**
     * Stays null when the launch intent carries no "ID_NOTA" extra, which is the case for a new
     * note. The delete handler in insertarFitxerAlLlistat checks it, so removing an attachment
     * from an unsaved note only touches the in-memory list.
     */
    private Long idNota;
    /**
     * Is never null once onCreate has run, because a failed lookup is replaced by an empty
     * ObjecteNota. The reminder dialog, the async attachment tasks and guardarNota all read and
     * write this same instance.
     */
    private ObjecteNota nota;

    //variables participacio fragments
    private View paginaTextNota, paginaLlistatFitxers, paginaLlistatImatges;

    /**
     * Title field. Every text change in it sets notaEditada, which makes the back button ask for
     * confirmation.
     */
    private EditText nom;
    private RelativeLayout titolNotaLayout;
    private View separacioABLayout;
    private Typeface robotoCondensedRegular, robotoMedium, robotoBold, robotoLight, robotoRegular;
    private ViewPager pager;
    private ViewpagerNotaFragmentsPagerAdapter pagerAdapter;
    /**
     * COLOR_INICIAL_NOTA comes from the "colorNotaPerDefecte" preference, with #FFD600 as the
     * fallback. colorNota is the current colour: it is painted on the header, the separator, the
     * four round buttons, the tabs and the status bar, and guardarNota stores it as both the
     * colour and the background colour of the note.
     */
    private int COLOR_INICIAL_NOTA, colorNota;
    /**
     * notaEditada decides whether back leaves at once or asks first. rebentdadesCompartides is set
     * in onCreate only for a new note whose intent has both an action and a type, and onResume
     * consumes it once.
     */
    private boolean notaEditada = false, rebentdadesCompartides = false;
    /**
     * Latches after the first press of the save button, so rapid extra taps cannot save the note
     * again or start the notes list twice.
     */
    private boolean guardarNotarApretatUnCop = false;
    /**
     * Request codes passed to startActivityForResult from the attach dialog and matched again in
     * onActivityResult.
     */
    private static int SELECT_PICTURE = 1, TAKE_PICTURE = 2, SELECT_FILE = 3;
    /**
     * Fixed output path for camera captures under the temp folder of the working directory. Each
     * capture overwrites the same file before UtilsCrearNota turns it into an attachment path.
     */
    private String pathTemporalFotoCapturada;
    /**
     * Pending attachment paths relative to sdCardDirectory: the move helpers prepend
     * sdCardDirectory to each entry. Entries are added through insertLlista*, removed by the file
     * delete dialog, and moved and inserted into the database only on save.
     */
    private ArrayList<String> llistaImatges = new ArrayList<>(), llistaFitxers = new ArrayList<>();
    /**
     * Working root from VariablesConfiguracioApp. The attach button opens its dialog only while
     * this directory is both readable and writable.
     */
    private File sdCardDirectory;
    private TextView alarmaTxt;
    /**
     * Text size index 0 to 3 read from the "midaText" preference, default 1. Each view maps it to
     * its own sp sizes; the title uses 19, 23, 26 and 28. A value outside 0 to 3 leaves the sizes
     * from the layouts unchanged.
     */
    private int midaTextSeleccionat;
    private LinearLayout colorBotoEscullcolor, colorBotoAdjuntarItemNota, colorBotoAfegirRecordatori, colorBotoEliminarAlarma, alarmaLayout;
    /**
     * The activity itself, used as the Context and resource source inside anonymous listeners.
     */
    private Activity estaActividad;
    /**
     * Read by onConfigurationChanged to rebuild the reminder dialog. Nothing in this class assigns
     * this field or isShowingDialogTimePicker, and the local Dialog variables in the dialog
     * methods shadow it, so both must be set from outside.
     */
    public Dialog dialog;
    public boolean isShowingDialogTimePicker = false;
    private SharedPreferences pref;
    /**
     * Set by onResume when a SEND or SEND_MULTIPLE intent with a type was handled. After saving,
     * it makes the save button also open the notes list at the root folder.
     */
    private boolean hemRebutDadesICreatNota;
    /**
     * Hands out the live list, not a copy, so callers that add or remove entries change what
     * guardarNota will save.
     */
    public ArrayList<String> getLlistaFitxers() {
        return llistaFitxers;
    }
    public ArrayList<String> getLlistaImatges() {
        return llistaImatges;
    }
    /**
     * Called by the page fragments once their views exist. Until then these fields are null;
     * guardarNota then keeps the stored text, and the file delete handler relies on the files page
     * having been set.
     */
    public void setPaginaTextNota(View paginaTextNota) { this.paginaTextNota = paginaTextNota; }
    public void setPaginaLlistatImatges(View paginaLlistatImatges) { this.paginaLlistatImatges = paginaLlistatImatges; }
    public void setPaginaLlistatFitxers(View paginaLlistatFitxers) { this.paginaLlistatFitxers = paginaLlistatFitxers; }
    public void setNotaEditada(boolean nota) { this.notaEditada = nota; }
    public View getPaginaLlistatFitxers() {
        return paginaLlistatFitxers;
    }
    public View getPaginaLlistatImatges() {
        return paginaLlistatImatges;
    }
    public View getPaginaTextNota() {
        return paginaTextNota;
    }
    public ViewPager getViewPager() { return pager; }
    /**
     * Appends without checking for duplicates. Each entry becomes its own moved file and database
     * row at save time.
     */
    public void insertLlistaFitxers(String ruta) { llistaFitxers.add(ruta); }
    public void insertLlistaImatges(String ruta) { llistaImatges.add(ruta); }

    /**
     * Opens a new database helper for each call. idNota may be null for a new note, and onCreate
     * treats a null result as "no saved note".
     */
    private ObjecteNota llegirNota(Long idNota)
    {
        NotesDBSQLLiteHelper ndbsqllh = new NotesDBSQLLiteHelper(ActivityCrearNota.this, null);
        return ndbsqllh.retrieveNota(idNota);
    }

    /**
     * Rebuilds the reminder dialog after a configuration change while it is showing. The current
     * picker values go into a Calendar with seconds and milliseconds set to zero, the old dialog
     * is dismissed, and UtilsCrearNota opens a new one with that Timestamp as its preset, so the
     * user keeps the date and time they had chosen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(this.isShowingDialogTimePicker)
        {
            if(dialog!=null)
            {
                DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.datePicker);
                TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.timePicker);

                Calendar calendar = Calendar.getInstance();

                // DatePicker.getMonth and Calendar.MONTH both count from 0, so a picker showing
                // March gives 2 and is copied as is.
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // Passed to the helper as the value to preselect. The add-reminder button passes
                // null instead.
                Timestamp timestampFavorit = new Timestamp(calendar.getTimeInMillis());
                dialog.dismiss();
                UtilsCrearNota.mostrarDialogTimePicker(ActivityCrearNota.this, nota, alarmaLayout, colorBotoEliminarAlarma, timestampFavorit, midaTextSeleccionat, robotoBold, robotoMedium);
            }
        }

    }

    /**
     * Imports shared content once, after onCreate has built the pager and the views. It repaints
     * the coloured parts, runs the session check, then sends a single image to the images page,
     * any other single stream to the files page and a batch of images or generic files to
     * background tasks.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        //Si hem rebut contingut compartit des d'un altre AVP farem el següent dins de la nostre avp:
        if(this.rebentdadesCompartides)
        {
            // Clearing the flag first also keeps a later onResume, for example after returning
            // from the gallery or the camera, from importing the same shared content again.
            rebentdadesCompartides = false; //fer això es important abans que res.

            separacioABLayout.setBackgroundColor(colorNota);
            titolNotaLayout.setBackgroundColor(colorNota);

            GradientDrawable drawableColorBotoEscullcolor = (GradientDrawable) colorBotoEscullcolor.getBackground();
            drawableColorBotoEscullcolor.setColor(colorNota);
            Utils.setBackgroundDrawable(colorBotoEscullcolor, drawableColorBotoEscullcolor);

            GradientDrawable drawableColorBotoAdjuntarItemNota = (GradientDrawable) colorBotoAdjuntarItemNota.getBackground();
            drawableColorBotoAdjuntarItemNota.setColor(colorNota);
            Utils.setBackgroundDrawable(colorBotoAdjuntarItemNota, drawableColorBotoAdjuntarItemNota);

            GradientDrawable drawableColorBotoAfegirRecordatori = (GradientDrawable) colorBotoAfegirRecordatori.getBackground();
            drawableColorBotoAfegirRecordatori.setColor(colorNota);
            Utils.setBackgroundDrawable(colorBotoAfegirRecordatori, drawableColorBotoAfegirRecordatori);

            GradientDrawable drawableColorBotoEliminarAlarma = (GradientDrawable) colorBotoEliminarAlarma.getBackground();
            drawableColorBotoEliminarAlarma.setColor(colorNota);
            Utils.setBackgroundDrawable(colorBotoEliminarAlarma, drawableColorBotoEliminarAlarma);

            // Runs before any shared item is imported, with the same fonts as the rest of the
            // screen.
            UtilsRebreDadesCompartidesNota.comprovarSessioIContrassenya(this, robotoRegular, robotoMedium, robotoBold);

            Intent i = getIntent();
            String action = i.getAction();
            String type = i.getType();

            // A single shared item goes to the images page when its type is an image and to the
            // files page when it carries a stream. Shared text stays on the text page, which the
            // fragment fills from EXTRA_TEXT.
            if (Intent.ACTION_SEND.equals(action) && type != null)
            {
                // Set even when the item turns out to be neither an image nor a stream, so saving
                // still opens the notes list afterwards.
                hemRebutDadesICreatNota = true;

                if (type.startsWith("image/"))
                {
                    pager.setCurrentItem(1); //Ens movem a la pàgina de les imatges adjuntes a la nota.

                    // The task gets the note, the preferences and the text size so it can attach
                    // the image in the background instead of on the UI thread.
                    Uri uriImatge = i.getParcelableExtra(Intent.EXTRA_STREAM);
                    new AsyncTaskRebreDadesCompartides(uriImatge, this, pref, midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold).execute();
                }
                else if (i.getParcelableExtra(Intent.EXTRA_STREAM) != null)
                {
                    // Any non-image type that carries a stream is treated as a file attachment and
                    // imported at once on this thread.
                    pager.setCurrentItem(2); //Ens movem a la pàgina de les fitxers adjuntes a la nota.

                    Uri uriFitxer = i.getParcelableExtra(Intent.EXTRA_STREAM);
                    UtilsRebreDadesCompartidesNota.rebreUnFitxer(uriFitxer, this, pref, robotoMedium, robotoRegular, robotoBold);
                }
            }
            else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
            {
                // Set even when the type matches neither prefix below. In that case nothing is
                // imported, but saving still opens the notes list.
                hemRebutDadesICreatNota = true;

                if (type.startsWith("image/") || type.startsWith("*/"))
                {
                    // The EXTRA_SUBJECT of the shared batch becomes the title. Because the title
                    // watcher is already installed, this also sets notaEditada.
                    Bundle extras = i.getExtras();

                    //Si hem rebut imatges i no bé que es manin les imatges des d'altres Apps com fitxers tipus */ (que llavors aniran fitxers también).
                    //Posem el subject d'un missatge enviat com el títol de la nota:

                    nom.setText(extras.getString(Intent.EXTRA_SUBJECT));

                    // A missing stream list is skipped. Otherwise each Uri gets its own
                    // AsyncTaskRebreDadesCompartides, so the items are imported independently.
                    ArrayList<Uri> listUrisFiles = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                    if (listUrisFiles != null)
                    {
                        for (Uri uriFitxer : listUrisFiles)
                        {
                            new AsyncTaskRebreDadesCompartides(uriFitxer, this, pref, midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold).execute();
                        }
                    }
                }
            }

        }



    }

    /**
     * Sets up the whole screen in a fixed order: locale, layout, fonts and paths, the note from
     * the intent extras, the pager and tabs sized by the text preference, the title and reminder
     * of a saved note, colours, and finally every listener. The extras Bundle must be non-null,
     * because "ID_NOTA" and "PAGINA" are read from it without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        //Obtenim l'idiona que estem fent servir a la preference activity:
        String idioma = pref.getString("idioma", Locale.getDefault().getLanguage());
        // Applied before super.onCreate and setContentView so that the layout and every string
        // resolved afterwards use the chosen language. Without a stored "idioma" preference, the
        // device language is used.
        Utils.loadLocaleLanguage(idioma, ActivityCrearNota.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fn_pantalla_notes_crear_nota_main);

        //a partir d'aqui es poden crear les variables.

        robotoCondensedRegular = Typeface.createFromAsset(this.getAssets(), "RobotoCondensed-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");
        robotoBold = Typeface.createFromAsset(this.getAssets(), "Roboto-Bold.ttf");
        robotoLight = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");

        // Both paths hang off the working root, so the temp photo file lies under the same tree
        // that the move helpers later use.
        sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(ActivityCrearNota.this);
        pathTemporalFotoCapturada = sdCardDirectory.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getTempPath(ActivityCrearNota.this) + File.separator + "fotoCapturada.jpg";
        estaActividad = ActivityCrearNota.this;

        hemRebutDadesICreatNota = false;

        Bundle extras = getIntent().getExtras();

        // The id travels as a String extra; a non-numeric value would make Long.valueOf throw
        // NumberFormatException.
        if(extras.getString("ID_NOTA") != null)
            idNota = Long.valueOf(extras.getString("ID_NOTA"));

        this.nota = llegirNota(idNota);

        // Start page from the "PAGINA" extra, parsed with Integer.parseInt. Without it the pager
        // opens on the text page, page 0.
        int pagina = 0;
        if(extras.getString("PAGINA") != null)
        {
            pagina = Integer.parseInt(extras.getString("PAGINA"));
        }

        //----------
        COLOR_INICIAL_NOTA = pref.getInt("colorNotaPerDefecte", Color.parseColor("#FFD600"));

        titolNotaLayout = (RelativeLayout)findViewById(R.id.titolNotaLayout);
        separacioABLayout = findViewById(R.id.separacioABLayout);

        colorBotoEscullcolor = (LinearLayout)findViewById(R.id.colorBotoEscullcolor);
        colorBotoAdjuntarItemNota = (LinearLayout)findViewById(R.id.colorBotoAdjuntarItemNota);
        colorBotoAfegirRecordatori = (LinearLayout)findViewById(R.id.colorBotoAfegirRecordatori);
        colorBotoEliminarAlarma = (LinearLayout)findViewById(R.id.colorBotoEliminarAlarma);
        alarmaLayout = (LinearLayout)findViewById(R.id.alarmaLayout);

        nom = (EditText) findViewById(R.id.titol);
        colorNota = COLOR_INICIAL_NOTA;

        // A saved note first takes its background colour here. The existing-note branch below
        // replaces it with getColor, and guardarNota always writes the same value to both fields.
        if (nota != null)
            colorNota = nota.getColorFons();
        else
            nota = new ObjecteNota(); //creem una nota buida per que sense això donarà errors en el futur

        nom.setTypeface(robotoMedium);

        midaTextSeleccionat = pref.getInt("midaText", 1); //per defecte, mida mitjana que és la 1.
        if(midaTextSeleccionat == 0) nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        else if(midaTextSeleccionat == 1) nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        else if(midaTextSeleccionat == 2) nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        else if(midaTextSeleccionat == 3) nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

        pager = (ViewPager)findViewById(R.id.pager);

        // The adapter receives the note and the fonts, and its pages report their views back
        // through the public setters.
        pagerAdapter = new ViewpagerNotaFragmentsPagerAdapter(getSupportFragmentManager(), ActivityCrearNota.this, nota, midaTextSeleccionat, robotoCondensedRegular,
                robotoRegular, robotoMedium, robotoBold, robotoLight);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(pagina);
        // A limit of 4 keeps every page alive while the user switches tabs, so the views stored
        // through the setters stay attached and guardarNota can read the text page even if it is
        // not showing.
        pager.setOffscreenPageLimit(4);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        tabs.setViewPager(pager);

        tabs.setIndicatorColor(getResources().getColor(R.color.White));
        tabs.setUnderlineColor(getResources().getColor(R.color.Transparent));
        // Tab strip measures are converted from dp to pixels, for example 8 dp of divider padding
        // and a 3 dp indicator.
        tabs.setDividerPadding((int) Utils.DpToPx(8, ActivityCrearNota.this));
        tabs.setIndicatorHeight((int) Utils.DpToPx(3.0F, ActivityCrearNota.this)); //altura del indicador sota el tab

        tabs.setTypeface(robotoMedium, Typeface.NORMAL);
        tabs.setTextColor(getResources().getColor(R.color.White));

        alarmaTxt = (TextView)alarmaLayout.findViewById(R.id.alarmaTxt);
        alarmaTxt.setTypeface(robotoCondensedRegular);

        // Tab text sizes are given in pixels converted from dp (10, 12, 13 or 14), while the
        // reminder label uses sp directly (14, 16, 18 or 19).
        if(midaTextSeleccionat == 0)
        {
            tabs.setTextSize((int) Utils.DpToPx(10, ActivityCrearNota.this));
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        else if(midaTextSeleccionat == 1)
        {
            tabs.setTextSize((int) Utils.DpToPx(12, ActivityCrearNota.this));
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        else if(midaTextSeleccionat == 2)
        {
            tabs.setTextSize((int) Utils.DpToPx(13, ActivityCrearNota.this));
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else if(midaTextSeleccionat == 3)
        {
            tabs.setTextSize((int) Utils.DpToPx(14, ActivityCrearNota.this));
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }

        // nota is never null here, so the branch depends only on the "ID_NOTA" extra. The title is
        // set before the TextWatcher is added further down, so loading a saved note does not mark
        // it as edited.
        if (nota != null && extras.getString("ID_NOTA") != null) {
            colorNota = nota.getColor();
            nom.setText(nota.getNom());

            if(nota.getAlarmaActivada())
            {
                // The date part follows the user's locale format. Timestamp.toString yields
                // "yyyy-mm-dd hh:mm:ss.fffffffff", so characters 11 to 15 are the 24-hour "hh:mm".
                alarmaTxt.setText(DateFormat.getDateFormat(ActivityCrearNota.this).format(nota.getDataAlarma()) + "   " + nota.getDataAlarma().toString().substring(11, 16));

                alarmaLayout.setVisibility(View.VISIBLE);
                colorBotoEliminarAlarma.setVisibility(View.VISIBLE);
            }
            else
            {
                alarmaLayout.setVisibility(View.GONE);
                colorBotoEliminarAlarma.setVisibility(View.GONE);
            }
        }
        else
        {
            // For a note opened without an id, any intent that has both an action and a type is
            // treated as shared content and left for onResume.
            if(this.getIntent() != null)
            {
                Intent i = getIntent();
                String action = i.getAction();
                String type = i.getType();

                if (action != null && type != null) {
                    this.rebentdadesCompartides = true;
                }
            }
        }

        // The initial paint of the coloured parts. The colour-picker listener and onResume repeat
        // the same steps when colorNota changes.
        separacioABLayout.setBackgroundColor(colorNota);
        titolNotaLayout.setBackgroundColor(colorNota);

        // Each button background must be a GradientDrawable shape for this cast. Changing its fill
        // colour keeps the shape from the layout.
        GradientDrawable drawableColorBotoEscullcolor = (GradientDrawable) colorBotoEscullcolor.getBackground();
        drawableColorBotoEscullcolor.setColor(colorNota);
        Utils.setBackgroundDrawable(colorBotoEscullcolor, drawableColorBotoEscullcolor);

        GradientDrawable drawableColorBotoAdjuntarItemNota = (GradientDrawable) colorBotoAdjuntarItemNota.getBackground();
        drawableColorBotoAdjuntarItemNota.setColor(colorNota);
        Utils.setBackgroundDrawable(colorBotoAdjuntarItemNota, drawableColorBotoAdjuntarItemNota);

        GradientDrawable drawableColorBotoAfegirRecordatori = (GradientDrawable) colorBotoAfegirRecordatori.getBackground();
        drawableColorBotoAfegirRecordatori.setColor(colorNota);
        Utils.setBackgroundDrawable(colorBotoAfegirRecordatori, drawableColorBotoAfegirRecordatori);

        GradientDrawable drawableColorBotoEliminarAlarma = (GradientDrawable) colorBotoEliminarAlarma.getBackground();
        drawableColorBotoEliminarAlarma.setColor(colorNota);
        Utils.setBackgroundDrawable(colorBotoEliminarAlarma, drawableColorBotoEliminarAlarma);

        tabs.setBackgroundColor(colorNota);

        // On Lollipop and later, the status bar colour derived from the note colour can only be
        // drawn after the translucent-status flag is cleared and system bar backgrounds are
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = ActivityCrearNota.this.getWindow();
            //clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //finally change the color
            window.setStatusBarColor(UtilsCrearNota.getColorStatusBarEquivalent(colorNota));
        }

        // Any title change marks the note as edited, including text set by code after this point,
        // such as the shared subject in onResume.
        nom.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                notaEditada = true;
            }
        });

        // Saves once, stores the visible page and, for shared content, opens the notes list.
        // finish() only marks the activity as finishing, so guardarNota can still read the views
        // after it.
        FloatingActionButton fabGuardarNota = (FloatingActionButton)findViewById(R.id.guardarNotaBtn);
        fabGuardarNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //per evitar que l'usuari aprete moltes vegades de manera ràpida el botó guardar s'evitaria que s'executës
                //l'acció de guardar la nota més vegades després de la primera vegada.
                if(!guardarNotarApretatUnCop)
                {
                    finish();
                    guardarNota();
                    // Set only after guardarNota returns. Clicks run one at a time on the UI
                    // thread, so a second tap cannot slip in between.
                    guardarNotarApretatUnCop = true;

                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    // Remembers the visible page in preferences, as back() also does.
                    SaveSharedPreferences savePref = new SaveSharedPreferences(view.getContext());
                    savePref.setPaginaVisionadaViewpager(pager.getCurrentItem());
                    savePref.save();

                    if(hemRebutDadesICreatNota) //desde llavors també creem l'altra AVP.
                    {
                        Intent varIntent = new Intent(view.getContext(), ActivityLlistatNotes.class);
                        varIntent.addCategory(Intent.CATEGORY_HOME);
                        varIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        varIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        //Com que no tenim forma de saber a quina carpeta pertany la nota l'enviem a la carpeta principal. L'usuari ja la podrà canviar de carpeta un cop a la AVP.
                        String idCarpetaPareNovaActivity = "0";
                        String nivellCarpeta = "0";

                        // Both values are Strings because the list screen reads them as String
                        // extras. With "0" for both, the list opens at the root folder.
                        Bundle bundle = new Bundle();
                        bundle.putString("id_carpeta_pare", idCarpetaPareNovaActivity);
                        bundle.putString("nivell_carpeta", nivellCarpeta);
                        varIntent.putExtras(bundle);

                        startActivity(varIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        });

        // Clears the reminder on the in-memory note only. An alarm already scheduled for a saved
        // note is cancelled later by guardarNota in the update branch.
        colorBotoEliminarAlarma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nota.setAlarmaActivada(false);
                nota.setDataAlarma(null);
                v.setVisibility(View.GONE);
                alarmaLayout.setVisibility(View.GONE);
                notaEditada = true;
            }
        });

        // Gives press feedback by tinting the shape and makes it transparent again on release or
        // cancel. Returning false lets the click listener still receive the tap.
        colorBotoEliminarAlarma.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GradientDrawable drawableColorBotoEliminarAlarma = (GradientDrawable) v.getBackground();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawableColorBotoEliminarAlarma.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoEliminarAlarma);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawableColorBotoEliminarAlarma.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoEliminarAlarma);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        drawableColorBotoEliminarAlarma.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoEliminarAlarma);
                        break;
                }
                return false;
            }
        });

        colorBotoAfegirRecordatori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null preset lets the reminder dialog choose its own starting date and time,
                // unlike onConfigurationChanged, which passes the values the user had picked.
                Timestamp timestampFavorit = null;
                UtilsCrearNota.mostrarDialogTimePicker(ActivityCrearNota.this, nota, alarmaLayout, colorBotoEliminarAlarma, timestampFavorit, midaTextSeleccionat, robotoBold, robotoMedium);
            }
        });

        colorBotoAfegirRecordatori.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GradientDrawable drawableColorBotoAfegirRecordatori = (GradientDrawable) v.getBackground();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawableColorBotoAfegirRecordatori.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoAfegirRecordatori);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawableColorBotoAfegirRecordatori.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoAfegirRecordatori);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        drawableColorBotoAfegirRecordatori.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoAfegirRecordatori);
                        break;
                }
                return false;
            }
        });

        colorBotoEscullcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                crearDialogMenuColors();
            }
        });

        colorBotoEscullcolor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GradientDrawable drawableColorBotoEscullcolor = (GradientDrawable) v.getBackground();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawableColorBotoEscullcolor.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoEscullcolor);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawableColorBotoEscullcolor.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoEscullcolor);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        drawableColorBotoEscullcolor.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoEscullcolor);
                        break;
                }
                return false;
            }
        });

        // Opens the attach dialog only while the working root can be read and written. Otherwise a
        // toast reports that the storage is not accessible.
        colorBotoAdjuntarItemNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Si no hi ha espai al dispositiu per si sol o si no hi ha tarjeta SD canviar-ho. Aquestes dos condicions s'haurien de complir.
                if(sdCardDirectory.canRead() && sdCardDirectory.canWrite()) {
                    mostrarDialogAdjuntarItemNota();
                }
                else
                {
                    Toast.makeText(v.getContext(), getResources().getString(R.string.sdCardInaccessible), Toast.LENGTH_SHORT).show();
                }
            }
        });

        colorBotoAdjuntarItemNota.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GradientDrawable drawableColorBotoAdjuntarItemNota = (GradientDrawable) v.getBackground();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawableColorBotoAdjuntarItemNota.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoAdjuntarItemNota);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawableColorBotoAdjuntarItemNota.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoAdjuntarItemNota);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        drawableColorBotoAdjuntarItemNota.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawableColorBotoAdjuntarItemNota);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows a three-option dialog for gallery, camera or file. Each option closes the dialog and
     * starts an activity for result with its own request code. The local dialog shadows the public
     * field, so onConfigurationChanged never sees this one.
     */
    private void mostrarDialogAdjuntarItemNota()
    {
        final Dialog dialog = new Dialog(estaActividad, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View mainView = estaActividad.getLayoutInflater().inflate(R.layout.fn_alertdialog_adjuntar_item_nota, null);

        final TextView tituloText = (TextView)mainView.findViewById(R.id.titol);

        final TextView galeriaText = (TextView)mainView.findViewById(R.id.galeria);
        final TextView camaraText = (TextView)mainView.findViewById(R.id.camara);
        final TextView fitxerText = (TextView)mainView.findViewById(R.id.fitxer);

        tituloText.setText(estaActividad.getResources().getString(R.string.adjuntarItemNota));

        tituloText.setTypeface(robotoMedium);
        galeriaText.setTypeface(robotoRegular);
        camaraText.setTypeface(robotoRegular);
        fitxerText.setTypeface(robotoRegular);

        dialog.setContentView(mainView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Dialog text follows the same size index as the rest of the screen: the title is 2 sp
        // larger than the options at each step, for example 17 and 15 for index 1.
        if(midaTextSeleccionat == 0)
        {
            tituloText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            galeriaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            camaraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            fitxerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        else if(midaTextSeleccionat == 1)
        {
            tituloText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            galeriaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            camaraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            fitxerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        else if(midaTextSeleccionat == 2)
        {
            tituloText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            galeriaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            camaraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            fitxerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else if(midaTextSeleccionat == 3)
        {
            tituloText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            galeriaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            camaraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            fitxerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        final LinearLayout galeriaLayout = (LinearLayout)mainView.findViewById(R.id.galeriaLayout);
        final LinearLayout camaraLayout = (LinearLayout)mainView.findViewById(R.id.camaraLayout);
        final LinearLayout fitxerLayout = (LinearLayout)mainView.findViewById(R.id.fitxerLayout);

        //Si volem seleccionar una imatge de la Galería del Mòbil:
        galeriaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks from the external image store. onActivityResult treats any non-null result
                // Intent as a selection and reads its Uri.
                Intent varIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(varIntent, SELECT_PICTURE);
            }
        });

        galeriaText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        galeriaLayout.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        galeriaLayout.setBackgroundColor(getResources().getColor(R.color.White));

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        galeriaLayout.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

        //Si volem obrir la càmara del Mòbil i fer una foto:
        camaraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Creates the cache and temp folders before the camera app tries to write the
                // photo to EXTRA_OUTPUT, which points at the fixed temp file.
                VariablesConfiguracioApp.crearDirectorisCacheITempApp(v.getContext());

                File imagesFolder = new File(pathTemporalFotoCapturada); //Si no existeis s'haurien de crear els directoris.
                Uri uriSavedImage = Uri.fromFile(imagesFolder);
                Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

                // resolveActivity returns null when no camera app can handle the intent. Checking
                // first avoids an ActivityNotFoundException and shows a toast instead.
                if (imageIntent.resolveActivity(getPackageManager()) != null)
                    startActivityForResult(imageIntent, TAKE_PICTURE);
                else
                    Toast.makeText(v.getContext(), "CAN'T OPEN CAMERA", Toast.LENGTH_SHORT).show();
            }
        });

        camaraText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        camaraLayout.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        camaraLayout.setBackgroundColor(getResources().getColor(R.color.White));

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        camaraLayout.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

        //Si volem afegir un fitxer que s'obri des d'un gestor d'arxius que tinguim al dispositiu compatible amb l'Intent "*/*", com per exemple, el explorador.
        fitxerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                PackageManager packageManager = getPackageManager();
                Intent varIntent = new Intent(Intent.ACTION_GET_CONTENT);
                varIntent.setType("*/*");
                List<ResolveInfo> list =  packageManager.queryIntentActivities(varIntent,PackageManager.GET_ACTIVITIES);

                if(list.size() > 0)
                    startActivityForResult(varIntent, SELECT_FILE);
                else
                    Utils.mostrarDialogInformacio(estaActividad.getResources().getString(R.string.errorExplorador), estaActividad);
            }
        });


        fitxerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        fitxerLayout.setBackgroundColor(estaActividad.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        fitxerLayout.setBackgroundColor(estaActividad.getResources().getColor(R.color.White));

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        fitxerLayout.setBackgroundColor(estaActividad.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Shows a grid of ten colours. The adapter receives the current colorNota, and tapping
     * position 0 to 9 applies that colour to every coloured view and the status bar, marks the
     * note as edited and closes the dialog.
     */
    private void crearDialogMenuColors()
    {
        final Dialog dialog = new Dialog(ActivityCrearNota.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View mainView = getLayoutInflater().inflate(R.layout.fn_alertdialog_gridview_colors_notes, null);

        final TextView mensaje = (TextView)mainView.findViewById(R.id.msg);
        mensaje.setText(getResources().getString(R.string.escollirColorNota));
        mensaje.setTypeface(robotoMedium);

        dialog.setContentView(mainView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        if(midaTextSeleccionat == 0) mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        else if(midaTextSeleccionat == 1) mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        else if(midaTextSeleccionat == 2) mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        else if(midaTextSeleccionat == 3) mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        final ArrayList<ObjecteItemGridViewColorsNota> llistatObjectesColorsNota = new ArrayList<>();

        // Ten placeholder items, one for each position the click handler maps. The adapter draws
        // each colour, and any other position falls back to the default yellow.
        for(int i = 0; i < 10; i++)
            llistatObjectesColorsNota.add(new ObjecteItemGridViewColorsNota());

        final GridView grid = (GridView)mainView.findViewById(R.id.gridColors);
        AdapterGridViewColorsNota adapterGridColors = new AdapterGridViewColorsNota(ActivityCrearNota.this, llistatObjectesColorsNota, colorNota);
        grid.setAdapter(adapterGridColors);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                switch (position)
                {
                    case 0:
                        colorNota = Color.parseColor("#607D8B");
                        break;
                    case 1:
                        colorNota = Color.parseColor("#E91E63");
                        break;
                    case 2: //Color per defecte groc.
                        colorNota = Color.parseColor("#FFD600");
                        break;
                    case 3:
                        colorNota = Color.parseColor("#FF9800"); //color taronja
                        break;
                    case 4:
                        colorNota = Color.parseColor("#795548"); //color marró
                        break;
                    case 5:
                        colorNota = Color.parseColor("#F44336"); //color vermell
                        break;
                    case 6:
                        colorNota = Color.parseColor("#689F39"); //color verd
                        break;
                    case 7:
                        colorNota = Color.parseColor("#2196F3"); //color blau
                        break;
                    case 8:
                        colorNota = Color.parseColor("#9C27B0"); //color lila
                        break;
                    case 9:
                        colorNota = Color.parseColor("#222222"); //color negre
                        break;
                    default:
                        colorNota = Color.parseColor("#FFD600"); //color groc
                }

                separacioABLayout.setBackgroundColor(colorNota);
                titolNotaLayout.setBackgroundColor(colorNota);

                GradientDrawable drawableColorBotoEscullcolor = (GradientDrawable) colorBotoEscullcolor.getBackground();
                drawableColorBotoEscullcolor.setColor(colorNota);
                Utils.setBackgroundDrawable(colorBotoEscullcolor, drawableColorBotoEscullcolor);

                GradientDrawable drawableColorBotoAdjuntarItemNota = (GradientDrawable) colorBotoAdjuntarItemNota.getBackground();
                drawableColorBotoAdjuntarItemNota.setColor(colorNota);
                Utils.setBackgroundDrawable(colorBotoAdjuntarItemNota, drawableColorBotoAdjuntarItemNota);

                GradientDrawable drawableColorBotoAfegirRecordatori = (GradientDrawable) colorBotoAfegirRecordatori.getBackground();
                drawableColorBotoAfegirRecordatori.setColor(colorNota);
                Utils.setBackgroundDrawable(colorBotoAfegirRecordatori, drawableColorBotoAfegirRecordatori);

                GradientDrawable drawableColorBotoEliminarAlarma = (GradientDrawable) colorBotoEliminarAlarma.getBackground();
                drawableColorBotoEliminarAlarma.setColor(colorNota);
                Utils.setBackgroundDrawable(colorBotoEliminarAlarma, drawableColorBotoEliminarAlarma);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    Window window = getWindow();
                    //clear FLAG_TRANSLUCENT_STATUS flag:
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    //finally change the color
                    window.setStatusBarColor(UtilsCrearNota.getColorStatusBarEquivalent(colorNota));
                }

                // The tab strip is not stored in a field, so it is looked up again to repaint it.
                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
                tabs.setBackgroundColor(colorNota);

                // The colour is stored only when the note is saved. Marking the note as edited
                // makes back ask before discarding it.
                notaEditada = true; //hem canviat el color de la nota doncs posem la nota com a editada.
                dialog.dismiss();
            }
        });
    }

    /**
     * Calls the superclass onBackPressed directly, which skips the confirmation in the override
     * below, and remembers the visible page as the save path does.
     */
    private void back() {
        super.onBackPressed();

        SaveSharedPreferences savePref = new SaveSharedPreferences(ActivityCrearNota.this);
        savePref.setPaginaVisionadaViewpager(pager.getCurrentItem());
        savePref.save();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Leaves at once when nothing was edited. Otherwise it asks for confirmation, and only "Yes"
     * discards the changes and leaves through back(). "No" or cancelling the dialog keeps the user
     * on the screen.
     */
    @Override
    public void onBackPressed() {

        if (!notaEditada)
        {
            back();
        }
        else
        {
            final Dialog dialog = new Dialog(estaActividad, R.style.ThemeDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final View mainView = estaActividad.getLayoutInflater().inflate(R.layout.fn_alertdialog_confirmacio, null);

            final TextView atencio = (TextView)mainView.findViewById(R.id.atencio);
            final TextView mensaje = (TextView)mainView.findViewById(R.id.mensaje);
            final TextView ok = (TextView)mainView.findViewById(R.id.BtnOk);
            final TextView cancel = (TextView)mainView.findViewById(R.id.BtnCancel);

            atencio.setText(estaActividad.getResources().getString(R.string.Segur));
            mensaje.setText(estaActividad.getResources().getString(R.string.lesDadesEsPerdran));
            ok.setText(estaActividad.getResources().getString(R.string.Si));
            cancel.setText(estaActividad.getResources().getString(R.string.No));

            atencio.setTypeface(robotoMedium);
            mensaje.setTypeface(robotoRegular);
            ok.setTypeface(robotoBold);
            cancel.setTypeface(robotoBold);

            dialog.setContentView(mainView);
            dialog.setCancelable(true);
            dialog.show();

            // Confirmation text sizes for index 0 to 3: the heading is 2 sp above the message, and
            // the message is 3 sp above the buttons, for example 17, 15 and 12 for index 1.
            if(midaTextSeleccionat == 0)
            {
                atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            else if(midaTextSeleccionat == 1)
            {
                atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            else if(midaTextSeleccionat == 2)
            {
                atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            else if(midaTextSeleccionat == 3)
            {
                atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Toast.makeText(v.getContext(), getResources().getString(R.string.cancelando),
                            Toast.LENGTH_SHORT).show();

                    // Leaves without saving. Pending attachment paths are not moved or recorded.
                    back();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
            });

            ok.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                            break;
                        case MotionEvent.ACTION_UP:
                            ok.setBackgroundColor(getResources().getColor(R.color.White));

                            break;

                        case MotionEvent.ACTION_CANCEL:
                            ok.setBackgroundColor(getResources().getColor(R.color.White));
                            break;
                    }
                    return false;
                }
            });


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            cancel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                            break;
                        case MotionEvent.ACTION_UP:
                            cancel.setBackgroundColor(getResources().getColor(R.color.White));

                            break;

                        case MotionEvent.ACTION_CANCEL:
                            cancel.setBackgroundColor(getResources().getColor(R.color.White));
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Handles the three attach requests, but only while the working root exists. A file result
     * goes to UtilsCrearNota and marks the note as edited. A camera result needs RESULT_OK, and a
     * gallery result needs a result Intent. Both turn into an image path that
     * AsyncTaskAfegirImatgeNota adds to the images page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        File directoriSDCARD = VariablesConfiguracioApp.getRutaSDCARDDeTreball(ActivityCrearNota.this);

        if(directoriSDCARD.exists())
        {
            //***************************FITXER***********************************************

            if(requestCode == SELECT_FILE && data != null)
            {
                // Only the file request marks the note as edited here. For images, this method
                // does not change notaEditada.
                UtilsCrearNota.afegirFitxerANota(data, ActivityCrearNota.this, pref, robotoRegular, robotoBold);
                notaEditada = true;
            }

            else //***************************IMATGE***********************************************
            {
                String path = "";
                if (requestCode == SELECT_PICTURE || requestCode == TAKE_PICTURE)
                {
                    if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK)
                    {
                        // The photo was written to the fixed temp path and not returned in the
                        // result Intent, so the result code decides whether there is a file to
                        // use.
                        path = UtilsCrearNota.afegirImatgecapturadaCamara(pathTemporalFotoCapturada, ActivityCrearNota.this);

                        // The images page view is passed so the background task can add the
                        // picture there. The view must already have been set by its fragment.
                        new AsyncTaskAfegirImatgeNota(path, ActivityCrearNota.this, paginaLlistatImatges, nota, robotoMedium, robotoRegular, robotoBold).execute();
                    }
                    else if (requestCode == SELECT_PICTURE && data != null)
                    {
                        // The gallery gives a content Uri; UtilsCrearNota converts it to a local
                        // path for the same background task.
                        path = UtilsCrearNota.afegirImatgeNotaDesdeUri(data.getData(), ActivityCrearNota.this);

                        new AsyncTaskAfegirImatgeNota(path, ActivityCrearNota.this, paginaLlistatImatges, nota, robotoMedium, robotoRegular, robotoBold).execute();
                    }
                }
            }
        }
    }

    /**
     * Adds one attached file as a row in the files list and switches the pager to the files page.
     * The row shows an icon chosen by extension and has a delete button with a confirmation
     * dialog. Tapping the row opens the file with ACTION_VIEW. pathDB is relative to
     * sdCardDirectory and must match an entry of llistaFitxers for the delete to remove it.
     */
    public void insertarFitxerAlLlistat(final String nomFitxer, final String pathDB)
    {
        final LinearLayout llistatFitxers = (LinearLayout) findViewById(R.id.llistatArxius); //potser canviar-ho per una globalement
        llistatFitxers.setVisibility(View.VISIBLE);

        final View mainViewFitxerInsertat = getLayoutInflater().inflate(R.layout.fn_inflate_visualitzar_nota_fitxer, llistatFitxers, false);

        TextView nomFitxerView = (TextView)mainViewFitxerInsertat.findViewById(R.id.nomFitxer);
        // Drops the first 23 characters of the stored name and then one leading space if there is
        // one. A 30-character name keeps 7 characters, so nomFitxer must be longer than 23
        // characters or charAt(0) has nothing to read.
        String nomNet = nomFitxer.substring(23, nomFitxer.length());
        if(nomNet.charAt(0) == ' ') nomNet = nomNet.substring(1, nomNet.length());
        nomFitxerView.setText(nomNet);
        nomFitxerView.setTypeface(robotoCondensedRegular);

        LinearLayout colorBotoCarpeta = (LinearLayout) mainViewFitxerInsertat.findViewById(R.id.colorFonsIcona);
        ImageView icona = (ImageView)mainViewFitxerInsertat.findViewById(R.id.icona);

        // The icon and its background colour are chosen from the extension of pathDB, not of the
        // display name.
        UtilsFileExtension.posarIconaIColorCorresponentAExtensio(new File(pathDB), colorBotoCarpeta, icona, robotoCondensedRegular, this);

        if(midaTextSeleccionat == 0) nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        else if(midaTextSeleccionat == 1) nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else if(midaTextSeleccionat == 2) nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        else if(midaTextSeleccionat == 3) nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        final ImageView delete = (ImageView)mainViewFitxerInsertat.findViewById(R.id.delete);
        delete.setVisibility(View.VISIBLE);
        llistatFitxers.addView(mainViewFitxerInsertat);
        pager.setCurrentItem(2); //obrirem la última pàgina del viewpager perque hi han els adjunts.

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(estaActividad, R.style.ThemeDialogCustom);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                final View mainView = estaActividad.getLayoutInflater().inflate(R.layout.fn_alertdialog_confirmacio, null);

                final TextView atencio = (TextView)mainView.findViewById(R.id.atencio);
                final TextView mensaje = (TextView)mainView.findViewById(R.id.mensaje);
                final TextView ok = (TextView)mainView.findViewById(R.id.BtnOk);
                final TextView cancel = (TextView)mainView.findViewById(R.id.BtnCancel);

                // The heading is hidden, so only the question and the Yes and No buttons show.
                atencio.setVisibility(View.GONE);

                mensaje.setText(estaActividad.getResources().getString(R.string.esborrarFitxer));
                ok.setText(estaActividad.getResources().getString(R.string.Si));
                cancel.setText(estaActividad.getResources().getString(R.string.No));

                atencio.setTypeface(robotoMedium);
                mensaje.setTypeface(robotoRegular);
                ok.setTypeface(robotoBold);
                cancel.setTypeface(robotoBold);

                dialog.setContentView(mainView);
                dialog.setCancelable(true);
                dialog.show();

                if(midaTextSeleccionat == 0)
                {
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                else if(midaTextSeleccionat == 1)
                {
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                else if(midaTextSeleccionat == 2)
                {
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                else if(midaTextSeleccionat == 3)
                {
                    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }

                // Removes the row, then the first list entry equal to pathDB. Only for a saved
                // note, where idNota is set, it also deletes the database record through
                // deleteImatge. When no rows are left, the empty-list info layout on the files
                // page is shown again.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        LinearLayout llistatArxius = (LinearLayout) findViewById(R.id.llistatArxius);

                        if(mainViewFitxerInsertat != null)
                            llistatArxius.removeView(mainViewFitxerInsertat);

                        // The break right after remove is needed: changing llistaFitxers inside a
                        // for-each loop and then continuing would throw
                        // ConcurrentModificationException.
                        int i=0;
                        for(String ruta : llistaFitxers)
                        {
                            if(ruta.compareTo(pathDB) == 0)
                            {
                                llistaFitxers.remove(i);
                                break;
                            }
                            i++;
                        }

                        if(idNota != null)
                        {
                            NotesDBSQLLiteHelper ndbsqllh = new NotesDBSQLLiteHelper(estaActividad, null);
                            ndbsqllh.deleteImatge(idNota, pathDB);
                        }

                        // Reads the files page through its getter, so that page must have reported
                        // its view before a delete is confirmed.
                        if (llistatArxius.getChildCount() == 0) {
                            LinearLayout infoLayout = (LinearLayout) getPaginaLlistatFitxers().findViewById(R.id.infoLayout);
                            infoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                ok.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                                break;
                            case MotionEvent.ACTION_UP:
                                ok.setBackgroundColor(getResources().getColor(R.color.White));

                                break;

                            case MotionEvent.ACTION_CANCEL:
                                ok.setBackgroundColor(getResources().getColor(R.color.White));
                                break;
                        }
                        return false;
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                cancel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                                break;
                            case MotionEvent.ACTION_UP:
                                cancel.setBackgroundColor(getResources().getColor(R.color.White));

                                break;

                            case MotionEvent.ACTION_CANCEL:
                                cancel.setBackgroundColor(getResources().getColor(R.color.White));
                                break;
                        }
                        return false;
                    }
                });
            }
        });

        // Builds the absolute file from sdCardDirectory plus pathDB. The MIME type comes from the
        // last dot-separated part of nomFitxer: "a.b.pdf" gives "pdf". A name without a dot uses
        // the whole name, and an unknown extension gives a null type. Any failure, including no
        // app able to open the file, ends in a toast.
        mainViewFitxerInsertat.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);

                    File file = new File(sdCardDirectory.getAbsolutePath() + pathDB);

                    StringTokenizer tokens = new StringTokenizer(nomFitxer, ".");
                    String extension = null;

                    while(tokens.hasMoreTokens())
                    {
                        extension = tokens.nextToken();
                    }

                    MimeTypeMap map = MimeTypeMap.getSingleton();
                    String type = map.getMimeTypeFromExtension(extension);
                    intent.setDataAndType(Uri.fromFile(file), type);

                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(estaActividad, estaActividad.getResources().getString(R.string.errorObrintFitxer), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        mainViewFitxerInsertat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mainViewFitxerInsertat.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        mainViewFitxerInsertat.setBackgroundColor(getResources().getColor(R.color.White));

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mainViewFitxerInsertat.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Moves one pending image from its path under sdCardDirectory into the images folder, keeping
     * its file name, and returns the new relative path. With a root of "/r", an images path of
     * "/img" and an original "/tmp/a.jpg", "/r/tmp/a.jpg" moves to "/r/img/a.jpg" and "/img/a.jpg"
     * is returned. A failure in createNewFile or in the move surfaces as an IOException to the
     * caller.
     */
    private String moureImatgeAlDirectori(String pathOriginal) throws IOException
    {
        VariablesConfiguracioApp.crearDirectorisImatgesApp(ActivityCrearNota.this);
        String pathDestinoIntern = VariablesConfiguracioApp.getImatgesPath(ActivityCrearNota.this).getAbsolutePath();

        //path interior desti:
        File arxiuNoMedia = new File(sdCardDirectory.getAbsolutePath() + pathDestinoIntern, ".nomedia");
        // Android's media scanner skips a folder that contains a .nomedia file, so attached images
        // stay out of the gallery.
        if(!arxiuNoMedia.exists())
            arxiuNoMedia.createNewFile();

        File fitxerOriginal = new File(sdCardDirectory.getAbsolutePath() + pathOriginal);

        // A failed move shows a toast and throws, so no attachment is stored for it.
        if(!Utils.moureFitxer(fitxerOriginal.getAbsolutePath(), sdCardDirectory.getAbsolutePath() + pathDestinoIntern + File.separator + fitxerOriginal.getName()))
        {
            Toast.makeText(estaActividad, "ERROR! - " + estaActividad.getResources().getString(R.string.errorMoventFitxer), Toast.LENGTH_SHORT).show();
            throw new IOException(fitxerOriginal.getAbsolutePath());
        }

        //retornem el path intern de la imatge ja que actualitzem la seva ruta:
        return pathDestinoIntern + File.separator + fitxerOriginal.getName();
    }

    /**
     * Same move as moureImatgeAlDirectori but into the files folder, without a .nomedia marker. A
     * failed move shows a toast and throws an IOException, which guardarNota catches for that
     * single attachment.
     */
    private String moureFitxerAlDirectori(String pathOriginal) throws IOException
    {
        VariablesConfiguracioApp.crearDirectorisFitxersApp(ActivityCrearNota.this);
        String pathDestinoIntern = VariablesConfiguracioApp.getFitxersPath(ActivityCrearNota.this).getAbsolutePath();

        File fitxerOriginal = new File(sdCardDirectory.getAbsolutePath() + pathOriginal);

        if(!Utils.moureFitxer(fitxerOriginal.getAbsolutePath(), sdCardDirectory.getAbsolutePath() + pathDestinoIntern + File.separator + fitxerOriginal.getName()))
        {
            Toast.makeText(estaActividad, "ERROR! - " + estaActividad.getResources().getString(R.string.errorMoventFitxer), Toast.LENGTH_SHORT).show();
            throw new IOException(fitxerOriginal.getAbsolutePath());
        }

        //retornem el path intern del fitxer ja que actualitzem la seva ruta:
        return pathDestinoIntern + File.separator + fitxerOriginal.getName();
    }

    /**
     * Writes the note and its pending attachments to the database. When "ACCIO" equals "UPDATE"
     * and "ID_NOTA" is present, it cancels any stored alarm and updates the row. Otherwise it
     * inserts a new note into the folder named by "id_carpeta_pare". It then schedules a future
     * reminder, deletes the temp folder in the background and leaves without the back
     * confirmation.
     */
    private void guardarNota()
    {
        TextView titol = (TextView) findViewById(R.id.titol);
        String contingut = "";

        NotesDBSQLLiteHelper ndbsqllh = new NotesDBSQLLiteHelper(estaActividad, null);

        Bundle extras = getIntent().getExtras();
        // Every note saved from this screen is stored as a plain note, not as a list.
        this.nota.setEsLlista(false);

        if (extras.getString("ACCIO") != null && extras.getString("ACCIO").compareTo("UPDATE") == 0)
        {
            contingut = this.nota.getContingut(); //per si la pàgina no hagués sigut visualitzada posem el contingut anterior sense editar.

            if(paginaTextNota != null)
                contingut = ((EditText)paginaTextNota.findViewById(R.id.contingut)).getText().toString();

            // An "UPDATE" without "ID_NOTA" skips both the update and the attachment handling, and
            // goes straight to the reminder step below.
            if((extras.getString("ID_NOTA")) != null)
            {
                ObjecteNota notaGuardada = ndbsqllh.retrieveNota(Long.valueOf(extras.getString("ID_NOTA")));

                // The stored copy, not the edited one, decides whether an old alarm exists. A
                // PendingIntent matches on the receiver class and request code, and extras are
                // ignored in the match, so this cancels the one scheduled with the id extra
                // further down.
                if(notaGuardada.getAlarmaActivada())
                {
                    //cancelarem la alarma si s'ha activat abans.
                    Intent myIntent = new Intent(ActivityCrearNota.this, MyAlarmReceiver.class);
                    // The request code is the note id converted through its String form. An id
                    // outside the int range would make Integer.valueOf throw.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityCrearNota.this, Integer.valueOf(notaGuardada.getId().toString()) , myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }

                this.nota.setId(Long.valueOf(extras.getString("ID_NOTA")));
                this.nota.setColor(colorNota);
                this.nota.setColorFons(colorNota);
                // Position is cleared on every save; the id stays the one from the extra.
                this.nota.setPosicio(null);

                Timestamp timestampActual = new Timestamp(System.currentTimeMillis());
                this.nota.setDataActualitzacio(timestampActual);

                // A title equal to the placeholder string afegirNomNota is saved as empty. The
                // content below is checked the same way against afegirTextNota.
                if (titol.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirNomNota)) == 0)
                    this.nota.setNom("");
                else
                    this.nota.setNom(titol.getText().toString());

                if (contingut.compareTo(estaActividad.getResources().getString(R.string.afegirTextNota)) == 0)
                    this.nota.setContingut("");
                else
                    this.nota.setContingut(contingut);

                //TAMBE SI ESTEM FENTE UPDATE NO CAL ACTUALITZAR LA DATA DE LA NOTACREACIÓ PERQUE ÉS LA MATEIXA.
                ndbsqllh.updateNota(this.nota);

                //afegir imatges adjuntes a l'AVP corresponent a la taula adjuntsNota
                for(final String ruta : llistaImatges)
                {
                    ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
                    objecteAdjuntNota.setNota(this.nota);

                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                    objecteAdjuntNota.setData(timestamp);

                    try {
                        objecteAdjuntNota.setRuta(moureImatgeAlDirectori(ruta));
                        ndbsqllh.insertAdjuntNota(objecteAdjuntNota);

                    } catch (Exception e) {
                        Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                // Same loop for files, moved into the files folder. Its error toast reuses the
                // images message text.
                for(final String ruta : llistaFitxers)
                {
                    ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
                    objecteAdjuntNota.setNota(this.nota);

                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                    objecteAdjuntNota.setData(timestamp);

                    try {
                        objecteAdjuntNota.setRuta(moureFitxerAlDirectori(ruta));
                        ndbsqllh.insertAdjuntNota(objecteAdjuntNota);

                    } catch (Exception e) {
                        Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            // For a new note, the content stays empty if the text page never reported its view.
            if(paginaTextNota != null)
                contingut = ((EditText)paginaTextNota.findViewById(R.id.contingut)).getText().toString();

            Timestamp timestampActual = new Timestamp(System.currentTimeMillis());

            this.nota.setDataCreacio(timestampActual);
            this.nota.setDataActualitzacio(timestampActual);
            this.nota.setColor(colorNota);
            this.nota.setColorFons(colorNota);
            this.nota.setPosicio(null);

            if (titol.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirNomNota)) == 0) {
                this.nota.setNom("");
            } else {
                this.nota.setNom(titol.getText().toString());
            }

            if (contingut.compareTo(estaActividad.getResources().getString(R.string.afegirTextNota)) == 0) {
                this.nota.setContingut("");
            } else {
                this.nota.setContingut(contingut);
            }

            // A missing "id_carpeta_pare" means folder 0. Folder 0 is not read from the database;
            // an ObjecteCarpeta with id 0 is built in its place.
            Long idCarpetaPare = 0L;
            String id = extras.getString("id_carpeta_pare");
            if(id != null)
            {
                idCarpetaPare = Long.valueOf(id);
            }

            ObjecteCarpeta carpetaPare = new ObjecteCarpeta();

            if(idCarpetaPare != 0L)
                carpetaPare = ndbsqllh.retrieveCarpeta(idCarpetaPare);
            else
                carpetaPare.setId(0L);

            //una carpeta també pot insertar varies notes.
            this.nota.setCarpeta(carpetaPare);
            // insertNota returns the new row id. It is stored on the note before the loops below,
            // so every attachment row and the alarm request code refer to it.
            this.nota.setId(ndbsqllh.insertNota(this.nota));

            //afegir imatges adjuntes a l'AVP corresponent
            for(final String ruta : llistaImatges)
            {
                ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
                objecteAdjuntNota.setNota(this.nota);

                Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                objecteAdjuntNota.setData(timestamp);

                try {
                    objecteAdjuntNota.setRuta(moureImatgeAlDirectori(ruta));
                    ndbsqllh.insertAdjuntNota(objecteAdjuntNota);

                } catch (Exception e) {
                    Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            for(final String ruta : llistaFitxers)
            {
                ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
                objecteAdjuntNota.setNota(this.nota);

                Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                objecteAdjuntNota.setData(timestamp);

                try {
                    objecteAdjuntNota.setRuta(moureFitxerAlDirectori(ruta));
                    ndbsqllh.insertAdjuntNota(objecteAdjuntNota);

                } catch (Exception e) {
                    Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        //****************Si l'alarma s'ha activat crear l'Intent del BroadcastReceiver:
        Timestamp timestampActual = new Timestamp(System.currentTimeMillis());
        // Schedules only an enabled reminder whose time is still after now. A reminder in the past
        // is kept on the note but sets no alarm. getDataAlarma must be non-null whenever the alarm
        // is enabled.
        if(this.nota.getAlarmaActivada() && this.nota.getDataAlarma().compareTo(timestampActual) > 0)
        {
            Intent myIntent = new Intent(ActivityCrearNota.this, MyAlarmReceiver.class);
            Bundle extrasAlarmaService = new Bundle();
            extrasAlarmaService.putString("ID_NOTA", this.nota.getId().toString());
            myIntent.putExtras(extrasAlarmaService);
            // Using the note id as request code gives each note its own pending alarm.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing match instead of creating a
            // second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityCrearNota.this, Integer.valueOf(this.nota.getId().toString()) , myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager = (AlarmManager) ActivityCrearNota.this.getSystemService(Context.ALARM_SERVICE);

            //ACTIVEM L'ALARMA AMB LA FUNCIÓ: set(...) Sense repetir.
            manager.set(AlarmManager.RTC_WAKEUP, this.nota.getDataAlarma().getTime(), pendingIntent);
        }

        // Uses the application context, so the toast does not depend on this activity, which is
        // already finishing.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.notaGuardada), Toast.LENGTH_SHORT).show();

        //esborrem el directori temporal (fotoCapturada o imatges triades de la galería) en un altre fil.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a plain background thread so deleting the temp folder, including the
                // captured photo, does not block the UI while the activity closes.
                VariablesConfiguracioApp.esborrarDirectoriTemporal(estaActividad);
            }
        }).start();

        // Calls the superclass onBackPressed directly, which skips the edited-note confirmation in
        // this class's override.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
