/*
 * Shows one stored note read-only: a note id arrives as an intent extra, the note is loaded from
 * the database, its colour, name and alarm fill the header, and a ViewPager adapter built from the
 * note and the chosen text size shows its pages under a tab strip. onCreate builds everything once
 * and sets dadesCarregades, so the onResume that directly follows does no extra work. Each later
 * onResume reloads the note and rebuilds the adapter and tab strip, so changes made in the edit
 * screen appear. A floating button opens the edit activity on the current page, and a share button
 * sends the note text and its image files.
 */
package com.lornelia.foldernotes.notes.activities.crear_editar_nota;

import android.app.Activity;
import android.content.Context;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.personallayouts.floatingbuttons.FloatingActionButton;
import com.lornelia.foldernotes.personallayouts.tabs.PagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;

//ACTIVITY PRINCIPAL, CARREGA PAGERTABS I LA INFORMACIÓ DE LA NOTA A TRAVÉS DEL INTENT

public class ActivityVisualitzarNota extends FragmentActivity {

	//Variables
	private Activity estaActividad = this;
	/**
	 * Database key of the shown note, parsed from the "ID_NOTA" string extra in onCreate and
	 * reused by every reload, the edit intent and the share action.
	 */
	private Long idNota;
	private ObjecteNota nota;
	private ViewPager pager;
	private ViewpagerNotaFragmentsPagerAdapter pagerAdapter;
	private FloatingActionButton botoFlotantEditarNota;
	/**
	 * True while the floating edit button is hidden; the page-change listener reads it to decide
	 * whether to slide the button back in, and other code can change it through setBotoAmagat.
	 */
	private boolean botoAmagat = false;
	/**
	 * Last position reported by onPageScrolled; onResume falls back to it when no saved page is in
	 * the preferences.
	 */
	private int paginaActual;
	/**
	 * Text size level 0 to 3 read from the "midaText" preference (default 1); it picks the tab
	 * text size here, the header sizes in carregarDadesNota and is passed to the pager adapter.
	 * Any other value leaves the default sizes.
	 */
	private int midaTextSeleccionat;
	/**
	 * Working storage folder; image paths stored in the database are relative to it, so sharing
	 * joins them onto this folder.
	 */
	private File sdCardDirectory;
	/**
	 * Set true at the end of onCreate so the first onResume does not reload what onCreate just
	 * built; onResume always clears it, so every later resume reloads.
	 */
	private boolean dadesCarregades = false;
	
	//Fonts
	private Typeface robotoLight;
	private Typeface robotoRegular;
	private Typeface robotoMedium;
	private Typeface robotoBold;
	private Typeface robotoCondensedBold;
	private Typeface robotoCondensedRegular;
	
	//Animacions
	Animation animMove;
	Animation animZoomIn;
	Animation animSlideDown;
	Animation animFadein;
	
	
	public FloatingActionButton getBotoFlotantEditarNota() {
		return botoFlotantEditarNota;
	}


	public boolean getBotoAmagat() {
		return botoAmagat;
	}
	
