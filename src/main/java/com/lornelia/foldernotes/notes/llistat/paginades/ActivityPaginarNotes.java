package com.lornelia.foldernotes.notes.llistat.paginades;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;

import java.util.ArrayList;

/**
 * Pages through the notes of one folder, one ViewPager page per note ID, in the order that
 * llegirNotesCarpeta returns them.
 */
public class ActivityPaginarNotes extends Activity
{
	private Typeface  				robotoCondensedBold;
	private Typeface  				robotoCondensedRegular;
	private Typeface  				robotoItalic;
	private AdapterViewPagerNotes	mAdapter;
	
	/** Aquest Array conté una llista dels ID de tots aquella notes que cal paginar al ViewPager. */
	private ArrayList<Long>			llistaIDs;
	
	/** Id de la carpeta pare a la qual pertanyen totes les notes que es paginen en aquesta activitat. */
	private Long					idCarpetaPare;
	
	/**
     * Posició de la pantalla seleccionada a la que l'usuari vol desplaçar-se.
     */
    private int 		mNextSelectedScreen 	= 0;
    
    /**
     * Estat del ViewPager; amb 0 es considera que no s'està movent.
     */
    private int 		viewPager_LAST_STATE 	= 0;
    
    /**
     * onCreate sets this to true so the first onResume skips rebuilding the adapter it just built.
     * onResume always clears it, so every later resume rebuilds the pages.
     */
    private boolean		dadesCarregades		= false;
    
    /**
     * Equals llistaIDs.size() as read in onCreate. It is passed to the adapter and to each page
     * loader, and is not updated when notes change.
     */
    private int NUM_PAGINES_TOTALS;

    private ViewPager viewPager;
    
    @Override
    public void onResume()
    {
    	// The ID list is not read again here, so only the content of the notes already listed is
    	// refreshed.
    	super.onResume();
    	
    	// Les dades ja s'han carregat a l'adapter del ViewPager a la funció "onCreate", però cada vegada que 
    	// l'usuari accedeixi al llistat de notes cal tornar a carregar les modificacions que s'hagin realitzat a ells.
    	if (!dadesCarregades)
    	{
    		// Primer cal netejar els llistats que contenen els fitxer i les imatges adjuntes.
    		((LinearLayout) findViewById(R.id.llistatArxius)).removeAllViews();
    		((LinearLayout) findViewById(R.id.llistatImatges)).removeAllViews();
    		
    		// Posa en marxa l'Adapter par carregar les dades de la nota a la pàgina seleccionada, i omple
    		// els llistats de fitxers i imatges. Com a paràmetre se li ha de passar el component View on
    		// guardar les dades a introduir al UI per part de l'adaptador.
    		int paginaActual = viewPager.getCurrentItem();
    		// A new adapter makes the ViewPager create every page again, which reloads each note
    		// from the database.
    		mAdapter = new AdapterViewPagerNotes(this, llistaIDs, idCarpetaPare, robotoCondensedRegular, robotoItalic, NUM_PAGINES_TOTALS);
        	viewPager.setAdapter(mAdapter);
    		// The position is read before setAdapter and restored after it, so the user stays on
    		// the same note when returning.
    		viewPager.setCurrentItem(paginaActual);
    		
    		dadesCarregades = true;
    	}
    	dadesCarregades = false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Called before super.onCreate and setContentView, so the views inflated below come after
        // the locale setup.
        Utils.loadLocaleLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fn_pantalla_notes_visualitzar_notes_paginades);
        
        robotoCondensedBold 	= Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
		robotoCondensedRegular 	= Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
		robotoItalic 			= Typeface.createFromAsset(getAssets(), "Roboto-Italic.ttf");
		
		// Agafa els paràmetres passats a l'activitat
		Bundle extres 			= getIntent().getExtras();
		// The intent must carry extras. If "id_carpeta_pare" is absent, idCarpetaPare stays null.
		String idCarpetaPare_Str= extres.getString("id_carpeta_pare");
		idCarpetaPare = null;
		if (idCarpetaPare_Str != null)
		{
			idCarpetaPare = Long.valueOf(idCarpetaPare_Str);
		}
		
