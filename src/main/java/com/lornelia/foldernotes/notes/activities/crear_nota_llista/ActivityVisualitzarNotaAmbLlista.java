/*
 * Shows a list-type note, read from the database by its id, as a coloured header (name, alarm and
 * share button) above a tabbed ViewPager whose pages come from
 * ViewpagerNotaLlistaFragmentsPagerAdapter. onCreate reads the note and its items, builds the
 * pager and tab strip, and wires up the page listener, the floating edit button and the share
 * button. onResume rebuilds the same views from a fresh read, except on the resume that directly
 * follows onCreate. Other code reports through the public setters, and when notaEditada is true
 * and paginaTextNota is set, the ticked and unticked item layouts on that page are written back to
 * the database before leaving through the edit button or Back.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.UtilsCrearNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.personallayouts.floatingbuttons.FloatingActionButton;
import com.lornelia.foldernotes.personallayouts.tabs.PagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Visualitza una nota de tipus llista en un viewpager amb pestanyes.
 */
public class ActivityVisualitzarNotaAmbLlista extends FragmentActivity {
    /**
     * Replaced on each full read; its colour tints the header, tabs and status bar, and its id is
     * used when saving the collapsed flag.
     */
    private ObjecteNota nota;
    private Activity estaActividad =this;
    private Long idNota;
    /**
     * True while the floating edit button is hidden; onPageSelected slides the button back in and
     * clears this flag.
     */
    private boolean botoAmagat=false;
    private Typeface robotoRegular, robotoMedium, robotoBold, bariolRegular, actionj, robotoCondensedBold,robotoCondensedRegular;
    /**
     * Passed to updateMarcatsDesplegatsNota on each save; it is public, so it can also be set from
     * outside without a setter.
     */
    public boolean isCollapsed=false;
    /**
     * Fallback page for onResume when no stored page exists; it starts at 0 and is updated while
     * the pager scrolls.
     */
    private int paginaActual;
    private File sdCardDirectory;
    private FloatingActionButton botoFlotantEditarNota;
    private ArrayList<ObjecteItemLLista> itemsLlistaNota;
    /**
     * Text-size level from the "midaText" preference (default 1); only the values 0 to 3 change
     * any size, and any other value leaves the layout sizes unchanged.
     */
    private int midaTextSeleccionat;
    private ViewPager pager;
    private ViewpagerNotaLlistaFragmentsPagerAdapter pagerAdapter;
    /**
     * Together with paginaTextNota, this gates whether the item layouts are saved when leaving the
     * screen.
     */
    private boolean notaEditada=false;
    private View paginaTextNota;
    Animation animSlideDown, animMove, animZoomIn, animFadein;
    /**
     * Set at the end of onCreate so that the onResume that immediately follows does not read and
     * build everything a second time.
     */
    private boolean dadesCarregades=false;

    public void setNotaEditada(boolean notaEditada){
        this.notaEditada=notaEditada;
    }
    public void setPaginaTextNota(View paginaTextNota){
        this.paginaTextNota=paginaTextNota;
    }
    /**
     * Retorna el botó flotant per editar la nota, perquè els fragments del viewpager el puguin fer servir.
     */
    public FloatingActionButton getBotoFlotantEditarNota() {
        return botoFlotantEditarNota;
    }
    /*
     * Indica si el botó flotant s'ha amagat
     */
    public boolean getBotoAmagat() {
        return botoAmagat;
    }
    /*
     * Marca si el botó flotant s'ha amagat
     */
    public void setBotoAmagat(boolean botoAmagat) {
        this.botoAmagat = botoAmagat;
    }

