/*
 * Supplies the three tabs of a list note: notes, images and files. Every tab gets a fresh fragment
 * built from the same note, item list, text size and typefaces, and only a "current_page" argument
 * tells the fragments apart. The tab titles come from string resources indexed by position.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.util.ArrayList;

/**
 * Utilitzat pel viewpager de la nota amb llista
 */

public class ViewpagerNotaLlistaFragmentsPagerAdapter extends FragmentStatePagerAdapter {

    // Number of Tabs
    private final int PAGE_COUNT = 3;
    /**
     * Passed unchanged to every page fragment. The fragment decides how to use it.
     */
    private int midaTextSeleccionat;
    private Context context;
    private ObjecteNota nota;
    private ArrayList<ObjecteItemLLista> itemsLlistaNota;
    private Typeface robotoCondensedRegular;
    private Typeface robotoRegular;
    private Typeface robotoMedium;
    private Typeface robotoBold;
    private Typeface bariolRegular;
    private Typeface actionj;

    public ViewpagerNotaLlistaFragmentsPagerAdapter(FragmentManager fm, Context context, ObjecteNota nota,
                                                    ArrayList<ObjecteItemLLista> itemsLlistaNota, int midaTextSeleccionat, Typeface robotoCondensedRegular,
                                                    Typeface robotoRegular, Typeface robotoMedium, Typeface robotoBold, Typeface bariolRegular, Typeface actionj) {
        super(fm);
        this.context = context;
        this.nota = nota;
        this.itemsLlistaNota = itemsLlistaNota;

        this.robotoCondensedRegular = robotoCondensedRegular;
        this.robotoRegular = robotoRegular;
        this.robotoMedium = robotoMedium;
        this.robotoBold = robotoBold;
        this.bariolRegular = bariolRegular;
        this.actionj = actionj;

        this.midaTextSeleccionat = midaTextSeleccionat;
    }

    /**
     * Called whenever the pager needs a page. FragmentStatePagerAdapter may destroy pages that are
     * off screen and call this method again for the same position, and each call builds a new
     * fragment.
     */
    @Override
    public Fragment getItem(int position) {

        FragmentsViewpagerNotaLlista frag = new FragmentsViewpagerNotaLlista(nota, itemsLlistaNota, midaTextSeleccionat,
                robotoCondensedRegular, robotoRegular, robotoMedium, robotoBold, bariolRegular, actionj);
        Bundle data = new Bundle();
        // The position from 0 to 2 is the only value that differs between the three fragments.
        data.putInt("current_page", position);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles follow the order notes, images, files. A position outside 0 to 2 yields "?".
        if (position == 0) {
            return context.getResources().getString(R.string.apuntes);
        } else if (position == 1) {
            return context.getResources().getString(R.string.imagenes);
        } else if (position == 2) {
            return context.getResources().getString(R.string.ficheros);
        }

        return "?";
    }

    @Override
    public int getCount() {
        // This count must stay in step with the title branches in getPageTitle and with what the
        // fragment does for each "current_page".
        return PAGE_COUNT;
    }

}
