package com.lornelia.foldernotes.notes.llistat.paginades;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lornelia.foldernotes.R;

import java.util.ArrayList;

/** 
 * Adapter que gestiona les dades (notes) que contindran les pàgines del ViewPager.
 */
public class AdapterViewPagerNotes extends PagerAdapter
{
	private Activity activitat;
	private ArrayList<Long> llistaIDs;
	private Typeface  robotoCondensedRegular;
	private Typeface  robotoItalic;
	/** Valor amb el total de pàgines(notes) que tindrà el ViewPager. */
	private int paginesTotals;
	private Long idCarpetaPare;
	private LayoutInflater inflater;
	
	/**
	 * llistaIDs is kept by reference, not copied. Page n shows the note llistaIDs.get(n).
	 */
	public AdapterViewPagerNotes(	Activity activitat,
			 						ArrayList<Long> llistaIDs, Long idCarpetaPareNota,
			 						Typeface tipusLletra, Typeface tipusLletraItalic,
			 						int paginesTotals)
	{
		this.activitat 					= activitat;
		this.llistaIDs 					= llistaIDs;
		this.robotoCondensedRegular 	= tipusLletra;
		this.robotoItalic 				= tipusLletraItalic;
		this.paginesTotals				= paginesTotals;
		this.idCarpetaPare				= idCarpetaPareNota;
		this.inflater 					= (LayoutInflater) activitat.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
    public int getCount()
	{
        // Uses the list size rather than paginesTotals, so the page count follows the list passed
        // in.
        return llistaIDs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == ((View) object);
    }
 
    @Override
    public Object instantiateItem(View container, final int position)
    {    	
        // No parent is given, so the layout parameters of the root element are not applied on
        // inflation.
        View itemView = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_pagina, null);
 
        // Omple totes les dades de la pàgina visible del ViewPager
        new AsyncTaskCarregarPaginaDadesNota(activitat,
        									 llistaIDs.get(position), this.idCarpetaPare, itemView,
        									 robotoCondensedRegular, robotoItalic, position,
        									 this.paginesTotals).execute();
 
        ((ViewPager) container).addView(itemView, 0);
 
        // The page is returned at once, and the AsyncTask fills it in later.
        return itemView;
    }
    @Override
    public void destroyItem(View container, int position, Object object)
    {
	// Elimina la pàgina del container
        ((ViewPager) container).removeView((View) object);
    }
}