    /**
     * Fills both the nota and itemsLlistaNota fields; callers then pass nota to carregarDadesNota
     * and the adapter, so this must run first.
     */
    private void llegirNotaAmbLlista(Long idNota) {
        //llegir el contingut de la nota i els items de la llista
        NotesDBSQLLiteHelper notesDBSQLLiteHelper =  new NotesDBSQLLiteHelper(this, null);
        nota = notesDBSQLLiteHelper.retrieveNota(idNota);
        itemsLlistaNota =  notesDBSQLLiteHelper.llegirItemsLLlistaNota(idNota) ;
    }
    /**
     * Returns a fresh copy of the note without touching the nota field; the share button uses it
     * to get the current name.
     */
    private ObjecteNota llegirNota(Long idNota) {
        //llegir el contingut de la nota
        NotesDBSQLLiteHelper notesDBSQLLiteHelper =  new NotesDBSQLLiteHelper(this, null);
        return notesDBSQLLiteHelper.retrieveNota(idNota);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Skipped only on the first resume after onCreate, because the flag is reset to false
        // right after this block, so every later resume re-reads the note and rebuilds the header,
        // pager and tabs.
        if(!dadesCarregades) {
            llegirNotaAmbLlista(idNota);
            carregarDadesNota(nota);
            pager.invalidate();
            //Crear el Viewpager amb els diversos fragments.
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            // A new adapter built on the freshly read note and items, so changes saved in the edit
            // screen appear on return.
            pagerAdapter = new ViewpagerNotaLlistaFragmentsPagerAdapter(fragmentManager, this, nota, itemsLlistaNota, midaTextSeleccionat, robotoCondensedRegular, robotoRegular, robotoMedium, robotoBold, bariolRegular, actionj);
            pager.setAdapter(pagerAdapter);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A page stored under "paginaVisionadaViewpager" takes priority over paginaActual;
            // removing the key right after means it is used for one resume only.
            pager.setCurrentItem(sharedPreferences.getInt("paginaVisionadaViewpager",
                    paginaActual));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("paginaVisionadaViewpager");
            editor.commit();
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.pager_tab_strip);
            tabs.setViewPager(pager);
            tabs.setIndicatorColor(getResources().getColor(R.color.White));
            tabs.setUnderlineColor(getResources().getColor(R.color.Transparent));
            tabs.setDividerPadding((int) Utils.DpToPx(8, this));
            tabs.setIndicatorHeight((int) Utils.DpToPx(3, this));
            tabs.setTypeface(robotoMedium, 0);
            tabs.setTextColor(getResources().getColor(R.color.White));

            // The tab strip takes the note's colour, like the header views set in
            // carregarDadesNota.
            tabs.setBackgroundColor(nota.getColor());

            // Maps text-size levels 0 to 3 to 10, 12, 13 and 14 dp, converted to pixels; for
            // example, at a density of 2, level 1 gives 24 px.
            if (midaTextSeleccionat==0){
                tabs.setTextSize((int) Utils.DpToPx(10, this));
            }else if (midaTextSeleccionat==1){
                tabs.setTextSize((int) Utils.DpToPx(12, this));
            }else if (midaTextSeleccionat==2){
                tabs.setTextSize((int) Utils.DpToPx(13, this));
            }else if (midaTextSeleccionat==3){
                tabs.setTextSize((int) Utils.DpToPx(14, this));
            }
            // From Lollipop on, the status bar can be coloured; it gets a colour derived from the
            // note's colour by UtilsCrearNota.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(UtilsCrearNota.getColorStatusBarEquivalent(nota.getColor()));
            }
        }dadesCarregades=false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the activity handles a configuration change itself instead of being recreated;
        // the ad container is emptied and a new ad request is loaded.
        ViewGroup adViewLayout = (ViewGroup) findViewById(R.id.AdMob);
        adViewLayout.removeAllViews();
        AdView mAdView = (AdView)findViewById(R.id.AdMob);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        TextView txtvw=(TextView)findViewById(R.id.AdModInfoText);
        txtvw.setTypeface(robotoCondensedBold);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Permetre que carregui l'idioma escollit al configurar l'aplicació
        Utils.loadLocaleLanguage(this);
        // The chosen locale is applied before super.onCreate and setContentView, so the layout and
        // strings use that language.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fn_pantalla_notes_visualitzar_nota_main);
        sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(this);
        // An unreadable or unwritable working directory only shows a toast, and the screen still
        // loads; image paths for sharing are built from this directory.
        if (!sdCardDirectory.canRead() || !sdCardDirectory.canWrite()){
            Toast.makeText(this,this.getResources().getString(R.string.sdCardInaccessibleError), Toast.LENGTH_SHORT).show();
        }

        // Typefaces are loaded once here and shared by the header, the tabs and the pager adapter.
        robotoCondensedBold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        robotoCondensedRegular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        bariolRegular = Typeface.createFromAsset(getAssets(), "Bariol_Regular.ttf");
        actionj = Typeface.createFromAsset(getAssets(), "actionj.ttf");

        //Botó flotant per editar la nota
        botoFlotantEditarNota=(FloatingActionButton)findViewById(R.id.editarNotaBtn);

        AdView mAdView = (AdView)findViewById(R.id.AdMob);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        TextView txtvw = (TextView)findViewById(R.id.AdModInfoText);
        txtvw.setTypeface(robotoCondensedBold);
        //Llegir id de la nota a visionar
        Bundle extras = getIntent().getExtras();
        // ID_NOTA arrives as a string; a value that is not a decimal number makes Long.valueOf
        // throw, and an intent with no extras fails on getString.
        idNota =Long.valueOf(extras.getString("ID_NOTA"));
        llegirNotaAmbLlista(idNota);

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Must be read before carregarDadesNota, which sizes the name and alarm texts by this
        // level.
        midaTextSeleccionat =sharedPreferences.getInt("midaText", 1);
        carregarDadesNota(nota);

        //Utilitzat per evitar que es carreguin les dades repetidament
        dadesCarregades=true;

        // Default page for onResume when no stored page is found.
        paginaActual=0;
        //Per modificar el color de l'estat de la barra
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(UtilsCrearNota.getColorStatusBarEquivalent(nota.getColor()));
        }
        //Crear el Viewpager amb els diversos fragments.
        pager = (ViewPager) findViewById(R.id.pager);
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new ViewpagerNotaLlistaFragmentsPagerAdapter(fragmentManager, this, nota, itemsLlistaNota, midaTextSeleccionat, robotoCondensedRegular, robotoRegular, robotoMedium, robotoBold, bariolRegular, actionj);
        pager.setAdapter(pagerAdapter);
        // As in the edit screen: page 0 must not be destroyed on a visit to the other tabs, or it
        // is rebuilt from the items read at creation and the ticks made since are lost.
        pager.setOffscreenPageLimit(4);

        // The screen always opens on the first tab; the page stored in preferences is only applied
        // in onResume.
        pager.setCurrentItem(0);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.pager_tab_strip);

        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.White));
        tabs.setUnderlineColor(getResources().getColor(R.color.Transparent));
        tabs.setDividerPadding((int) Utils.DpToPx(8, this));
        tabs.setIndicatorHeight((int) Utils.DpToPx(3, this));
        tabs.setTypeface(robotoMedium, 0);
        tabs.setTextColor(getResources().getColor(R.color.White));

        tabs.setBackgroundColor(nota.getColor());

        if (midaTextSeleccionat==0){
            tabs.setTextSize((int) Utils.DpToPx(10, this));
        }else if (midaTextSeleccionat==1){
            tabs.setTextSize((int) Utils.DpToPx(12, this));
        }else if (midaTextSeleccionat==2){
            tabs.setTextSize((int) Utils.DpToPx(13, this));
        }else if (midaTextSeleccionat==3){
            tabs.setTextSize((int) Utils.DpToPx(14, this));
        }

        // The listener is set on the tab strip, which handles page changes for the pager it was
        // given above.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //si el botó flotant s'ha amagat, fer que torni a sortir
                if (botoAmagat){
                    // Slides the button up from 350 px below its place over 300 ms; fillAfter
                    // keeps it at the end position once the animation finishes.
                    Animation animSlideUp=new TranslateAnimation(0, 0, 350, 0);
                    animSlideUp.setDuration(300);
                    animSlideUp.setFillAfter(true);
                    getBotoFlotantEditarNota().startAnimation(animSlideUp);
                animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        // The button becomes visible as soon as the slide starts, so it is not
                        // drawn at its final place before moving.
                        getBotoFlotantEditarNota().setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                  // Cleared so a later page change does not animate a button that is already
                  // shown.
                  botoAmagat=false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Holds the leftmost visible page during a scroll, so it ends on the settled page;
                // onResume uses it as the fallback page.
                paginaActual=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        botoFlotantEditarNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unsaved ticks are written from the live page layouts before the edit screen
                // opens, so that screen reads the current state from the database.
                if (notaEditada && (paginaTextNota!=null)){
                    LinearLayout llistatDesmarcats = (LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsDesmarcats);
                    LinearLayout llistatMarcats = (LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsMarcats);

                    NotesDBSQLLiteHelper notesDBSQLLiteHelper=new NotesDBSQLLiteHelper(view.getContext(), null);

                    notesDBSQLLiteHelper.insertItemsNotaLlista(llistatDesmarcats, llistatMarcats, idNota);
                    notesDBSQLLiteHelper.updateMarcatsDesplegatsNota(nota.getId(), isCollapsed);
                }
                // The edit screen receives the action, the note id and the current tab, all as
                // strings.
                Intent intent=new Intent(estaActividad, ActivityCrearNotaAmbLlista.class);
                //pasem l'acció, l'id de la nota i la pàgina actual
                Bundle b = new Bundle();
                b.putString("ACCIO", "UPDATE");
                b.putString("ID_NOTA", idNota.toString());
                b.putString("PAGINA", String.valueOf(pager.getCurrentItem()));
                intent.putExtras(b);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        LinearLayout linearLayoutShare = (LinearLayout)findViewById(R.id.colorBotoShare);
        linearLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read again from the database, but the items come from
                // itemsLlistaNota as loaded at the last full read.
                ObjecteNota nota= llegirNota(idNota);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, nota.getNom());
                // Each item becomes one "- text" line; for items "milk" and "eggs", the text is "-
                // milk\n- eggs\n" followed by two blank lines and the "shared with" string plus
                // the app name.
                Iterator it = itemsLlistaNota.iterator();
                // Recórrer els items per afegir-los al text del missatge a enviar.
                StringBuffer buffer =new StringBuffer();
                while (it.hasNext()){
                    buffer.append("- "+((ObjecteItemLLista) it.next()).getText()+ "\n");
                }
                sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        buffer.toString()+ "\n\n"+
                                getResources().getString(R.string.compartidaAmb)+" "+
                                getResources().getString(R.string.app_name));
                // The wildcard type lets a single ACTION_SEND_MULTIPLE intent carry both the text
                // and any number of image files.
                sharingIntent.setType("*/*");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                //Llegir les imatges asociades a la nota
                NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(v.getContext(), null);
                Cursor cursor = notesDBSQLLiteHelper.llegirImatgesNota(idNota);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each image path is the working directory joined with the relative
                            // path stored in the "ruta" column, turned into a file URI.
                            String urlImatge =
                                    sdCardDirectory+File.separator+
                                            cursor.getString(cursor
                                                    .getColumnIndex("ruta"));
                            //add uri (image)
                            Uri uri =  Uri.fromFile(new File(urlImatge));
                            imageUris.add(uri);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }else{
                        cursor.close();
                    }
                }else{
                    cursor.close();
                }
                // The URI list is attached even when it is empty, so a note with no images shares
                // only its text.
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        imageUris);
                startActivity(Intent.createChooser(sharingIntent,
                        getResources().getString(R.string.compartirNota)));
            }
        });
        linearLayoutShare.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Gives press feedback: grey on touch down, then transparent on release or cancel,
                // by recolouring the button's GradientDrawable background.
                GradientDrawable drawable = (GradientDrawable)v.getBackground();
                int action = event.getAction();

                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        drawable.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        drawable.setColor(getResources().getColor(R.color.Transparent));
                        Utils.setBackgroundDrawable(v, drawable);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // runs.
                return false;
            }});
    }
    /**
     * Paints the header views in the note's colour and fills in the name and alarm; it reads
     * midaTextSeleccionat and robotoMedium, so both must be set before the call.
     */
    public void carregarDadesNota(ObjecteNota nota){
        LinearLayout colorNotaLayout = (LinearLayout) findViewById(R.id.colorNotaLayout);
        View separacioAB = findViewById(R.id.separacioABLayout);
        LinearLayout compartirNotaLayout =(LinearLayout) findViewById(R.id.compartirNotaLayout);

        colorNotaLayout.setBackgroundColor(nota.getColor());
        separacioAB.setBackgroundColor(nota.getColor());
        compartirNotaLayout.setBackgroundColor(nota.getColor());
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.colorBotoShare);
        // The share button's background is cast to GradientDrawable and recoloured instead of
        // replaced, so the drawable's own shape is kept.
        GradientDrawable drawable = (GradientDrawable)linearLayout.getBackground();
        drawable.setColor(nota.getColor().intValue());
        Utils.setBackgroundDrawable(linearLayout, drawable);

        TextView nomNota = (TextView) findViewById(R.id.nom);
        nomNota.setText(nota.getNom());

        nomNota.setTypeface(robotoMedium);

        LinearLayout alarmaNotaLayout = (LinearLayout) findViewById(R.id.alarmaLayout);
        TextView alarmaTxt=(TextView) alarmaNotaLayout.findViewById(R.id.alarmaTxt);
        // The alarm row is shown only when the alarm is on; the time is the "HH:mm" slice,
        // characters 11 to 16, of Date.toString, placed after the locale's date format.
        if (nota.getAlarmaActivada()){
            alarmaTxt.setText(
                    DateFormat.getDateFormat(this).format(nota.getDataAlarma())+
                            "   " +
                            nota.getDataAlarma().toString().substring(11,16));
            alarmaTxt.setTypeface(robotoCondensedRegular);
            alarmaNotaLayout.setVisibility(View.VISIBLE);
        }else{
            alarmaNotaLayout.setVisibility(View.GONE);
        }
        // Name and alarm sizes per level, in sp: 19/14, 23/16, 26/18 and 28/19 for levels 0 to 3.
        if (midaTextSeleccionat==0){
            nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if (midaTextSeleccionat==1){
            nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }else if (midaTextSeleccionat==2){
            nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }else if (midaTextSeleccionat==3){
            nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            alarmaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity is already finishing while the vibration
        // and the save below take place.
        super.onBackPressed();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//animació a la pulsació
        vibrator.vibrate(5);
        // Same save as the edit button: the item layouts of the tracked page and the collapsed
        // flag are written only when an edit was reported and the page view is known.
        if (notaEditada && (paginaTextNota!=null)){
            LinearLayout llistatDesmarcats = (LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsDesmarcats);
            LinearLayout llistatMarcats = (LinearLayout) paginaTextNota.findViewById(R.id.llistatApuntsMarcats);

            NotesDBSQLLiteHelper notesDBSQLLiteHelper=new NotesDBSQLLiteHelper(this, null);

            notesDBSQLLiteHelper.insertItemsNotaLlista(llistatDesmarcats, llistatMarcats, idNota);
            notesDBSQLLiteHelper.updateMarcatsDesplegatsNota(nota.getId(), isCollapsed);
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
