/*
 * Builds one row of a checklist note editor and attaches all of its behaviour. A single static
 * method inflates the row and places it in either the checked or the unchecked LinearLayout. It
 * then wires listeners that move the row between the two lists when its checkbox is toggled,
 * insert a fresh row after it on Enter, and fade out and remove it on backspace in an empty row or
 * on a tap of its delete area. Unchecked rows can also be reordered by drag and drop. Row state
 * lives in the views themselves, apart from two static fields that every row's drag listener
 * shares: the row being dragged and the index it last moved to. Most handlers mark the activity's
 * note as edited.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;

/**
 * Stateless helper apart from the two static drag fields, so only one drag can be tracked at a
 * time across all rows of every list.
 */
public class UtilsCrearNotaLlista {

    /**
     * Row picked up by the most recent touch on a move icon. It is read by every row's drag
     * listener to know which view to relocate.
     */
    private static View draggedView;
    /**
     * Index in the unchecked list where the dragged row was last reinserted. It is -1 when the
     * hovered row is not in that list, and getChildAt then returns null, which the drag-end
     * animator checks for.
     */
    private static int posicioDraggedObject;


    /**
     * Inflates the item dadesItem and adds it to the checked or unchecked list at
     * posicioItemALlista, or at the end when that is null. It then attaches the listeners for
     * checking, editing, deleting and reordering. requestFocustxt receives focus when a drag
     * starts.
     */
    public static void afegirItemALlista(final ActivityCrearNotaAmbLlista activity, final int midaTextSeleccionat, final Integer posicioItemALlista, final EditText requestFocustxt, final LinearLayout afegirNouItemLayout, final ObjecteItemLLista dadesItem, final boolean estemCarregantTotsItemsLLista, final Typeface bariolRegular) {

        // Both lists, the checked header and its counter are looked up again on every call from
        // the activity's note page, so each row's closures capture the same shared containers.
        final LinearLayout llistatApuntsDesmarcats = (LinearLayout) activity.getPaginaTextNota().findViewById(R.id.llistatApuntsDesmarcats);
        final LinearLayout llistatApuntsMarcats = (LinearLayout) activity.getPaginaTextNota().findViewById(R.id.llistatApuntsMarcats);
        final LinearLayout infoChecked = (LinearLayout) activity.getPaginaTextNota().findViewById(R.id.infoChecked);
        final TextView numItemsChecked = (TextView) activity.getPaginaTextNota().findViewById(R.id.itemsMarcats);

        // Inflated with the unchecked list only for layout parameters and not attached. The row is
        // added explicitly below to whichever list matches its checked state.
        final View mainViewItemLlista = activity.getLayoutInflater().inflate(R.layout.fn_inflate_crear_nota_llista_item, llistatApuntsDesmarcats, false);
        final EditText itemText = (EditText) mainViewItemLlista.findViewById(R.id.itemText);
        final CheckBox box = (CheckBox) mainViewItemLlista.findViewById((R.id.itemChk));
        final LinearLayout deleteLayout = (LinearLayout) mainViewItemLlista.findViewById(R.id.itemDeleteLayout);
        final ImageView itemMoveIcon = (ImageView) mainViewItemLlista.findViewById(R.id.itemMoveIcon);
        final LinearLayout itemChkLayout = (LinearLayout) mainViewItemLlista.findViewById(R.id.itemChkLayout);

        itemText.setTypeface(bariolRegular);
        //Afegim el text a l'item
        itemText.setText(dadesItem.getText());
        box.setChecked(dadesItem.getChecked());
        deleteLayout.setVisibility(View.VISIBLE);

        // Maps the size setting to sp: 0 gives 14, 1 gives 17, 2 gives 18 and 3 gives 20. Any
        // other value keeps the size defined in the layout.
        if (midaTextSeleccionat == 0) {                                 //PETIT
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (midaTextSeleccionat == 1) {                          //NORMAL
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else if (midaTextSeleccionat == 2) {                          //GRAN
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (midaTextSeleccionat == 3) {                          //EXTRA GRAN
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }


        // Checked rows are drawn with strike-through and the pink colour and have no hint. They go
        // into the checked list with their move handle hidden, because drag reordering only
        // rearranges the unchecked list.
        if (dadesItem.getChecked()) {
            itemText.setPaintFlags(itemText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemText.setTextColor(activity.getResources().getColor(R.color.material_pink_500));
            itemText.setHint("");

            //Afegim la vista des del fil de la UI
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // A null position appends the row. A non-null index must not exceed the list's
                    // current child count.
                    if (posicioItemALlista != null) {
                        llistatApuntsMarcats.addView(mainViewItemLlista, posicioItemALlista);
                    } else {
                        llistatApuntsMarcats.addView(mainViewItemLlista);
                    }
                    mainViewItemLlista.findViewById(R.id.itemMoveLayout).setVisibility(View.INVISIBLE);
                    // The counter always shows the checked list's child count. The header is made
                    // visible when the first checked row appears, for example when the count goes
                    // from 0 to 1.
                    numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                    if (llistatApuntsMarcats.getChildCount() == 1) {
                        infoChecked.setVisibility(View.VISIBLE);
                    }
                    // During a bulk load focus is not requested, so loading many rows does not
                    // move focus row by row.
                    if (!estemCarregantTotsItemsLLista) {
                        itemText.requestFocus();
                    }
                }
            });


        } else {
            //Amaguem el layer de baix si l'item és l'últim de la llista.
            if (mainViewItemLlista == llistatApuntsDesmarcats.getChildAt(llistatApuntsDesmarcats.getChildCount() - 1)) {
                afegirNouItemLayout.setVisibility(View.GONE);
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (posicioItemALlista != null) {
                        llistatApuntsDesmarcats.addView(mainViewItemLlista, posicioItemALlista);
                    } else {
                        llistatApuntsDesmarcats.addView(mainViewItemLlista);
                    }
                    if (!estemCarregantTotsItemsLLista) {
                        itemText.requestFocus();
                    }
                }
            });
        }


