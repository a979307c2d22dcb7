/*
 * Shows a note's images one per page in a swipeable pager, with a bottom bar that gives the
 * current image's timestamp and offers delete and share actions. onCreate reads the note id and
 * start page from the intent extras. It loads the note's images from the database, keeping only
 * files whose parent folder has the working images folder name, and leaves at once if none remain.
 * The page listener keeps mNextSelectedScreen on the page being moved to and refreshes the bar
 * when that changes or scrolling stops. Deleting restarts this activity at page 0, and Back first
 * resets a zoomed image.
 */
package com.lornelia.foldernotes.notes.imatges.paginades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.UtilsCrearNota;
import com.lornelia.foldernotes.notes.llistat.paginades.ObjecteImatgeNota;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ActivityPaginarImatgesNota extends Activity {

	/**
	 * Zero-based index of the page to open, parsed from the PAGINA extra.
	 */
	private int paginaAVisualitzar;
	/**
	 * Total shown in the one-based counter text built during scrolling.
	 */
	private int NUM_IMATGES_TOTALS;
	private AdapterViewPagerImatgesNota mAdapter;
	private ViewPagerWithDisablePaging viewPager;
	private Activity activitat;	
	private ArrayList<ObjecteImatgeNota> llistaImatges;
	/**
	 * Index of the page the bottom bar describes; during a drag it switches as the page offset
	 * passes one half.
	 */
	private int mNextSelectedScreen = 0;
	private Typeface robotoCondensedBold, robotoCondensedRegular, robotoRegular, robotoBold, robotoMedium;
	/**
	 * Starts at 0, the value of ViewPager.SCROLL_STATE_IDLE, and onPageSelected records the new
	 * page only while it equals idle.
	 */
	private int viewPager_LAST_STATE = 0;
	/**
	 * Base folder joined to an image's stored path when building the share URI.
	 */
	private File sdCardDirectory;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Utils.loadLocaleLanguage(this);
    	// requestWindowFeature must run before setContentView adds content, or the framework
    	// throws.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);  
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.fn_pantalla_notes_visualitzar_imatges_nota_paginades);    	
     	Bundle bun = getIntent().getExtras();
   		String idNota = bun.getString("ID_NOTA");
      	// Both extras must be present and PAGINA must be numeric text; otherwise this throws
      	// before anything is shown.
      	paginaAVisualitzar = Integer.valueOf(bun.getString("PAGINA"));
      	mNextSelectedScreen = paginaAVisualitzar;	
      	
      	//Obtenció totes les imatges de la nota seleccionada en l'activitat visualitzar imatges nota
      	llistaImatges = llegirImatgesNota(Long.valueOf(idNota));

      	NUM_IMATGES_TOTALS = llistaImatges.size();
      	
      	robotoCondensedBold = Typeface.createFromAsset(getAssets(),"RobotoCondensed-Bold.ttf");
        robotoCondensedRegular = Typeface.createFromAsset(getAssets(),"RobotoCondensed-Regular.ttf"); 
    	robotoMedium = Typeface.createFromAsset(getAssets(),"Roboto-Medium.ttf");
    	robotoBold = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
    	robotoRegular = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
        
      	//*** ADMOB *** 
      	AdView mAdView = (AdView) findViewById(R.id.AdMob);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest); 
		//*************
		TextView textAdMob = (TextView) findViewById(R.id.AdModInfoText);
		textAdMob.setTypeface(robotoCondensedBold);
		
		//Customitza el colorStatusBar en les versions superiors o iguals a Android 5.0
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);		
			int colorNota = getResources().getColor(R.color.Black);	
			// The status bar takes the shade the helper derives from black, to match the dark
			// image screen.
			window.setStatusBarColor(UtilsCrearNota.getColorStatusBarEquivalent(colorNota));
		}
		
        robotoCondensedRegular = Typeface.createFromAsset(getAssets(),"RobotoCondensed-Regular.ttf");            
        sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(this);   
        activitat = this;   
        
        //Classe encarregada de retornar la vista per visualitzar la imatge
        if (llistaImatges.size() > 0) {
	        viewPager = (ViewPagerWithDisablePaging) findViewById(R.id.viewpager);
	    	mAdapter = new AdapterViewPagerImatgesNota(this, llistaImatges);
	    	viewPager.setAdapter(mAdapter);
	    	viewPager.setPageTransformer(true, new AnimationDepthPageTransformer());
	    	viewPager.setPageMargin(10);
	    	// paginaAVisualitzar must be below the image count, or the get on the next line
	    	// throws.
	    	viewPager.setCurrentItem(paginaAVisualitzar);
	    	actualitzarInfoBarraInferior(llistaImatges.get(paginaAVisualitzar)); 

	    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
	    		@Override
	    		public void onPageSelected(int position) {	        
	    			if(viewPager_LAST_STATE==ViewPager.SCROLL_STATE_IDLE) {
	    				//Selected a new page
	    				mNextSelectedScreen = position;	        	
	    			}
	    		}
	    		   
	    		@Override
	    		public void onPageScrolled(int currentScreen, float ratio, int pixels) {	    		   
	    			// A ratio of 0 means no page is partly scrolled, so there is nothing to
	    			// update.
	    			if (ratio == 0) 
	    				return;
	    		   
	    			String textComptador = "";
	    			int nextScreen = 0;	   
	    			// With currentScreen 2, a ratio of 0.7 points to page 3 and a ratio of 0.3
	    			// keeps page 2; the bar is refreshed only when that target differs from
	    			// mNextSelectedScreen.
	    			if(ratio > 0.5) {
	    			    nextScreen = currentScreen + 1;
	    			    if(nextScreen != mNextSelectedScreen) {
	    			        //Home Scroll...Next Selected Screen being View is Next Screen
	    			        mNextSelectedScreen = nextScreen;   	            
	    			        // One-based counter: index 3 with 10 images gives 4, the R.string.de
	    			        // text, and 10.
	    			        textComptador = (mNextSelectedScreen) + 1 + " " + getResources().getString(R.string.de) + " " + (NUM_IMATGES_TOTALS);
	    			        Spannable spanText = new SpannableString(textComptador);
	    			        spanText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, textComptador.length(), 0); 
	    			        
	    			        actualitzarInfoBarraInferior(llistaImatges.get(mNextSelectedScreen));
	    			    }
	    			}else {
	    			    nextScreen = currentScreen;
	    			    if(nextScreen != mNextSelectedScreen) {
	    			        //Back Scroll...Next Selected Screen being View is Current Screen
	    			        mNextSelectedScreen = currentScreen;
	    			        textComptador = (mNextSelectedScreen) + 1 + " " + getResources().getString(R.string.de) + " " + (NUM_IMATGES_TOTALS);
	    			        Spannable spanText = new SpannableString(textComptador);
	    			        spanText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, textComptador.length(), 0);
	    			        
	    			        actualitzarInfoBarraInferior(llistaImatges.get(mNextSelectedScreen));
	    			    }
	    			}
	    		}
       
    		   	@Override
    			public void onPageScrollStateChanged(int state) {
    		    	// When scrolling settles, the bar is refreshed from mNextSelectedScreen, so it
    		    	// matches the final page even if no halfway crossing was reported.
    		    	if(state == ViewPager.SCROLL_STATE_IDLE){
    		    		String textComptador = (mNextSelectedScreen) + 1 + " " + getResources().getString(R.string.de) + " " + (NUM_IMATGES_TOTALS);
    		    		Spannable spanText = new SpannableString(textComptador);
    		    		spanText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, textComptador.length(), 0);  
    		    		
    		    		actualitzarInfoBarraInferior(llistaImatges.get(mNextSelectedScreen));
    		    	}    		    	
    			}  
    		}); 
	    }else{
	    	super.onBackPressed();
	    }
    }
    
	@Override
	public void onBackPressed() {
	   // Pages carry the tag "page" plus their position, set by the adapter's instantiateItem;
	   // this is how the visible page's view is found.
	   View myview = viewPager.findViewWithTag("page" + viewPager.getCurrentItem());  
	    System.out.println(" ====> myview" + viewPager.getCurrentItem() + " - PAGINA:" + myview + " - viewPager.getChildCount(): " + viewPager.getChildCount() + " - viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
	   
	   TouchImageView img = (TouchImageView)myview.findViewById(R.id.imatgePagina);

	    // A zoomed image is reset and the activity stays open, so the first Back only unzooms.
	    if(img.isZoomed()) {
	        //the image inside the TouchImageView is zoomed, lets unzoom it!
	        img.resetImage();
	    } else {           
	        //Nothing to do but destroy
	        super.onBackPressed();
	    }
	}
	
	@SuppressLint("DefaultLocale") 
	private ArrayList<ObjecteImatgeNota> llegirImatgesNota(Long idNota) {	
		ArrayList<ObjecteImatgeNota> llistaImatges = new ArrayList<ObjecteImatgeNota>();
		NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(this, null);	
		Cursor cursor = notesDBSQLLiteHelper.llegirImatgesNota(idNota);
		if (cursor != null) {			
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {		
						// The path comes from the "ruta" column, and the same text is stored on
						// the object below.
						File fitxerImatge = new File(cursor.getString(cursor.getColumnIndex("ruta")));
						StringTokenizer st = new StringTokenizer(fitxerImatge.getAbsolutePath(),  File.separator);
						// elementsRuta is the one-based position of the parent folder. For
						// "/a/imgs/x.jpg" the tokens are a, imgs and x.jpg, so the count is 3,
						// elementsRuta is 2, and nomCarpeta becomes "imgs".
						int elementsRuta = st.countTokens() -1;
						String nomCarpeta = "";
						int posicioToken = 0;
						while(st.hasMoreTokens()) {	
							posicioToken += 1;
							if (posicioToken == elementsRuta) {
								nomCarpeta = st.nextToken();
							} else {
								st.nextToken();
							}
						}						
						// compareTo returning 0 means exact, case-sensitive equality with the
						// working images folder name.
						if (nomCarpeta.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0) {
							ObjecteImatgeNota objecteImatgeNota = new ObjecteImatgeNota();
							// The id is read from id_nota, and the delete flow later reuses it as
							// the ID_NOTA extra when it reopens this screen.
							objecteImatgeNota.setId(cursor.getLong(cursor.getColumnIndex("id_nota")));
							objecteImatgeNota.setPath(cursor.getString(cursor.getColumnIndex("ruta")));
							// Timestamp.valueOf expects JDBC text of the form yyyy-[m]m-[d]d
							// hh:mm:ss[.f...] and throws IllegalArgumentException otherwise.
							objecteImatgeNota.setData(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("data"))));						
							llistaImatges.add(objecteImatgeNota);
						}
					} while (cursor.moveToNext());
				}
			}
		}
		cursor.close();		
		return llistaImatges;
	}
	
	/**
	 * Each call rebinds the delete and share listeners to the given image. Each new listener
	 * replaces the one set before, so the actions always act on the image the bar shows.
	 */
	private void actualitzarInfoBarraInferior(final ObjecteImatgeNota objecteImatge) {
		TextView barraSubscripcio = (TextView) findViewById(R.id.data);	
		barraSubscripcio.setTypeface(robotoCondensedRegular);	
		// Timestamp.toString starts with yyyy-mm-dd hh:mm, so the first 16 characters keep the
		// date and minutes and drop the seconds.
		String data = objecteImatge.getData().toString().substring(0, 16);
		barraSubscripcio.setText(data);
		
		final LinearLayout layoutDelete = (LinearLayout) findViewById(R.id.layoutDelete);
		layoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mostrarDialogEsborrarImatge(objecteImatge);
			}
		});		
		layoutDelete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {	   
				// ACTION_MASK strips the pointer index bits, so multi-touch actions still compare
				// equal to ACTION_DOWN and ACTION_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {			 
					case MotionEvent.ACTION_DOWN:
						layoutDelete.setBackgroundColor(getResources().getColor(R.color.blauLinkApretat));
						break;
					case MotionEvent.ACTION_UP:
						layoutDelete.setBackgroundColor(getResources().getColor(R.color.transparent_black2));		  
						break;
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
		});
		
		final LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layoutShare);	
		layoutShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentShare = new Intent(Intent.ACTION_SEND);
            	intentShare.setType("image/*");
            	intentShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + "/" + sdCardDirectory + File.separator + objecteImatge.getPath()));
            	startActivity(Intent.createChooser(intentShare, "" + getResources().getString(R.string.compartirImatge)));
			}
		});
		layoutShare.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {	   
				switch (event.getAction() & MotionEvent.ACTION_MASK) {			 
					case MotionEvent.ACTION_DOWN:
						layoutShare.setBackgroundColor(getResources().getColor(R.color.blauLinkApretat));
						break;
					case MotionEvent.ACTION_UP:
						layoutShare.setBackgroundColor(getResources().getColor(R.color.transparent_black2));		  
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Shows a yes/no dialog with text sized from the user's preference; confirming deletes the
	 * image and reopens the screen.
	 */
	@SuppressLint("Recycle") private void mostrarDialogEsborrarImatge(final ObjecteImatgeNota objecteImatge) { 
		final Dialog dialog = new Dialog(activitat, R.style.ThemeDialogCustom);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LayoutInflater lInflater = getLayoutInflater();
	    View v = lInflater.inflate(R.layout.fn_alertdialog_confirmacio, null);  
	    final TextView atencio = (TextView)v.findViewById(R.id.atencio);
	    final TextView message = (TextView)v.findViewById(R.id.mensaje);	
	    final TextView ok = (TextView)(v.findViewById(R.id.BtnOk));
	    final TextView cancel = (TextView)(v.findViewById(R.id.BtnCancel));	 	    
	    atencio.setVisibility(View.GONE);
		message.setText("" + getResources().getString(R.string.esborrarImatge));
		ok.setText("" + getResources().getString(R.string.Si));
		cancel.setText("" + getResources().getString(R.string.No));		
	    atencio.setTypeface(robotoMedium);
	    message.setTypeface(robotoRegular);
	    ok.setTypeface(robotoBold);
	    cancel.setTypeface(robotoBold);	   
	    dialog.setContentView(v);
	    dialog.setCancelable(true);		
	    dialog.show(); 
	    
		//Configuració de la mida del text segons les opcions escollides
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 1 when the preference is unset; any value outside 0 to 3 keeps the layout's
		// own sizes.
		int midaText = preferences.getInt("midaText", 1);
		
		//Si midaText = 0 => L'usuari ha triat la opció de text Petit 
		//Si midaText = 1 => L'usuari ha triat la opció de text Normal
		//Si midaText = 2 => L'usuari ha triat la opció de text Gran
		//Si midaText = 3 => L'usuari ha triat la opció de text Molt Gran
		if (midaText == 0) {
		    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,  10);
		} else if (midaText == 1) {
		    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,  12);
		} else if (midaText == 2) {
		    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,  15);
		} else if (midaText == 3) {
		    atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,  17);
		}
		
		ok.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Without an id nothing is deleted, and the dialog just closes.
				if (objecteImatge.getId() != null) {
					NotesDBSQLLiteHelper notesDBSQLLiteHelper = new NotesDBSQLLiteHelper(activitat, null);
					//Esborra la imatge i torna a obrir l'activitat des de la primera pàgina
					notesDBSQLLiteHelper.deleteImatge(objecteImatge.getId(), objecteImatge.getPath());
					// The current activity is finished and a new one is started at page 0, so the
					// image list is reloaded from the database.
					finish();
					Intent intent = new Intent(activitat, ActivityPaginarImatgesNota.class);
					Bundle bun = new Bundle();
					bun.putString("ID_NOTA", "" + objecteImatge.getId().toString());
					bun.putString("PAGINA", "0");
					intent.putExtras(bun);
					startActivity(intent);
				}
			}
		});
		// ACTION_CANCEL also restores white, so the pressed color does not stay if the gesture is
		// cancelled.
		ok.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View vs, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {			 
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
			public boolean onTouch(View vs, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {			 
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
