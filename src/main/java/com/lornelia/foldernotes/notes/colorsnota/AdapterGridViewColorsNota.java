/*
 * Supplies the cells of a color picker grid, painting each position with one of ten fixed colors.
 * The cell whose color equals the note's current color gets a grey stroke and a visible selection
 * icon. Touching any cell first clears the stroke and icon on the grid's first ten children, then
 * marks the touched cell on ACTION_DOWN. The list passed in sets only the cell count; each cell's
 * color comes from its position.
 */
package com.lornelia.foldernotes.notes.colorsnota;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lornelia.foldernotes.R;

import java.util.ArrayList;

public class AdapterGridViewColorsNota extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<ObjecteItemGridViewColorsNota> llista;
	/**
	 * Compared with the int that Color.parseColor returns for each cell, so it must be in that
	 * same packed form or no cell starts selected.
	 */
	private int colorNota;
	private LayoutInflater inflater;	
	/**
	 * The parent grid, kept from getView so the touch listener can walk its children and so row
	 * height can follow the grid's width.
	 */
	private ViewGroup grid;
	
	public AdapterGridViewColorsNota (Activity activity, ArrayList<ObjecteItemGridViewColorsNota> llista, int colorNota) {
		this.activity = activity;
		this.llista = llista;
		this.colorNota = colorNota;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
	
	public int getCount() {
		return llista.size();
	}
	
	public Object getItem(int position) {
		return llista.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup grid) {
		// convertView is not reused: each call inflates a fresh cell, so the stroke and icon start
		// from the layout's defaults.
		View vi = inflater.inflate(R.layout.fn_alertdialog_gridview_colors_notes_item, grid, false);
		this.grid = grid;
		int colr;
		switch (position) {
		case 0: colr = Color.parseColor("#607D8B");  break;
		case 1: colr = Color.parseColor("#E91E63");  break;
		case 2: colr = Color.parseColor("#FFD600");  break;
		case 3: colr = Color.parseColor("#FF9800");  break;
		case 4: colr = Color.parseColor("#795548");  break;
		case 5: colr = Color.parseColor("#F44336");  break;
		case 6: colr = Color.parseColor("#689F39");  break;
		case 7: colr = Color.parseColor("#2196F3");  break;
		case 8: colr = Color.parseColor("#9C27B0");  break;
		case 9: colr = Color.parseColor("#222222");  break;
		// Positions past 9 fall back to the same color as position 2.
		default: colr = Color.parseColor("#FFD600");
		}	
		// The cast needs the color layout's background to be a GradientDrawable; its fill and
		// stroke are changed in place.
		GradientDrawable shape =  (GradientDrawable)((LinearLayout)vi.findViewById(R.id.color)).getBackground();
		shape.setColor(colr);	
		if (colr == colorNota) {
			shape.setStroke(2, activity.getResources().getColor(R.color.grisItemClickTransparent));
			vi.findViewById(R.id.iconSelected).setVisibility(View.VISIBLE);
		} else {
			shape.setStroke(2, activity.getResources().getColor(R.color.Transparent));
			vi.findViewById(R.id.iconSelected).setVisibility(View.GONE);
		}
		// Height is a fifth of the grid width, so a 500 px wide grid gives 100 px rows.
		int height = this.grid.getWidth() / 5;
		vi.setMinimumHeight(height);
		vi.getLayoutParams().height = height;		
		vi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View vs, MotionEvent event) {
				// getChildAt returns only cells currently attached to the grid, and these are
				// indexed by child slot, not by adapter position.
				for(int i = 0; i < 10; i ++) {
					View v = AdapterGridViewColorsNota.this.grid.getChildAt(i);	
					GradientDrawable shape = (GradientDrawable)((LinearLayout)v.findViewById(R.id.color)).getBackground();
					shape.setStroke(2, activity.getResources().getColor(R.color.Transparent));
					if (((ViewGroup)v).getChildCount() > 0) {
						((ViewGroup)v).getChildAt(0).findViewById(R.id.iconSelected).setVisibility(View.GONE);
					}
				}
				if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
					GradientDrawable shape = (GradientDrawable)((LinearLayout)vs.findViewById(R.id.color)).getBackground();
					shape.setStroke(2, activity.getResources().getColor(R.color.grisItemClickTransparent));
					vs.findViewById(R.id.iconSelected).setVisibility(View.VISIBLE);
				}
				// Returning false leaves the touch unconsumed, so the grid's own click handling
				// still runs.
				return false;
			}
		});
		return vi;
	}
}
