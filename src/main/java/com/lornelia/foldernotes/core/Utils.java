/*
 * Static helpers with no shared state. They cover UI setup (locale, backgrounds, unit conversion,
 * dialogs, view teardown and snapshots), file handling on storage, gating on login before sync,
 * and small list and formatting routines. The locale methods change the process-wide default as
 * well as the given context's resources, so strings read from that context afterwards use the new
 * language.
 */
package com.lornelia.foldernotes.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.activity.ActivityLogin;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class Utils {

    /**
     * Reads the saved "idioma" preference, falling back to the device's current default language
     * when none is stored, and then applies it.
     */
    @SuppressWarnings("deprecation")
    public static void loadLocaleLanguage(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String languageToLoad = pref.getString("idioma", Locale.getDefault().getLanguage());

        // The first value of language_values is the no-selection entry; a match means following
        // the system locale instead.
        String primerValorLlista = (String) ArrayAdapter.createFromResource(context,
                R.array.language_values, android.R.layout.simple_spinner_item).getItem(0);

        if (languageToLoad.compareTo(primerValorLlista) == 0) {
            //Si no hi ha cap idioma seleccionat carregar l'idioma per defecte del dispositiu
            languageToLoad = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Locale locale = new Locale(languageToLoad);
        // Also sets the JVM-wide default Locale, so later locale-dependent formatting in the
        // process uses this language too.
        Locale.setDefault(locale);
        // The fresh Configuration carries only the locale. updateConfiguration applies it to this
        // context's resources, so strings looked up afterwards resolve for that language.
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    public static void loadLocaleLanguage(String languageToLoad, Context context) {

        String primerValorLlista = (String) ArrayAdapter.createFromResource(context,
                R.array.language_values, android.R.layout.simple_spinner_item).getItem(0);

        if (languageToLoad.compareTo(primerValorLlista) == 0) {
            //Si no hi ha cap idioma seleccionat carregar l'idioma per defecte del dispositiu
            languageToLoad = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    //setBackgroundDrawable is deprecated
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(View v, Drawable d) {
        // setBackground exists from API 16 (Jelly Bean); older versions go through the deprecated
        // setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            v.setBackground(d);
        else
            v.setBackgroundDrawable(d);
    }

    /**
     * Returns false only when the user is not logged in and wants to sync. In that case it also
     * shows a toast, opens the login screen and finishes the caller. Both other cases return true.
     */
    public static boolean sessioActiva(boolean loginSincronitzePortada, boolean sincronitzar, Activity activity){
        boolean sessioActiva = false;
        //si la sessio esta loguejada
        if (loginSincronitzePortada){
            sessioActiva = true;
        }else{
            //si vol sincronitzar redirigir a la pantalla de login
            if(sincronitzar){
                Toast.makeText(activity, activity.getResources().getString(R.string.mustLogin)+"... ", Toast.LENGTH_SHORT).show();
                sessioActiva = false;
                Intent i = new Intent(activity, ActivityLogin.class);
                // CLEAR_TOP closes any activities above an existing login activity in the task
                // instead of stacking a new one over them.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
                activity.finish();
            }else{
                sessioActiva = true;
            }
        }
        return sessioActiva;
    }

    public static float pxToDp(float px, Context context) {
        // dp uses 160 dpi as its baseline. At densityDpi 480 the factor is 3, so 90 px becomes 30
        // dp; DpToPx multiplies by the same factor.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float DpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float pixelsToSp(Context context, Float pixels) {
        // scaledDensity includes the user's font-size setting, so the result is in sp rather than
        // dp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return pixels / scaledDensity;
    }

    public static boolean SdIsPresent() {
        // True only for the fully mounted, writable state; read-only or absent storage gives
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Renames, and so moves, the file. The result is false when the rename fails or throws.
     */
    public static boolean moureFitxer(String inputPath, String outputNom) {
        boolean fitxerMogut = true;
        try {
            File file_inputPath = new File(inputPath);
            File file_outputNom = new File(outputNom);
            // renameTo both renames and moves, and it reports failure by returning false rather
            // than throwing. The catch turns any exception, such as a SecurityException, into
            // false as well.
            fitxerMogut = file_inputPath.renameTo(file_outputNom);

        } catch (Exception e) {
            fitxerMogut = false;
        }
        return fitxerMogut;
    }

    /**
     * Copies the whole source over the destination with one channel transfer. The destination is
     * opened separately so that, if opening it fails, the already open input stream is closed
     * before the exception is rethrown.
     */
    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(sourceFile);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(destinationFile);
        } catch (IOException e) {
            fileInputStream.close();
            throw e;
        }
        FileChannel source = fileInputStream.getChannel();
        FileChannel destination = fileOutputStream.getChannel();
        try {
            source.transferTo(0, source.size(), destination);
        } finally {
            // The channels are closed in finally, whether or not the transfer succeeds.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }

        }
        fileInputStream.close();
        fileOutputStream.close();
    }

    /**
     * Shows a single-button message dialog. It reuses the confirmation layout with its heading and
     * cancel button hidden, and OK only dismisses it.
     */
    public static void mostrarDialogInformacio(String missatge, final Context context) {
        // The three fonts are loaded from assets on every call.
        Typeface robotoMedium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        Typeface robotoBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // midaText picks one of four size sets, from 0 (smallest) to 3 (largest). 1 is the
        // default, and any other value keeps the layout's own sizes.
        int midaText = preferences.getInt("midaText", 1);

        final Dialog dialog = new Dialog(context, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewalert = factory.inflate(R.layout.fn_alertdialog_confirmacio, null);
        final TextView mensaje = (TextView) viewalert.findViewById(R.id.mensaje);
        final TextView atencio = (TextView) viewalert.findViewById(R.id.atencio);
        final TextView BtnOk = (TextView) viewalert.findViewById(R.id.BtnOk);
        final TextView BtnCancel = (TextView) viewalert.findViewById(R.id.BtnCancel);
        atencio.setVisibility(View.GONE);
        BtnCancel.setVisibility(View.GONE);

        mensaje.setText(missatge);
        BtnOk.setText(context.getResources().getString(R.string.deacuerdo));

        atencio.setTypeface(robotoMedium);
        mensaje.setTypeface(robotoRegular);
        BtnOk.setTypeface(robotoBold);
        BtnCancel.setTypeface(robotoBold);

        dialog.setContentView(viewalert);
        dialog.setCancelable(true);
        dialog.show();

        if (midaText == 0) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaText == 1) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaText == 2) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (midaText == 3) {
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        BtnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        BtnOk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Pressed, so let's change its background.
                        BtnOk.setBackgroundColor(context.getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        //It is no longer pressed, so let's change it back.
                        BtnOk.setBackgroundColor(context.getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //Touch cancelled, so let's change it back.
                        BtnOk.setBackgroundColor(context.getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Walks the tree depth first. Each background drawable drops its callback to the view,
     * children are handled before their parent, and removeAllViews then detaches them. Only
     * backgrounds are handled, not other drawables such as image contents.
     */
    public static void unbindDrawables(View view){
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Counts only whole hours and minutes, and leftover seconds are dropped. For example,
     * 5,400,000 ms is 5400 s, giving 1 hour and 90 % 60 = 30 minutes, so "1h i 30m". 3,600,000
     * gives "1 h", and anything below 60,000 gives "-". Negative input throws
     * IllegalArgumentException.
     */
    public static String getDurationString(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        long seconds = millis / 1000;

        int hours = (int) (seconds / 3600);
        // Minutes are taken modulo 60 so they do not repeat the hours: 150 minutes become 2 hours
        // and 30 minutes.
        int minutes = (int) ((seconds / 60) % 60);

        if (hours == 0 && minutes == 0)
            return "-";
        else if (hours == 0 && minutes != 0)
            return String.valueOf(minutes) + " min";
        else if (hours != 0 && minutes == 0)
            return String.valueOf(hours) + " h";
        else
            return String.valueOf(hours) + "h i " + String.valueOf(minutes) + "m";
    }

    /**
     * Returns the position of the first element equal to idNota by numeric value, or -1 when there
     * is none; comparing intValue avoids comparing Integer identities. For example, [4, 9, 9] with
     * 9 gives 1.
     */
    public static int comprovarIDNotaAlArrayList(ArrayList<Integer> arrayList, Integer idNota) {
        int count = 0;
        for (Integer n: arrayList){
            if(n.intValue() == idNota.intValue()){
                return count;
            }
            count ++;
        }
        return -1;
    }

    public static void removeIDArrayList(ArrayList<Long> arrayList, Long idNota){
        // Removing through the iterator keeps the loop valid. The break stops after the first
        // match, so any later duplicates remain.
        Iterator<Long> iter = arrayList.iterator();
        while(iter.hasNext()) {
            if(iter.next().longValue() == idNota.longValue()){
                iter.remove();
                break;
            }
        }
    }

    /*Metode per inserir notes a la BD per fer proves*/
    public static void insertarRegistresPerProva(Activity activity){
        int color = Color.parseColor("#FFD800");
        int colorFons = Color.parseColor("#FAFAD2");
        String nom = "";

        NotesDBSQLLiteHelper notesDB = new NotesDBSQLLiteHelper(activity, null);
        // One note object is reused for every insert and only its name changes per iteration, so
        // all rows share the colours, folder id 1 and the same timestamps.
        ObjecteNota objecteNota = new ObjecteNota();
        Timestamp dataActual = new Timestamp(System.currentTimeMillis());
        objecteNota.setDataCreacio(dataActual);
        objecteNota.setDataActualitzacio(dataActual);
        objecteNota.setColor(color);
        objecteNota.setColorFons(colorFons);
        ObjecteCarpeta objecteCarpeta = new ObjecteCarpeta();
        objecteCarpeta.setId(1L);
        objecteNota.setCarpeta(objecteCarpeta);

        // Inserts 1000 rows, named " Nota numero 0" through " Nota numero 999", keeping the
        // leading space.
        for(int i = 0; i< 1000; i++){
            nom = " Nota numero " + i ;
            objecteNota.setNom(nom);
            notesDB.insertNota(objecteNota);
        }
    }

    public static Bitmap getBitmapFromView(View view){
        // The view must already have a non-zero width and height; createBitmap throws
        // IllegalArgumentException for zero sizes, for example before layout.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        // Paints the background, or white when there is none, before the view draws itself on top;
        // otherwise the new ARGB_8888 bitmap would start fully transparent.
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }
}
