/*
 * Builds a screen that creates or edits a checklist note. onCreate loads the note and its list
 * items through NotesDBSQLLiteHelper, hands them to a ViewPager adapter, and tints the header,
 * buttons, tab strip and status bar with the note colour. User actions (title typing, colour
 * picks, alarm changes, picked images and files) update shared fields such as nota, colorNota,
 * llistaImatges, llistaFitxers and the notaEditada flag. Pictures and files come back through
 * onActivityResult and are queued as paths. Nothing about the note itself is written until the
 * save button runs guardarNota, which inserts or updates the note, stores its list items, moves
 * each queued attachment into its permanent folder and schedules a future alarm. Back navigation
 * leaves without saving, asking first when notaEditada is set, and both exits store the current
 * pager page in preferences.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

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
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.UtilsCrearNota;
import com.lornelia.foldernotes.notes.colorsnota.AdapterGridViewColorsNota;
import com.lornelia.foldernotes.notes.colorsnota.ObjecteItemGridViewColorsNota;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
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
 * FragmentActivity per crear/guardar Notes tipus Llistat.
 *
 */
public class ActivityCrearNotaAmbLlista extends FragmentActivity {

	/**
	 * Loaded once from assets in onCreate and then passed to every dialog, to the pager adapter
	 * and to the helper calls, so they must be set before any listener or dialog can run.
	 */
	private Typeface robotoCondensedRegular, robotoMedium, robotoBold, bariolRegular, robotoRegular, actionj;
	private ViewPager pager;
	/**
	 * Read only by onConfigurationChanged, together with isShowingDialogTimePicker; neither is
	 * assigned in this class, so whatever opens the alarm dialog must set both for the dialog to
	 * survive a configuration change.
	 */
	public Dialog dialog;
	private SharedPreferences pref;
	private Activity estaActividad;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three kinds of result
	 * apart only by these distinct values, so they must stay different.
	 */
	private static int SELECT_PICTURE = 1, TAKE_PICTURE=2, SELECT_FILE = 3;
	/**
	 * Cleared in onCreate; when it is true, the save button also relaunches the note list as a new
	 * task with root-folder extras.
	 */
	private boolean hemRebutDadesICreatNota;
	/**
	 * The note being edited. After onCreate it is never null: it is either the row read from the
	 * database or a fresh ObjecteNota that guardarNota fills and inserts.
	 */
	private ObjecteNota nota;
	private View separacioABLayout;
	/**
	 * Round buttons whose GradientDrawable backgrounds are recoloured with colorNota in onCreate
	 * and again after each colour pick; alarmaLayout is the row that shows the alarm date and
	 * time.
	 */
	private LinearLayout colorBotoEscullcolor, colorBotoAdjuntarItemNota, colorBotoAfegirRecordatori,
	                     colorBotoEliminarAlarma, alarmaLayout;
	private RelativeLayout titolNotaLayout;
	private EditText nom;
	private ViewpagerNotaLlistaFragmentsPagerAdapter pagerAdapter;
	/**
	 * COLOR_INICIAL_NOTA is the preference default. colorNota is the colour in use, changed by the
	 * colour dialog and written to both colour fields of the note on save. midaTextSeleccionat is
	 * the text-size preference: values 0 to 3 pick growing sizes, and any other value leaves the
	 * sizes set in the layouts.
	 */
	private int COLOR_INICIAL_NOTA, colorNota, midaTextSeleccionat;
	/**
	 * Set by title typing, a colour choice, alarm removal, a file result and setNotaEditada; when
	 * true, back navigation asks before leaving without saving.
	 */
	private boolean notaEditada = false;
	/**
	 * Written into the note through setMarcatsDesplegats on every save, in both the update and the
	 * insert branch.
	 */
	public boolean isCollapsed = false;
	/**
	 * Stops repeated taps on the save button from running guardarNota more than once while the
	 * activity is closing.
	 */
	private boolean guardarNotarApretatUnCop = false;
	/**
	 * Paths queued during this session. They are appended to sdCardDirectory's absolute path, so
	 * they are relative to it. guardarNota moves each one into the image or file folder and stores
	 * one attachment row per entry.
	 */
	private ArrayList<String> llistaImatges = new ArrayList<String>();
	private ArrayList<String> llistaFitxers = new ArrayList<String>();
	/**
	 * Working storage directory. Every attachment path is resolved against its absolute path, and
	 * it must be readable and writable before the attach dialog opens.
	 */
	private File sdCardDirectory;
    /**
     * Null for a new note and set from the ID_NOTA extra when editing. It is used to read the
     * note, to save list items in the update branch and to delete attachment rows at once.
     */
    private Long idNota;
    /**
     * Checklist items read with the note and passed to the pager adapter in onCreate.
     */
    private ArrayList<ObjecteItemLLista> itemsLlistaNota;
	/**
	 * When true and dialog is set, onConfigurationChanged rebuilds the alarm dialog, keeping the
	 * date and time already chosen.
	 */
	public boolean isShowingDialogTimePicker = false;
	/**
	 * Fixed capture target under the temp folder. Each camera capture overwrites it, and
	 * onActivityResult reads the photo from here rather than from the returned intent.
	 */
	private String pathTemporalFotoCapturada;
	/**
	 * Root views of the pager pages. guardarNota reads the checklist layouts from paginaTextNota
	 * and skips them when it is null; deleting the last file row reads the empty-state layout from
	 * paginaLlistatFitxers.
	 */
	private View paginaTextNota, paginaLlistatImatges, paginaLlistatFitxers;

	/**
	 * Returns the live list rather than a copy, so entries added or removed by callers are exactly
	 * what guardarNota moves and stores.
	 */
	public ArrayList<String> getLlistaFitxers() {
		return llistaFitxers;
	}

	/**
	 * Returns the live image queue; guardarNota iterates it to move and store each image.
	 */
	public ArrayList<String> getLlistaImatges() {
		return llistaImatges;
	}

	/**
	 * Must be called before saving for list items to be stored, since guardarNota skips them when
	 * this view is null.
	 */
	public void setPaginaTextNota(View paginaTextNota) {
		this.paginaTextNota = paginaTextNota;
	}

	/**
	 * Stored for callers; this class only keeps it and hands it back through the getter.
	 */
	public void setPaginaLlistatImatges(View paginaLlistatImatges) {
		this.paginaLlistatImatges = paginaLlistatImatges;
	}

	/**
	 * Needed by the file delete action, which reads this page's infoLayout when the last file row
	 * goes.
	 */
	public void setPaginaLlistatFitxers(View paginaLlistatFitxers) {
		this.paginaLlistatFitxers = paginaLlistatFitxers;
	}

	/**
	 * Lets other components mark the note as edited so back navigation asks before leaving.
	 */
	public void setNotaEditada(boolean notaEditada) {
		this.notaEditada = notaEditada;
	}

	public View getPaginaLlistatFitxers() {
		return paginaLlistatFitxers;
	}

