/*
 * Shows two dialogs for the notes list. The first lets the user pick a sort field and an ascending
 * or descending direction, saves both through SaveSharedPreferences and asks the activity to
 * refresh its list. The second shows a grid of ten colours and stores the pick in the public
 * static colorCerca, tints the caller's button and re-sets the search text. Both dialogs size
 * their text from a midaText level of 0 to 3 and apply the typefaces passed in. The sort dialog
 * keeps its pending choice in static fields, so those fields are shared by every call and hold the
 * state of the most recently opened dialog.
 */
package com.lornelia.foldernotes.notes.llistat;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.notes.colorsnota.AdapterGridViewColorsNota;
import com.lornelia.foldernotes.notes.colorsnota.ObjecteItemGridViewColorsNota;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;

import java.util.ArrayList;

public class UtilsMostrarDialogs {

    /**
     * Sort value pending in the open sort dialog: loaded from "ordre_notes" (default "nom") when
     * the dialog opens, replaced by row clicks, and written only when OK is pressed.
     */
    private static String ordreGuardat;
    /**
     * Direction read when the dialog opens, used only to preset the two direction checkboxes; the
     * OK handler reads the checkboxes, not this field.
     */
    private static String ordreAscDescGuardat;
    /**
     * Checkbox of the row whose value matched the saved order when the dialog was built; its index
     * is kept for the initial scroll.
     */
    private static CheckBox chkSelected;
    private static int posicioChkSelected;

    /**
     * Colour chosen in the colour dialog; set to 0 when the user taps the colour that was already
     * active, turning the choice off.
     */
    public static int colorCerca;


    /**
     * Builds the sort dialog from fn_alertdialog_ordre_notes, adds one row per entry of the
     * ordre_notes array and wires the OK button to save and refresh. midaText values outside 0 to
     * 3 leave every text at its layout size.
     */
    public static void mostrarDialogAmbElOrdreNotes(final ActivityLlistatNotes activity, final int midaText,
                                                    Typeface robotoCondensedBold,
                                                    Typeface robotoBold,
                                                    Typeface robotoMedium,
                                                    Typeface robotoRegular){


        final Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.fn_alertdialog_ordre_notes,null);

