/*
 * Supplies the rows of the left navigation drawer's ListView, one per entry of mTitle, each with
 * its icon, the regular typeface and a text size chosen by midaTextSeleccionat. A click runs an
 * action picked by position: 0 shows UtilsMostrarDialogs.mostrarDialogAmbElOrdreNotes, 1 starts
 * the search action mode and raises the keyboard, 2 opens ActivityPreferencies and 3 signs out of
 * Google. Row 3 is shown only while an account is signed in, and a touch listener greys a row
 * while it is pressed.
 */
package com.lornelia.foldernotes.notes.llistat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.preferencies.ActivityPreferencies;

public class NavigatioBarLeftAdapter extends BaseAdapter {

    /**
     * Row labels whose length is the row count; icones needs at least as many entries, or getView
     * fails with ArrayIndexOutOfBoundsException.
     */
    private String[] mTitle;
    private int[] icones;
    private DrawerLayout mDrawerLayout;
    private ActivityLlistatNotes activity;

    /**
     * Text size setting where 0, 1, 2 and 3 map to 13, 15, 18 and 20 sp; any other value keeps the
     * row layout's size. It is also passed on to the row 0 dialog.
     */
    private int midaTextSeleccionat;
    private LayoutInflater inflater;

    private ActionMode.Callback mActionModeCallbackCercaNotes;

    /**
     * Only robotoRegular is applied to the labels here; all four typefaces are forwarded to the
     * row 0 dialog.
     */
    private Typeface robotoCondensedBold;
    private Typeface robotoBold;
    private Typeface robotoMedium;
    private Typeface robotoRegular;

    public NavigatioBarLeftAdapter(ActivityLlistatNotes activity, String[] title, int[] icones, DrawerLayout mDrawerLayout, int midaTextSeleccionat
            , Typeface robotoCondensedBold, Typeface robotoBold, Typeface robotoMedium, Typeface robotoRegular, ActionMode.Callback mActionModeCallbackCercaNotes) {
        this.midaTextSeleccionat = midaTextSeleccionat;
        this.mTitle = title;
        this.icones = icones;
        this.mDrawerLayout = mDrawerLayout;
        this.activity = activity;
        this.mActionModeCallbackCercaNotes = mActionModeCallbackCercaNotes;
        this.robotoCondensedBold = robotoCondensedBold;
        this.robotoBold = robotoBold;
        this.robotoMedium = robotoMedium;
        this.robotoRegular = robotoRegular;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The parent must be a ListView or this cast throws ClassCastException; the same view goes
        // to closeDrawer, which throws IllegalArgumentException unless it is the drawer inside
        // mDrawerLayout.
        final ListView mDrawerList = ((ListView) parent);
        // Each call inflates a new row, so the visibility and listeners set below always start
        // from the layout's defaults.
        View fila = inflater.inflate(R.layout.fn_drawer_list_items_pantalla_llistat_notes, parent, false);

        TextView title = (TextView) fila.findViewById(R.id.title);
        title.setText(mTitle[position]);
        title.setTypeface(robotoRegular);
        title.setCompoundDrawablesWithIntrinsicBounds(icones[position], 0, 0, 0);

        if (this.midaTextSeleccionat == 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (this.midaTextSeleccionat == 1) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (this.midaTextSeleccionat == 2) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (this.midaTextSeleccionat == 3) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        LinearLayout MainItem = (LinearLayout) fila.findViewById(R.id.mainItem);

        // The sign-out row appears only while GoogleSignIn.getLastSignedInAccount returns an
        // account; with none, the row is set GONE.
        if (position==3) {
            if (GoogleSignIn.getLastSignedInAccount(activity)==null) {
                fila.setVisibility(View.GONE);
            }
            else {
                fila.setVisibility(View.VISIBLE);
            }
        }


        MainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position, not the title text, selects the action, so reordering mTitle
                // without changing this switch gives a row another row's action.
                switch (position) {
                    case 0:
                        UtilsMostrarDialogs.mostrarDialogAmbElOrdreNotes(activity, midaTextSeleccionat, robotoCondensedBold, robotoBold, robotoMedium, robotoRegular);
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 1:
                        mDrawerLayout.closeDrawer(mDrawerList);
                        activity.startActionMode(mActionModeCallbackCercaNotes);
                        activity.clonarLlistaNotes();
                        activity.findViewById(R.id.txtCercat).requestFocus();

                        //pujar el teclat
                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's state, so if it is already showing
                        // this call hides it; SHOW_FORCED keeps a shown keyboard open until it is
                        // closed explicitly.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

                        break;
                    case 2:
                        mDrawerLayout.closeDrawer(mDrawerList);
                        Intent i = new Intent(activity, ActivityPreferencies.class);
                        activity.startActivity(i);

                        break;
                    case 3:
                        GoogleSignInOptions signInOptions =
                                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestScopes(Drive.SCOPE_FILE)
                                        .requestScopes(Drive.SCOPE_APPFOLDER)
                                        .requestEmail()
                                        .build();

                        GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);
                        // signOut completes asynchronously; tying the listener to the activity
                        // means it is removed if the activity stops before completion.
                        client.signOut()
                                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Only a sign-out that succeeded resets the header to the
                                        // "connect" state; after a failure the account stays shown.
                                        if (!task.isSuccessful())
                                            return;
                                        TextView userTxt = (TextView) activity.findViewById(R.id.userTxt);
                                        TextView mailTxt = (TextView) activity.findViewById(R.id.mailTxt);
                                        ImageView icoUser = (ImageView) activity.findViewById(R.id.icoUser);

                                        // Resets the account header to the connect label, an empty
                                        // mail line and the default user icon; the three
                                        // findViewById results are used directly, so these ids
                                        // must exist in the activity's layout.
                                        userTxt.setText(activity.getResources().getString(R.string.connectar));
                                        mailTxt.setText("");
                                        icoUser.setBackground(activity.getResources().getDrawable(R.drawable.user));

                                        // notifyDataSetChanged makes mMenuAdapter's list redraw
                                        // its rows; for an adapter of this class that re-runs
                                        // getView, where the row 3 check now hides the sign-out
                                        // row.
                                        activity.mMenuAdapter.notifyDataSetChanged();
                                    }
                                });
                        break;
                }
                // Runs for every position after that case's own steps; for row 3 it closes the
                // drawer before the asynchronous sign-out has finished.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        //per canviar el color de la selecció
        MainItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View vv, MotionEvent event) {

                LinearLayout v = (LinearLayout) vv;
                // ACTION_DOWN greys the row, while ACTION_UP and ACTION_CANCEL both restore the
                // normal colour, so a press cancelled when the list starts scrolling does not stay
                // grey; other actions such as ACTION_MOVE leave the colour as it is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setBackgroundColor(vv.getResources().getColor(R.color.grisItemClick));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.setBackgroundColor(vv.getResources().getColor(R.color.GreyWhite));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor(vv.getResources().getColor(R.color.GreyWhite));
                        break;

                }
                return false; // returning true here will make Android think the event was consumed, which is not true. We are just intercepting.
            }
        });



        return fila;
    }
}