		// Primer cal agafar el llistat de notes (IDs) que formen la carpeta passat per paràmetre
		llistaIDs = llegirNotesCarpeta(idCarpetaPare);
		
		// Desa quantes pàgines tindrà el ViewPager.
		NUM_PAGINES_TOTALS = llistaIDs.size();
		
		// Llança l'anunci del Google AdMob.
		AdRequest request = new AdRequest.Builder().build();
		AdView mAdView = (AdView) findViewById(R.id.AdMob);
		mAdView.loadAd(request);
		
		((TextView) findViewById(R.id.AdModInfoText)).setTypeface(robotoCondensedBold);	
		
		robotoCondensedRegular 	= Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");

		viewPager = (ViewPager) findViewById(R.id.viewpager);
	
		// Posa en marxa l'Adapter par carregar les dades de la nota a la pàgina seleccionada, i omple
		// els llistats de fitxers i imatges. Com a paràmetre se li ha de passar el component View on
		// guardar les dades a introduir al UI per part de l'adaptador.
		mAdapter = new AdapterViewPagerNotes(this, llistaIDs, idCarpetaPare, robotoCondensedRegular, robotoItalic, NUM_PAGINES_TOTALS);
    	viewPager.setAdapter(mAdapter);
		
		dadesCarregades = true;

		// While the user swipes, mNextSelectedScreen holds the page that covers most of the
		// screen.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels)
            {
                // Si el moviment no és ni a l'esquerra (valors a zero) ni a la dreta (valors a 1),
            	// sino que està enmig, vol dir que encara no ha acabat de fer el desplaçament.
                if (offset != 0.0F)
                {
                    // Si ja ha pasat mitaç de camí fins la següent pàgina.
                	if (offset > 0.5)
                    {
                        // Example: position 3 with offset 0.6 gives 4, and offset 0.3 gives 3.
                        // Offset 0 means the pager has settled, and it is ignored.
                        if (position + 1 != mNextSelectedScreen)
                        {
                            mNextSelectedScreen = position + 1;
                        }
                    }
                    else if (position != mNextSelectedScreen)
                    {
                        mNextSelectedScreen = position;
                    }
                }
            }

            @Override
            public void onPageSelected(int i)
            {
                // The selected page is recorded only while viewPager_LAST_STATE is 0, which this
                // class treats as not moving.
                if (viewPager_LAST_STATE == 0)
                {
                    mNextSelectedScreen = i;
                }
            }
        });
    }
    
    
    /**
     * Returns the "_id" of every note in the folder, sorted by the "ordre_notes" and
     * "ordre_notes_ASC_DESC" preferences (defaults "nom" and "ASC"). This order is the page order.
     */
    private ArrayList<Long> llegirNotesCarpeta(Long idCarpeta)
    {
		// Un array per desar les ID de les notes
		ArrayList<Long> IDs = new ArrayList<Long>();
		
		// El objecte que permet llegir les preferències de l'aplicació
		final SharedPreferences preferenciesAplicacio = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Preparar el objecte "helper" que fa possible manipular informació amb la base de dades.
		NotesDBSQLLiteHelper helperBDD = new NotesDBSQLLiteHelper(this, null);

		// Realtizar la consulta a la base de dades i tractar les dades que recupera aquell objecte
		// Cridar al mètode per retornar totes les notes de la carpeta.
		Cursor cursorNotes = helperBDD.llegirNotes(idCarpeta, 
													  preferenciesAplicacio.getString("ordre_notes", 				"nom"),
													  preferenciesAplicacio.getString("ordre_notes_ASC_DESC", 	"ASC"),
													  this);
		if (cursorNotes != null && (cursorNotes.getCount() > 0))
		{
			if (cursorNotes.moveToFirst())
			{
				do
				{
					IDs.add(cursorNotes.getLong(cursorNotes.getColumnIndex("_id")));
				} while (cursorNotes.moveToNext());
				cursorNotes.close(); // tanquem el "cursor"
			}
			else
			{
				cursorNotes.close(); // tanquem el "cursor"
			}
		}
		else
		{
			cursorNotes.close(); // tanquem el "cursor"
		}
		
		// Empty when the folder has no notes, or no folder id was given (null), which gives a
		// pager with no pages.
		return IDs;
    }
}