	public View getPaginaLlistatImatges() {
		return paginaLlistatImatges;
	}

	public View getPaginaTextNota() {
		return paginaTextNota;
	}

	/**
	 * Exposes the pager so callers can read or change the visible page.
	 */
	public ViewPager getViewPager() {
		return pager;
	}

	/**
	 * Current colour, which reflects the last pick from the colour dialog even before saving.
	 */
	public int getColorNota() {
		return colorNota;
	}

	/**
	 * Queues a file path for guardarNota. Duplicates are kept, and each one gets its own move and
	 * attachment row.
	 */
	public void insertLlistaFitxers(String nomFitxer){
		this.llistaFitxers.add(nomFitxer);
	}

	/**
	 * Queues an image path; guardarNota moves it into the image folder and adds an attachment row
	 * for it.
	 */
	public void insertLlistaImatges(String nomFitxer){
		this.llistaImatges.add(nomFitxer);
	}

    /**
     * Reads the note row and its checklist items by the same id. onCreate calls it even when no
     * ID_NOTA extra arrived, so idNota can be null here, and onCreate falls back to a new note
     * when nota comes back null.
     */
    private void llegirNota(Long idNota) {
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(this,null);
        nota = db.retrieveNota(idNota);
        itemsLlistaNota = db.llegirItemsLLlistaNota(idNota);
    }

