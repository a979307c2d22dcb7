/*
 * Backs a ListView of editable checklist rows over a caller-owned ArrayList of ObjecteItemLLista,
 * and writes edits straight back into that list. getView binds each row's checkbox and text and
 * attaches listeners. Enter inserts an empty item after the row and asks the next getView pass to
 * focus it through posicioItemAmbFocus. The delete handle fades the row before removing it, and
 * the move handle starts a system drag whose listener reorders the list as rows are entered. Every
 * structural change is followed by notifyDataSetChanged so rows rebind, and requestFocustxt takes
 * focus away from rows while dragging.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;

import java.util.ArrayList;

public class AdapterListViewItemsNota extends BaseAdapter {

    /**
     * Position whose EditText should take focus on the next getView pass, or -1 for none. It is
     * consumed once: getView resets it to -1 after requesting focus, so later rebinds don't steal
     * focus again.
     */
    public int posicioItemAmbFocus;
    // Variables Arraylist
    private ArrayList<ObjecteItemLLista> llista;
    /**
     * Self reference so the anonymous listeners created in getView can call notifyDataSetChanged
     * on this adapter.
     */
    private AdapterListViewItemsNota adapter;
    /**
     * EditText outside the rows that is given focus to take it away from row EditTexts. This fires
     * their focus-loss listener, which saves their text, before rows are swapped or rebound.
     */
    private EditText requestFocustxt;
    // TYPEFACES
    private Typeface bariolRegular;
    // Activity
    private ActivityCrearNotaAmbLlista activity;
    private LayoutInflater inflater;
    // mida text
    private int midaTextSeleccionat;
    // Object Drag i Drop
    private ObjecteItemLLista mDragObject;
    /**
     * Drag state shared by every row's listener during one drag. The two plain positions are
     * indexes in llista. The "AtListView" ones are child indexes in the ListView, worked out as
     * list index minus first visible position plus one.
     */
    private int posicioDesti, positionDraggedObject, positionDraggedObjectAtListView, positionDestiAtListView;

    // Constructor
    public AdapterListViewItemsNota(ActivityCrearNotaAmbLlista activity, EditText requestFocustxt, ArrayList<ObjecteItemLLista> llista, Typeface bariolRegular) {
        this.activity = activity;
        this.llista = llista;
        this.requestFocustxt = requestFocustxt;
        this.bariolRegular = bariolRegular;
        inflater = LayoutInflater.from(activity);

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Text size choice, read once here with a default of 1. getView handles only 0 to 3; any
        // other value leaves the layout's own size.
        midaTextSeleccionat = appPrefs.getInt("midaText", 1);

        adapter = this;

        posicioItemAmbFocus = -1;

    }

    @Override
    public int getCount() {
        return llista.size();
    }

    @Override
    public Object getItem(int i) {
        return llista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever items are inserted, deleted or
        // moved.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Assumes the adapter is attached to a ListView; the cast fails for any other parent.
        final ListView listview = (ListView) parent;
        ViewHolderItemNota holder;
        // A recycled view is reused only if it carries a ViewHolderItemNota tag; otherwise a new
        // row is inflated and its child views are looked up once.
        if ((convertView != null) && (convertView.getTag() instanceof ViewHolderItemNota)) {
            holder = (ViewHolderItemNota) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.fn_inflate_crear_nota_llista_item, parent, false);
            holder = new ViewHolderItemNota();
            holder.chkBox = (CheckBox) convertView.findViewById(R.id.itemChk);

            holder.itemMoveLayout = (LinearLayout) convertView.findViewById(R.id.itemMoveLayout);
            holder.itemDeleteLayout = (LinearLayout) convertView.findViewById(R.id.itemDeleteLayout);
            holder.itemMoveIcon = (ImageView) convertView.findViewById(R.id.itemMoveIcon);
            holder.itemDeleteIcon = (ImageView) convertView.findViewById(R.id.itemDeleteIcon);

            holder.text = (EditText) convertView.findViewById(R.id.itemText);
            holder.text.setTypeface(bariolRegular);
            convertView.setTag(holder);
        }

        // Establir la mida del text
        if (midaTextSeleccionat == 0) // super petit
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        else if (midaTextSeleccionat == 1) // petit
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        else if (midaTextSeleccionat == 2)// normal
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        else if (midaTextSeleccionat == 3) // gran
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // Establir imatge Esborrar
        if (Cache.esborrarIcon==null){
            // Both icons are loaded only on the first bind and kept in the static Cache, so every
            // row and every adapter instance shares the same Drawable objects.
            Cache.esborrarIcon = activity.getResources().getDrawable(R.drawable.delete_small);
        }
        Utils.setBackgroundDrawable(holder.itemDeleteIcon, Cache.esborrarIcon);

        // Establir imatge Move
        if (Cache.moveIcon==null){
            Cache.moveIcon = activity.getResources().getDrawable(R.drawable.move_item_icon);
        }
        Utils.setBackgroundDrawable(holder.itemMoveIcon, Cache.moveIcon);

        // Establir background
        convertView.setBackgroundColor(activity.getResources().getColor(R.color.White));

        // Establir Check
        holder.chkBox.setChecked(llista.get(position).getChecked());

        holder.text.setText(llista.get(position).getText()); // estableix el text

        // Comprovar si s'ha d'establir el focus perquè el EdidText es neuec
        if (posicioItemAmbFocus != -1) { // Petrmitir només un requestFocus (problema amb el nou editext al afegir un nou d'altres Focus consecutius)
            // Focus is requested only for the matching row and only if it lacks focus. For
            // example, after Enter on row 2, posicioItemAmbFocus is 3, row 3 takes focus when
            // bound, and the field returns to -1.
            if ((position == posicioItemAmbFocus) && (holder.text.hasFocus() == false)) {
                holder.text.requestFocus();
                posicioItemAmbFocus = -1;
            }
        }
        // Establir mida del text a un altre estil si es un EditText
        if (midaTextSeleccionat == 0) // super petit
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        else if (midaTextSeleccionat == 1) // Petit
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else if (midaTextSeleccionat == 2) // Normal
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        else if (midaTextSeleccionat == 3)  // Gran
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);

        // Captured as a final local so the focus listener below can toggle this row's delete
        // handle.
        final LinearLayout deleteLayout = holder.itemDeleteLayout;

        // The delete handle shows only while the row has focus and more than one item exists, so
        // the last remaining item can't be offered for deletion.
        holder.text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && (llista.size() > 1)) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.INVISIBLE);
                    // On focus loss the text is saved back to the item. The size check skips items
                    // already removed, for example when the focused row was just deleted.
                    if (!hasFocus && position < llista.size()) {
                        EditText text = (EditText) view;
                        llista.get(position).setText(text.getText().toString());
                    }
                }
            }
        });

        holder.text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int code, KeyEvent keyEvent) {

                // Enter is handled on ACTION_DOWN only. An empty row adds nothing, but Enter is
                // still consumed so no newline is typed. ACTION_UP falls through and returns
                // false.
                if (code == KeyEvent.KEYCODE_ENTER) {
                    EditText text = (EditText) view;
                    int length = text.getText().toString().length();
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (length > 0) {
                            llista.get(position).setText((text.getText().toString())); // actualitzem el text del textview primer
                            // Afegir Nou Item
                            llista.add(position + 1, new ObjecteItemLLista()); // Afegir el nou item amb un nou editext
                            for (int i = 0; i < llista.size(); i++) {
                                System.out.println("----> llista(" + i + ") = " + llista.get(i).getText());
                            }

                            posicioItemAmbFocus = position + 1;
                            adapter.notifyDataSetChanged();
                            System.out.println(" ----- > posicioItemAmbFocus" + posicioItemAmbFocus + " ---- position: " + position);
                            // When the list is scrolled, the selection moves down by one so the
                            // visible rows keep up with the inserted item.
                            if (listview.getFirstVisiblePosition() != 0) {
                                listview.setSelection(listview.getFirstVisiblePosition() + 1);
                            }

                        }
                        return true;
                    }
                }
                return false;
            }
        });

        final EditText text = holder.text;


        holder.chkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkButton = (CheckBox) view;
                // The check state is written to the model at click time, and focus goes back to
                // this row's text.
                llista.get(position).setChecked(checkButton.isChecked());
                text.requestFocus();
            }
        });

        /* Borrar layout */
        holder.itemDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deleting is allowed for any row except when row 0 is the only item left.
                if (position > 0 || (position == 0 && (llista.size() > 1))) {
                    listview.requestFocus();
                    // Converts the adapter position into a ListView child index. For example,
                    // position 7 with first visible position 5 gives child 3.
                    int index = position - listview.getFirstVisiblePosition() + 1; // depen de la posició en la que estem el index canvia
                    // The item leaves the list and the adapter is notified together, when the
                    // 500 ms fade ends.
                    Animation animation = new AlphaAnimation(1, 0);  // AlphaAnimation
                    animation.setDuration(500);
                    animation.setFillAfter(false);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation mAnimation) {
                            // Removal waits for the fade to end. If it happened earlier, the
                            // rebind would reuse the fading view for another item.
                            llista.remove(position);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    listview.getChildAt(index).startAnimation(animation);
                }
            }
        });

        // Listeners
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });


        // Touching the move handle starts a drag straight away on ACTION_DOWN, with a short
        // vibration. It records the dragged item and its index, and clears any pending focus
        // request so rebinds during the drag don't move focus.
        holder.itemMoveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // The handle's parent is the row layout. Its bitmap becomes the drag shadow, and
                // it is the view the drag starts from.
                ViewGroup itemLayout = (ViewGroup) view.getParent();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        Log.i(" -----> ACTION -> ", "ACTION DOWN");
                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(20);
                        requestFocustxt.requestFocus();

                        posicioItemAmbFocus = -1;
                        mDragObject = llista.get(position);
                        positionDraggedObject = position;

                        // ClipData buit per iniciar el drag
                        ClipData data = ClipData.newPlainText("", "");

                        itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.White));

                        itemLayout.startDrag(data,new MyShadowBuilder(itemLayout, event), null, 0);

                        return true;
                    default:
                        break;
                }
                return false;
            }
        });


        // One listener is shared by the row's four child views. It returns true for every event,
        // which keeps every child receiving drag events for the whole drag.
        View.OnDragListener mListener = new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                int action = event.getAction();
                ViewGroup itemLayout = (ViewGroup) view.getParent();

                // If the child's parent holds only that child, the row is one level higher. Either
                // way itemLayout ends up as the row, so its EditText and CheckBox can be found.
                if (itemLayout.getChildCount() <= 1) {
                    itemLayout = (ViewGroup) itemLayout.getParent();
                }

                switch (action) {

                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        // When the pointer leaves a row, the last target becomes the pending focus
                        // position. positionDraggedObject becomes this row's position, since after
                        // the swap on entry this row holds the dragged item.
                        posicioItemAmbFocus = posicioDesti;
                        positionDraggedObject = position;
                        requestFocustxt.requestFocus();
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // es donará quan passa per sobre dels items, si no esta rel view

                        posicioDesti = position;

                        // Both indexes are turned into ListView child indexes using the same
                        // first-visible-plus-one offset as the delete handler.
                        positionDraggedObjectAtListView = positionDraggedObject - listview.getFirstVisiblePosition() + 1;
                        positionDestiAtListView = posicioDesti - listview.getFirstVisiblePosition() + 1;

                        itemLayout.setBackgroundColor(view.getContext().getResources().getColor(R.color.GreyWhite2));

                        requestFocustxt.requestFocus();

                        // The swap is done on the visible views first. The row being left shows
                        // the target's text and check, the entered row shows the dragged item, and
                        // then the dragged object is moved to the target index in llista.
                        String contingut = llista.get(posicioDesti).getText();
                        View viewPosicioDesti = listview.getChildAt(positionDraggedObjectAtListView);
                        ((EditText) viewPosicioDesti.findViewById(R.id.itemText)).setText(contingut);
                        ((CheckBox) viewPosicioDesti.findViewById(R.id.itemChk)).setChecked(llista.get(posicioDesti).getChecked());

                        ((EditText) itemLayout.findViewById(R.id.itemText)).setText(mDragObject.getText());
                        ((CheckBox) itemLayout.findViewById(R.id.itemChk)).setChecked(llista.get(positionDraggedObject).getChecked());

                        viewPosicioDesti.setBackgroundColor(view.getContext().getResources().getColor(R.color.White));
                        viewPosicioDesti.setVisibility(View.VISIBLE);

                        // The item is removed by reference and reinserted at posicioDesti. For
                        // example, dragging index 1 onto index 3 turns A,B,C,D into A,C,D,B.
                        llista.remove(mDragObject);
                        llista.add(posicioDesti, mDragObject);

                        itemLayout.invalidate();
                        requestFocustxt.requestFocus();

                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        itemLayout.setVisibility(View.VISIBLE);
                        itemLayout.invalidate();

                        requestFocustxt.requestFocus();

                        posicioItemAmbFocus = posicioDesti;
                        positionDraggedObject = position;

                        // Animar el fons de l'item destí del color de la nota (alfa 0.9) al blanc
                        Integer colorInici = (229 << 24) |
                                (activity.getColorNota() & 0xffffff);

                        Integer colorFinal = activity.getResources().getColor(R.color.White);

                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorInici, colorFinal);
                        colorAnimation.setDuration(120);

                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                listview.getChildAt(positionDestiAtListView).setBackgroundColor((int) valueAnimator.getAnimatedValue());
                            }
                        });

                        colorAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                listview.getChildAt(positionDestiAtListView).invalidate();
                                // The rebind runs only once the fade ends, so the rows show the
                                // reordered list after the highlight is gone.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        colorAnimation.start();

                        break;

                    case DragEvent.ACTION_DROP:
                        // On drop, the target becomes the focus position for the next rebind and
                        // the row is made visible again.
                        posicioItemAmbFocus = posicioDesti;
                        positionDraggedObject = position;
                        itemLayout.setVisibility(View.VISIBLE);
                        itemLayout.invalidate();

                        requestFocustxt.requestFocus();
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        // The same listener goes on all four child views, so whichever part of a row the drag
        // passes over, the drag is detected.
        holder.itemMoveLayout.setOnDragListener(mListener);
        holder.itemDeleteLayout.setOnDragListener(mListener);
        holder.text.setOnDragListener(mListener);
        holder.chkBox.setOnDragListener(mListener);


        return convertView;
    }

    /**
     * Icons kept in static fields, loaded on first use in getView and shared for the lifetime of
     * the class.
     */
    static class Cache {
        static Drawable esborrarIcon;
        static Drawable moveIcon;
    }

    /**
     * Row views looked up once when a row is inflated and stored in the row's tag for reuse.
     */
    static class ViewHolderItemNota {
        EditText text;
        CheckBox chkBox;
        LinearLayout itemMoveLayout;
        LinearLayout itemDeleteLayout;
        ImageView itemMoveIcon;
        ImageView itemDeleteIcon;
    }

    // Extended the DragShadowBuilder (i pass a mview for constructor and set a shadow for it)
    private class MyShadowBuilder extends View.DragShadowBuilder {
        /**
         * Bitmap copy of the row taken when the drag starts, so later changes to the row don't
         * change the shadow.
         */
        private Drawable shadow;
        private MotionEvent event;

        /**
         * The view passed in is the row layout, and event is the ACTION_DOWN that started the
         * drag.
         */
        public MyShadowBuilder(View v, MotionEvent event) {
            // Then it passes to the super constructor, which sets the View as the shadow view.
            super(v);
            // In Android Drawable is a general abstraction for something that can be drawn. Most often you will deal with Bitmap an image that can be drawn on the screen,
            // but also objects like ShapeDrawable and NinePatchDrawable which are other kinds of Drawable.
            this.shadow = new BitmapDrawable(activity.getResources(), Utils.getBitmapFromView(v));
            this.event = event;
        }
        // Defines a callback that sends the drag shadow dimensions and touch point back to the system.
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // The shadow size matches the row's current size, and the bitmap is stretched to those
            // bounds.
            int height = getView().getHeight();
            int width = getView().getWidth();

            // sets the dimensions of the shadow in the size parameters via the point
            this.shadow.setBounds(0, 0, width, height);

            // sets size parameter to member that will be used for scaling shadow image
            size.set(width, height);

            // Assigns the touch point as a measure of where the touch of the user is @ this point in the code. I am using x/y MotionEvent coords of the view itemLayout (not raw coords)
            touch.set( (int) event.getX(), (int) event.getY());

        }

        @Override
        public void onDrawShadow(Canvas canvas) { this.shadow.draw(canvas); }
    }

}
