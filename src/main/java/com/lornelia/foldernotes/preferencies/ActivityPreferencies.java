/*
 * Settings screen for the notes app. It reads the default SharedPreferences and shows the saved
 * language, text size, default note colour, working storage path and password state, and it lets
 * the user change each one through a custom Dialog built in code. Each dialog writes its result
 * through SaveSharedPreferences and then updates this screen. The language dialog does this by
 * calling recreate(), so onCreate applies the new locale again; the other dialogs update their
 * label, swatch or row visibility directly. The index stored under "midaText" sets the text sizes,
 * both here in recalcularMidaLletra and inside every dialog. Local and Google Drive backups run in
 * AsyncTasks, and Drive actions go through Google Sign-In first, whose result comes back to
 * onActivityResult.
 */
package com.lornelia.foldernotes.preferencies;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.colorsnota.AdapterGridViewColorsNota;
import com.lornelia.foldernotes.notes.colorsnota.ObjecteItemGridViewColorsNota;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Suppresses deprecation warnings for the whole activity, which uses PreferenceManager,
 * Resources.getColor(int) and Resources.getDrawable(int) throughout. All screen state lives in
 * instance fields. The dialog methods read and overwrite these fields, so a dialog opened later
 * can change values that an earlier dialog set.
 */
@SuppressWarnings("deprecation")
public class ActivityPreferencies extends AppCompatActivity{

    /**
     * Default SharedPreferences, assigned as the first statement of onCreate. Every read in this
     * class goes through it: idioma, midaText, storage, password, demanarPassword and
     * colorNotaPerDefecte. Every write goes through SaveSharedPreferences instead.
     */
    private SharedPreferences pref;
    /**
     * Typefaces loaded from assets once in onCreate and reused by the screen and by every dialog.
     * robotoCondensedLight is only passed as an argument to mostrarAdvertenciaCanviarSDCard, and
     * robotoCondensedBold is set on the language dialog title before robotoMedium replaces it.
     */
    private Typeface robotoRegular;
    private Typeface robotoCondensedBold;
    private Typeface robotoCondensedLight;
    private Typeface robotoMedium;
    private Typeface robotoBold;
    /**
     * Read from "midaText" with default 1. recalcularMidaLletra and the size branches in each
     * dialog only handle 0 to 3, so any other stored value leaves every size as the layout defines
     * it.
     */
    private int midaTextSeleccionat; // Posició dins R.array.midaText (0 a 3)

    // TextViews pantalla...
    private TextView titol;
    /**
     * Labels and clickable rows, all found in onCreate. recalcularMidaLletra resizes every
     * TextView in this group except titol. The LinearLayouts below act as tappable rows with a
     * pressed-state background.
     */
    private TextView canviPassword;
    private TextView eliminarPassword;
    private TextView crearBackup;
    private TextView restaurarBackup;
    private TextView backupDrive;
    private TextView password;
    private TextView general;
    private TextView desc_idioma;
    private TextView desc_midaLLetra;
    private TextView suport;
    private TextView seguretat;
    private TextView backup;
    private TextView descColorTxt;
    private TextView storage;
    private TextView idiomaTxt;
    private TextView midaLLetraTxt;
    private TextView llocDataStorage;
    private TextView crearBackupDrive;
    private TextView restaurarBackupDrive;
    private TextView storageApp;
    private TextView infoApp;
    private LinearLayout layoutIdioma;
    private LinearLayout layoutColorDefecte;
    private LinearLayout layoutMidalletra;
    /**
     * layoutPassword and layoutCanviPassword are shown alternately. onCreate and the three
     * password dialogs always make one VISIBLE and the other GONE, according to whether a password
     * is required.
     */
    private LinearLayout layoutPassword;
    private LinearLayout layoutCanviPassword;
    private LinearLayout layoutStorage;
    //

    private CheckBox chkSelected = null;
    /**
     * Shared by the three list dialogs (language, text size, storage). Each time one is built,
     * chkSelected and posicioChkSelected are set to the row that matches the saved value, and
     * scroll is pointed at that dialog's ScrollView so the posted Runnable can scroll to the row.
     * If no row matches, both keep what the previous dialog left.
     */
    private ScrollView scroll = null;
    private int posicioChkSelected = 0;
    /**
     * Language code picked in the language dialog, taken from R.array.language_values. It starts
     * as the saved "idioma" value, changes on every row tap, and is written to preferences only
     * when OK is pressed.
     */
    private String idiomaGuardat;
    /**
     * Label and index of the row picked in the text-size dialog. Both start from the current label
     * and the saved index, so pressing OK without tapping a row saves the same size again.
     */
    private String midaSeleccionadaTxt;
    private int posicioMidaSeleccionada;
    /**
     * Absolute path picked in the storage dialog. It starts as the saved "storage" path, which
     * defaults to the external storage root, and it is saved only on OK.
     */
    private String storageEscollitAlDialog;

    /**
     * Reference to this activity, assigned in onCreate. Anonymous listeners use it as the Context
     * or Activity, because inside them "this" would mean the listener object.
     */
    private ActivityPreferencies estaActividad;

    /**
     * Swatch whose GradientDrawable background is tinted with the default note colour, both in
     * onCreate and in the colour dialog. Its background in the layout must be a GradientDrawable,
     * or the cast in either place throws ClassCastException.
     */
    private LinearLayout colorNotaPerDefecte;

    //====  Google Drive ===
    protected static final int REQUEST_CODE_SIGN_IN = 0;
    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;
    /**
     * Each flag is set to true just before the matching Drive row launches the sign-in intent, so
     * onActivityResult knows which confirmation to show. Only onCreate clears them. If both are
     * true, the create-backup message is shown because it is tested first.
     */
    private boolean volCrearBackupDrive;
    private boolean volRestaurarBackupDrive;
    //=======================

    //==== RECALCULAR MIDA LLETRA
    private void recalcularMidaLletra(int midaText){

        // Applies one of four fixed size steps. Section headers and value labels get 11 +
        // 2*midaText sp, and clickable rows and descriptions get one sp more. Example: for
        // midaText 2, general is set to 15 sp and crearBackup to 16 sp. A value outside 0 to 3
        // matches no branch and changes nothing. It is called from onCreate with the saved index
        // and from the text-size dialog's OK with the new one, so the views must already be found.
        if(midaText == 0){ // XICO
            general.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            suport.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            llocDataStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            seguretat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            backup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            backupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            idiomaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            midaLLetraTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            storage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            desc_idioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            desc_midaLLetra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            infoApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            storageApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            canviPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            eliminarPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            crearBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            crearBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            restaurarBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            descColorTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        } else if (midaText == 1) { // Xico
            general.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            suport.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            llocDataStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            seguretat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            backup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            backupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            idiomaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            midaLLetraTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            storage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            desc_idioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            desc_midaLLetra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            infoApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            storageApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            canviPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            eliminarPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            crearBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            crearBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            restaurarBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            descColorTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        } else if (midaText == 2) { // MITJA
            general.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            suport.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            llocDataStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            seguretat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            backup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            backupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            idiomaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            midaLLetraTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            storage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            desc_idioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            desc_midaLLetra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            infoApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            storageApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            canviPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            eliminarPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            crearBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            crearBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            restaurarBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            descColorTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        }else if (midaText == 3){ // GRAN
            general.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            suport.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            llocDataStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            seguretat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            backup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            backupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            idiomaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            midaLLetraTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            storage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            desc_idioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            desc_midaLLetra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            infoApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            storageApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            canviPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            eliminarPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            crearBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            crearBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            restaurarBackupDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            restaurarBackup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            descColorTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        }
    }
    //===========================

