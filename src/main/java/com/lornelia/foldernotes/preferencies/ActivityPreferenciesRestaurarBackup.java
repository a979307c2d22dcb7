/*
 * Shows the localised, font-styled steps for restoring a backup, plus a button that opens the
 * restore confirmation dialog. onCreate applies the saved language before inflating the layout and
 * loads four Roboto typefaces from assets. It colours the status bar on Lollipop and later, and
 * fills the second step with the app's base path. The saved text-size level is read once and
 * drives both recalcularMidaLletra and the dialog, which also receives three of the typefaces. The
 * restore button recolours its own background while pressed, and leaving the screen vibrates
 * briefly and fades out.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;

import java.util.Locale;

public class ActivityPreferenciesRestaurarBackup extends Activity {

    /**
     * Passed as the Activity to the base-path lookup and, from inside the anonymous click
     * listener, to the confirmation dialog.
     */
    private Activity activitat = this;
    private TextView titol, primerPas, segonPas1, segonPas2, segonPas3, tercerPas, quartPas, fasesRestaurarBackup, restaurarBackup;
    private SharedPreferences pref;
    /**
     * Text-size level from the "midaText" preference; the branches below handle 0 to 3, and the
     * same value sizes both this screen and the confirmation dialog.
     */
    private int midaTextSeleccionat;

    private Typeface robotoBold, robotoRegular, robotoItalic, robotoMedium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set language BEFORE the layout is inflated
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the device locale's language code when no "idioma" preference has been
        // saved yet.
        String idioma = pref.getString("idioma", Locale.getDefault().getLanguage());
        Utils.loadLocaleLanguage(idioma, this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fn_pantalla_preferencies_restaurar_backup);

        activitat = this;

        robotoBold = Typeface.createFromAsset(this.getAssets(), "Roboto-Bold.ttf");
        robotoRegular = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        robotoItalic = Typeface.createFromAsset(this.getAssets(), "Roboto-Italic.ttf");
        robotoMedium = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");

        // setStatusBarColor exists only from API 21, and the status bar shows the colour only when
        // system-bar backgrounds are drawn and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar_700));
        }

        titol = (TextView) findViewById(R.id.titol);
        restaurarBackup = (TextView) findViewById(R.id.restaurarBackup);
        fasesRestaurarBackup = (TextView) findViewById(R.id.fasesRestaurarBackup);
        primerPas = (TextView) findViewById(R.id.primerPas);
        segonPas1 = (TextView) findViewById(R.id.segonPas1);
        segonPas2 = (TextView) findViewById(R.id.segonPas2);
        segonPas3 = (TextView) findViewById(R.id.segonPas3);
        tercerPas = (TextView) findViewById(R.id.tercerPas);
        quartPas = (TextView) findViewById(R.id.quartPas);

        titol.setTypeface(robotoMedium);
        fasesRestaurarBackup.setTypeface(robotoMedium);
        primerPas.setTypeface(robotoRegular);
        segonPas1.setTypeface(robotoRegular);
        segonPas2.setTypeface(robotoItalic);
        segonPas3.setTypeface(robotoRegular);
        tercerPas.setTypeface(robotoRegular);
        quartPas.setTypeface(robotoRegular);
        restaurarBackup.setTypeface(robotoBold);

        // Replaces whatever text the layout gave segonPas2, the italic middle line of the second
        // step, with the base path for this activity.
        segonPas2.setText(VariablesConfiguracioApp.getBASEPATH(activitat));

        // The default of 1 selects the second size tier (15 sp body text) when the preference was
        // never set.
        midaTextSeleccionat = pref.getInt("midaText", 1);

        recalcularMidaLletra(midaTextSeleccionat);

        restaurarBackup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reached even though the touch listener runs first for the same gesture, because
                // onTouch returns false.
                RestaurarBackupDialogs.mostrarDialogConfirmarRestaurarBackup(activitat, midaTextSeleccionat, robotoMedium, robotoRegular, robotoBold);
            }
        });

        restaurarBackup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down greys the background, and both up and cancel restore pink, so a gesture
                // cancelled by a parent view does not leave the button grey.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The cast assumes the layout gives the button a GradientDrawable
                        // background and would throw a ClassCastException otherwise; the drawable
                        // is recoloured in place and then set back on the view.
                        GradientDrawable shape = (GradientDrawable) restaurarBackup.getBackground();
                        shape.setColor(getResources().getColor(R.color.grisItemClickTransparent));
                        Utils.setBackgroundDrawable(restaurarBackup, shape);
                        break;
                    case MotionEvent.ACTION_UP:
                        GradientDrawable shape2 = (GradientDrawable) restaurarBackup.getBackground();
                        shape2.setColor(getResources().getColor(R.color.material_pink_500));
                        Utils.setBackgroundDrawable(restaurarBackup, shape2);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        GradientDrawable shape3 = (GradientDrawable) restaurarBackup.getBackground();
                        shape3.setColor(getResources().getColor(R.color.material_pink_500));
                        Utils.setBackgroundDrawable(restaurarBackup, shape3);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs and calls onClick.
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // A 5 ms vibration as feedback before the normal back navigation.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(5);
        super.onBackPressed();
        // Called after super.onBackPressed so the finishing activity leaves with the fade pair
        // instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Sets sp sizes per level: 0→12, 1→15, 2→17, 3→20, with segonPas2 always 2 sp smaller (level 2
     * gives it 15). Any other value changes nothing and leaves the layout's sizes; titol is never
     * resized here.
     */
    private void recalcularMidaLletra(int midaTextPosicio) {
        if (midaTextPosicio == 0) {
            fasesRestaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            segonPas1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            segonPas2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            segonPas3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            primerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tercerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            quartPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextPosicio == 1) {
            fasesRestaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            segonPas1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            segonPas2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            segonPas3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            primerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tercerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            quartPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (midaTextPosicio == 2) {
            fasesRestaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            segonPas1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            segonPas2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            segonPas3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            primerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tercerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            quartPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else if (midaTextPosicio == 3) {
            fasesRestaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            segonPas1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            segonPas2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            segonPas3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            primerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tercerPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            quartPas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

}
