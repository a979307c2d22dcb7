/*
 * Builds one row of a list note from stored item data, places it in either the checked or the
 * unchecked column, and wires it so that ticking or unticking moves the row between the two
 * columns. The row's text, tick state and text size come from the item and the chosen size. Moving
 * a row updates the checked counter and its header and saves the new state through the notes
 * database helper. From Android 4.1 onward the move is shown with a short fade, and earlier
 * versions move the row at once.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;

/**
 * Utilitat per visualitzar una nota de tipus Llista.
 */
public class UtilsVisualitzarNotaLlista {
    /**
     * Adds one item row. dadesItem decides which column it starts in, and posicioItemALlista is
     * the child index to insert at, or null to append. The three views numItemsChecked,
     * infoChecked and layoutInfoLlistaBuida are shared by all rows of the note, so each call
     * updates the same counter and headers. The listeners created here keep references to both
     * columns, so the row can be moved repeatedly for as long as it exists.
     */
    public static void afegirItemALlistaSolLectura(final ActivityVisualitzarNotaAmbLlista activity,
                                                   final LinearLayout llistatApuntsDesmarcats,
                                                   final LinearLayout llistatApuntsMarcats, final LinearLayout infoChecked,
                                                   final TextView numItemsChecked, int midaTextSeleccionat, final Integer posicioItemALlista,
                                                   final LinearLayout layoutInfoLlistaBuida, final ObjecteItemLLista dadesItem,
                                                   final NotesDBSQLLiteHelper dbNotes, Typeface typeFace) {

        // attachToRoot is false, so the unchecked column only supplies layout params here. The row
        // is actually added later by one of the runnables, and it may go into either column.
        final View mainViewItemLlista = activity.getLayoutInflater().inflate(
                R.layout.fn_inflate_visualitzar_nota_llista_item, llistatApuntsDesmarcats, false);
        final TextView textItem = (TextView) mainViewItemLlista.findViewById(R.id.itemText);
        final CheckBox itemChk = (CheckBox) mainViewItemLlista.findViewById(R.id.itemChk);

        textItem.setTypeface(typeFace);

        //S'agafa l'informació
        textItem.setText(dadesItem.getText());
        // The stored state is applied before the change listener is attached further down. Because
        // of that, building the row does not trigger a move or a database write.
        itemChk.setChecked(dadesItem.getChecked());

        //S'estableix la mida de la lletra segons la mida seleccionada
        if (midaTextSeleccionat == 0) {
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (midaTextSeleccionat == 1) {
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else if (midaTextSeleccionat == 2) {
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (midaTextSeleccionat == 3) {
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        //Si l'item està marcat s'afegeix a la llista de marcats, sinò, a la llista de desmarcats

        if (dadesItem.getChecked()) {
            // Checked rows are drawn struck through in pink. The same styling is reapplied
            // whenever a row moves into the checked column below.
            textItem.setPaintFlags(textItem.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textItem.setTextColor(activity.getResources().getColor(R.color.material_pink_500));

            // runOnUiThread runs the block immediately when already on the UI thread, and
            // otherwise queues it there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //Si s'ha especificat una posicó al'llistat, s'afegier l'element en la mateixa posició, sinò s'insereix en la última posició disponible
                    if (posicioItemALlista != null) {
                        // The index must lie between 0 and the current child count of the checked
                        // column.
                        llistatApuntsMarcats.addView(mainViewItemLlista, posicioItemALlista);
                    } else {
                        llistatApuntsMarcats.addView(mainViewItemLlista);
                    }

                    //S'actualitza el número d'items marcats (tot i que el text es poc rellevant en la visualització d'una llista en només lectura
                    numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                    // The header becomes visible when the first checked row arrives, that is, when
                    // the count goes from 0 to 1.
                    if (llistatApuntsMarcats.getChildCount() == 1) {
                        infoChecked.setVisibility(View.VISIBLE);
                    }

                }
            });

        } else {

            //Si l'element és l'últim de la llista de desmarcats s'amaga el layout informatiu

            if (mainViewItemLlista == llistatApuntsDesmarcats.getChildAt(llistatApuntsDesmarcats.getChildCount() - 1)) {
                layoutInfoLlistaBuida.setVisibility(View.GONE);
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //Control de la posició d'inserció de l'item en la llista de desmarcats
                    if (posicioItemALlista != null) {
                        llistatApuntsDesmarcats.addView(mainViewItemLlista, posicioItemALlista);
                    } else {
                        llistatApuntsDesmarcats.addView(mainViewItemLlista);
                    }

                }
            });

        }


        //En aquesta activitat es pot marcar l'item fen clic en ell

        mainViewItemLlista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemChk.isEnabled()) {
                    itemChk.setChecked(!itemChk.isChecked());
                    activity.setNotaEditada(true);
                }
            }
        });

        //I s'afageix el listener corresponent al CheckBox que també canvii de estat segons la seva marca

        itemChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                final CheckBox chk = (CheckBox) buttonView;
                // The box stays disabled until the row has changed column and the state is saved,
                // so the row cannot start a second move meanwhile.
                chk.setEnabled(false);
                activity.setNotaEditada(true);

                if (isChecked) {
                    //S'elimina l'item de la llista de desmarcats al qual s'ha aplicat el checkbox i
                    //s'insereix en la llista de marcats sense fer ús d'animacions en versions inferiors de Android a la 4.1 (Jelly bean)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        llistatApuntsDesmarcats.removeView(mainViewItemLlista);
                        mainViewItemLlista.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        // Newly checked rows go to index 0, so the most recently checked item
                        // appears first in the checked column.
                        llistatApuntsMarcats.addView(mainViewItemLlista, 0);
                        TextView textView = (TextView) mainViewItemLlista.findViewById(R.id.itemText);
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        textView.setTextColor(activity.getResources().getColor(R.color.material_pink_500));

                        // The counter always shows the checked column's child count. For example,
                        // after three rows are checked it reads 3.
                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                        if (llistatApuntsMarcats.getChildCount() == 1) {
                            infoChecked.setVisibility(View.VISIBLE);
                        }

                        //Es desa l'item com a marcat
                        dbNotes.insertItemToCheckedList(dadesItem);
                        chk.setEnabled(true);

                    } else {
                        //A partir de la 4.1 (Jelly bean) s'utilitzen animacions i es mostra d'aquesta manera l'item a la llista de marcats

                        AlphaAnimation animacio = new AlphaAnimation(1.0F, 0.0F);
                        animacio.setDuration(500);
                        animacio.setFillAfter(false);
                        animacio.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animacioAcabada) {

                                // post moves the row in a later message on the UI queue, outside
                                // the animation's end callback, instead of detaching it from its
                                // parent while that callback is still running.
                                llistatApuntsDesmarcats.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        llistatApuntsDesmarcats.removeView(mainViewItemLlista);
                                        llistatApuntsMarcats.addView(mainViewItemLlista, 0);
                                        TextView textView = (TextView) mainViewItemLlista.findViewById(R.id.itemText);
                                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        textView.setTextColor(activity.getResources().getColor(R.color.material_pink_500));

                                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                                        if (llistatApuntsMarcats.getChildCount() == 1) {
                                            infoChecked.setVisibility(View.VISIBLE);
                                        }
                                        dbNotes.insertItemToCheckedList(dadesItem);
                                        // Re-enabling the box only here keeps it locked for the
                                        // whole fade and the move.
                                        chk.setEnabled(true);
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        mainViewItemLlista.startAnimation(animacio);
                    }
                } else {
                    //S'elimina l'item de la llista de marcats, s'insereix en la de desmarcats i es treu el ratllat del text
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        llistatApuntsMarcats.removeView(mainViewItemLlista);
                        llistatApuntsDesmarcats.addView(mainViewItemLlista);
                        TextView textView = (TextView) mainViewItemLlista.findViewById(R.id.itemText);
                        // Clearing the flag with & ~ removes only the strike-through bit and
                        // leaves the other paint flags unchanged.
                        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        textView.setTextColor(activity.getResources().getColor(R.color.material_gray_text));

                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                        // The header is hidden when the count drops to 0. INVISIBLE keeps the
                        // space it occupies in the layout.
                        if (llistatApuntsMarcats.getChildCount() == 0) {
                            infoChecked.setVisibility(View.INVISIBLE);
                        }
                        dbNotes.insertItemToUnCheckedList(dadesItem);
                        chk.setEnabled(true);

                    } else {

                        AlphaAnimation animacio = new AlphaAnimation(1.0F, 0.0F);
                        animacio.setDuration(500);
                        animacio.setFillAfter(false);
                        animacio.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animacioAcabada) {

                                // The move is posted on the checked column's queue, for the same
                                // reason as in the checking branch.
                                llistatApuntsMarcats.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        llistatApuntsMarcats.removeView(mainViewItemLlista);
                                        llistatApuntsDesmarcats.addView(mainViewItemLlista);
                                        TextView textView = (TextView) mainViewItemLlista.findViewById(R.id.itemText);
                                        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                        textView.setTextColor(activity.getResources().getColor(R.color.material_gray_text));

                                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                                        if (llistatApuntsMarcats.getChildCount() == 0) {
                                            infoChecked.setVisibility(View.INVISIBLE);
                                        }
                                        // The unchecked state is saved before the box is
                                        // re-enabled, matching the order used in the checking
                                        // branch.
                                        dbNotes.insertItemToUnCheckedList(dadesItem);
                                        chk.setEnabled(true);
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });

                        mainViewItemLlista.startAnimation(animacio);
                    }
                }
            }
        });
    }
}