	/**
	 * Runs only for configuration changes the activity handles itself. If the alarm dialog is
	 * open, it reads the chosen date and time, dismisses the dialog and reopens it preset to that
	 * value, so the dialog is rebuilt for the new configuration and the user's choice is kept.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isShowingDialogTimePicker && dialog != null){
			DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.datePicker);
			TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.timePicker);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
			calendar.set(Calendar.MONTH, datePicker.getMonth());
			calendar.set(Calendar.YEAR, datePicker.getYear());
			calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
			// Seconds and milliseconds are zeroed so the preset falls on a whole minute; for
			// example, a choice of 14:30 reopens as 14:30:00.000.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			Timestamp dataAlarma = new Timestamp(calendar.getTimeInMillis());

			dialog.dismiss();
			// Passes the same note and alarm views, so the reopened dialog updates the same state
			// as the one it replaces.
			UtilsCrearNota.mostrarDialogTimePicker(this, nota, alarmaLayout, colorBotoEliminarAlarma, dataAlarma, midaTextSeleccionat, robotoBold, robotoMedium);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Setup order matters: the language comes first, then the layout, fonts and paths, then the
	 * note is read, then the colours and listeners are applied.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		// The saved language, falling back to the device language, is applied before
		// super.onCreate and setContentView so that inflated layouts and string resources use it.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String idiomaSeleccionat = pref.getString("idioma", Locale.getDefault().getLanguage());
        Utils.loadLocaleLanguage(idiomaSeleccionat, ActivityCrearNotaAmbLlista.this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fn_pantalla_notes_crear_nota_main);

		//<editor-fold desc="Agafem Typefaces">
		robotoCondensedRegular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
		robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		bariolRegular = Typeface.createFromAsset(getAssets(), "Bariol_Regular.ttf");
		actionj = Typeface.createFromAsset(getAssets(), "actionj.ttf");
		//</editor-fold>

		sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(this);
		// The path is built by plain string joining; with working folder W and temp folder T it is
		// W/T/fotoCapturada.jpg.
		pathTemporalFotoCapturada = sdCardDirectory.getAbsolutePath() + File.separator
				+ VariablesConfiguracioApp.getTempPath(this) + File.separator
				+ "fotoCapturada.jpg";

		// Held so that the anonymous listeners and dialogs can pass the activity as a context.
		estaActividad = this;
		hemRebutDadesICreatNota = false;
		//********************************************************************************************************************
		//Guardem la mida de text escollida.
		midaTextSeleccionat = pref.getInt("midaText", 1);

		//<editor-fold desc="Agafar info del llistat de nota">
		Bundle extras = getIntent().getExtras();
        //Si venim des de editar una nota agafem el seu id
        if (extras.getString("ID_NOTA") != null) {
            // The launching intent must carry extras, since extras is dereferenced without a null
            // check. ID_NOTA is parsed as a long, so a non-numeric value throws
            // NumberFormatException.
            idNota = Long.valueOf(extras.getString("ID_NOTA"));
        }
        llegirNota(idNota);
		//Llegim quin fragment s'ha de visualitzar a partir del Bundle rebut si ho conté.
		int pagina = 0;
		// PAGINA picks the first page shown; when it is missing, page 0 is shown, and a
		// non-numeric value throws.
		if (extras.getString("PAGINA") != null) {
			pagina = Integer.valueOf(extras.getString("PAGINA"));
		}
		//</editor-fold>

		//Color bàsic de nota
		COLOR_INICIAL_NOTA =  pref.getInt("colorNotaPerDefecte", Color.parseColor("#FFD600"));

		//<editor-fold desc="Principals variables">
		titolNotaLayout = (RelativeLayout) findViewById(R.id.titolNotaLayout);
		separacioABLayout = findViewById(R.id.separacioABLayout);
		colorBotoEscullcolor = (LinearLayout) findViewById(R.id.colorBotoEscullcolor);
		colorBotoAdjuntarItemNota = (LinearLayout) findViewById(R.id.colorBotoAdjuntarItemNota);
		colorBotoAfegirRecordatori = (LinearLayout) findViewById(R.id.colorBotoAfegirRecordatori);
		colorBotoEliminarAlarma = (LinearLayout) findViewById(R.id.colorBotoEliminarAlarma);
		alarmaLayout = (LinearLayout) findViewById(R.id.alarmaLayout);
		nom = (EditText) findViewById(R.id.titol);
		// colorNota starts at the preference default and takes the stored background colour when a
		// note was read; the ID_NOTA branch below replaces it again with the note's main colour.
		colorNota = COLOR_INICIAL_NOTA;
		//</editor-fold>

		if (nota !=null){
			colorNota = nota.getColorFons();
		}
		else{
			// A new, empty note keeps the later code free of null checks; guardarNota fills it in
			// and inserts it.
			nota = new ObjecteNota();
		}

		//<editor-fold desc="Definició de Typefaces del layout principal de la nota">
		nom.setTypeface(robotoMedium);
		TextView alarmaTxt = (TextView) alarmaLayout.findViewById(R.id.alarmaTxt);
		alarmaTxt.setTypeface(robotoCondensedRegular);
		//</editor-fold>

		//Agafem ViewPager i li assignem el FragmentsPagerAdapter
		pager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The adapter gets this activity, the same nota instance, the loaded list items, the size
		// setting and the fonts.
		pagerAdapter = new ViewpagerNotaLlistaFragmentsPagerAdapter(fragmentManager,
				this, nota, this.itemsLlistaNota, midaTextSeleccionat, robotoCondensedRegular,
				robotoRegular, robotoMedium, robotoBold, bariolRegular, actionj);
		pager.setAdapter(pagerAdapter);
		//Passem a l'activitat pagina 0, per defecte, llevat que l'intent en porti una altra
		pager.setCurrentItem(pagina);
		// Keeps up to four pages on each side alive, so page views the activity holds stay
		// attached while the user swipes between pages.
		pager.setOffscreenPageLimit(4);

		//Agafem el pagerTabStrip.
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);

		// Bind the tabs to the ViewPager
		tabs.setViewPager(pager);

		tabs.setIndicatorColor(getResources().getColor(R.color.White));
		tabs.setUnderlineColor(getResources().getColor(R.color.Transparent));
		tabs.setDividerPadding((int) Utils.DpToPx(8, this));
		tabs.setIndicatorHeight((int) Utils.DpToPx(3, this));
		tabs.setTypeface(robotoMedium, Typeface.NORMAL);
		tabs.setTextColor(getResources().getColor(R.color.White));

		// Text size follows midaTextSeleccionat, and the same 0 to 3 ladder is repeated in every
		// dialog here. For example, value 1 gives a 23sp title, tab text of 12dp converted to
		// pixels, and 16sp alarm text.
		if (midaTextSeleccionat == 0) {
			nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			tabs.setTextSize((int) Utils.DpToPx(10, this));
			alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else if (midaTextSeleccionat == 1) {
			nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			tabs.setTextSize((int) Utils.DpToPx(12, this));
			alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else if (midaTextSeleccionat == 2) {
			nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			tabs.setTextSize((int) Utils.DpToPx(13, this));
			alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		} else if (midaTextSeleccionat == 3) {
			nom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			tabs.setTextSize((int) Utils.DpToPx(14, this));
			alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}



		// nota is never null at this point, so only the ID_NOTA extra selects this branch. The
		// title is set here, before the TextWatcher below is added, so loading it does not mark
		// the note as edited.
		if (nota != null && extras.getString("ID_NOTA") != null) {
			//Condició en el cas de mostrar una nota ja existent a la BBDD:
			colorNota = nota.getColor();
			nom.setText(nota.getNom());

			//Alarma
			if (nota.getAlarmaActivada()) {
				// The label is the locale's date format, three spaces, then characters 11 to 16 of
				// Timestamp.toString(). In its yyyy-mm-dd hh:mm:ss form these are the hh:mm part,
				// so a time of 09:05 shows "09:05" after the date.
				alarmaTxt.setText(DateFormat.getDateFormat(this).format(nota.getDataAlarma())
						+ "   "
						+ (nota.getDataAlarma()).toString().substring(11, 16));
				alarmaLayout.setVisibility(View.VISIBLE);
				colorBotoEliminarAlarma.setVisibility(View.VISIBLE);
			}
			else {
				alarmaLayout.setVisibility(View.GONE);
				colorBotoEliminarAlarma.setVisibility(View.GONE);
			}
		}

		separacioABLayout.setBackgroundColor(colorNota);
		titolNotaLayout.setBackgroundColor(colorNota);

		// Each button's GradientDrawable is recoloured in place and set back, so all four buttons,
		// the header, the divider and the tab strip share colorNota.
		GradientDrawable bgShape;
		bgShape = (GradientDrawable) colorBotoEscullcolor.getBackground();
		bgShape.setColor(colorNota);
		Utils.setBackgroundDrawable(colorBotoEscullcolor, bgShape);
		bgShape = (GradientDrawable) colorBotoAdjuntarItemNota.getBackground();
		bgShape.setColor(colorNota);
		Utils.setBackgroundDrawable(colorBotoAdjuntarItemNota, bgShape);
		bgShape = (GradientDrawable) colorBotoAfegirRecordatori.getBackground();
		bgShape.setColor(colorNota);
		Utils.setBackgroundDrawable(colorBotoAfegirRecordatori, bgShape);
		bgShape = (GradientDrawable) colorBotoEliminarAlarma.getBackground();
		bgShape.setColor(colorNota);
		Utils.setBackgroundDrawable(colorBotoEliminarAlarma, bgShape);
		tabs.setBackgroundColor(colorNota);

		// Status bar colouring uses Window methods that exist from Lollipop on; on older versions
		// the theme's status bar stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(UtilsCrearNota.getColorStatusBarEquivalent(colorNota));
		}

		//*******************LISTENERS*****************
		nom.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				notaEditada = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		FloatingActionButton saveButton = (FloatingActionButton) findViewById(R.id.guardarNotaBtn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Order: finish() marks the activity as finishing, then guardarNota writes
				// everything and calls the framework back handling. The flag is set afterwards so
				// that any later tap does nothing.
				if (!guardarNotarApretatUnCop) {
					//Back away!
					finish();

					guardarNota();

					guardarNotarApretatUnCop = true;
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

					//Guardem que cal visualitzar aquest viewpager.
					SaveSharedPreferences saveSharedPreferences = new SaveSharedPreferences(v.getContext());
					// Stores the visible pager page in preferences, the same step back() takes on
					// a plain exit.
					saveSharedPreferences.setPaginaVisionadaViewpager(pager.getCurrentItem());
					saveSharedPreferences.save();

					if (hemRebutDadesICreatNota) {
						// Relaunches the note list with CLEAR_TOP and NEW_TASK, passing "0" as the
						// parent folder id and level.
						Intent returnActivity = new Intent(v.getContext(), ActivityLlistatNotes.class);
						returnActivity.addCategory(Intent.CATEGORY_HOME);
						returnActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						returnActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle extras = new Bundle();
						extras.putString("id_carpeta_pare", "0");
						extras.putString("nivell_carpeta", "0");
						returnActivity.putExtras(extras);
						startActivity(returnActivity);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			}
		});

		colorBotoEliminarAlarma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing an alarm only clears it on nota and hides its row. An alarm already
				// scheduled for an existing note is cancelled by guardarNota's update branch, so
				// it stays scheduled if the user leaves without saving.
				nota.setAlarmaActivada(false);
				nota.setDataAlarma(null);
				v.setVisibility(View.GONE);
				alarmaLayout.setVisibility(View.GONE);
				notaEditada = true;
			}
		});

		// Pressed feedback only: ACTION_DOWN tints the background grey, and ACTION_UP and
		// ACTION_CANCEL set it transparent. Returning false lets the click listener still fire.
		colorBotoEliminarAlarma.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GradientDrawable drawable = (GradientDrawable) v.getBackground();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        drawable.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        drawable.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        drawable.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    }
                }
				return false;
			}
		});

		colorBotoAfegirRecordatori.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the date and time dialog with no preset date. The helper gets the note and
				// the alarm views so that it can set the alarm on nota and show the row.
				UtilsCrearNota.mostrarDialogTimePicker(estaActividad, nota, alarmaLayout, colorBotoEliminarAlarma, null, midaTextSeleccionat, robotoBold, robotoMedium);
			}
		});

		// Same pressed feedback as the alarm-delete button: grey on press, transparent on release
		// or cancel, and the event is not consumed.
		colorBotoAfegirRecordatori.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GradientDrawable drawable = (GradientDrawable) v.getBackground();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						drawable.setColor(getResources().getColor(R.color.grisItemClickTransparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
					case MotionEvent.ACTION_UP: {
						drawable.setColor(getResources().getColor(R.color.Transparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						drawable.setColor(getResources().getColor(R.color.Transparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
				}
				return false;
			}
		});

		colorBotoEscullcolor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the colour grid; a pick there updates colorNota and repaints the screen.
				crearDialogMenuColors();
			}
		});

		// Same pressed feedback pattern, returning false so the colour dialog still opens on
		// click.
		colorBotoEscullcolor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GradientDrawable drawable = (GradientDrawable) v.getBackground();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						drawable.setColor(getResources().getColor(R.color.grisItemClickTransparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
					case MotionEvent.ACTION_UP: {
						drawable.setColor(getResources().getColor(R.color.Transparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						drawable.setColor(getResources().getColor(R.color.Transparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
				}
				return false;
			}
		});

		colorBotoAdjuntarItemNota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Attachments are stored under the working folder, so the dialog opens only when
				// that folder is both readable and writable; otherwise a short toast is shown.
				if (sdCardDirectory.canRead() && sdCardDirectory.canWrite()) {
					mostrarDialogAdjuntarItemNota();
				}
				else {
					Toast.makeText(v.getContext(), getResources().getString(R.string.sdCardInaccessible), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Pressed feedback for the attach button, returning false so the click still reaches the
		// listener above.
		colorBotoAdjuntarItemNota.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GradientDrawable drawable = (GradientDrawable) v.getBackground();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						drawable.setColor(getResources().getColor(R.color.grisItemClickTransparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
					case MotionEvent.ACTION_UP: {
						drawable.setColor(getResources().getColor(R.color.Transparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						drawable.setColor(getResources().getColor(R.color.Transparent));
						Utils.setBackgroundDrawable(v, drawable);
						break;
					}
				}
				return false;
			}
		});

	}//Final del onCreate

	/**
	 * Offers three sources. Each choice dismisses this dialog before starting an external activity
	 * whose result comes back to onActivityResult under SELECT_PICTURE, TAKE_PICTURE or
	 * SELECT_FILE.
	 */
	private void mostrarDialogAdjuntarItemNota(){
        //<editor-fold desc="ADJUNTAR ITEM NOTA">
        final Dialog dialog = new Dialog(estaActividad, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = estaActividad.getLayoutInflater();
        View root = inflater
                .inflate(R.layout.fn_alertdialog_adjuntar_item_nota, null);
        TextView titol = (TextView) root.findViewById(R.id.titol);
        TextView galeria = (TextView) root.findViewById(R.id.galeria);
        TextView camara = (TextView) root.findViewById(R.id.camara);
        TextView fitxer = (TextView) root.findViewById(R.id.fitxer);
        titol.setText(estaActividad.getResources()
                .getString(R.string.adjuntarItemNota));
        titol.setTypeface(robotoMedium);
        galeria.setTypeface(robotoRegular);
        camara.setTypeface(robotoRegular);
        fitxer.setTypeface(robotoRegular);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Sizes are set after show(). Values 0 to 3 give the title 15, 17, 20 or 22sp and the
        // options 13, 15, 18 or 20sp.
        if (midaTextSeleccionat == 0) {
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            galeria.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            camara.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            fitxer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        else if (midaTextSeleccionat == 1) {
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            galeria.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            camara.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            fitxer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        else if (midaTextSeleccionat == 2) {
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            galeria.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            camara.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            fitxer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else if (midaTextSeleccionat == 3) {
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            galeria.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            camara.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            fitxer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        final LinearLayout galeriaLayout = (LinearLayout) root.findViewById(R.id.galeriaLayout);
        final LinearLayout camaraLayout = (LinearLayout) root.findViewById(R.id.camaraLayout);
        final LinearLayout fitxerLayout = (LinearLayout) root.findViewById(R.id.fitxerLayout);

        galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks from the media store's external image collection; the chosen content Uri
                // comes back in data.getData().
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, SELECT_PICTURE);
            }
        });
        // Pressed feedback colours the whole option row and not only its text; returning false
        // keeps the click working.
        galeria.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        galeriaLayout.setBackgroundColor(getResources().getColor(
                                R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        galeriaLayout.setBackgroundColor(getResources()
                                .getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        galeriaLayout.setBackgroundColor(getResources()
                                .getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

        camara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //Creació dels directoris temporals
                VariablesConfiguracioApp.crearDirectorisCacheITempApp(v.getContext());

                Uri outputFileUri = Uri.fromFile( new File(pathTemporalFotoCapturada) );

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // resolveActivity makes sure a camera app can handle the intent before launching
                // it, which avoids ActivityNotFoundException; otherwise a toast is shown.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, TAKE_PICTURE);
                } else {
                    Toast.makeText(v.getContext(), "CAN'T OPEN CAMERA", Toast.LENGTH_SHORT).show();
                }
            }
        });
        camara.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        camaraLayout.setBackgroundColor(estaActividad.getResources().getColor(
                                R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        camaraLayout.setBackgroundColor(estaActividad.getResources()
                                .getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        camaraLayout.setBackgroundColor(estaActividad.getResources()
                                .getColor(R.color.White));
                        break;
                }
                return false;
            }
        });

        fitxer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PackageManager packageManager = getPackageManager();
                Intent fitxersIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fitxersIntent.setType("*/*");
                List<ResolveInfo> list = packageManager.queryIntentActivities(fitxersIntent, PackageManager.GET_ACTIVITIES);
                if (list.size() > 0) {
                    startActivityForResult(fitxersIntent, SELECT_FILE);
                }
                else {
                    Utils.mostrarDialogInformacio(estaActividad.getResources().getString(R.string.errorExplorador), estaActividad);
                }
            }
        });
        fitxer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fitxerLayout.setBackgroundColor(estaActividad.getResources().getColor(
                                R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        fitxerLayout.setBackgroundColor(estaActividad.getResources()
                                .getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        fitxerLayout.setBackgroundColor(estaActividad.getResources()
                                .getColor(R.color.White));
                        break;
                }
                return false;
            }
        });
        //</editor-fold>
    }

	/**
	 * Shows a grid of ten cells. The items are empty placeholders, and AdapterGridViewColorsNota
	 * also gets the current colorNota. A tap maps the cell position to a fixed colour, repaints
	 * everything coloured in onCreate, updates the status bar, marks the note as edited and closes
	 * the dialog.
	 */
	private void crearDialogMenuColors(){
		final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View root = inflater.inflate(R.layout.fn_alertdialog_gridview_colors_notes,
				null);
		TextView msg;
		msg = (TextView) root.findViewById(R.id.msg);
		msg.setText(getResources().getString(R.string.escollirColorNota));
		msg.setTypeface(robotoMedium);
		dialog.setContentView(root);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// Dialog message size follows the same ladder: 15, 17, 20 or 22sp for values 0 to 3.
		if (midaTextSeleccionat == 0) {
			msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		else if (midaTextSeleccionat == 1) {
			msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		else if (midaTextSeleccionat == 2) {
			msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		else if (midaTextSeleccionat == 3) {
			msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		}

		ArrayList<ObjecteItemGridViewColorsNota> valors = new ArrayList<ObjecteItemGridViewColorsNota>();
		AdapterGridViewColorsNota adapter;
		// The cell count must match the switch below: positions 0 to 9 each have a colour, and any
		// other position falls back to the same value as case 2.
		for (int i=0; i < 10; i++){
			valors.add(new ObjecteItemGridViewColorsNota());
		}

		GridView gridView = (GridView) root.findViewById(R.id.gridColors);

		adapter = new AdapterGridViewColorsNota(this, valors, colorNota);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// For example, tapping the fourth cell gives position 3 and the colour parsed in
				// case 3.
				switch (position) {
					case 0:
						colorNota = Color.parseColor("#607D8B");
						break;
					case 1:
						colorNota = Color.parseColor("#E91E63");
						break;
					case 2:
						colorNota = Color.parseColor("#FFD600");
						break;
					case 3:
						colorNota = Color.parseColor("#FF9800");
						break;
					case 4:
						colorNota = Color.parseColor("#795548");
						break;
					case 5:
						colorNota = Color.parseColor("#F44336");
						break;
					case 6:
						colorNota = Color.parseColor("#689F39");
						break;
					case 7:
						colorNota = Color.parseColor("#2196F3");
						break;
					case 8:
						colorNota = Color.parseColor("#9C27B0");
						break;
					case 9:
						colorNota = Color.parseColor("#222222");
						break;
					default:
						colorNota = Color.parseColor("#FFD600");
						break;
				}
				// Repeats onCreate's colouring so the screen matches the pick; nota itself takes
				// colorNota only when guardarNota runs.
				separacioABLayout.setBackgroundColor(colorNota);
				titolNotaLayout.setBackgroundColor(colorNota);

				GradientDrawable bgShape;

				bgShape = (GradientDrawable) colorBotoEscullcolor.getBackground();
				bgShape.setColor(colorNota);
				Utils.setBackgroundDrawable(colorBotoEscullcolor, bgShape);

				bgShape = (GradientDrawable) colorBotoAdjuntarItemNota.getBackground();
				bgShape.setColor(colorNota);
				Utils.setBackgroundDrawable(colorBotoAdjuntarItemNota, bgShape);

				bgShape = (GradientDrawable) colorBotoAfegirRecordatori.getBackground();
				bgShape.setColor(colorNota);
				Utils.setBackgroundDrawable(colorBotoAfegirRecordatori, bgShape);

				bgShape = (GradientDrawable) colorBotoEliminarAlarma.getBackground();
				bgShape.setColor(colorNota);
				Utils.setBackgroundDrawable(colorBotoEliminarAlarma, bgShape);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.setStatusBarColor(UtilsCrearNota.getColorStatusBarEquivalent(colorNota));
				}

				// The tab strip is looked up again because onCreate kept it only in a local
				// variable.
				PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
				tabs.setBackgroundColor(colorNota);

				notaEditada = true;

				dialog.dismiss();
			}
		});
	}

	/**
	 * Calls the framework back handling directly, skipping this class's override, so no
	 * confirmation and no save happen. It then stores the pager page the same way the save button
	 * does.
	 */
	private void back(){
		super.onBackPressed();

		//Guardem que cal visualitzar aquest viewpager.
		SaveSharedPreferences saveSharedPreferences = new SaveSharedPreferences(this);
		saveSharedPreferences.setPaginaVisionadaViewpager(pager.getCurrentItem());
		saveSharedPreferences.save();

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onBackPressed() {

		// An unchanged note leaves at once. Otherwise a confirmation dialog opens: Yes shows a
		// cancelling toast and leaves without saving, while No or cancelling the dialog keeps the
		// user editing.
		if (!notaEditada) {
			back();
		}
		else {
			//<editor-fold desc="AVIS. NOTA EDITADA!">
		    final Dialog dialog = new Dialog(estaActividad, R.style.ThemeDialogCustom);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    LayoutInflater inflater = estaActividad.getLayoutInflater();
		    View root = inflater
		            .inflate(R.layout.fn_alertdialog_confirmacio, null);
		    final TextView atencio = (TextView) root.findViewById(R.id.atencio);
		    TextView mensaje = (TextView) root.findViewById(R.id.mensaje);
		    final TextView ok = (TextView) root.findViewById(R.id.BtnOk);
		    final TextView cancel = (TextView) root.findViewById(R.id.BtnCancel);
		    atencio.setText(estaActividad.getResources()
		            .getString(R.string.Segur));
		    mensaje.setText(estaActividad.getResources()
		            .getString(R.string.lesDadesEsPerdran));
		    ok.setText(estaActividad.getResources()
		            .getString(R.string.Si));
		    cancel.setText(estaActividad.getResources()
		            .getString(R.string.No));
		    atencio.setTypeface(robotoMedium);
		    mensaje.setTypeface(robotoRegular);
		    ok.setTypeface(robotoBold);
		    cancel.setTypeface(robotoBold);
			dialog.setContentView(root);
		    dialog.setCancelable(true);
		    dialog.show();

		    // The confirmation uses the shared ladder: heading 15 to 22sp, message 13 to 20sp,
		    // buttons 10 to 17sp for values 0 to 3.
		    if (midaTextSeleccionat == 0) {
		        atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		    }
		    else if (midaTextSeleccionat == 1) {
		        atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		    }
		    else if (midaTextSeleccionat == 2) {
		        atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		    }
		    else if (midaTextSeleccionat == 3) {
		        atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		    }

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Toast.makeText(v.getContext(), getResources().getString(R.string.cancelando), Toast.LENGTH_SHORT).show();
					back();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});

			// Button feedback sets the background grey while pressed and white on release or
			// cancel, and returns false so the click still fires.
			ok.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							ok.setBackgroundColor(getResources().getColor(
									R.color.grisItemClickTransparent));
							break;
						case MotionEvent.ACTION_UP:
							ok.setBackgroundColor(getResources()
									.getColor(R.color.White));
							break;
						case MotionEvent.ACTION_CANCEL:
							ok.setBackgroundColor(getResources()
									.getColor(R.color.White));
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
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							cancel.setBackgroundColor(getResources().getColor(
									R.color.grisItemClickTransparent));
							break;
						case MotionEvent.ACTION_UP:
							cancel.setBackgroundColor(getResources()
									.getColor(R.color.White));
							break;
						case MotionEvent.ACTION_CANCEL:
							cancel.setBackgroundColor(getResources()
									.getColor(R.color.White));
							break;
					}
					return false;
				}
			});
		    //</editor-fold>
		}
	}//Final onBackPressed

	/**
	 * All results are ignored once the working folder no longer exists. A file result only needs
	 * non-null data, is handed to UtilsCrearNota.afegirFitxerANota and marks the note as edited. A
	 * camera result needs RESULT_OK and reads the fixed temp photo. A gallery result needs
	 * non-null data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		boolean unitatSDCardDisponible = VariablesConfiguracioApp.getRutaSDCARDDeTreball(this).exists();

		if (unitatSDCardDisponible) {

			Uri selectedImageUri = null;

			if (requestCode == SELECT_FILE && data != null) {
				UtilsCrearNota.afegirFitxerANota(data, this, pref, robotoRegular, robotoBold);
				notaEditada = true;
			}
			else if (requestCode == SELECT_PICTURE || requestCode == TAKE_PICTURE) {

				// With EXTRA_OUTPUT set, the photo is written to pathTemporalFotoCapturada, so
				// only resultCode is checked and data is not read.
				if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
					String ruta = UtilsCrearNota.afegirImatgecapturadaCamara(pathTemporalFotoCapturada, this);
                    // The helper returns a path for the captured photo. AsyncTaskAfegirImatgeNota
                    // gets that path with the images page and the note.
                    new AsyncTaskAfegirImatgeNota(ruta, this, paginaLlistatImatges, nota, robotoMedium, robotoRegular, robotoBold).execute();
				}
				else if (requestCode == SELECT_PICTURE && data != null) {
					selectedImageUri = data.getData();
					// The gallery Uri is turned into a path by the helper and then goes through
					// the same task as a camera photo.
					String ruta = UtilsCrearNota.afegirImatgeNotaDesdeUri(selectedImageUri, this);
                    new AsyncTaskAfegirImatgeNota(ruta, this, paginaLlistatImatges, nota, robotoMedium, robotoRegular, robotoBold).execute();
				}
			}
		}
	}

	/**
	 * Adds one removable row for an attached file to llistatArxius and switches the pager to the
	 * page at index 2. nomFitxer is the name that is shown and used for the extension; pathDB,
	 * relative to sdCardDirectory, is used for opening the file, removing it from llistaFitxers
	 * and deleting its database row.
	 */
	public void insertarFitxerAlLlistat(final String nomFitxer, final String pathDB){

		LinearLayout llistatArxius = (LinearLayout) findViewById(R.id.llistatArxius);
		llistatArxius.setVisibility(LinearLayout.VISIBLE);
		final View mainViewFitxerInsertat = getLayoutInflater().inflate(R.layout.fn_inflate_visualitzar_nota_fitxer, llistatArxius, false);
		TextView nomFitxerView = (TextView) mainViewFitxerInsertat.findViewById(R.id.nomFitxer);
		// The shown name drops the first 23 characters, then one leading space if there is one.
		// For example, a 30-character name whose 24th character is a space shows its last 6
		// characters. Names must be at least 24 characters long, or substring or charAt throws.
		String nomSenseMarcaTemps = nomFitxer.substring(23, nomFitxer.length());
		if (nomSenseMarcaTemps.charAt(0) == ' ') {
			nomSenseMarcaTemps = nomSenseMarcaTemps.substring(1, nomSenseMarcaTemps.length());
		}
		nomFitxerView.setText(nomSenseMarcaTemps);
		nomFitxerView.setTypeface(robotoCondensedRegular);

		LinearLayout colorFonsIcona = (LinearLayout) mainViewFitxerInsertat.findViewById(R.id.colorFonsIcona);
		ImageView icona = (ImageView) mainViewFitxerInsertat.findViewById(R.id.icona);

		final File fitxerSeleccionatIInserit = new File(pathDB);
		// The icon and its background colour are chosen from the extension of the file at pathDB.
		UtilsFileExtension.posarIconaIColorCorresponentAExtensio(fitxerSeleccionatIInserit, colorFonsIcona, icona, robotoCondensedRegular, this);

        if (midaTextSeleccionat == 0){
            nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        else if  (midaTextSeleccionat == 1){
            nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        else if  (midaTextSeleccionat == 2){
            nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else if  (midaTextSeleccionat == 3){
            nomFitxerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

		ImageView delete = (ImageView)mainViewFitxerInsertat.findViewById(R.id.delete);
		delete.setVisibility(View.VISIBLE);

		llistatArxius.addView(mainViewFitxerInsertat);

		// Moves to the page at index 2 so the new row is visible.
		pager.setCurrentItem(2);


		// Deleting asks first, using the shared confirmation layout with its heading hidden and a
		// file-specific message.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(estaActividad, R.style.ThemeDialogCustom);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = estaActividad.getLayoutInflater();
				View root = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);
				final TextView atencio = (TextView) root.findViewById(R.id.atencio);
				TextView mensaje = (TextView) root.findViewById(R.id.mensaje);
				final TextView ok = (TextView) root.findViewById(R.id.BtnOk);
				final TextView cancel = (TextView) root.findViewById(R.id.BtnCancel);
				atencio.setVisibility(View.GONE);
				mensaje.setText(estaActividad.getResources()
						.getString(R.string.esborrarFitxer));
				ok.setText(estaActividad.getResources()
						.getString(R.string.Si));
				cancel.setText(estaActividad.getResources()
						.getString(R.string.No));
				atencio.setTypeface(robotoMedium);
				mensaje.setTypeface(robotoRegular);
				ok.setTypeface(robotoBold);
				cancel.setTypeface(robotoBold);
				dialog.setContentView(root);
				dialog.setCancelable(true);
				dialog.show();

				if (midaTextSeleccionat == 0) {
					atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				} else if (midaTextSeleccionat == 1) {
					atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				} else if (midaTextSeleccionat == 2) {
					atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				} else if (midaTextSeleccionat == 3) {
					atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				}

				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						LinearLayout llistatArxius = (LinearLayout) findViewById(R.id.llistatArxius);

						if (mainViewFitxerInsertat != null) {
							llistatArxius.removeView(mainViewFitxerInsertat);
						}

						// Removes only the first entry equal to pathDB. The break right after the
						// removal ends the for-each loop before its iterator can throw
						// ConcurrentModificationException.
						int cont = 0;
						for (String nomFitxerIt : llistaFitxers) {
							if (nomFitxerIt.compareTo(pathDB) == 0) {
								llistaFitxers.remove(cont);
								break;
							}
							cont++;
						}

						//Eliminem registre de la BBDD
						if (idNota != null) {
							NotesDBSQLLiteHelper myDb = new NotesDBSQLLiteHelper(estaActividad, null);
							myDb.deleteImatge(idNota, pathDB);
						}

						//Visualitzem la infoLayout a la pàgina dels fitxers si el llistatArxius no conté res.
						if (llistatArxius.getChildCount() == 0) {
							LinearLayout infoLayout = (LinearLayout) getPaginaLlistatFitxers().findViewById(R.id.infoLayout);
							infoLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				ok.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								ok.setBackgroundColor(getResources().getColor(
										R.color.grisItemClickTransparent));
								break;
							case MotionEvent.ACTION_UP:
								ok.setBackgroundColor(getResources()
										.getColor(R.color.White));
								break;
							case MotionEvent.ACTION_CANCEL:
								ok.setBackgroundColor(getResources()
										.getColor(R.color.White));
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
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								cancel.setBackgroundColor(getResources().getColor(
										R.color.grisItemClickTransparent));
								break;
							case MotionEvent.ACTION_UP:
								cancel.setBackgroundColor(getResources()
										.getColor(R.color.White));
								break;
							case MotionEvent.ACTION_CANCEL:
								cancel.setBackgroundColor(getResources()
										.getColor(R.color.White));
								break;
						}
						return false;
					}
				});
			}
		});

		// Opens the file with ACTION_VIEW, using a file Uri built from sdCardDirectory's absolute
		// path plus pathDB.
		mainViewFitxerInsertat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(sdCardDirectory.getAbsolutePath() + pathDB);

                    //L'extensió és l'últim tros del nom separat per punts
                    String extensio = null;
                    // The extension is the last dot-separated token of nomFitxer:
                    // "report.final.pdf" gives "pdf", and a name without a dot gives the whole
                    // name. An unknown extension leaves the MIME type null; any failure, such as
                    // no app to view the file, shows a toast.
                    StringTokenizer tokens = new StringTokenizer(nomFitxer, ".");
                    while (tokens.hasMoreTokens()) {
                        extensio = tokens.nextToken();
                    }

                    String tipusMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensio);
                    intent.setDataAndType(Uri.fromFile(file), tipusMime);
                    startActivity(intent);
                }
                catch(Exception e){
                    Toast.makeText(estaActividad, estaActividad.getResources().getString(R.string.errorObrintFitxer), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
			}
		});

		// Row feedback: grey while pressed, white on release or cancel; returning false lets the
		// open-file click run.
		mainViewFitxerInsertat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mainViewFitxerInsertat.setBackgroundColor(getResources().getColor(
								R.color.grisItemClickTransparent));
						break;
					case MotionEvent.ACTION_UP:
						mainViewFitxerInsertat.setBackgroundColor(getResources()
								.getColor(R.color.White));
						break;
					case MotionEvent.ACTION_CANCEL:
						mainViewFitxerInsertat.setBackgroundColor(getResources()
								.getColor(R.color.White));
						break;
				}
				return false;
			}
		});

	}//Final insertarFitxerAlLlistat

	/**
	 * Makes sure the image folder exists and puts a ".nomedia" marker there, which Android's media
	 * scanner treats as a request to skip the folder. It then moves the file and returns the
	 * destination folder plus the file name. For example, origin "/t/a.jpg" with image folder D
	 * moves W/t/a.jpg to W+D/a.jpg and returns "D/a.jpg".
	 */
	private String moureImatgeAlDirectori(String rutaOrigen) throws IOException {

		VariablesConfiguracioApp.crearDirectorisImatgesApp(this);
		String rutaDirectoriDesti = VariablesConfiguracioApp.getImatgesPath(this).getAbsolutePath();

		File fileNoMedia = new File(sdCardDirectory.getAbsolutePath() + rutaDirectoriDesti, ".nomedia");
		if (!fileNoMedia.exists()) {
			fileNoMedia.createNewFile();
		}

		File file = new File(sdCardDirectory.getAbsolutePath() + rutaOrigen);
		boolean success = Utils.moureFitxer(file.getAbsolutePath(), sdCardDirectory.getAbsolutePath() + rutaDirectoriDesti
				+ File.separator + file.getName());
		if (!success) {
			Toast.makeText(estaActividad, "ERROR! - " + estaActividad.getResources().getString(R.string.errorMoventFitxer), Toast.LENGTH_SHORT).show();
			throw new IOException(file.getAbsolutePath());
		}

		// The returned path is relative to the working storage directory. A failed move throws
		// instead, so no attachment is stored for it.
		return rutaDirectoriDesti + File.separator + file.getName();
	}

	/**
	 * Same move as for images, into the files folder and without the .nomedia marker. A failed
	 * move shows a toast and throws IOException, so the caller stores no row for that file.
	 */
	private String moureFitxerAlDirectori(String rutaOrigen) throws IOException {

		VariablesConfiguracioApp.crearDirectorisFitxersApp(this);
		String rutaDirectoriDesti = VariablesConfiguracioApp.getFitxersPath(this).getAbsolutePath();

		//Passem els fitxers insertats al directori de fitxers
		File file = new File(sdCardDirectory.getAbsolutePath() + rutaOrigen);
		boolean success = Utils.moureFitxer(file.getAbsolutePath(), sdCardDirectory.getAbsolutePath() + rutaDirectoriDesti
				+ File.separator + file.getName());
		if (!success) {
			Toast.makeText(estaActividad, "ERROR! - " + estaActividad.getResources().getString(R.string.errorMoventFitxer), Toast.LENGTH_SHORT).show();
			throw new IOException(file.getAbsolutePath());
		}

		return rutaDirectoriDesti + File.separator + file.getName();
	}

	/**
	 * Both branches mark the note as a list with empty contingut, set both colours, clear the
	 * position, stamp the times, store isCollapsed and the title, save the list items, then move
	 * the queued attachments. A title equal to the placeholder string is saved as empty. Each
	 * failed attachment only shows a toast and the loop goes on, so a note can end up with fewer
	 * attachment rows than were queued.
	 */
	private void guardarNota(){

		TextView titolNota = (TextView) findViewById(R.id.titol);

		NotesDBSQLLiteHelper myDb = new NotesDBSQLLiteHelper(estaActividad, null);
		Bundle extras = getIntent().getExtras();
		nota.setEsLlista(true);

		//******************* Si és UPDATE ---------------------------------------------------------------------------------------------------
		if (extras.getString("ACCIO") != null
				&& extras.getString("ACCIO").compareTo("UPDATE") == 0) {

			// The update branch needs ACCIO equal to "UPDATE" and an ID_NOTA extra; it parses the
			// same id again to read the stored note.
			if (extras.getString("ID_NOTA") != null) {
                //Agafem la nota existent a la BBDD, i si tenia alarma programada l'eliminem.
                ObjecteNota notaVella = myDb.retrieveNota(Long.valueOf(extras.getString("ID_NOTA")));
                // Cancelling works because the PendingIntent is rebuilt with the same receiver
                // class and the same request code, the note id, used when the alarm was scheduled.
                // Extras are not part of PendingIntent matching, so leaving them out does not
                // matter. Ids beyond int range make Integer.valueOf throw.
                if (notaVella.getAlarmaActivada()) {
                    Intent myIntent = new Intent(ActivityCrearNotaAmbLlista.this, MyAlarmReceiver.class);
                    PendingIntent sender = PendingIntent.getBroadcast(this, Integer.valueOf(notaVella.getId().toString()), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmManager.cancel(sender);
                }
                //Actualitzem les dades de la nota
				nota.setId(Long.valueOf(extras.getString("ID_NOTA")));
				nota.setColor(colorNota);
				nota.setColorFons(colorNota);
				nota.setPosicio(null);
				Timestamp marcaTemps = new Timestamp(System.currentTimeMillis());
				nota.setDataActualitzacio(marcaTemps);
				nota.setContingut("");
				nota.setMarcatsDesplegats(isCollapsed);

				// The title is compared with the placeholder string resource, so typing exactly
				// that text also saves an empty name.
				if (titolNota.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirNomNota)) != 0) {
					nota.setNom(titolNota.getText().toString());
				} else {
					nota.setNom("");
				}

				//Guardem els elements de la Nota.
				if (paginaTextNota != null){
					// Items are read from the unchecked and checked list layouts of the text page
					// and stored under idNota, which came from the same ID_NOTA extra.
					myDb.insertItemsNotaLlista((LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsDesmarcats), (LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsMarcats), idNota);
				}

				//Finalment guardem la nota
				myDb.updateNota(nota);

				//Si la nota conté algún fitxer adjunt també l'assignem
				//<editor-fold desc="Inserció imatges">
				for(String imatge : llistaImatges){
					ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
					objecteAdjuntNota.setNota(nota);
					objecteAdjuntNota.setData(new Timestamp(System.currentTimeMillis()));
					try {
						objecteAdjuntNota.setRuta(moureImatgeAlDirectori(imatge));
						myDb.insertAdjuntNota(objecteAdjuntNota);

					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				//</editor-fold>
				//<editor-fold desc="Inserció fitxers">
				for(String fitxer : llistaFitxers){
					ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
					objecteAdjuntNota.setNota(nota);
					objecteAdjuntNota.setData(new Timestamp(System.currentTimeMillis()));
					try {
						objecteAdjuntNota.setRuta(moureFitxerAlDirectori(fitxer));
						myDb.insertAdjuntNota(objecteAdjuntNota);

					} catch (Exception e) {
						Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				//</editor-fold>
			}

		//******** Si és una nota nova -------------------------------------------------------------------------------------------------------------
		} else {

			nota.setContingut("");
			nota.setEsLlista(true);
			Timestamp marcaTemps = new Timestamp(System.currentTimeMillis());
			nota.setDataCreacio(marcaTemps);
			nota.setDataActualitzacio(marcaTemps);
			nota.setColor(colorNota);
			nota.setColorFons(colorNota);
			nota.setPosicio(null);
			nota.setMarcatsDesplegats(isCollapsed);

			if (titolNota.getText().toString().compareTo(estaActividad.getResources().getString(R.string.afegirNomNota)) != 0) {
				nota.setNom(titolNota.getText().toString());
			} else {
				nota.setNom("");
			}

			//***************Agafem l'id de la carpeta pare com a parametre i l'insertem*******
			Long id_carpeta_pare = 0L;
			// A missing parent folder extra means folder id 0. A non-zero id reads that folder, so
			// "5" attaches folder 5; id 0 attaches a bare ObjecteCarpeta with id 0 and no database
			// lookup.
			String carpetaPareId = extras.getString("id_carpeta_pare");
			if (carpetaPareId != null) {
				id_carpeta_pare = Long.valueOf(carpetaPareId);
			}
			ObjecteCarpeta carpeta = new ObjecteCarpeta();
			if (id_carpeta_pare != 0) {
				carpeta = myDb.retrieveCarpeta(id_carpeta_pare);
			} else {
				carpeta.setId(0L);
			}
			nota.setCarpeta(carpeta);

			//Finalment insertem la nova nota a la BBDD i retornem el seu id.
			Long idNovaNota = myDb.insertNota(nota);
			nota.setId(idNovaNota);
			
			//Guardem els elements de la Nota.
			if (paginaTextNota != null){
				myDb.insertItemsNotaLlista((LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsDesmarcats), (LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsMarcats), idNovaNota);
			}

			//<editor-fold desc="Inserció imatges">
			for(String imatge : llistaImatges){
				ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
				objecteAdjuntNota.setNota(nota);
				objecteAdjuntNota.setData(new Timestamp(System.currentTimeMillis()));
				try {
					objecteAdjuntNota.setRuta(moureImatgeAlDirectori(imatge));
					myDb.insertAdjuntNota(objecteAdjuntNota);

				} catch (Exception e) {
					Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			//</editor-fold>
			//<editor-fold desc="Inserció fitxers">
			for(String fitxer : llistaFitxers){
				ObjecteAdjuntNota objecteAdjuntNota = new ObjecteAdjuntNota();
				objecteAdjuntNota.setNota(nota);
				objecteAdjuntNota.setData(new Timestamp(System.currentTimeMillis()));
				try {
					objecteAdjuntNota.setRuta(moureFitxerAlDirectori(fitxer));
					myDb.insertAdjuntNota(objecteAdjuntNota);

				} catch (Exception e) {
					Toast.makeText(estaActividad, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			//</editor-fold>
		}

		//<editor-fold desc="Alarma">
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Only an enabled alarm set in the future is scheduled. RTC_WAKEUP fires at wall-clock
		// time and wakes the device. Using the note id as the request code keeps one pending alarm
		// per note, and FLAG_UPDATE_CURRENT replaces the extras of an existing one. The ID_NOTA
		// extra tells the receiver which note is meant.
		if (nota.getAlarmaActivada() && nota.getDataAlarma().compareTo(now) > 0){

			Intent intent = new Intent(ActivityCrearNotaAmbLlista.this, MyAlarmReceiver.class);
			Bundle extrasI = new Bundle();
			extrasI.putString("ID_NOTA", nota.getId().toString());
			intent.putExtras(extrasI);
			PendingIntent sender = PendingIntent.getBroadcast(this, Integer.valueOf(nota.getId().toString()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, nota.getDataAlarma().getTime(), sender);
		}
		//</editor-fold>

		Toast.makeText(getApplicationContext(), getResources().getString(R.string.notaGuardada),
				Toast.LENGTH_SHORT).show();

		// Deletes the temp folder, which holds the captured-photo file, on a separate thread after
		// the attachments have been moved, so the UI thread is not blocked by file deletion.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//Esborrem directori temporal.
				VariablesConfiguracioApp.esborrarDirectoriTemporal(estaActividad);
			}
		}).start();

		// Closes through the framework back handling, skipping this class's confirmation override;
		// when saving from the button, finish() has already been called.
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}
}