        // Obrim el teclal
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for every added row, including rows added during a bulk load.
        imm.showSoftInput(itemText, InputMethodManager.SHOW_FORCED);


        //CheckBox clickListener
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final CheckBox chk = (CheckBox) view;
                // Disabling the box stops a second tap from starting another move while the 500 ms
                // fade runs. Every branch re-enables it once the row has been relocated.
                chk.setEnabled(false);

                activity.setNotaEditada(true);

                // If the item is being checked, then we remove it from the unchecked items list and
                // add it to the checked items list and also put line trumb to it
                if (chk.isChecked()) {
                    //si el mobil és < a Jelly Bean no farem animacions
                    if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        llistatApuntsDesmarcats.removeView(mainViewItemLlista);
                        mainViewItemLlista.setBackgroundColor(activity.getResources().getColor(R.color.White));

                        //com que ho estem afegint en la part de marcats sempre posicio 0;
                        llistatApuntsMarcats.addView(mainViewItemLlista, 0);
                        mainViewItemLlista.findViewById(R.id.itemMoveLayout).setVisibility(View.INVISIBLE);

                        EditText text = (EditText) mainViewItemLlista.findViewById(R.id.itemText);
                        text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        text.setTextColor(activity.getResources().getColor(R.color.material_pink_500));
                        text.setHint("");

                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                        if (llistatApuntsMarcats.getChildCount() == 1) {
                            infoChecked.setVisibility(View.VISIBLE);
                        }
                        chk.setEnabled(true);

                        // If checking emptied the unchecked list, the add-new-item layout is shown
                        // so the user still has a way to add entries.
                        if (llistatApuntsDesmarcats.getChildCount() == 0) {
                            afegirNouItemLayout.setVisibility(View.VISIBLE);
                            //Display llistat no marcats place holder si el llistat de no marcats està buit.
                        }

                    } else {
                        // Fades from opaque to transparent over 500 ms. Because fillAfter is
                        // false, the view returns to full opacity when the animation ends, so it
                        // is visible again in its new list.
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                        animation.setFillAfter(false);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // The removal and re-add are posted to the list, so they run on a
                                // later pass of the UI loop rather than inside the animation's own
                                // end callback.
                                llistatApuntsDesmarcats.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        llistatApuntsDesmarcats.removeView(mainViewItemLlista);


                                        //com que ho estem afegint en la part de marcats sempre posicio 0;
                                        llistatApuntsMarcats.addView(mainViewItemLlista, 0);
                                        mainViewItemLlista.findViewById(R.id.itemMoveLayout).setVisibility(View.INVISIBLE);

                                        EditText text = (EditText) mainViewItemLlista.findViewById(R.id.itemText);
                                        text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        text.setTextColor(activity.getResources().getColor(R.color.material_pink_500));
                                        text.setHint("");

                                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                                        if (llistatApuntsMarcats.getChildCount() == 1) {
                                            infoChecked.setVisibility(View.VISIBLE);
                                        }
                                        chk.setEnabled(true);

                                        if (llistatApuntsDesmarcats.getChildCount() == 0) {
                                            afegirNouItemLayout.setVisibility(View.VISIBLE);
                                            //Display llistat no marcats place holder si el llistat de no marcats està buit.
                                        }
                                    }
                                });
                            }
                        });
                        mainViewItemLlista.startAnimation(animation);
                    }
                }
                // If the item is being unchecked, then we remove it from the checked items list and
                // add it to the unchecked items list and also we remove the line thumb to it
                else {
                    //el mobil és < a Jelly Bean no farem animacions
                    if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        llistatApuntsMarcats.removeView(mainViewItemLlista);

                        // Unchecked rows are appended at the end of the unchecked list, and their
                        // move handle becomes visible again.
                        llistatApuntsDesmarcats.addView(mainViewItemLlista);
                        mainViewItemLlista.findViewById(R.id.itemMoveLayout).setVisibility(View.VISIBLE);

                        EditText text = (EditText) mainViewItemLlista.findViewById(R.id.itemText);
                        // Clears only the strike-through bit by ANDing with its complement,
                        // leaving the other paint flags as they were.
                        text.setPaintFlags(text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        text.setTextColor(activity.getResources().getColor(R.color.material_gray_text));
                        text.setHint(activity.getResources().getText(R.string.nouElementLlista));

                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                        // The checked header is hidden again once its count drops to 0.
                        if (llistatApuntsMarcats.getChildCount() == 0) {
                            infoChecked.setVisibility(View.INVISIBLE);
                        }
                        chk.setEnabled(true);

                    } else {
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                        animation.setFillAfter(false);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                llistatApuntsMarcats.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        llistatApuntsMarcats.removeView(mainViewItemLlista);

                                        llistatApuntsDesmarcats.addView(mainViewItemLlista);
                                        mainViewItemLlista.findViewById(R.id.itemMoveLayout).setVisibility(View.VISIBLE);


                                        EditText text = (EditText) mainViewItemLlista.findViewById(R.id.itemText);
                                        text.setPaintFlags(text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                        text.setTextColor(activity.getResources().getColor(R.color.material_gray_text));
                                        text.setHint(activity.getResources().getText(R.string.nouElementLlista));

                                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                                        if (llistatApuntsMarcats.getChildCount() == 0) {
                                            infoChecked.setVisibility(View.INVISIBLE);
                                        }
                                        chk.setEnabled(true);
                                    }
                                });
                            }
                        });
                        mainViewItemLlista.startAnimation(animation);
                    }
                }
            }
        });




        itemText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Only the focused row shows its delete area. Losing focus hides it again with
            // INVISIBLE, so the row keeps its width.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deleteLayout.setVisibility(View.VISIBLE);

                    //Mostrem el layer de baix si l'item té text.
                    if (mainViewItemLlista == llistatApuntsDesmarcats.getChildAt(llistatApuntsDesmarcats.getChildCount() - 1) && (itemText.getText().toString().length() > 0)) {
                        afegirNouItemLayout.setVisibility(View.VISIBLE);
                    } else if ((afegirNouItemLayout.getVisibility() == View.GONE || afegirNouItemLayout.getVisibility() == View.INVISIBLE) && (itemText.getText().toString().length() > 0)) {
                        afegirNouItemLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    deleteLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        itemText.addTextChangedListener(new TextWatcher() {

            // Typing "a" into an empty last unchecked row shows the add-new-item layout. Deleting
            // back to "" in that last row hides it with GONE. Text in any other row only ever
            // shows it.
            public void afterTextChanged(Editable s) {
                //Amaguem el layer de baix si l'últim item queda buit, i el mostrem si hi ha text.

                if (mainViewItemLlista == llistatApuntsDesmarcats.getChildAt(llistatApuntsDesmarcats.getChildCount() - 1) && (s.toString().length() == 0)) {
                    afegirNouItemLayout.setVisibility(View.GONE);
                } else if ((afegirNouItemLayout.getVisibility() == View.GONE || afegirNouItemLayout.getVisibility() == View.INVISIBLE) && (s.toString().length() > 0)) {
                    afegirNouItemLayout.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        // when the user press enter, a new item is added to the list of unchecked items
        // and when the user press backspace on an empty item, that item is deleted
        itemText.setOnKeyListener(new View.OnKeyListener() {
            // The note is marked edited for every key event that reaches this listener, including
            // key-up events and keys that change no text.
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                String itemTextString = itemText.getText().toString();
                int itemTextLength = itemTextString.length();

                activity.setNotaEditada(true);

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The new row goes right after this one in the unchecked list. For example, a
                    // row at index 2 gets its new sibling at index 3. For a checked row
                    // indexOfChild returns -1, so the new row is inserted at index 0. An empty row
                    // creates nothing, but the Enter key is still consumed.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {

                        int indexItem = llistatApuntsDesmarcats.indexOfChild(mainViewItemLlista);
                        if (itemTextLength > 0) {
                            // The new entry has id -1, is unchecked and has empty text. Passing
                            // false for the bulk-load flag makes the new row take focus.
                            afegirItemALlista(activity, midaTextSeleccionat, indexItem + 1, requestFocustxt, afegirNouItemLayout, new ObjecteItemLLista(-1L, false, "", 0), false, bariolRegular);
                        }

                        // We don't want to handle the new line character
                        return true;
                    } else if (itemTextLength == 0 && keyCode == KeyEvent.KEYCODE_DEL) {

                        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                        animation.setFillAfter(false);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // The checkbox is read when the fade ends, not when the key was
                                // pressed, to decide which list the row is removed from.
                                final CheckBox itemChkecked = ((CheckBox) mainViewItemLlista.findViewById(R.id.itemChk));

                                llistatApuntsDesmarcats.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (itemChkecked.isChecked()) {
                                            llistatApuntsMarcats.removeView(mainViewItemLlista);
                                            numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                                            if (llistatApuntsMarcats.getChildCount() == 0) {
                                                infoChecked.setVisibility(View.INVISIBLE);
                                            }
                                        } else {
                                            llistatApuntsDesmarcats.removeView(mainViewItemLlista);
                                            // Removing the last unchecked row shows the
                                            // add-new-item layout again.
                                            if (llistatApuntsDesmarcats.getChildCount() == 0) {
                                                afegirNouItemLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });

                                // This focus step runs before the posted removal, so indexOfChild
                                // still finds the row at its old position. Focus moves to the row
                                // above by requesting focus on each TextView child of that row,
                                // which includes its EditText; the last such child wins.
                                if (itemChkecked.isChecked()) {
                                    int indexItemActual = llistatApuntsMarcats.indexOfChild(mainViewItemLlista);
                                    if (indexItemActual > 0) {


                                        LinearLayout layoutItemAnterior = (LinearLayout) llistatApuntsMarcats.getChildAt(indexItemActual - 1);

                                        for (int i = 0; i < layoutItemAnterior.getChildCount(); i++) {
                                            View child = layoutItemAnterior.getChildAt(i);
                                            if (child instanceof TextView) {
                                                child.requestFocus();
                                            }
                                        }
                                    }
                                } else {
                                    int indexItemActual = llistatApuntsDesmarcats.indexOfChild(mainViewItemLlista);
                                    // For an unchecked row at index 3, focus goes to the TextView
                                    // children of the row at index 2. The first row instead
                                    // targets index 0 as long as the list is not empty.
                                    if (indexItemActual > 0) {


                                        LinearLayout layoutItemAnterior = (LinearLayout) llistatApuntsDesmarcats.getChildAt(indexItemActual - 1);

                                        for (int i = 0; i < layoutItemAnterior.getChildCount(); i++) {
                                            View child = layoutItemAnterior.getChildAt(i);
                                            if (child instanceof TextView) {
                                                child.requestFocus();
                                            }
                                        }
                                    } else if (indexItemActual == 0 && llistatApuntsDesmarcats.getChildCount() > 0) {


                                        LinearLayout layoutItemAnterior = (LinearLayout) llistatApuntsDesmarcats.getChildAt(0);

                                        for (int i = 0; i < layoutItemAnterior.getChildCount(); i++) {
                                            View child = layoutItemAnterior.getChildAt(i);
                                            if (child instanceof TextView) {
                                                child.requestFocus();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        mainViewItemLlista.startAnimation(animation);
                        // We don't want to replace the view removed with any other view
                        return true;
                    }
                }
                return false;
            }
        });


        // we delete the selected item if we tap on the delete icon
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            // Per-row flag that ensures a tap on the delete area starts the fade-and-remove
            // sequence only once. Later taps only mark the note as edited. The flag is never
            // reset, since the row leaves the list.
            boolean deleted = false;

            public void onClick(View v) {

                activity.setNotaEditada(true);

                if (!deleted) {
                    deleted = true;

                    final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(500);
                    animation.setFillAfter(false);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // As with backspace, the row's checked state when the fade ends
                            // decides which list loses it and which counter or placeholder is
                            // updated.
                            final CheckBox itemChkecked = ((CheckBox) mainViewItemLlista.findViewById(R.id.itemChk));

                            llistatApuntsDesmarcats.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (itemChkecked.isChecked()) {
                                        llistatApuntsMarcats.removeView(mainViewItemLlista);
                                        numItemsChecked.setText(String.valueOf(llistatApuntsMarcats.getChildCount()));
                                        if (llistatApuntsMarcats.getChildCount() == 0) {
                                            infoChecked.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        llistatApuntsDesmarcats.removeView(mainViewItemLlista);
                                        if (llistatApuntsDesmarcats.getChildCount() == 0) {
                                            afegirNouItemLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });

                            // The focus hand-off is computed before the posted removal runs, so
                            // the row's own index is still valid here.
                            if (itemChkecked.isChecked()) {
                                int indexItemActual = llistatApuntsMarcats.indexOfChild(mainViewItemLlista);
                                if (indexItemActual > 0) {


                                    LinearLayout layoutItemAnterior = (LinearLayout) llistatApuntsMarcats.getChildAt(indexItemActual - 1);

                                    for (int i = 0; i < layoutItemAnterior.getChildCount(); i++) {
                                        View child = layoutItemAnterior.getChildAt(i);
                                        if (child instanceof TextView) {
                                            child.requestFocus();
                                        }
                                    }
                                }
                            } else {
                                int indexItemActual = llistatApuntsDesmarcats.indexOfChild(mainViewItemLlista);
                                if (indexItemActual > 0) {


                                    LinearLayout layoutItemAnterior = (LinearLayout) llistatApuntsDesmarcats.getChildAt(indexItemActual - 1);

                                    for (int i = 0; i < layoutItemAnterior.getChildCount(); i++) {
                                        View child = layoutItemAnterior.getChildAt(i);
                                        if (child instanceof TextView) {
                                            child.requestFocus();
                                        }
                                    }
                                } else if (indexItemActual == 0 && llistatApuntsDesmarcats.getChildCount() > 0) {


                                    LinearLayout layoutItemAnterior = (LinearLayout) llistatApuntsDesmarcats.getChildAt(0);

                                    for (int i = 0; i < layoutItemAnterior.getChildCount(); i++) {
                                        View child = layoutItemAnterior.getChildAt(i);
                                        if (child instanceof TextView) {
                                            child.requestFocus();
                                        }
                                    }
                                }
                            }

                        }
                    });
                    mainViewItemLlista.startAnimation(animation);


                }
            }
        });


        // when the user press down touches the item move button, we start the new item drag
        itemMoveIcon.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the initial press starts a drag. Returning true for it lets the icon
                // receive the rest of the gesture, while other actions return false.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(20);
                    // Focus moves to the given field so no row's text keeps focus while rows are
                    // being reordered.
                    requestFocustxt.requestFocus();
                    // Stored statically so that the drag listener of whichever row is hovered can
                    // move this view.
                    draggedView = mainViewItemLlista;
                    ClipData data = ClipData.newPlainText("", "");
                    draggedView.setBackgroundColor(activity.getResources().getColor(R.color.White));
                    MyShadowBuilder shadowBuilder = new MyShadowBuilder(draggedView, motionEvent);
                    // The clip data is empty and there is no local state, so listeners rely only
                    // on draggedView to find the row. The shadow comes from the project's own
                    // builder, fed the starting touch event.
                    draggedView.startDrag(data, shadowBuilder, null, 0);
                    return true;
                } else
                    return false;
            }
        });


        // We set DragListener to some elements of the item: the text, the delete icon, the move icon and the checkbox layout
        View.OnDragListener dragListener = new View.OnDragListener() {

            public boolean onDrag(View v, DragEvent event) {

                // Owner is the row under the pointer. If the direct parent of the view that got
                // the event has at most one child, it is treated as a wrapper, and the lookup
                // climbs exactly one more level.
                ViewGroup owner = (ViewGroup) v.getParent();

                if (owner.getChildCount() <= 1) {
                    owner = (ViewGroup) owner.getParent();
                }

                switch (event.getAction()) {
                    // Every view that returned true for ACTION_DRAG_STARTED also receives this
                    // event, so each one starts its own animator on the same target row.
                    case DragEvent.ACTION_DRAG_ENDED:
                        // we return the item to his background (color white)
                        Integer colorFrom = ((int) (255 * .9f)) << 24 | (activity.getColorNota()
                                & 0xffffff);
                        Integer colorTo = activity.getResources().getColor(R.color.White);
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                        colorAnimation.setDuration(120);
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                // The row is looked up by the stored index on every frame.
                                // getChildAt returns null when the index is out of range,
                                // including -1, and the frame is then skipped. Each frame also
                                // marks the note as edited.
                                if (llistatApuntsDesmarcats.getChildAt(posicioDraggedObject) != null) {
                                    llistatApuntsDesmarcats.getChildAt(posicioDraggedObject).
                                            setBackgroundColor(
                                                    (Integer) animator.getAnimatedValue());
                                }

                                activity.setNotaEditada(true);
                            }
                        });
                        colorAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });
                        colorAnimation.start();
                        return true;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        // on drag item enter, we move the dragged item to the position of the owner
                        posicioDraggedObject = llistatApuntsDesmarcats.indexOfChild(owner);

                        int drPosition = llistatApuntsDesmarcats.indexOfChild(owner);
                        llistatApuntsDesmarcats.removeView(draggedView);
                        // If the owner is not in the unchecked list, the index is -1, which makes
                        // addView append the dragged row at the end of the unchecked list.
                        llistatApuntsDesmarcats.addView(draggedView, drPosition);

                        // The grey background marks the dragged row's current slot. The drag-end
                        // animation later replaces it with the fading note colour.
                        draggedView.setBackgroundColor(v.getContext().getResources()
                                .getColor(R.color.GreyWhite2));

                        return true;

                    case DragEvent.ACTION_DRAG_EXITED:
                        // on drag item exit, we return the background of the owner to his color (white)
                        owner.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        return true;

                    case DragEvent.ACTION_DRAG_STARTED:

                        // when the user start drag, we show the new item layer
                        afegirNouItemLayout.setVisibility(View.VISIBLE);
                        return true;

                    case DragEvent.ACTION_DROP:
                        // A drop only resets the owner's background. The reordering has already
                        // happened during ACTION_DRAG_ENTERED.
                        owner.setBackgroundColor(activity.getResources().getColor(R.color.White));
                        return true;
                }

                return true;
            }
        };

        // The same listener is attached to four parts of the row, so entering any of them counts
        // as entering the row. Each resolves to the row through the owner lookup.
        itemText.setOnDragListener(dragListener);
        deleteLayout.setOnDragListener(dragListener);
        itemMoveIcon.setOnDragListener(dragListener);
        itemChkLayout.setOnDragListener(dragListener);
    }

}