    //==== LOGIN RESPONSE ===
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Only REQUEST_CODE_SIGN_IN is handled; other request codes only reach super. A cancelled
        // sign-in logs and returns, and the screen stays open. A successful sign-in shows the
        // message chosen by volCrearBackupDrive or volRestaurarBackupDrive. No backup is started
        // here, so the user taps the Drive row again, this time with the scopes granted.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode != RESULT_OK) {
                    Log.e("TAG", "Sign-in failed.");
                    return;
                }

                // The sign-in task is read from the result intent. If it reports failure despite
                // RESULT_OK, the else branch logs and finishes the whole activity, not only the
                // sign-in flow.
                if (GoogleSignIn.getSignedInAccountFromIntent(data).isSuccessful()) {
                    if(volCrearBackupDrive){
                        Utils.mostrarDialogInformacio(getResources().getString(R.string.loginCrearBackupOK), ActivityPreferencies.this);
                    }else if(volRestaurarBackupDrive){
                        Utils.mostrarDialogInformacio(getResources().getString(R.string.loginRestaurarBackupOK), ActivityPreferencies.this);
                    }
                    Log.e("TAG", "Sign-in Successful.");
                } else {
                    Log.e("TAG", "Sign-in failed.");
                    finish();
                }
                break;
        }
    }
    //===========================

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        // Preferences are loaded and Utils.loadLocaleLanguage runs before super.onCreate and
        // setContentView, so the language choice is in place before the layout and its strings are
        // inflated. The fallback is the device's language code. After recreate() from the language
        // dialog, this whole method runs again with the newly saved value.
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        Utils.loadLocaleLanguage(pref.getString("idioma", Locale.getDefault().getLanguage()), this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fn_pantalla_preferencies);

        estaActividad = this;
        // Both Drive flags start false on every creation, including the one that recreate()
        // triggers.
        volCrearBackupDrive = false;
        volRestaurarBackupDrive = false;

        // Fonts are created once per activity instance. The asset file names must exist, or
        // createFromAsset throws before any view is set up.
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        robotoCondensedBold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        robotoCondensedLight = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
        robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        // Window.setStatusBarColor exists only from API 21, so the window flags and colour are
        // changed only on LOLLIPOP or later. Older versions keep the theme's status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = ActivityPreferencies.this.getWindow();

            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar_700));
        }

        // FIND ELEMENTS DEL LAYOUT...
        titol = (TextView)findViewById(R.id.titol);
        layoutIdioma = (LinearLayout) findViewById(R.id.layoutIdioma);
        layoutMidalletra = (LinearLayout)findViewById(R.id.layoutMidalletra);
        general = (TextView)findViewById(R.id.general);
        desc_idioma = (TextView)findViewById(R.id.desc_idioma);
        desc_midaLLetra = (TextView)findViewById(R.id.desc_midaLLetra);
        idiomaTxt = (TextView)findViewById(R.id.idioma);
        midaLLetraTxt = (TextView)findViewById(R.id.midaLLetra);
        suport = (TextView)findViewById(R.id.suport);
        llocDataStorage = (TextView)findViewById(R.id.llocDataStorage);
        storage = (TextView)findViewById(R.id.storage);
        layoutStorage = (LinearLayout)findViewById(R.id.layoutStorage);
        infoApp = (TextView)findViewById(R.id.infoApp);
        storageApp = (TextView)findViewById(R.id.storageApp);
        seguretat = (TextView)findViewById(R.id.seguretat);
        password = (TextView)findViewById(R.id.password);
        canviPassword = (TextView)findViewById(R.id.canviPassword);
        eliminarPassword = (TextView)findViewById(R.id.eliminarPassword);
        backup = (TextView)findViewById(R.id.backup);
        backupDrive = (TextView)findViewById(R.id.backupGoogleDrive);
        crearBackup = (TextView)findViewById(R.id.crearBackup);
        crearBackupDrive = (TextView)findViewById(R.id.crearBackupGoogleDrive);
        restaurarBackupDrive = (TextView)findViewById(R.id.restaurarBackupGoogleDrive);
        restaurarBackup = (TextView)findViewById(R.id.restaurarBackup);
        descColorTxt = (TextView)findViewById(R.id.descColorTxt);
        colorNotaPerDefecte = (LinearLayout)findViewById(R.id.colorNotaPerDefecte);
        layoutColorDefecte = (LinearLayout)findViewById(R.id.layoutColorDefecte);
        //====================

        titol.setTypeface(robotoMedium);
        general.setTypeface(robotoBold);
        desc_idioma.setTypeface(robotoMedium);
        desc_midaLLetra.setTypeface(robotoMedium);
        idiomaTxt.setTypeface(robotoRegular);
        midaLLetraTxt.setTypeface(robotoRegular);
        seguretat.setTypeface(robotoBold);
        password.setTypeface(robotoMedium);
        canviPassword.setTypeface(robotoMedium);
        eliminarPassword.setTypeface(robotoMedium);
        llocDataStorage.setTypeface(robotoBold);
        storageApp.setTypeface(robotoMedium);
        storage.setTypeface(robotoRegular);
        backup.setTypeface(robotoBold);
        backupDrive.setTypeface(robotoBold);
        crearBackup.setTypeface(robotoMedium);
        crearBackupDrive.setTypeface(robotoMedium);
        restaurarBackupDrive.setTypeface(robotoMedium);
        restaurarBackup.setTypeface(robotoMedium);
        suport.setTypeface(robotoBold);
        infoApp.setTypeface(robotoMedium);
        descColorTxt.setTypeface(robotoMedium);

        //  === COLOR DE LA NOTA PER DEFECTE ===
        GradientDrawable bgShape = (GradientDrawable)colorNotaPerDefecte.getBackground();
        // The swatch shows the saved default colour. If nothing is saved, it falls back to the
        // same value the colour dialog uses for position 2 and for unknown positions. Tapping
        // either the swatch or its row (layoutColorDefecte) opens the same colour dialog.
        int colorNotaGuardat = pref.getInt("colorNotaPerDefecte", Color.parseColor("#FFD600"));
        bgShape.setColor(colorNotaGuardat);
        Utils.setBackgroundDrawable(colorNotaPerDefecte, bgShape);
        colorNotaPerDefecte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crearDialogMenuColors();
            }
        });
        //====================================

        midaTextSeleccionat = pref.getInt("midaText", 1); //Per referenciar als arrays.xml
        // Sizes are applied once here, from the saved index. Later changes in the text-size dialog
        // call this method again instead of rebuilding the screen.
        recalcularMidaLletra(midaTextSeleccionat);

        String storage_ = pref.getString("storage", Environment.getExternalStorageDirectory().getAbsolutePath());
        // Shows the saved working-storage path. The fallback is the external storage root, the
        // same default the storage dialog uses for its initial tick.
        storage.setText(storage_);

        String idiomaGuardatPref= pref.getString("idioma", Locale.getDefault().getLanguage());
        // GET VALORS DELS IDIOMES ENGLISH I ENG
        ArrayAdapter valorIdiomes = ArrayAdapter.createFromResource(this, R.array.language_values,
                android.R.layout.simple_spinner_item);

        // Looks for the saved language code in R.array.language_values and uses the same index in
        // R.array.language for the visible name, so both arrays must have the same length and
        // order. Example: if the code matches the third value, the loop breaks with numIdioma 2.
        // If nothing matches, numIdioma ends on the last index and the last name is shown.
        int numIdioma = 0;
        for(int i=0 ; i < valorIdiomes.getCount() ; i++){
            String nomIdioma = valorIdiomes.getItem(i).toString();
            // COMPARAR L'IDIOMA GUARDAT AMB TOTS ELS VALORS D'IDIOMA
            if(nomIdioma.compareTo(idiomaGuardatPref) == 0){
                numIdioma = i;
                break;
            }
            numIdioma = i;
        }

        ArrayAdapter nomIdiomes = ArrayAdapter.createFromResource(this, R.array.language,
                android.R.layout.simple_spinner_item);

        idiomaTxt.setText(nomIdiomes.getItem(numIdioma).toString());

        ArrayAdapter midaTexts = ArrayAdapter.createFromResource(this, R.array.midaText,
                android.R.layout.simple_spinner_item);

        // midaTexts.getItem is indexed directly by the saved position, so R.array.midaText needs
        // an entry for every index that can be stored. The text-size dialog only stores positions
        // of that same array.
        midaLLetraTxt.setText(midaTexts.getItem(midaTextSeleccionat).toString());

        layoutPassword = (LinearLayout)findViewById(R.id.layoutPassword);
        layoutCanviPassword = (LinearLayout)findViewById(R.id.layoutCanviPassword);

        //DEPENENT SI TINC O NO CONTRASSENYA, ESCONDRE CONTRASSENYA ==>
        boolean demanarPassword = pref.getBoolean("demanarPassword", false);
        // When a password is required, the "set password" row is hidden and the change/remove row
        // is shown; otherwise the opposite. The three password dialogs swap the same pair after
        // saving, so the screen stays in step with "demanarPassword".
        if(demanarPassword){
            layoutPassword.setVisibility(View.GONE);
            layoutCanviPassword.setVisibility(View.VISIBLE);
        }else{
            layoutPassword.setVisibility(View.VISIBLE);
            layoutCanviPassword.setVisibility(View.GONE);
        }

        // Each row opens its dialog on click. The touch listener that follows only paints the
        // pressed background.
        layoutIdioma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialogAmbElsIdiomes();
            }
        });
        // Paints the row grey on ACTION_DOWN and white again on ACTION_UP or ACTION_CANCEL, and
        // ignores ACTION_MOVE. Returning false leaves the event unconsumed, so the click listener
        // set above still fires. Every tappable row and button in this class repeats this pattern
        // with its own view.
        layoutIdioma.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            layoutIdioma.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            layoutIdioma.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        layoutIdioma.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        layoutIdioma.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        // Opens the text-size list. Its OK applies the new sizes to this screen at once, without
        // recreate().
        layoutMidalletra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mostrarDialogAmbMidaLletra();

            }
        });
        layoutMidalletra.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            layoutMidalletra.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            layoutMidalletra.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        layoutMidalletra.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        layoutMidalletra.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        // The colour row and the swatch at the top of onCreate both open crearDialogMenuColors, so
        // either target changes the same preference.
        layoutColorDefecte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crearDialogMenuColors();
            }
        });
        layoutColorDefecte.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            layoutColorDefecte.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            layoutColorDefecte.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        layoutColorDefecte.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        layoutColorDefecte.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});


        // Reachable only while layoutPassword is visible, meaning no password is required. It
        // opens the dialog that sets the first password.
        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mostrarDialogConfigurarContrassenya();
            }
        });
        layoutPassword.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            layoutPassword.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            layoutPassword.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        layoutPassword.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        layoutPassword.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        // Opens the dialog that checks the current password before storing a new one.
        canviPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mostrarDialogCanviarContrassenya();
            }
        });
        canviPassword.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            canviPassword.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            canviPassword.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        canviPassword.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        canviPassword.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        // Opens the dialog that checks the current password and then resets the stored hash to the
        // default password's hash.
        eliminarPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mostrarDialogEliminarContrassenya();
            }
        });
        eliminarPassword.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            eliminarPassword.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            eliminarPassword.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        eliminarPassword.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        eliminarPassword.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        infoApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts ActivityPreferenciesInfoApp on top of this screen with startActivity, so
                // nothing comes back to this activity.
                Intent i = new Intent(v.getContext(), ActivityPreferenciesInfoApp.class);
                startActivity(i);
            }
        });
        infoApp.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            infoApp.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            infoApp.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        infoApp.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        infoApp.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        layoutStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A storage change goes through a warning dialog first. Only its Si button opens
                // the list of storage locations.
                mostrarAdvertenciaCanviarSDCard(robotoCondensedLight, robotoCondensedBold);

            }
        });
        layoutStorage.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            layoutStorage.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            layoutStorage.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        layoutStorage.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        layoutStorage.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }});


        crearBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local backup asks for confirmation first. AsyncTaskCrearBackup starts only
                // from the confirmation's Si button.
                mostrarDialogConfirmarRealitzarBackup();
            }
        });
        crearBackup.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            crearBackup.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            crearBackup.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        crearBackup.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        crearBackup.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        restaurarBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring a local backup is left to ActivityPreferenciesRestaurarBackup. This
                // screen only starts it.
                Intent i = new Intent(v.getContext(), ActivityPreferenciesRestaurarBackup.class);
                startActivity(i);
            }
        });
        restaurarBackup.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            restaurarBackup.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            restaurarBackup.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        restaurarBackup.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        restaurarBackup.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

        // The Drive rows get listeners only on LOLLIPOP or later. On older versions, tapping them
        // does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            crearBackupDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A backup runs only when the last signed-in account has both SCOPE_FILE and
                    // SCOPE_APPFOLDER granted. requiredScopes holds exactly these two for the
                    // containsAll check below.
                    Set<Scope> requiredScopes = new HashSet<>(2);
                    requiredScopes.add(Drive.SCOPE_FILE);
                    requiredScopes.add(Drive.SCOPE_APPFOLDER);
                    GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(estaActividad);

                    // If the last account lacks the app-folder scope,
                    // GoogleSignIn.requestPermissions is started with REQUEST_CODE_SIGN_IN, so its
                    // result also arrives in onActivityResult. The code then continues to the
                    // scope check below either way.
                    boolean isSignedIn = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(estaActividad), Drive.SCOPE_APPFOLDER);
                    if (!isSignedIn) {
                        GoogleSignIn.requestPermissions(estaActividad, REQUEST_CODE_SIGN_IN, GoogleSignIn.getLastSignedInAccount(estaActividad), Drive.SCOPE_APPFOLDER);
                    }

                    // A null account, or one without both scopes, goes to the sign-in branch. With
                    // both scopes, AsyncTaskCrearBackupGoogleDrive runs with this activity and
                    // that account.
                    if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
                        // ************************************
                        // ********** REALITZAR BACKUP ********
                        // ************************************
                        new AsyncTaskCrearBackupGoogleDrive(estaActividad, signInAccount).execute();
                    } else {
                        // The flag is set before the sign-in activity starts, so onActivityResult
                        // shows the create-backup message on return. The options request both
                        // Drive scopes plus email, matching requiredScopes, so after a successful
                        // sign-in the next tap passes the check.
                        volCrearBackupDrive = true;
                        // Start sign in with the Drive scopes.
                        GoogleSignInOptions signInOptions =
                                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestScopes(Drive.SCOPE_FILE)
                                        .requestScopes(Drive.SCOPE_APPFOLDER) // used to read/write only data owned by this app to the user's hidden app folder.
                                        .requestEmail()
                                        .build();

                        GoogleSignInClient client = GoogleSignIn.getClient(estaActividad, signInOptions);
                        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);

                    }
                }
            });
            crearBackupDrive.setOnTouchListener(new View.OnTouchListener() {

                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int eventAction = event.getAction();

                    switch (eventAction) {
                        case MotionEvent.ACTION_DOWN:
                            // finger touches the screen
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                crearBackupDrive.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                            } else {
                                crearBackupDrive.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // finger moves on the screen
                            break;

                        case MotionEvent.ACTION_UP:
                            // finger leaves the screen
                            crearBackupDrive.setBackgroundColor(getResources().getColor(R.color.White));
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            crearBackupDrive.setBackgroundColor(getResources().getColor(R.color.White));
                            break;
                    }
                    return false; // return true to indicate that event is handled
                }
            });
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            restaurarBackupDrive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same scope check as the create row. Only an account with both scopes reaches
                    // the Drive query below; any other goes to sign-in with
                    // volRestaurarBackupDrive raised.
                    Set<Scope> requiredScopes = new HashSet<>(2);
                    requiredScopes.add(Drive.SCOPE_FILE);
                    requiredScopes.add(Drive.SCOPE_APPFOLDER);
                    final GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(estaActividad);

                    boolean isSignedIn = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(estaActividad), Drive.SCOPE_APPFOLDER);
                    if (!isSignedIn) {
                        GoogleSignIn.requestPermissions(estaActividad, REQUEST_CODE_SIGN_IN, GoogleSignIn.getLastSignedInAccount(estaActividad), Drive.SCOPE_APPFOLDER);
                    }

                    if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {

                        // ***********************************
                        // **********RESTORE BACKUP ******
                        // ***********************************
                        final String nomFitxerTreballIBackup = VariablesConfiguracioApp.nomFitxerBackupComprimit;
                        Drive.getDriveClient(estaActividad, signInAccount);
                        final DriveResourceClient driveResourceClient = Drive.getDriveResourceClient(estaActividad, signInAccount);

                        driveResourceClient.query(
                                new Query.Builder()
                                        .addFilter(Filters.eq(SearchableField.TITLE, nomFitxerTreballIBackup))
                                        .build())
                                .addOnSuccessListener(estaActividad,
                                        new OnSuccessListener<MetadataBuffer>() {
                                            @Override
                                            public void onSuccess(MetadataBuffer m) {

                                                Metadata meta;
                                                if (m.getCount() > 0) {

                                                    meta = m.get(0);
                                                    meta.getDriveId().asDriveFile();

                                                    // The restore starts only if the working storage has
                                                    // more than three times the backup's size free.
                                                    // Example: a 10 MB backup needs more than 30 MB
                                                    // free, and exactly 30 MB is refused. Otherwise the
                                                    // espacioLibre message is shown and nothing is
                                                    // restored.
                                                    long size = meta.getFileSize();
                                                    File sdcard = VariablesConfiguracioApp.getRutaSDCARDDeTreball(estaActividad);
                                                    long availableSpace = sdcard.getFreeSpace();
                                                    if (availableSpace > (3 * size)) {

                                                        new AsyncTaskRestaurarBackupGoogleDrive(estaActividad, signInAccount).execute();

                                                    } else {
                                                        Utils.mostrarDialogInformacio(estaActividad.getResources().getString(R.string.espacioLibre), estaActividad);
                                                    }

                                                } else {
                                                    // An empty result means no file with that title
                                                    // exists on Drive, and the user is told there is no
                                                    // backup to restore.
                                                    Utils.mostrarDialogInformacio(estaActividad.getResources().getString(R.string.errorRestoreNoBackupOnDrive), estaActividad);
                                                    Log.i("TAG", "File NOT exists in AppFolder --> ");

                                                }
                                                // The MetadataBuffer is released after either
                                                // branch. Metadata taken from it must not be used
                                                // after this point.
                                                m.release();

                                            }
                                        })
                                .addOnFailureListener(estaActividad, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // A failed query, for example a network or auth error,
                                        // shows the generic errorRestore message. The user stays
                                        // on this screen.
                                        Utils.mostrarDialogInformacio(estaActividad.getResources().getString(R.string.errorRestore), estaActividad);
                                        Log.i("TAG", "File NOT exists in AppFolder --> ");
                                    }
                                });


                    } else {

                        // Start sign in with the Drive scopes.
                        volRestaurarBackupDrive = true;
                        // Sign-in for restore uses the same scopes as the create path.
                        // volRestaurarBackupDrive was set just above, so the return shows the
                        // restore message.
                        GoogleSignInOptions signInOptions =
                                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestScopes(Drive.SCOPE_FILE)
                                        .requestScopes(Drive.SCOPE_APPFOLDER) // used to read/write only data owned by this app to the user's hidden app folder.
                                        .requestEmail()
                                        .build();

                        GoogleSignInClient client = GoogleSignIn.getClient(estaActividad, signInOptions);
                        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
                    }
                }
            });
            restaurarBackupDrive.setOnTouchListener(new View.OnTouchListener() {

                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int eventAction = event.getAction();

                    switch (eventAction) {
                        case MotionEvent.ACTION_DOWN:
                            // finger touches the screen
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                restaurarBackupDrive.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                            } else {
                                restaurarBackupDrive.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // finger moves on the screen
                            break;

                        case MotionEvent.ACTION_UP:
                            // finger leaves the screen
                            restaurarBackupDrive.setBackgroundColor(getResources().getColor(R.color.White));
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            restaurarBackupDrive.setBackgroundColor(getResources().getColor(R.color.White));
                            break;
                    }
                    return false; // return true to indicate that event is handled
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Gives a 5 ms vibration before the default back handling closes the activity.
        // overridePendingTransition runs after that call so the fade replaces the default exit
        // animation.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(5);
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // MOSTRAR DIALEG AMB ELS ELS IDIOMES INSTALLATS A L'APP
    private void mostrarDialogAmbElsIdiomes() {

        // Builds a checkbox list with one row per name in R.array.language and ticks the row whose
        // value equals the saved code. The pick is kept in idiomaGuardat until OK saves it. Each
        // row is a horizontal LinearLayout holding a TextView then a CheckBox, added to
        // layoutIdiomesContainer. The click handlers and the scroll Runnable rely on that
        // structure.
        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_preferencies_seleccio_idioma, null);

        final TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        final TextView dialogTitol = (TextView)view.findViewById(R.id.titol);
        dialogTitol.setTypeface(robotoCondensedBold);
        dialogTitol.setText(getResources().getString(R.string.idioma));
        ok.setTypeface(robotoBold);
        dialogTitol.setTypeface(robotoMedium);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Title and button sizes follow their own four steps: 15/10, 17/12, 20/15 and 22/17 sp.
        // The saved index is read again here instead of using the field.
        midaTextSeleccionat = pref.getInt("midaText", 1);
        if(midaTextSeleccionat == 0){ // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else if(midaTextSeleccionat == 1){ // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else if(midaTextSeleccionat == 2){ // Mitja
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }else if (midaTextSeleccionat == 3){ // Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        idiomaGuardat = pref.getString("idioma", Locale.getDefault().getLanguage());

        // Names and values are fetched as two parallel adapters. Row i shows name i and, when
        // tapped, stores value i.
        ArrayAdapter nomIdiomes = ArrayAdapter.createFromResource(this, R.array.language,
                android.R.layout.simple_spinner_item);

        // GET VALORS DELS IDIOMES ENGLISH I ENG
        ArrayAdapter valorIdiomes = ArrayAdapter.createFromResource(this, R.array.language_values,
                android.R.layout.simple_spinner_item);


        final LinearLayout layoutIdiomesContainer = (LinearLayout) view.findViewById(R.id.layoutIdiomesContainer);
        scroll = (ScrollView) view.findViewById(R.id.scrollIdiomesContainer);

        // The loop length comes from the names array, so a values array with fewer entries would
        // make getItem(i) go out of range.
        for(int i = 0; i < nomIdiomes.getCount() ; i++){

            String nomIdioma = nomIdiomes.getItem(i).toString();
            String valorIdioma = valorIdiomes.getItem(i).toString();

            LinearLayout layoutIdioma = new LinearLayout(this);
            ViewGroup.LayoutParams paramsLayoutIdioma = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutIdioma.setLayoutParams(paramsLayoutIdioma);
            layoutIdioma.setOrientation(LinearLayout.HORIZONTAL);

            TextView textViewIdioma = new TextView(this);
            textViewIdioma.setText(nomIdioma);
            LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            textViewIdioma.setLayoutParams(paramsTextView);
            textViewIdioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textViewIdioma.setTypeface(robotoRegular);
            textViewIdioma.setGravity(Gravity.CENTER_VERTICAL);
            textViewIdioma.setTextColor(getResources().getColor(R.color.material_gray_text));

            // Both widths are MATCH_PARENT, so LinearLayout shares out the negative leftover space
            // by weight. The text loses 1/6 of the row width and the checkbox loses 5/6, leaving
            // about 5/6 for the text and 1/6 for the checkbox.
            final CheckBox chk = new CheckBox(this);
            LinearLayout.LayoutParams paramsCheckbox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
            chk.setLayoutParams(paramsCheckbox);
            chk.setButtonDrawable(getResources().getDrawable(R.drawable.fn_estil_checkbox_rounded_pink));
            chk.setGravity(Gravity.CENTER);
            final int position = i;
            // compara el valor de l'idioma amb el guardat.
            if(valorIdioma.compareTo(idiomaGuardat) == 0){
                chk.setChecked(true);
                chkSelected = chk;
                posicioChkSelected = i;
            }

            layoutIdioma.addView(textViewIdioma);
            layoutIdioma.addView(chk);

            layoutIdiomesContainer.addView(layoutIdioma);

            // Replaces the 17 sp set above with the user's step: 12, 14, 17 or 20 sp for index 0
            // to 3.
            if(midaTextSeleccionat == 0) { // Xico
                textViewIdioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }else if(midaTextSeleccionat == 1){ // Mitja
                textViewIdioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }else if(midaTextSeleccionat == 2){ // Gran
                textViewIdioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }else if(midaTextSeleccionat== 3){ // Molt Gran
                textViewIdioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            // 1. Primer afegir el listener al layoutIdioma i desprès si fem click a chk, executar el mateix codi.
            layoutIdioma.setOnClickListener(new View.OnClickListener() {
                // Unticks every checkbox in the container, then ticks this row's box and stores
                // its language value. Nothing is saved yet. The checkbox listener below repeats
                // the same steps, so a tap on either the text or the box leaves exactly one row
                // ticked.
                @Override
                public void onClick(View v) {

                    for(int j=0 ; j < layoutIdiomesContainer.getChildCount() ; j++){
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(j);
                        for(int k=0 ; k < ll.getChildCount() ; k++){
                            View view = ll.getChildAt(k);
                            if(view instanceof CheckBox) {
                                CheckBox chk1 = (CheckBox) view;
                                chk1.setChecked(false);
                            }
                        }
                    }

                    if(chkSelected != null){
                        chkSelected.setChecked(false);
                    }

                    chk.setChecked(true);
                    // valorIdiomes is read from inside the listener, and position is the final
                    // copy of i, so each row stores its own value.
                    idiomaGuardat = valorIdiomes.getItem(position).toString();

                }
            });

            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for(int j=0 ; j < layoutIdiomesContainer.getChildCount() ; j++){
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(j);
                        for(int k=0 ; k < ll.getChildCount() ; k++){
                            View view = ll.getChildAt(k);
                            if(view instanceof CheckBox) {
                                CheckBox chk1 = (CheckBox) view;
                                chk1.setChecked(false);
                            }
                        }
                    }

                    if(chkSelected != null){
                        chkSelected.setChecked(false);
                    }

                    chk.setChecked(true);
                    idiomaGuardat = valorIdiomes.getItem(position).toString();

                }
            });

        }

        // Posted so it runs after the dialog has been laid out, when the first row has a real
        // height. The offset is the first row's height times the selected index; for example, 48
        // px rows and index 3 scroll to 144 px. It assumes the ScrollView's only child is the
        // container and that every row is as tall as the first.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout ll = (LinearLayout) scroll.getChildAt(0);

                LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
                int itemHeight = ll2.getHeight();
                scroll.scrollTo(0,  (itemHeight * posicioChkSelected));
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the picked code to "idioma", sets the text-or-language-modified flag, and
                // calls recreate(). idiomaTxt briefly receives the code, but recreate() rebuilds
                // the screen, where onCreate shows the matching name in the new language.
                idiomaTxt.setText(idiomaGuardat);
                SaveSharedPreferences sharedPreferences =  new SaveSharedPreferences(v.getContext());
                sharedPreferences.setIdioma(idiomaGuardat);
                // INDICAR Q HE MODIFICAT LA LLETRA/IDIOMA (true/false)
                sharedPreferences.setTextOIdiomaModificat(true);
                sharedPreferences.save();
                recreate();
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

}

    // MOSTRAR DIALEG AMB LA MIDA DE LA LLETRA PEL SPINNERINFO (POPUP)
    private void mostrarDialogAmbMidaLletra() {

        // Reuses the language dialog layout to list the entries of R.array.midaText and ticks the
        // saved index. Unlike the language list, rows match by position, not by value. The choice
        // goes to midaSeleccionadaTxt and posicioMidaSeleccionada and is saved only on OK.
        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_preferencies_seleccio_idioma, null);

        final TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        final TextView dialogTitol = (TextView)view.findViewById(R.id.titol);
        dialogTitol.setText(getResources().getString(R.string.midaText));
        ok.setTypeface(robotoBold);
        dialogTitol.setTypeface(robotoMedium);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        midaTextSeleccionat = pref.getInt("midaText", 1);
        if(midaTextSeleccionat == 0){ // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else if(midaTextSeleccionat == 1){ // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else if(midaTextSeleccionat == 2){ // Mitja
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }else if (midaTextSeleccionat == 3){ // Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        // The pending choice starts as the saved index and the current label, so OK without a tap
        // saves the same size again.
        midaTextSeleccionat = pref.getInt("midaText", 1);
        midaSeleccionadaTxt = midaLLetraTxt.getText().toString();
        posicioMidaSeleccionada = midaTextSeleccionat;


        ArrayAdapter midaText = ArrayAdapter.createFromResource(this, R.array.midaText,
                android.R.layout.simple_spinner_item);


        final LinearLayout layoutIdiomesContainer = (LinearLayout) view.findViewById(R.id.layoutIdiomesContainer);
        scroll = (ScrollView) view.findViewById(R.id.scrollIdiomesContainer);

        for(int i = 0; i < midaText.getCount() ; i++){

            final String nomMida = midaText.getItem(i).toString();

            LinearLayout layoutPerFila = new LinearLayout(this);
            ViewGroup.LayoutParams paramsLayoutPerFila = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutPerFila.setLayoutParams(paramsLayoutPerFila);
            layoutPerFila.setOrientation(LinearLayout.HORIZONTAL);

            TextView textViewMida = new TextView(this);
            textViewMida.setText(nomMida);
            LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            textViewMida.setLayoutParams(paramsTextView);
            textViewMida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textViewMida.setTypeface(robotoRegular);
            textViewMida.setGravity(Gravity.CENTER_VERTICAL);
            textViewMida.setTextColor(getResources().getColor(R.color.material_gray_text));

            final CheckBox chk = new CheckBox(this);
            LinearLayout.LayoutParams paramsCheckbox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
            chk.setLayoutParams(paramsCheckbox);
            chk.setButtonDrawable(getResources().getDrawable(R.drawable.fn_estil_checkbox_rounded_pink));
            chk.setGravity(Gravity.CENTER);
            final int position = i;
            // Rows match by index: row i is ticked when i equals the saved size, and
            // posicioChkSelected drives the scroll below.
            if(i == midaTextSeleccionat){
                chk.setChecked(true);
                chkSelected = chk;
                posicioChkSelected = i;
            }

            layoutPerFila.addView(textViewMida);
            layoutPerFila.addView(chk);

            layoutIdiomesContainer.addView(layoutPerFila);

           // Each row is drawn at the size it stands for: row i gets 12, 14, 17 or 20 sp, the same
           // steps the other list dialogs use for their rows.
           if(i == 0){ // Xico
               textViewMida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }else if(i == 1){ //Mitja
               textViewMida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }else if(i == 2){ //Gran
               textViewMida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }else if(i == 3){ // Molt Gran
               textViewMida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
           }

            // 1. Primer afegir el listener al layoutPerFila i desprès si fem click a chk, executar el mateix codi.
            layoutPerFila.setOnClickListener(new View.OnClickListener() {
                // Same untick-all then tick-one logic as the language list. It records both the
                // label and the index, because OK needs the label for midaLLetraTxt and the index
                // for preferences and recalcularMidaLletra.
                @Override
                public void onClick(View v) {

                    for(int j=0 ; j < layoutIdiomesContainer.getChildCount() ; j++){
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(j);
                        for(int k=0 ; k < ll.getChildCount() ; k++){
                            View view = ll.getChildAt(k);
                            if(view instanceof CheckBox) {
                                CheckBox chk1 = (CheckBox) view;
                                chk1.setChecked(false);
                            }
                        }
                    }

                    if(chkSelected != null){
                        chkSelected.setChecked(false);
                    }

                    chk.setChecked(true);
                    midaSeleccionadaTxt = midaText.getItem(position).toString();
                    posicioMidaSeleccionada = position;

                }
            });

            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for(int j=0 ; j < layoutIdiomesContainer.getChildCount() ; j++){
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(j);
                        for(int k=0 ; k < ll.getChildCount() ; k++){
                            View view = ll.getChildAt(k);
                            if(view instanceof CheckBox) {
                                CheckBox chk1 = (CheckBox) view;
                                chk1.setChecked(false);
                            }
                        }
                    }

                    if(chkSelected != null){
                        chkSelected.setChecked(false);
                    }

                    chk.setChecked(true);
                    midaSeleccionadaTxt = midaText.getItem(position).toString();
                    posicioMidaSeleccionada = position;
                }
            });

        }

        // Scrolls to the ticked row once layout is done, computed as first-row height times
        // posicioChkSelected, as in the language dialog.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout ll = (LinearLayout) scroll.getChildAt(0);

                LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
                int itemHeight = ll2.getHeight();
                scroll.scrollTo(0,  (itemHeight * posicioChkSelected));
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the new index and sets the modified flag, then updates the label and calls
                // recalcularMidaLletra directly, so this screen resizes without recreate().
                // midaTextSeleccionat is not changed here; methods that read "midaText" again see
                // the new value.
                SaveSharedPreferences sharedPreferences =  new SaveSharedPreferences(v.getContext());
                sharedPreferences.setMidaText(posicioMidaSeleccionada);
                // INDICAR Q HE MODIFICAT LA LLETRA/IDIOMA (true/false)
                sharedPreferences.setTextOIdiomaModificat(true);

                sharedPreferences.save();
                midaLLetraTxt.setText(midaSeleccionadaTxt);
                recalcularMidaLletra(posicioMidaSeleccionada);
                dialog.dismiss();
            }
        });

        ok.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }else{
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});
    }


    // MOSTRAR DIALOG PER CONFIGURAR UN PASSWORD
    private void mostrarDialogConfigurarContrassenya() {

        // Asks for a new password twice. When the entries match, it stores the MD5 hash in
        // preferences and the database and switches the screen to the change/remove row. The soft
        // keyboard is toggled when the dialog opens and toggled again when it closes through OK or
        // Cancel.
        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_preferencies_crear_contrassenya, null);

        final TextView dialogTitol = (TextView)view.findViewById(R.id.titol);
        final TextView msg = (TextView)view.findViewById(R.id.msg);
        final TextView msgPass1 = (TextView)view.findViewById(R.id.msgPass1);
        final TextView msgPass2 = (TextView)view.findViewById(R.id.msgPass2);
        final EditText pass1 = (EditText)view.findViewById(R.id.pass1);
        final EditText pass2 = (EditText)view.findViewById(R.id.pass2);
        TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        TextView cancel = (TextView)view.findViewById(R.id.BtnCancel);

        dialogTitol.setTypeface(robotoMedium);
        msg.setTypeface(robotoRegular);
        pass1.setTypeface(robotoRegular);
        pass2.setTypeface(robotoRegular);
        msgPass1.setTypeface(robotoRegular);
        msgPass2.setTypeface(robotoRegular);
        ok.setTypeface(robotoBold);
        cancel.setTypeface(robotoBold);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Labels, fields and buttons use this dialog's own four-step size table, read fresh from
        // "midaText".
        midaTextSeleccionat = pref.getInt("midaText", 1);
        if (midaTextSeleccionat == 0) { // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaTextSeleccionat == 1) { // Mitjà
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextSeleccionat == 2) { // Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        } else if (midaTextSeleccionat == 3) { // Molt Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        // toggleSoftInput switches the keyboard state, so this call shows it. The same call after
        // an accepted OK or after Cancel hides it. Closing by back or by touching outside skips
        // those calls.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Any edit in either field hides the error message, so an old message never stays next to
        // changed input.
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                msg.setVisibility(View.GONE);
            }
        };

        pass1.addTextChangedListener(tw);
        pass2.addTextChangedListener(tw);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both entries are hashed with GenerateHash.generateMD5 and the hashes are
                // compared, so this method stores only hashes. trim() acts on the hash strings,
                // not on the typed text, so spaces the user types still count.
                String password1Encriptat = GenerateHash.generateMD5(pass1.getText().toString()).trim();
                String password2Encriptat =	GenerateHash.generateMD5(pass2.getText().toString()).trim();

                // Accepts when at least one field is non-empty and the two hashes are equal. Two
                // empty fields would hash alike, so the length test rules them out. Example: "abc"
                // twice is accepted, "abc" with "abd" shows differentPass, and two empty fields
                // show noPass.
                if((pass1.getText().toString().length() > 0 || pass2.getText().toString().length() > 0) && password1Encriptat.compareTo(password2Encriptat) == 0){

                    SaveSharedPreferences sharedPreferences =  new SaveSharedPreferences(ok.getContext());
                    boolean guardarOK = false;
                    try{

                        // Preferences are written first: the required flag plus the hash. The
                        // database row is updated after, with the same hash and the argument 1.
                        // Then the rows swap so change/remove is offered.
                        sharedPreferences.setDemanarPassword(true);
                        sharedPreferences.setPassword(password1Encriptat);
                        sharedPreferences.save();
                        guardarOK = true;
                        NotesDBSQLLiteHelper db=new NotesDBSQLLiteHelper(ok.getContext(), null);
                        db.updatePassword(password1Encriptat, 1);

                        layoutPassword.setVisibility(View.GONE);
                        layoutCanviPassword.setVisibility(View.VISIBLE);

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.passGuardat), Toast.LENGTH_SHORT).show();

                    }catch(Exception e){
                        // If any step throws, the password is reset to the hash of
                        // DEFAULT_APP_PASSWORD with no password required, and the save plus
                        // database update is retried. A first success ends the loop after one
                        // pass; repeated failures stop after three passes, as intents goes 1, 2,
                        // 3.
                        sharedPreferences.setDemanarPassword(false);
                        sharedPreferences.setPassword(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD));
                        int intents = 0; // un error persistent no ha de bloquejar la pantalla
                        do {
                            try {
                                sharedPreferences.save();

                                NotesDBSQLLiteHelper db=new NotesDBSQLLiteHelper(ok.getContext(), null);
                                db.updatePassword(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD), 1);
                                guardarOK = false;
                            } catch (Exception e2) {
                                guardarOK = true;
                            }
                        } while (guardarOK && ++intents < 3);


                        // Mensaje de confirmacion
                        sharedPreferences.save();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.passNOGuardat) + "... " , Toast.LENGTH_SHORT).show();
                    }

                    // The dialog closes and the keyboard toggles only on the accepted path. A
                    // rejected entry keeps the dialog open with the message visible.
                    dialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else{

                    // Both fields empty gives noPass. Any other rejection, meaning non-empty
                    // entries whose hashes differ, gives differentPass.
                    if(pass1.getText().toString().length() == 0 && pass2.getText().toString().length() == 0){
                        // Mostrar missatge
                        msg.setText(getResources().getString(R.string.noPass));
                        msg.setVisibility(View.VISIBLE);
                    }else{
                        // Mostrar missatge
                        msg.setText(getResources().getString(R.string.differentPass));
                        msg.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        ok.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        } else {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel writes nothing. It only closes the dialog and toggles the keyboard that
                // was shown on open.
                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        });
        cancel.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        } else {
                            cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        cancel.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancel.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }
        });

    }

    // MOSTRAR DIALOG PER CANVIAR EL PASSWORD
    private void mostrarDialogCanviarContrassenya() {

        // Same flow as setting a password, with an extra field for the current password. That
        // field must match the stored hash before the new pair is checked. Button text becomes
        // cambiar, and all three fields hide the error message on any edit.
        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_preferencies_canviar_contrassenya, null);

        TextView dialogTitol = (TextView)view.findViewById(R.id.titol);
        final TextView msg = (TextView)view.findViewById(R.id.msg);
        final TextView msgPassActual = (TextView)view.findViewById(R.id.msgPassActual);
        final TextView msgPass1 = (TextView)view.findViewById(R.id.msgPass1);
        final TextView msgPass2 = (TextView)view.findViewById(R.id.msgPass2);
        final EditText pass1 = (EditText)view.findViewById(R.id.pass1);
        final EditText pass2 = (EditText)view.findViewById(R.id.pass2);
        final EditText passActual = (EditText)view.findViewById(R.id.passActual);
        TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        ok.setText(getResources().getString(R.string.cambiar));
        TextView cancel = (TextView)view.findViewById(R.id.BtnCancel);

        dialogTitol.setTypeface(robotoMedium);
        msg.setTypeface(robotoRegular);
        pass1.setTypeface(robotoRegular);
        pass2.setTypeface(robotoRegular);
        passActual.setTypeface(robotoRegular);
        msgPass1.setTypeface(robotoRegular);
        msgPass2.setTypeface(robotoRegular);
        msgPassActual.setTypeface(robotoRegular);
        ok.setTypeface(robotoBold);
        cancel.setTypeface(robotoBold);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The current-password field and its label join the size table, with the fields one step
        // larger than their labels.
        midaTextSeleccionat = pref.getInt("midaText", 1);
        if (midaTextSeleccionat == 0) { // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaTextSeleccionat == 1) { // Mitjà
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextSeleccionat == 2) { // Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        } else if (midaTextSeleccionat == 3) { // Molt Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            msgPass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msgPass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            pass1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            pass2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                msg.setVisibility(View.GONE);
            }
        };

        pass1.addTextChangedListener(tw);
        pass2.addTextChangedListener(tw);
        passActual.addTextChangedListener(tw);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current entry is hashed the same way as the stored value. The check that
                // follows passes when nothing is stored under "password" (getString returns the
                // null default) or when the trimmed hashes are equal. Otherwise it shows
                // contrassenyaActualIncorrecta without looking at the new fields.
                String passActualEncriptat = GenerateHash.generateMD5(passActual.getText().toString());
                String passwordGuardat = pref.getString("password", null);

                String password1Encriptat = GenerateHash.generateMD5(pass1.getText().toString()).trim();
                String password2Encriptat = GenerateHash.generateMD5(pass2.getText().toString()).trim();

                //Valido primer si el password actual es correcte
                if (!(passwordGuardat != null && passActualEncriptat != null && passActualEncriptat.trim().compareTo(passwordGuardat.trim()) != 0)) {

                    // The new pair is validated exactly as in the set-password dialog: at least
                    // one non-empty field and equal hashes.
                    if ((pass1.getText().toString().length() > 0 || pass2.getText().toString().length() > 0) && password1Encriptat.compareTo(password2Encriptat) == 0) {

                        SaveSharedPreferences sharedPreferences = new SaveSharedPreferences(ok.getContext());
                        boolean guardarOK = false;
                        try {

                            // The success path is the same as in the set-password dialog. The rows
                            // are set again, which keeps change/remove visible, and the toast says
                            // passCanviat.
                            sharedPreferences.setDemanarPassword(true);
                            sharedPreferences.setPassword(password1Encriptat);
                            sharedPreferences.save();
                            guardarOK = true;
                            NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(ok.getContext(), null);
                            db.updatePassword(password1Encriptat, 1);

                            layoutPassword.setVisibility(View.GONE);
                            layoutCanviPassword.setVisibility(View.VISIBLE);

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.passCanviat), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            // On failure, the fallback stores the default password's hash with the
                            // prompt turned off and retries up to three times. So an error while
                            // changing leaves no password required.
                            sharedPreferences.setDemanarPassword(false);
                            sharedPreferences.setPassword(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD));
                            int intents = 0; // un error persistent no ha de bloquejar la pantalla
                            do {
                                try {
                                    sharedPreferences.save();

                                    NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(ok.getContext(), null);
                                    db.updatePassword(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD), 1);

                                    guardarOK = false;
                                } catch (Exception e2) {
                                    guardarOK = true;
                                }
                            } while (guardarOK && ++intents < 3);


                            // Mensaje de confirmacion
                            sharedPreferences.save();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.passNOGuardat) + "... ", Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {

                        // Same messages as the set-password dialog: noPass when both new fields
                        // are empty, otherwise differentPass.
                        if (pass1.getText().toString().length() == 0 && pass2.getText().toString().length() == 0) {
                            // Mostrar missatge
                            msg.setText(getResources().getString(R.string.noPass));
                            msg.setVisibility(View.VISIBLE);
                        } else {
                            // Mostrar missatge
                            msg.setText(getResources().getString(R.string.differentPass));
                            msg.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    msg.setText(getResources().getString(R.string.contrassenyaActualIncorrecta));
                    msg.setVisibility(View.VISIBLE);
                }

            }
        });

        ok.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        } else {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel writes nothing. It only closes the dialog and toggles the keyboard back.
                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        });
        cancel.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        } else {
                            cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        cancel.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancel.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }
        });
    }


    // MOSTRAR DIALOG PER ELIMINAR EL PASSWORD
    private void mostrarDialogEliminarContrassenya() {

        // Removing a password checks the current one first. It then stores the hash of
        // DEFAULT_APP_PASSWORD with demanarPassword false, in preferences and the database, and
        // shows the set-password row again. There is a single field, and any edit to it hides the
        // error message.
        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_preferencies_eliminar_contrassenya, null);

        TextView dialogTitol = (TextView)view.findViewById(R.id.titol);
        final TextView msg = (TextView)view.findViewById(R.id.msg);
        final TextView msgPassActual = (TextView)view.findViewById(R.id.msgPassActual);
        final EditText passActual = (EditText)view.findViewById(R.id.passActual);
        TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        ok.setText(getResources().getString(R.string.quitar));
        TextView cancel = (TextView)view.findViewById(R.id.BtnCancel);

        dialogTitol.setTypeface(robotoMedium);
        msg.setTypeface(robotoRegular);
        passActual.setTypeface(robotoRegular);
        msgPassActual.setTypeface(robotoRegular);
        ok.setTypeface(robotoBold);
        cancel.setTypeface(robotoBold);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        midaTextSeleccionat = pref.getInt("midaText", 1);
        if (midaTextSeleccionat == 0) { // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaTextSeleccionat == 1) { // Mitjà
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextSeleccionat == 2) { // Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        } else if (midaTextSeleccionat == 3) { // Molt Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            msgPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            passActual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        // The keyboard opens with the dialog. Only OK after a correct entry, or Cancel, toggles it
        // again.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        passActual.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                msg.setVisibility(View.GONE);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String passActualEncriptat = GenerateHash.generateMD5(passActual.getText().toString());
                String passwordGuardat = pref.getString("password", null);

                // Same acceptance rule as the change dialog: it passes when no hash is stored or
                // when the trimmed hashes match. Otherwise contrassenyaActualIncorrecta is shown
                // and nothing is written.
                if(!(passwordGuardat != null && passActualEncriptat != null && passActualEncriptat.trim().compareTo(passwordGuardat.trim()) != 0)){


                    SaveSharedPreferences sharedPreferences =  new SaveSharedPreferences(ok.getContext());
                    boolean guardarOK = false;
                    try{
                        // The default password is hashed once and reused for both preferences and
                        // the database, so both hold the same value.
                        String passEncriptatPerDefecte = GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD);
                        sharedPreferences.setDemanarPassword(false);
                        sharedPreferences.setPassword(passEncriptatPerDefecte);
                        sharedPreferences.save();
                        guardarOK = true;

                        NotesDBSQLLiteHelper db=new NotesDBSQLLiteHelper(ok.getContext(), null);
                        db.updatePassword(passEncriptatPerDefecte, 1);

                        layoutPassword.setVisibility(View.VISIBLE);
                        layoutCanviPassword.setVisibility(View.GONE);

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.passEliminat), Toast.LENGTH_SHORT).show();

                    }catch(Exception e){
                        // The fallback writes the same default values as the success path, retried
                        // up to three times. It then reports passNOGuardat and leaves the rows
                        // unchanged.
                        sharedPreferences.setDemanarPassword(false);
                        sharedPreferences.setPassword(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD));
                        int intents = 0; // un error persistent no ha de bloquejar la pantalla
                        do {
                            try {
                                sharedPreferences.save();

                                NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(ok.getContext(), null);
                                db.updatePassword(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD), 1);

                                guardarOK = false;
                            } catch (Exception e2) {
                                guardarOK = true;
                            }
                        } while (guardarOK && ++intents < 3);

                        // Mensaje de confirmacion
                        sharedPreferences.save();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.passNOGuardat) + "... " , Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else{
                    // A wrong current password leaves the dialog open, and the next edit of the
                    // field hides the message.
                    msg.setText(getResources().getString(R.string.contrassenyaActualIncorrecta));
                    msg.setVisibility(View.VISIBLE);
                }

            }
        });

        ok.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        } else {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        });
        cancel.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        } else {
                            cancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        cancel.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancel.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }
        });
    }



    /**
     * Shows a yes/no warning with the infoCanviarPathTreball text. Si dismisses it and opens
     * mostrarDialogperSeleccioStorage; No only dismisses. The text uses the activity's typeface
     * fields.
     */
    public void mostrarAdvertenciaCanviarSDCard(Typeface robotoCondensedLight, Typeface robotoCondensedBold){

        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);

        TextView atencio = (TextView)view.findViewById(R.id.atencio);
        TextView mensaje = (TextView)view.findViewById(R.id.mensaje);
        TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        TextView cancel = (TextView)view.findViewById(R.id.BtnCancel);

        atencio.setText(getResources().getString(R.string.atencioMajuscules));
        mensaje.setText(getResources().getString(R.string.infoCanviarPathTreball));
        ok.setText(getResources().getString(R.string.Si));
        cancel.setText(getResources().getString(R.string.No));

        atencio.setTypeface(robotoMedium);
        mensaje.setTypeface(robotoRegular);
        ok.setTypeface(robotoBold);
        cancel.setTypeface(robotoBold);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        // Sizes use midaTextSeleccionat as onCreate or an earlier dialog left it, without reading
        // "midaText" again.
        if(midaTextSeleccionat == 0){ // Xico
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else if(midaTextSeleccionat == 1){ // Mitja
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else if(midaTextSeleccionat == 2){ // Gran
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }else if (midaTextSeleccionat == 3){ // Molt Gran
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mostrarDialogperSeleccioStorage();
            }
        });
        // Same pressed highlight as elsewhere but without the SDK check or a MOVE case. Colours
        // come from the touched view's Resources, and false is returned so the click still fires.
        ok.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        ok.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});

    }

    /**
     * Lists every writable location from StorageOptions.getAllWritableStorageLocations() and ticks
     * the one whose absolute path equals the saved "storage" value. The picked path is saved on
     * OK. The dialog reuses the language layout and posts no scroll Runnable, so the list opens at
     * the top.
     */
    private void mostrarDialogperSeleccioStorage() {

        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_preferencies_seleccio_idioma, null);

        final TextView ok = (TextView) view.findViewById(R.id.BtnOk);
        final TextView dialogTitol = (TextView) view.findViewById(R.id.titol);
        dialogTitol.setText(getResources().getString(R.string.sdcardTreball));
        ok.setTypeface(robotoBold);
        dialogTitol.setTypeface(robotoMedium);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Title and button sizes are read fresh from "midaText", with the same four steps as the
        // language dialog.
        midaTextSeleccionat = pref.getInt("midaText", 1);
        if (midaTextSeleccionat == 0) { // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaTextSeleccionat == 1) { // Xico
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextSeleccionat == 2) { // Mitja
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (midaTextSeleccionat == 3) { // Gran
            dialogTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        // GET ALL WRITABLE SDCARDS AVAILABLE
        ArrayList<File> availableStorage = StorageOptions.getAllWritableStorageLocations();

        // The starting value is the saved path, or the external storage root by default, so OK
        // without a tap saves the same path again.
        storageEscollitAlDialog = pref.getString("storage", Environment.getExternalStorageDirectory().getAbsolutePath());

        final LinearLayout layoutIdiomesContainer = (LinearLayout) view.findViewById(R.id.layoutIdiomesContainer);
        scroll = (ScrollView) view.findViewById(R.id.scrollIdiomesContainer);

        for (int i = 0; i < availableStorage.size(); i++) {

            final File media = availableStorage.get(i);

            LinearLayout layoutPerFila = new LinearLayout(this);
            ViewGroup.LayoutParams paramsLayoutPerFila = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutPerFila.setLayoutParams(paramsLayoutPerFila);
            layoutPerFila.setOrientation(LinearLayout.HORIZONTAL);

            TextView textViewStorage = new TextView(this);
            // The location equal to Environment.getExternalStorageDirectory() is labelled with the
            // sdcard and recomanat strings. Every other location shows only its last path segment,
            // so two locations with the same folder name look alike.
            if(media.compareTo(Environment.getExternalStorageDirectory()) == 0) {
                textViewStorage.setText(getResources().getString(R.string.sdcard) + " " + getResources().getString(R.string.recomanat));
            }else {
                textViewStorage.setText(media.getName());
            }
            LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            textViewStorage.setLayoutParams(paramsTextView);
            textViewStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textViewStorage.setTypeface(robotoRegular);
            textViewStorage.setGravity(Gravity.CENTER_VERTICAL);
            textViewStorage.setTextColor(getResources().getColor(R.color.material_gray_text));

            final CheckBox chk = new CheckBox(this);
            LinearLayout.LayoutParams paramsCheckbox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
            chk.setLayoutParams(paramsCheckbox);
            chk.setButtonDrawable(getResources().getDrawable(R.drawable.fn_estil_checkbox_rounded_pink));
            chk.setGravity(Gravity.CENTER);

            // Matching uses the exact absolute-path string. A saved path written differently, for
            // example with a trailing slash, ticks no row.
            if (media.getAbsolutePath().compareTo(storageEscollitAlDialog) == 0) {
                chk.setChecked(true);
                chkSelected = chk;
                posicioChkSelected = i;
            }

            layoutPerFila.addView(textViewStorage);
            layoutPerFila.addView(chk);

            layoutIdiomesContainer.addView(layoutPerFila);

            // Row text size follows the user's step, 12, 14, 17 or 20 sp, replacing the 17 sp set
            // above.
            if (midaTextSeleccionat == 0) { // Xico
                textViewStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (midaTextSeleccionat == 1) { // Mitja
                textViewStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (midaTextSeleccionat == 2) { // Gran
                textViewStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else if (midaTextSeleccionat == 3) { // Molt Gran
                textViewStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            // 1. Primer afegir el listener al layoutPerFila i desprès si fem click a chk, executar el mateix codi.
            layoutPerFila.setOnClickListener(new View.OnClickListener() {
                // Unticks every row, ticks this one and stores its absolute path. The checkbox
                // listener below does the same, so either tap target gives one ticked row.
                @Override
                public void onClick(View v) {

                    for(int j=0 ; j < layoutIdiomesContainer.getChildCount() ; j++){
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(j);
                        for(int k=0 ; k < ll.getChildCount() ; k++){
                            View view = ll.getChildAt(k);
                            if(view instanceof CheckBox) {
                                CheckBox chk1 = (CheckBox) view;
                                chk1.setChecked(false);
                            }
                        }
                    }

                    if(chkSelected != null){
                        chkSelected.setChecked(false);
                    }

                    chk.setChecked(true);
                    storageEscollitAlDialog  = media.getAbsolutePath();

                }
            });

            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for(int j=0 ; j < layoutIdiomesContainer.getChildCount() ; j++){
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(j);
                        for(int k=0 ; k < ll.getChildCount() ; k++){
                            View view = ll.getChildAt(k);
                            if(view instanceof CheckBox) {
                                CheckBox chk1 = (CheckBox) view;
                                chk1.setChecked(false);
                            }
                        }
                    }

                    if(chkSelected != null){
                        chkSelected.setChecked(false);
                    }

                    chk.setChecked(true);
                    storageEscollitAlDialog  = media.getAbsolutePath();

                }
            });

        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the picked path on this screen, then saves it under "storage". This
                // handler only records the path; it does not copy or move any files.
                storage.setText(storageEscollitAlDialog);
                SaveSharedPreferences sharedPreferences = new SaveSharedPreferences(v.getContext());
                sharedPreferences.setStorage(storageEscollitAlDialog);
                sharedPreferences.save();

                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        } else {
                            ok.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }
        });

    }



    /**
     * Yes/no confirmation for a local backup. Si dismisses the dialog and then starts
     * AsyncTaskCrearBackup with the button's context; No only dismisses.
     */
    public void mostrarDialogConfirmarRealitzarBackup(){

        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);

        TextView atencio = (TextView)view.findViewById(R.id.atencio);
        TextView mensaje = (TextView)view.findViewById(R.id.mensaje);
        TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        TextView cancel = (TextView)view.findViewById(R.id.BtnCancel);

        // The title row is hidden, so only the question and the two buttons show. Its typeface and
        // size are still set below without visible effect.
        atencio.setVisibility(View.GONE);
        mensaje.setText(getResources().getString(R.string.confirmCrearBackup));
        ok.setText(getResources().getString(R.string.Si));
        cancel.setText(getResources().getString(R.string.No));

        atencio.setTypeface(robotoMedium);
        mensaje.setTypeface(robotoRegular);
        ok.setTypeface(robotoBold);
        cancel.setTypeface(robotoBold);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        // Sizes use the field as onCreate or an earlier dialog left it, not a fresh read of
        // "midaText".
        if(midaTextSeleccionat == 0){ // Xico
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else if(midaTextSeleccionat == 1){ // Mitja
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else if(midaTextSeleccionat == 2){ // Gran
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }else if (midaTextSeleccionat == 3){ // Molt Gran
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
                // The dialog is dismissed before the task is created, so the task starts with no
                // confirmation on screen.
                new AsyncTaskCrearBackup(v.getContext()).execute();

            }
        });
        ok.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        ok.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
        }});


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }});

    }


    /**
     * Confirmation dialog with the crearBackupDrive text and the title row hidden. In the handlers
     * set here, both Si and No only dismiss it.
     */
    public void mostrarDialogConfirmarRealitzarBackupAGoogleDrive(){

        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);

        TextView atencio = (TextView)view.findViewById(R.id.atencio);
        TextView mensaje = (TextView)view.findViewById(R.id.mensaje);
        TextView ok = (TextView)view.findViewById(R.id.BtnOk);
        TextView cancel = (TextView)view.findViewById(R.id.BtnCancel);

        atencio.setVisibility(View.GONE);
        mensaje.setText(getResources().getString(R.string.crearBackupDrive));
        ok.setText(getResources().getString(R.string.Si));
        cancel.setText(getResources().getString(R.string.No));

        atencio.setTypeface(robotoMedium);
        mensaje.setTypeface(robotoRegular);
        ok.setTypeface(robotoBold);
        cancel.setTypeface(robotoBold);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        // Sizes follow the same four steps as the local backup confirmation, read from the field.
        if(midaTextSeleccionat == 0){ // Xico
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else if(midaTextSeleccionat == 1){ // Mitja
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else if(midaTextSeleccionat == 2){ // Gran
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }else if (midaTextSeleccionat == 3){ // Molt Gran
            atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

            }
        });
        ok.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        ok.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        ok.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }});


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        cancel.setBackgroundColor(v.getResources().getColor(R.color.White));
                        break;
                }
                return false; // return true to indicate that event is handled
            }});

    }






    // =========================================
    // ********  MENU DEL COLOR DE NOTA  *******
    // =========================================
    private void crearDialogMenuColors() {

        // Shows a grid of ten colour cells through AdapterGridViewColorsNota, which also receives
        // the saved colour. Tapping a cell maps its position to a fixed colour, tints the swatch
        // on this screen, saves the value under colorNotaPerDefecte and closes the dialog.
        final Dialog dialog = new Dialog(ActivityPreferencies.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_gridview_colors_notes, null);


        TextView msg = (TextView)view.findViewById(R.id.msg);
        msg.setText(getResources().getString(R.string.colorNotaXdefecte));

        msg.setTypeface(robotoMedium);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        // Only the message text is sized, using the field as last set, with 15, 17, 20 or 22 sp
        // for index 0 to 3.
        if(midaTextSeleccionat == 0){ // Xico
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }else if(midaTextSeleccionat == 1){ // Mitja
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }else if(midaTextSeleccionat == 2){ // Gran
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }else if (midaTextSeleccionat == 3){ // Molt Gran
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }

        // The ten empty items only give the adapter its count. The switch below maps each of the
        // ten positions to its colour.
        final ArrayList<ObjecteItemGridViewColorsNota> objectesGrid = new ArrayList<ObjecteItemGridViewColorsNota>();
        for(int i=0 ; i < 10; i++){
            objectesGrid.add(new ObjecteItemGridViewColorsNota());
        }

        int colorNotaGuardat = pref.getInt("colorNotaPerDefecte", Color.parseColor("#FFD600")) ;
        final GridView gridview = (GridView) view.findViewById(R.id.gridColors);
        gridview.setAdapter(new AdapterGridViewColorsNota(this, objectesGrid, colorNotaGuardat));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long position_long) {
                // Starts from the same value as the default colour, so any position outside 0 to 9
                // saves that value. Position 2 yields the same value explicitly.
                int idColor = Color.parseColor("#FFD600");
                switch(position) {
                    case 0:
                        idColor = Color.parseColor("#607D8B");
                        break;
                    case 1:
                        idColor = Color.parseColor("#E91E63");
                        break;
                    case 2:
                        idColor = Color.parseColor("#FFD600");
                        break;
                    case 3:
                        idColor = Color.parseColor("#FF9800");
                        break;
                    case 4:
                        idColor = Color.parseColor("#795548");
                        break;
                    case 5:
                        idColor = Color.parseColor("#F44336");
                        break;
                    case 6:
                        idColor = Color.parseColor("#689F39");
                        break;
                    case 7:
                        idColor = Color.parseColor("#2196F3");
                        break;
                    case 8:
                        idColor = Color.parseColor("#9C27B0");
                        break;
                    case 9:
                        idColor = Color.parseColor("#222222");
                        break;
                }

                // Recolours the swatch's GradientDrawable in place, as onCreate does, then saves
                // through SaveSharedPreferences with the grid's context. The change shows at once
                // without recreate().
                GradientDrawable bgShape = (GradientDrawable)colorNotaPerDefecte.getBackground();
                bgShape.setColor(idColor);
                Utils.setBackgroundDrawable(colorNotaPerDefecte, bgShape);
                SaveSharedPreferences sharedPreferences =  new SaveSharedPreferences(parent.getContext());
                sharedPreferences.setColorNotaPerDefecte(idColor);
                sharedPreferences.save();
                dialog.dismiss();
            }
        });

    }
    //==================================================


}