        final TextView ok			= (TextView) dialoglayout.findViewById(R.id.BtnOk);
        final CheckBox ascendentChk	= (CheckBox) dialoglayout.findViewById(R.id.ordreASC);
        final CheckBox descendentChk	= (CheckBox) dialoglayout.findViewById(R.id.ordreDESC);
        TextView titol = (TextView) dialoglayout.findViewById(R.id.titol);
        titol.setTypeface(robotoCondensedBold);
        titol.setText(activity.getResources().getString(R.string.ordenarNotes));
        ok.setTypeface(robotoBold);
        // This second call replaces the condensed bold face set above, so the title ends up in
        // robotoMedium.
        titol.setTypeface(robotoMedium);

        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        // The two direction boxes behave as a radio pair: clicking either one checks it and clears
        // the other, so clicking an already checked box leaves it checked.
        ascendentChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ascendentChk.setChecked(true);
                descendentChk.setChecked(false);
            }
        });

        descendentChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descendentChk.setChecked(true);
                ascendentChk.setChecked(false);
            }
        });



        // Text scale for title and button, for example level 2 gives a 20sp title and a 15sp
        // button.
        if (midaText == 0){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        }else if (midaText == 1){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }else if (midaText == 2){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }else if (midaText == 3){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        }


        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);

        ordreGuardat = mPrefs.getString("ordre_notes", "nom");
        ordreAscDescGuardat = mPrefs.getString("ordre_notes_ASC_DESC", "ASC");

        // A stored direction that is neither "ASC" nor "DESC" leaves both boxes unchecked.
        if (ordreAscDescGuardat.compareTo("ASC") == 0){
            ascendentChk.setChecked(true);
        }else if (ordreAscDescGuardat.compareTo("DESC") == 0){
            descendentChk.setChecked(true);
        }


        // Two parallel arrays: display labels and the values stored in preferences, matched by
        // index. The loop reads valors at each label index, so the values array must be at least
        // as long as the labels array.
        ArrayAdapter<CharSequence> adapterNom = ArrayAdapter.createFromResource(activity,
        R.array.ordre_notes, android.R.layout.simple_spinner_item);

        final ArrayAdapter<CharSequence> valors = ArrayAdapter.createFromResource(activity,
        R.array.ordre_notes_values, android.R.layout.simple_spinner_item);

        final LinearLayout linearLayoutContainer = (LinearLayout) dialoglayout.findViewById(R.id.layoutOrdresContainer);
        final ScrollView scroll = (ScrollView) dialoglayout.findViewById(R.id.scrollContainer);


        for(int i=0; i<adapterNom.getCount(); i++){


            final String nom = adapterNom.getItem(i).toString();
            final String valor = valors.getItem(i).toString();


            // Each row is a horizontal layout padded 10dp on the left and 5dp elsewhere, holding
            // the label and then its checkbox.
            LinearLayout fila = new LinearLayout(activity);
            fila.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            fila.setPadding((int)Utils.DpToPx(10, activity),(int)Utils.DpToPx(5, activity),(int)Utils.DpToPx(5, activity),(int)Utils.DpToPx(5, activity));
            fila.setOrientation(LinearLayout.HORIZONTAL);

            TextView tv = new TextView(activity);
            LinearLayout.LayoutParams parametres = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tv.setText(nom);
            tv.setLayoutParams(parametres);
            tv.setTypeface(robotoRegular);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(activity.getResources().getColor(R.color.material_gray_text));

            final CheckBox chk = new CheckBox(activity);
            parametres = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
            chk.setLayoutParams(parametres);
            chk.setButtonDrawable(activity.getResources().getDrawable(R.drawable.fn_estil_checkbox_rounded_pink));
            chk.setGravity(Gravity.CENTER);

            // Only the row whose stored value equals the saved order starts checked and becomes
            // the scroll target.
            if (valor.compareTo(ordreGuardat) == 0) {
                chk.setChecked(true);
                chkSelected = chk;
                posicioChkSelected = i;
            }

            fila.addView(tv);
            fila.addView(chk);


            linearLayoutContainer.addView(fila);



            // Label sizes follow the same 0 to 3 scale, from 12sp up to 20sp.
            if (midaText == 0){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }else if (midaText == 1){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }else if (midaText == 2){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }else if (midaText == 3){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }



            // Final copy of the loop index so the listeners can map their row back to the values
            // array.
            final int position = i;
            // Row clicks and checkbox clicks do the same thing: clear every checkbox in the
            // container, then check this one, which keeps the list single-choice. Only
            // ordreGuardat changes here; nothing is saved until OK.
            fila.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0; i<linearLayoutContainer.getChildCount(); i++ ){
                        LinearLayout filaS = (LinearLayout) linearLayoutContainer.getChildAt(i);
                        for(int j=0; j<filaS.getChildCount(); j++ ){
                            View vista = filaS.getChildAt(j);
                            if (vista instanceof CheckBox)
                                ((CheckBox)vista).setChecked(false);
                        }
                    }

                    if (chkSelected != null)
                        chkSelected.setChecked(false);

                    chk.setChecked(true);

                    ordreGuardat = valors.getItem(position).toString();
                }
            });

            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0; i<linearLayoutContainer.getChildCount(); i++ ){
                        LinearLayout filaS = (LinearLayout) linearLayoutContainer.getChildAt(i);
                        for(int j=0; j<filaS.getChildCount(); j++ ){
                            View vista = filaS.getChildAt(j);
                            if (vista instanceof CheckBox)
                                ((CheckBox)vista).setChecked(false);
                        }
                    }

                    if (chkSelected != null)
                        chkSelected.setChecked(false);

                    chk.setChecked(true);

                    ordreGuardat = valors.getItem(position).toString();
                }
            });


        }


        // Posted so it runs after layout, when row heights are known. The offset is the sum of the
        // heights of the first two children of the scroll view's inner layout, times the saved
        // row's index. For example, with 48px rows and index 2 the offset is (48 + 48) * 2 = 192.
        // It needs at least two children in that layout.
        scroll.post(new Runnable() {
            public void run() {

                LinearLayout filaUnidesS1 = (LinearLayout) scroll.getChildAt(0);
                LinearLayout filaUnidesS2 = (LinearLayout) filaUnidesS1.getChildAt(0);
                View filaUnidesS3 = filaUnidesS1.getChildAt(1);

                int scrollFinal = (filaUnidesS2.getHeight() + filaUnidesS3.getHeight()) * posicioChkSelected;

                scroll.scrollTo(0, scrollFinal);
            }

        });




        // Saves the pending sort value and the checked direction, commits them with save(), tells
        // the activity to rebuild its list (passing -1), then closes the dialog.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SaveSharedPreferences preferences = new SaveSharedPreferences(v.getContext());
                preferences.setOrdreNotes(ordreGuardat);

                // If neither direction box is checked, no direction is set before saving.
                if (ascendentChk.isChecked())
                    preferences.setOrdreNotesAscDesc("ASC");
                else if (descendentChk.isChecked())
                    preferences.setOrdreNotesAscDesc("DESC");

                preferences.save();

                activity.actualitzarListviewNotes(-1);

                dialog.dismiss();


            }
        });



        // Only gives press feedback by tinting the button's background. Returning false leaves the
        // event unconsumed, so the click listener still fires.
        ok.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ok.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }

                return false;
            }});



    }











    /**
     * Shows the colour grid. colorNota is passed to the grid adapter. Picking a colour updates
     * colorCerca and the background of botoEscullcolorCerca, then re-sets the text of editSearch.
     */
    public static void mostrarDialogColorsCerca(final Activity activity, final LinearLayout botoEscullcolorCerca,
                                                int colorNota, final EditText editSearch, int midaText, Typeface robotoMedium){


        final Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.fn_alertdialog_gridview_colors_notes,null);


        TextView titol = (TextView) dialoglayout.findViewById(R.id.msg);
        titol.setText(activity.getResources().getString(R.string.escollirColorNota));


        titol.setTypeface(robotoMedium);



        // As in the sort dialog, the title size is applied after show(); midaText values outside 0
        // to 3 keep the layout size.
        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        if (midaText == 0){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }else if (midaText == 1){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }else if (midaText == 2){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }else if (midaText == 3){
            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }



        ArrayList<ObjecteItemGridViewColorsNota> llistatElements = new ArrayList<ObjecteItemGridViewColorsNota>();

        // Ten empty items, one per grid cell. Their positions 0 to 9 are the cases of the click
        // switch below, and the adapter draws the cells.
        for(int i=0;i<10;i++)
        {
            ObjecteItemGridViewColorsNota element = new ObjecteItemGridViewColorsNota();
            llistatElements.add(element);
        }

        GridView gridColors = (GridView) dialoglayout.findViewById(R.id.gridColors);

        // Creem el nou Adapter

        AdapterGridViewColorsNota adapterColors = new AdapterGridViewColorsNota(activity, llistatElements, colorNota);

        gridColors.setAdapter(adapterColors);

        // Colour active when the dialog opened, compared with the new pick to detect a tap on the
        // same colour.
        final int colorCercaAnterior = colorCerca;


        gridColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Maps the grid position to a fixed colour. The default branch is only reached if
                // the grid holds more than ten items.
                switch(position) {
                    case 0:
                        colorCerca = Color.parseColor("#607D8B");   // Material_blueGrey_500
                        break;
                    case 1:
                        colorCerca = Color.parseColor("#E91E63");   // Material_pink_500
                        break;
                    case 2:
                        colorCerca = Color.parseColor("#FFD600");   // Material_yellow_a700
                        break;
                    case 3:
                        colorCerca = Color.parseColor("#FF9800");    // Material_orange_500
                        break;
                    case 4:
                        colorCerca = Color.parseColor("#795548");   // Material_brown_500
                        break;
                    case 5:
                        colorCerca = Color.parseColor("#F44336");   // Material_red_500
                        break;
                    case 6:
                        colorCerca = Color.parseColor("#689F39");   // Material_lightGreen_700
                        break;
                    case 7:
                        colorCerca = Color.parseColor("#2196F3");   // Material_blue_500
                        break;
                    case 8:
                        colorCerca = Color.parseColor("#9C27B0");   // Material_purple_500
                        break;
                    case 9:
                        colorCerca = Color.parseColor("#222222");   // Material_greyDark
                        break;
                    default:
                        colorCerca = Color.parseColor("#FFD600");   // Material_yellow_a700
                        break;
                }



                // Tapping the colour that was already active turns the colour off. For example, if
                // colorCerca is the pink of position 1 and the user taps position 1 again, the
                // button goes back to the action bar colour and colorCerca becomes 0. Every listed
                // colour is non-zero, so a fresh pick made while colorCerca is 0 always takes the
                // first branch.
                if (colorCercaAnterior != colorCerca) {
                    // The button's background must be a GradientDrawable or this cast throws. The
                    // shape is recoloured in place and then set again as the background.
                    GradientDrawable shape = (GradientDrawable) botoEscullcolorCerca.getBackground();
                    shape.setColor(colorCerca);
                    Utils.setBackgroundDrawable(botoEscullcolorCerca, shape);
                }else{
                    GradientDrawable shape = (GradientDrawable) botoEscullcolorCerca.getBackground();
                    shape.setColor(view.getContext().getResources().getColor(R.color.colorActionBar));
                    Utils.setBackgroundDrawable(botoEscullcolorCerca, shape);
                    colorCerca = 0;
                }

                // Clearing and then restoring the same text fires any text watchers on the search
                // field, so listeners can react to the new colour without the user typing. setText
                // moves the cursor, so it is put back at the end of the text.
                String text = editSearch.getText().toString();
                editSearch.setText("");
                editSearch.setText(text);
                editSearch.setSelection(text.length());


                dialog.dismiss();

            }
        });





    }














}
