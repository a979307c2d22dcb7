/*
 * Builds one pager page per image. Each page is inflated and tagged "page" plus its position, so
 * the activity can find the visible page by tag. The page is then added to the pager, while an
 * async task loads its image. destroyItem removes the view when the pager drops it, and
 * isViewFromObject matches the page view that instantiateItem returned.
 */
package com.lornelia.foldernotes.notes.imatges.paginades;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.notes.llistat.paginades.ObjecteImatgeNota;

import java.util.ArrayList;

public class AdapterViewPagerImatgesNota extends PagerAdapter {

	private ArrayList<ObjecteImatgeNota> llistaImatges;
	private LayoutInflater inflater;
	private Activity activitat;
	
	public AdapterViewPagerImatgesNota(Activity activitat, ArrayList<ObjecteImatgeNota> llistaImatges) {
		this.llistaImatges = llistaImatges;
		this.activitat = activitat;
		inflater = (LayoutInflater)activitat.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
		
	@Override
	public int getCount() {
		return llistaImatges.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}  
	
	@Override
	public Object instantiateItem(View container, int position) {
		// The cast requires that this adapter be attached to a ViewPagerWithDisablePaging; any
		// other container throws ClassCastException.
		ViewPagerWithDisablePaging viewPager = ((ViewPagerWithDisablePaging) container);
		View myImageLayout = inflater.inflate(R.layout.fn_inflate_visualitzar_imatges_nota_pagina, null);
		AsyncTaskCarregarImatgeNota carregarImatge = new AsyncTaskCarregarImatgeNota(llistaImatges.get(position).getPath(), myImageLayout, viewPager, activitat);
		// The task starts before the view is attached and receives both the layout and the pager.
		carregarImatge.execute(new Void[0]);
		myImageLayout.setTag("page" + position);
		// Index 0 puts the page first among the pager's children; the pager positions pages by
		// adapter position, not by child order.
		viewPager.addView(myImageLayout , 0);
		return myImageLayout;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Remove the page view from the ViewPager
		((ViewPager) container).removeView((View) object);	
	}  
	
}
