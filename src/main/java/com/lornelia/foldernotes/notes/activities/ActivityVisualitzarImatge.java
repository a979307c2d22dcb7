/*
 * Shows one image file full screen. onCreate reads the path from the launching intent's "IMATGE"
 * extra, decodes the file, scales it against twice the screen's dots per inch and puts it into the
 * zoomable TouchImageView. When the file cannot be read, it shows an error drawable instead. It
 * also loads a banner ad and sets the ad label's typeface, and closing the screen fades it out.
 */
package com.lornelia.foldernotes.notes.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.notes.imatges.paginades.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ActivityVisualitzarImatge extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any locale change it makes is in place
        // before the layout's strings are inflated.
        Utils.loadLocaleLanguage(ActivityVisualitzarImatge.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fn_pantalla_notes_visualitzar_imatge);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT, 0);
        //Creem el tipus de lletra
        Typeface tf = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");

        //agafem l'anunci de la pantalla
        final AdView adView = (AdView) findViewById(R.id.AdMob);

        //Mostrem l'anunci
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ((TextView) findViewById(R.id.AdModInfoText)).setTypeface(tf);

        Bundle b = this.getIntent().getExtras();
        // The path is set by the image row's click listener in UtilsATaskCrearNota: the working
        // directory's absolute path followed by the image's stored path.
        String pathToImatge = b.getString("IMATGE");

        TouchImageView imatge = (TouchImageView) findViewById(R.id.imatge);

        File f=new File(pathToImatge);
        try {

            BitmapFactory.Options bounds = new BitmapFactory.Options();

            FileInputStream input = new FileInputStream(f);
            Bitmap bm = BitmapFactory.decodeStream(input, null, bounds);
            input.close();

            // Density times 160 gives dots per inch. A density of 2.0 yields 320, so the target
            // passed to the scaler is 640.
            int dens=(int) (getResources().getDisplayMetrics().density * 160.0F);

            bm = BitmapUtils.scaleImageToDP(bm,dens*2);

            imatge.setImageBitmap(bm);
        } catch (IOException e) {
            // If opening, reading or closing the file throws, the view gets wrap-content size,
            // centred scaling and the error drawable as its background instead of a bitmap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imatge.setLayoutParams(params);
            imatge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imatge.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading_error));

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // This runs right after super.onBackPressed finishes the activity, so the fade replaces
        // the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
