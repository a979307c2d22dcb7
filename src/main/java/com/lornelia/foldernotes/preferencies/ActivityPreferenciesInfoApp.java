/*
 * A screen that shows the app title and a version line of the form label, versionName,
 * versionCode. onCreate applies the saved language before inflating, colours the status bar on
 * Lollipop and later, sets Roboto fonts from assets, then reads the version from the package
 * manager. A back press vibrates briefly and leaves with a fade.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;

import java.util.Locale;

/**
 * Screen with the app's name (title bar) and its version, "Version name (code)".
 */
public class ActivityPreferenciesInfoApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set language BEFORE the layout is inflated
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // When "idioma" was never saved, the device's language code is used.
        Utils.loadLocaleLanguage(pref.getString("idioma", Locale.getDefault().getLanguage()), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fn_pantalla_preferencies_info_app);

        // setStatusBarColor exists from API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
        // paint the bar, and the translucent status flag is cleared so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar_700));
        }

        TextView titol = (TextView) findViewById(R.id.titol);
        TextView versio = (TextView) findViewById(R.id.versio);
        // Both font files must exist in assets under exactly these names.
        titol.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf"));
        versio.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

        String textVersio = getResources().getString(R.string.versio);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Example: label "Version", name "1.2", code 12 gives "Version 1.2 (12)".
            textVersio = textVersio + " " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info only the label is shown.
        }
        versio.setText(textVersio);
    }

    @Override
    public void onBackPressed() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 5 ms vibration; the app needs the VIBRATE permission for it.
        vibrator.vibrate(5);
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, to replace its exit
        // animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