	public void setBotoAmagat(boolean valor) {
		botoAmagat = valor;
	}

	
	/**
	 * Opens a new database helper for each call and returns whatever retrieveNota gives for the
	 * id, so each call sees the current stored values.
	 */
	private ObjecteNota llegirNota(Long idNota){
		NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(this, null);
		
		return db.retrieveNota(idNota);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(dadesCarregades == false){
		
			// Reading the note again picks up edits saved while this activity was in the
			// background, such as in the edit screen.
			nota = llegirNota(idNota);
			carregarDadesNota(nota);
		
			//Actualitzar pager
			pager.invalidate();
			FragmentManager fragmentManager = getSupportFragmentManager();
			// A new adapter is built because the old one holds the previous note object and text
			// size.
			pagerAdapter = new ViewpagerNotaFragmentsPagerAdapter(
		        fragmentManager, this, nota, midaTextSeleccionat, robotoCondensedRegular, robotoRegular, robotoMedium, robotoBold, robotoLight);
			pager.setAdapter(pagerAdapter);
			 	
			//Observamos si traemos datos o no de la preferencia
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// A page saved under "paginaVisionadaViewpager" wins over paginaActual; removing the
			// key right after makes it apply to this one resume only. Example: key holds 2, so
			// page 2 is shown and the next resume uses paginaActual.
			pager.setCurrentItem(prefs.getInt("paginaVisionadaViewpager", paginaActual));
		
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("paginaVisionadaViewpager");
			editor.commit();
											
 			//Barra que indica la página en la que se está de los viewpager
			PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) this.findViewById(R.id.pager_tab_strip);
		    tabsStrip.setViewPager(pager);
		    tabsStrip.setIndicatorColor(getResources().getColor(R.color.White));
		    tabsStrip.setUnderlineColor(getResources().getColor(R.color.Transparent));
		    tabsStrip.setDividerPadding( (int) Utils.DpToPx(8.0F,  this) );
		    tabsStrip.setIndicatorHeight( (int) Utils.DpToPx(3.0F, this) );
		    tabsStrip.setTypeface(robotoMedium, Typeface.NORMAL);
		    tabsStrip.setTextColor(getResources().getColor(R.color.White));
		    tabsStrip.setBackgroundColor( nota.getColor() );
		    
		    // Maps the level to a tab text size in dp, converted to pixels: 0 gives 10, 1 gives
		    // 12, 2 gives 13, 3 gives 14.
		    if(midaTextSeleccionat == 0){
		    	tabsStrip.setTextSize((int) Utils.DpToPx(10.0F,  this));
		    }else if(midaTextSeleccionat == 1){
		    	tabsStrip.setTextSize((int) Utils.DpToPx(12.0F,  this));
		    }else if(midaTextSeleccionat == 2){
		    	tabsStrip.setTextSize((int) Utils.DpToPx(13.0F,  this));
		    }else if(midaTextSeleccionat == 3){
		    	tabsStrip.setTextSize((int) Utils.DpToPx(14.0F,  this));
		    }
		    
		    //Canviar color barra superior en lollipop o superior
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		    	Window window = getWindow();
		    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    	window.setStatusBarColor( UtilsCrearNota.getColorStatusBarEquivalent( nota.getColor() ) );
		    }
		    
		    
		    
		}//Fin if comprobar si carga datos
		
		// Cleared after each resume, whether or not it reloaded, so only the resume right after
		// onCreate is skipped.
		dadesCarregades = false;
		
	}
	
	
	
	/**
	 * Called only when the activity handles configuration changes itself instead of being
	 * recreated; the banner is then swapped for a new SMART_BANNER that keeps the old view's
	 * layout params and id. A new ad is requested, so the banner fits the new width after
	 * rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		//Modificar anuncio en modos horizontal y vertical
		AdView adView = (AdView) findViewById(R.id.AdMob);	
		AdView adViewRepositionar = new AdView( this );
		adViewRepositionar.setLayoutParams( adView.getLayoutParams() ); //Set the layout params
		adViewRepositionar.setId( R.id.AdMob ); 
		adViewRepositionar.setAdSize( AdSize.SMART_BANNER );
		adViewRepositionar.setAdUnitId( getString(R.string.banner_ad_unit_id) );
			
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adLayout);
		layout.removeView( findViewById(R.id.AdMob) );
		layout.addView(adViewRepositionar);
			
		AdRequest adRequest = new AdRequest.Builder().build();
		adViewRepositionar.loadAd( adRequest );
			
		//Voy a cambiar también fuente del anuncio
		TextView adModIfoText = (TextView) findViewById(R.id.AdModInfoText);
		adModIfoText.setTypeface(robotoCondensedBold);
		
		
	}
	
	
		
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	 
		// Locale is applied before super.onCreate and setContentView, so resources and layout
		// inflate in the chosen language.
		Utils.loadLocaleLanguage(this);

	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.fn_pantalla_notes_visualitzar_nota_main);
	    
	    sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(this);
	    
		// An unreadable or unwritable folder only shows a warning; the screen still loads, but
		// image sharing builds paths inside this folder.
		if( !sdCardDirectory.canRead() || !sdCardDirectory.canWrite() ){
			Toast.makeText(this, getResources().getString(R.string.sdCardInaccessibleError), Toast.LENGTH_SHORT).show();
		}
	    
	 	//Fonts Personalitzades
	 	robotoCondensedBold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");	
		robotoCondensedRegular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");	
		robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");	
		robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");	
		robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		
		//Carregar botó flotant
		botoFlotantEditarNota = (FloatingActionButton) findViewById(R.id.editarNotaBtn);
		
		//Carregar anunci
		AdView adView = (AdView) findViewById(R.id.AdMob);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd( adRequest );
		
		TextView adModIfoText = (TextView) findViewById(R.id.AdModInfoText);
		adModIfoText.setTypeface(robotoCondensedBold);
		
		
		
		//Carreguem la nota
		Bundle vars = getIntent().getExtras();
		// Requires an "ID_NOTA" extra holding a decimal string; with no extras or a non-numeric
		// value this line throws.
		idNota = Long.valueOf( vars.getString("ID_NOTA") );			
		nota = llegirNota(idNota);
	    
		//Observamos si traemos datos o no de la preferencia
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read before carregarDadesNota because that method sizes the header from this value.
		midaTextSeleccionat = defaultPrefs.getInt("midaText", 1);
		
		
		carregarDadesNota(nota);		
		// Marks the data as fresh so the onResume that follows onCreate skips its reload.
		dadesCarregades = true;
		
		paginaActual = 0;
		
		
        //Canviar color barra superior en lollipop o superior
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	    	Window window = getWindow();
	    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	window.setStatusBarColor( UtilsCrearNota.getColorStatusBarEquivalent( nota.getColor() ) );
	    }
	    
	    
	    //ACCIONS DEL VIEWPAGER
	    pager = (ViewPager) findViewById(R.id.pager);		    
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    pagerAdapter = new ViewpagerNotaFragmentsPagerAdapter(
	        fragmentManager, this, nota, midaTextSeleccionat, robotoCondensedRegular, robotoRegular, robotoMedium, robotoBold, robotoLight);
	    pager.setAdapter(pagerAdapter);
	    pager.setCurrentItem(0);
	    
	    
		//ACCIONS A LA PESTANYA
		PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) this.findViewById(R.id.pager_tab_strip);
		 
	    tabsStrip.setViewPager(pager);
	    tabsStrip.setIndicatorColor(getResources().getColor(R.color.White));
	    tabsStrip.setUnderlineColor(getResources().getColor(R.color.Transparent));
	    tabsStrip.setDividerPadding( (int) Utils.DpToPx(8.0F,  this) );
	    tabsStrip.setIndicatorHeight( (int) Utils.DpToPx(3.0F, this) );
	    tabsStrip.setTypeface(robotoMedium, Typeface.NORMAL);
	    tabsStrip.setTextColor(getResources().getColor(R.color.White));
	    tabsStrip.setBackgroundColor( nota.getColor() );
	    
	    if(midaTextSeleccionat == 0){
	    	tabsStrip.setTextSize((int) Utils.DpToPx(10.0F,  this));
	    }else if(midaTextSeleccionat == 1){
	    	tabsStrip.setTextSize((int) Utils.DpToPx(12.0F,  this));
	    }else if(midaTextSeleccionat == 2){
	    	tabsStrip.setTextSize((int) Utils.DpToPx(13.0F,  this));
	    }else if(midaTextSeleccionat == 3){
	    	tabsStrip.setTextSize((int) Utils.DpToPx(14.0F,  this));
	    }
	    
	    //Evento al cambiar de página, para mostrar el botón si está oculto
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
        	
        	@Override
        	public void onPageSelected(int position) { 
        		
        		// Runs only when the button was hidden: it slides up from 350 px below over 300
        		// ms, fillAfter keeps it at rest afterwards, and the flag is cleared so later page
        		// changes do nothing.
        		if(botoAmagat){
	            	
	            	//Ahora hago que el botón aparezca con una animación
	            	TranslateAnimation animate = new TranslateAnimation(0, 0, 350, 0);
	            	animate.setDuration(300);
	            	animate.setFillAfter(true);
	            	getBotoFlotantEditarNota().startAnimation(animate);
	            	animate.setAnimationListener(new Animation.AnimationListener() {					
					
	            		@Override
	            		public void onAnimationStart(Animation animation) {

	            			// Visibility is set at animation start so the button is drawn while it
	            			// slides in rather than appearing after.
	            			getBotoFlotantEditarNota().setVisibility(View.VISIBLE);	
	            		}
					
	            		@Override
	            		public void onAnimationRepeat(Animation animation) {
					
	            		}
					
	            		@Override
	            		public void onAnimationEnd(Animation animation) {}				
	            	});
	            	
	            	botoAmagat = false;
	            	
	            }
        		
        	} 
        	
        	@Override
        	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        		  
        		// Called repeatedly during a swipe; the stored position is what onResume falls
        		// back to.
        		paginaActual = position;
				
           	} 
        	
        	@Override
        	public void onPageScrollStateChanged(int state) {}
        }); 
        
        
        //CATCHER EVENTO CLICK BOTON FLOTANTE
        ((FloatingActionButton) findViewById(R.id.editarNotaBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View boton) {	
														
				Toast.makeText(estaActividad, getResources().getString(R.string.editarNota), Toast.LENGTH_SHORT).show();
				Intent vActivityCrearNota = new Intent(estaActividad, ActivityCrearNota.class);
				Bundle extras = new Bundle();						
				// Tells the edit activity to update the existing note and to open on the page
				// currently shown here.
				extras.putString("ACCIO", "UPDATE");
				extras.putString("ID_NOTA", idNota.toString() );
				extras.putString("PAGINA", String.valueOf( pager.getCurrentItem() ) );
				vActivityCrearNota.putExtras(extras);
				startActivity(vActivityCrearNota);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				
			}
        });
		
		
		
	    LinearLayout botoShareNota = (LinearLayout) findViewById(R.id.colorBotoShare);
	    botoShareNota.setOnClickListener(new View.OnClickListener() {
    	
	    	@Override
			public void onClick(View view) {

	    		// Re-reads the note at tap time so the shared subject and text match what is
	    		// stored now.
	    		ObjecteNota notaSeleccionada = llegirNota(idNota);
		    	String assumpte = notaSeleccionada.getNom();
		    	String mensaje = notaSeleccionada.getContingut();
		    		    	
		    	Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		   		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, assumpte);
		   		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mensaje + "\n\n" + getResources().getString(R.string.compartidaAmb) + " " + getResources().getString(R.string.app_name) );
		   		// The wildcard type with ACTION_SEND_MULTIPLE allows text plus any number of image
		   		// files; with no images the stream list is sent empty.
		   		shareIntent.setType("*/*");
		   		
		   		//Veo si tengo imágenes y si las tengo las pongo
		   		ArrayList<Uri> uris = new ArrayList<Uri>();

		   		NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(view.getContext(), null);
		   		Cursor c = db.llegirImatgesNota(idNota);
		   		String ruta = "";
		   		if(c != null && c.getCount() > 0 && c.moveToFirst()){
	    			
		   			do{
		   				// Each stored "ruta" value is relative, so it is joined to the working
		   				// folder before being turned into a file URI.
		   				ruta = String.valueOf(sdCardDirectory) + File.separator + c.getString( c.getColumnIndex("ruta") );
		   				uris.add(Uri.fromFile(new File(ruta)));
	    			}while(c.moveToNext());
	    		
		   			c.close();
	    		
	    	
		   		}else{
		   			c.close();
		   		}
	    			    		
		   		//Le meto las imágenes
		   		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		    		    		   		
		   		startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.compartirNota) ));

	    	}
        
	    	});
	    
	    LinearLayout compartirNotaLayout = (LinearLayout) findViewById(R.id.colorBotoShare);
	    // Gives press feedback by tinting the round background: grey on down, transparent on up or
	    // cancel. Returning false leaves the event unconsumed, so the click listener above still
	    // fires.
	    compartirNotaLayout.setOnTouchListener(new View.OnTouchListener() {
	            
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	        	
	            GradientDrawable drawable = (GradientDrawable) view.getBackground();

	            switch (motionEvent.getAction()) {
	        	           
	            case MotionEvent.ACTION_DOWN: {

	            	drawable.setColor(getResources().getColor(R.color.grisItemClickTransparent));
	                Utils.setBackgroundDrawable(view, drawable);
	                break;
	            }
	        	   
	            case MotionEvent.ACTION_UP: {

	            	drawable.setColor(getResources().getColor(R.color.Transparent));
	                Utils.setBackgroundDrawable(view, drawable);
	            	
	            	break;
	            }
	            	
	            case MotionEvent.ACTION_CANCEL: {
	            	
	            	drawable.setColor(getResources().getColor(R.color.Transparent));
	                Utils.setBackgroundDrawable(view, drawable);
	            	
	            	break;
	            }
	            
	            default: {
	            	
	            	break;
	            }
			    
	        	}			

	            return false;
	        }
	    
		});

    }
	
 
	
	
	//Método utilizado para carregar los datos de la nota a parte de su contenido en su mostrar
	public void carregarDadesNota(ObjecteNota nota){
	 
	    //CARREGAR COLOR DE LA NOTA
	 	LinearLayout topColor = (LinearLayout) findViewById(R.id.colorNotaLayout);
	 	// The header bar, separator and share area all take the note colour, so the header reads
	 	// as one block.
	 	View separacioABLayout = findViewById(R.id.separacioABLayout);
	 	LinearLayout compartirNotaLayout = (LinearLayout) findViewById(R.id.compartirNotaLayout);
    	topColor.setBackgroundColor( nota.getColor() );
    	separacioABLayout.setBackgroundColor( nota.getColor() );
    	compartirNotaLayout.setBackgroundColor( nota.getColor() );
    	
    	
    	//CARREGAR COLOR AL CIRCULO DEL BOTÓN COMPARTIR
    	LinearLayout botoCompartirNotaLayout = (LinearLayout) findViewById(R.id.colorBotoShare);
       	// The share button background must be a GradientDrawable; its fill is set to the note
       	// colour.
       	GradientDrawable drawable = (GradientDrawable) botoCompartirNotaLayout.getBackground();
        drawable.setColor( nota.getColor().intValue() );
        Utils.setBackgroundDrawable(botoCompartirNotaLayout, drawable);
    	

		//CARREGAR NOM
    	TextView nom = (TextView) findViewById(R.id.nom);
        nom.setText( nota.getNom() );
        nom.setTypeface(robotoMedium);
        
        
        //CONFIGURAR I OMPLIR ALARMA
    	LinearLayout alarmaLayout = (LinearLayout) findViewById(R.id.alarmaLayout);
        TextView hora_alarma = (TextView) alarmaLayout.findViewById(R.id.alarmaTxt);
        
        // When no alarm is set the whole alarm row is removed from layout with GONE, not just
        // hidden.
        if( nota.getAlarmaActivada() ){
        	
        	String dataAlarmaTxt = DateFormat.getDateFormat(this).format( nota.getDataAlarma() );
        	// Characters 11 to 16 of the alarm value's string form are taken as the time of day;
        	// for a java.util.Date, whose form is like "Mon Jan 05 14:30:00 ...", this gives
        	// "14:30". The date part comes from the device's own short date format.
        	String dataHoraAlarmaTxt = nota.getDataAlarma().toString().substring(11, 16);
        	
    		hora_alarma.setText( dataAlarmaTxt + "   " + dataHoraAlarmaTxt);
    		hora_alarma.setTypeface(robotoCondensedRegular);
    		
    		//Dejamos visible el TextView
            alarmaLayout.setVisibility(View.VISIBLE);
        	
        }else{  
        	
        	//Ocultamos el TextView cuando no haya 
        	alarmaLayout.setVisibility(View.GONE);
        }
        
        
        //Personalizo los tamaños del capçal según el tamaño de texto seleccionado
        if(midaTextSeleccionat == 0){
        	nom.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
        	hora_alarma.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }else if(midaTextSeleccionat == 1){
        	nom.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        	hora_alarma.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }else if(midaTextSeleccionat == 2){
        	nom.setTextSize(TypedValue.COMPLEX_UNIT_SP,26);
        	hora_alarma.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }else if(midaTextSeleccionat == 3){
        	nom.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
        	hora_alarma.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
        }
    	
	}
	

	@Override
	public void onBackPressed(){
		
		super.onBackPressed();
		
		//Simulem vibració
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Needs the vibrate permission; the 5 ms pulse acts as a tap feedback on leaving.
		v.vibrate(5);
		
		// Called after super.onBackPressed so the fade replaces the default transition for the
		// closing activity.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		
	}
	
}
