package com.lornelia.foldernotes.notes.activities.crear_editar_nota;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

/**
 * Always three pages, 0 notes, 1 images, 2 files, all built by FragmentsViewpagerNota and told
 * apart by "current_page".
 */
public class ViewpagerNotaFragmentsPagerAdapter extends
		FragmentStatePagerAdapter {

	// En realitat els Fragments sempre son 3, un amb apunts
	// un altre amb imatges i un altre amb fitxers.
	private final int PAGE_COUNT = 3;

	private Context context;
	private ObjecteNota nota;
	private Typeface robotoCondensedRegular;
	private Typeface robotoRegular;
	private Typeface robotoMedium;
	private Typeface robotoBold;
	private Typeface robotoLight;
	private int midaTextSeleccionat;

	
	
	public ViewpagerNotaFragmentsPagerAdapter(FragmentManager fm, 
			Context context, 
			ObjecteNota nota,
			int midaTextSeleccionat,
			Typeface robotoCondensedRegular,
			Typeface robotoRegular,
			Typeface robotoMedium,
			Typeface robotoBold,
			Typeface robotoLight) {
		
		super(fm);
		//Guardam el contexte. Necessari per recuperar els
		//strings.xml
		this.context = context;
		this.nota = nota;
		this.robotoCondensedRegular = robotoCondensedRegular;
		this.robotoRegular= robotoRegular;
		this.robotoMedium= robotoMedium;
		this.robotoBold= robotoBold;
		this.robotoLight= robotoLight;
		this.midaTextSeleccionat = midaTextSeleccionat;
	}

	/**
	 * Retorna el fragment corresponent a la pag
	 */
	@Override
	public Fragment getItem(int position) {

		// A new fragment is built on each call, since FragmentStatePagerAdapter can destroy pages
		// and request them again.
		FragmentsViewpagerNota fragment = new FragmentsViewpagerNota(
				nota,
				midaTextSeleccionat,
				robotoCondensedRegular,
				robotoRegular,
				robotoMedium,
				robotoBold,
				robotoLight);
		Bundle args = new Bundle();
		// Passam el número de pàgina al fragment
		args.putInt("current_page", position);
		fragment.setArguments(args);
		return fragment;
	}


	
	/**
	 * Retorna el titol segons la la pàgina triada.
	 */
	@Override
	public CharSequence getPageTitle(int position) {

		// Positions outside 0 to 2 get "?".
		CharSequence nomPagina = "?";

		if (position == 0) {
			
			nomPagina = context.getResources().getString(R.string.apuntes);

		} else if (position == 1) {
			
			nomPagina = context.getResources().getString(R.string.imagenes);

		} else if (position == 2) {
			
			nomPagina = context.getResources().getString(R.string.ficheros);

		}

		return nomPagina;
	}

	/**
	 * Retorna el número de pàgines del ViewPager
	 */
	@Override
	public int getCount() {

		// Must match the three titles in getPageTitle.
		return PAGE_COUNT;
	}

	
}
