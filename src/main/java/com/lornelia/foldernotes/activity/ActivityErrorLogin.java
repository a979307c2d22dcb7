/*
 * Shows the login error screen, whose only action is a button that opens the restore-backup
 * confirmation dialog. onCreate loads four Roboto typefaces from the assets and applies them to
 * the message and the button. It then puts two listeners on the button: a touch listener that
 * recolours the button while it is pressed, and a click listener that passes the activity and the
 * fonts to RestaurarBackupDialogs. Pressing back does not return to the previous screen; it closes
 * this one and opens the home screen.
 */
package com.lornelia.foldernotes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.preferencies.RestaurarBackupDialogs;

public class ActivityErrorLogin extends Activity {

    private TextView restaurarBackup;
    private int midaTextSeleccionat;
    private Typeface robotoBold;
    private Typeface robotoLight;
    private Typeface robotoRegular;
    private Typeface robotoMedium;
    /**
     * Holds the Activity because, inside the anonymous listeners below, this refers to the
     * listener and not to the activity.
     */
    private Activity activitat = this;

    // ---------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------ onCreate
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so the language setup is in place before
        // the layout is inflated.
        Utils.loadLocaleLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fn_pantalla_login_error);

        // -------------------------------------------------------------------------------------
        // Carrego els RobotoFonts:

        robotoBold  = Typeface.createFromAsset(this.getAssets(), "Roboto-Bold.ttf");
        robotoLight = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");

        TextView msg = (TextView) findViewById(R.id.msg);
        msg.setTypeface(robotoLight);

        // -------------------------------------------------------------------------------------
        // Restaurar de backup:

        restaurarBackup = (TextView) findViewById(R.id.restaurarBackup);
        restaurarBackup.setTypeface(robotoBold);

        restaurarBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The three typefaces loaded in onCreate are passed on, so the dialog reuses the
                // fonts already created for this screen.
                RestaurarBackupDialogs.mostrarDialogConfirmarRestaurarBackup(
                        activitat,
                        midaTextSeleccionat,
                        robotoMedium,
                        robotoRegular,
                        robotoBold);
            }
        });

        // Only recolours the button. Returning false leaves the event unconsumed, so the click
        // listener above still fires when the finger lifts.
        restaurarBackup.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        // The cast requires the button's background in the layout to be a
                        // GradientDrawable; any other drawable type throws ClassCastException on
                        // the first touch.
                        GradientDrawable fons = (GradientDrawable) restaurarBackup.getBackground();
                        fons.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(restaurarBackup, fons);

                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        GradientDrawable fons = (GradientDrawable) restaurarBackup.getBackground();
                        // Restores the normal pink after release. The press colour is set on the
                        // same drawable object, so it stays until this is called.
                        fons.setColor(getResources().getColor(R.color.material_pink_500));
                        Utils.setBackgroundDrawable(restaurarBackup, fons);

                        break;
                    }
                    // A cancelled gesture, for example when a parent view takes over the touch,
                    // never delivers ACTION_UP, so the pink must also be restored here.
                    case MotionEvent.ACTION_CANCEL: {

                        GradientDrawable fons = (GradientDrawable) restaurarBackup.getBackground();
                        fons.setColor(getResources().getColor(R.color.material_pink_500));
                        Utils.setBackgroundDrawable(restaurarBackup, fons);

                        break;
                    }
                }

                return false;
            }

        });

    }

    /**
     * Replaces the default back behaviour: after a 5 ms vibration it finishes this screen and
     * launches the launcher's home screen instead of the previous activity.
     */
    @Override
    public void onBackPressed() {

        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(5);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityErrorLogin.this.finish();
        startActivity(intent);

    }
}
