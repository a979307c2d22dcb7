/*
 * Runs at app launch to decide whether the user reaches the notes list directly, must choose a
 * storage location first, must type a password, or is sent to the error screen. onCreate first
 * compares three values: the password hash saved in shared preferences, the encrypted password
 * read from NotesDBSQLLiteHelper, and the hash of the app's default password. It then uses the
 * "demanarPassword" and "primeraExecucioApp" preferences to pick a branch. Several steps write
 * preferences through SaveSharedPreferences before another activity starts: the session flag, the
 * first-run flag, the storage path and the screen size. A double back press within two seconds
 * sends the user to the home screen.
 */
package com.lornelia.foldernotes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.AppRater;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.core.VersionManager;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;
import com.lornelia.foldernotes.preferencies.StorageOptions;

import java.io.File;
import java.util.ArrayList;

public class ActivityLogin extends Activity {

    private Context context;
    private SharedPreferences pref;
    /**
     * Copy of the "demanarPassword" preference, which is true when the user must type a password;
     * it is read once for the first consistency check and again in the allOK branch of onCreate.
     */
    private boolean demanarPassword = false;
    /**
     * Result of the first consistency check in onCreate; when false the activity only opens
     * ActivityErrorLogin and finishes.
     */
    private boolean allOK = true;
    /**
     * Number of non-empty password submissions made in this activity instance; it lives only in
     * memory, so a recreated activity starts again at 0.
     */
    private int loginCounts = 0;
    private Activity activitat;
    private CheckBox chkSelected = null;
    /**
     * Storage location picked in the storage dialog; it stays null until a row or checkbox is
     * tapped, and the dialog's OK button does nothing while it is null.
     */
    private File selectedMedia = null;
    /**
     * Set to true by each back press and reset by a delayed task 2000 ms later; a second press
     * while it is true leaves the app.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Reference value whose hash means "no user password set" in the checks below.
     */
    private static String DEFAULT_APP_PASSWORD = VariablesConfiguracioApp.DEFAULT_APP_PASSWORD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        String passDBNotes = null;
        String password = null;
        String defaultLang = null;
        String currentLang = null;
        String prefsPass = null;

        // Clears the text-or-language-modified flag and saves it each time this screen is created.
        SaveSharedPreferences prefsApp = new SaveSharedPreferences(this);
        prefsApp.setTextOIdiomaModificat(false);
        prefsApp.save();

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        demanarPassword = pref.getBoolean("demanarPassword", false);

        // The helper is only used to read the stored encrypted user password.
        NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper(this, null);

        // Trimmed so it compares equal to the trimmed stored values below.
        String cadenaFinalHashMD5 = GenerateHash.generateMD5(DEFAULT_APP_PASSWORD).trim();

        prefsPass = pref.getString("password", null);
        passDBNotes = db.llegirPasswordUsuariEncriptat();

        // Both stored values are trimmed so surrounding whitespace cannot make equal hashes
        // compare unequal; a null value stays null.
        if (prefsPass != null)
            prefsPass = prefsPass.trim();
        if (passDBNotes != null)
            passDBNotes = passDBNotes.trim();


        // Three states pass. First, no preference password while the database holds the default
        // hash, whatever demanarPassword is. Second, no prompt, with the preference and database
        // values equal to each other and to the default hash. Third, prompt on, with the
        // preference and database values equal. Every other combination sets allOK to false, for
        // example prompt on with no preference password, or preference and database values that
        // differ.
        if (prefsPass == null && passDBNotes != null && cadenaFinalHashMD5.compareTo(passDBNotes) == 0) {
            allOK = true;
        } else if (!demanarPassword && prefsPass != null && passDBNotes != null
                &&  prefsPass.compareTo(passDBNotes) == 0 &&  prefsPass.compareTo(cadenaFinalHashMD5) == 0) {
            allOK = true;
        } else if (demanarPassword && prefsPass != null && passDBNotes != null
                && prefsPass.compareTo(passDBNotes) == 0) {
            allOK = true;
        } else
            allOK = false;


        //CALCULAR PER DEFECTE L'IDIOMA SI NO ESTA ja CALCULAT
        currentLang = pref.getString("idioma", null);
        // With no language saved yet, the first entry of R.array.language_values is stored as the
        // language.
        if (currentLang == null) {
            ArrayAdapter<CharSequence> codiLlengua = ArrayAdapter.createFromResource(this, R.array.language_values, android.R.layout.simple_spinner_item);
            defaultLang = codiLlengua.getItem(0).toString();
            SaveSharedPreferences prefsIdioma = new SaveSharedPreferences(this);
            prefsIdioma.setIdioma(defaultLang);
            prefsIdioma.save();
        }

        // Removes any saved ACCIO_NOTA value so none remains when this screen starts.
        if (pref.getString("ACCIO_NOTA", null) != null) {
            pref.edit().remove("ACCIO_NOTA").commit();
        }

        // The fallback from R.array.language is used only if "idioma" is still missing; the locale
        // is applied before super.onCreate and setContentView, so the layout is inflated
        // afterwards.
        defaultLang = pref.getString("idioma", ArrayAdapter.createFromResource(this, R.array.language, android.R.layout.simple_spinner_item).getItem(0).toString());
        Utils.loadLocaleLanguage(defaultLang, this);

        super.onCreate(savedInstanceState);


        setContentView(R.layout.fn_pantalla_login);

        activitat = this;
        context = this;


        // Deleting the temporary directory and creating the working directories runs on its own
        // thread, in parallel with the rest of onCreate; nothing here waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VariablesConfiguracioApp.esborrarDirectoriTemporal(context);
                VariablesConfiguracioApp.crearDirectorisTreballDelAPP(context);
            }
        }).start();

        if (allOK) {

            // Calculem el tamany de la pantalla dispositiu
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int ampladaPantalla = outMetrics.widthPixels;
            int alturaPantalla = outMetrics.heightPixels;

            SaveSharedPreferences prefsPantalla = new SaveSharedPreferences(this);
            prefsPantalla.setAlturaPantalla(alturaPantalla);
            prefsPantalla.setAmpladaPantalla(ampladaPantalla);
            prefsPantalla.setUltimaVersioInstalada(VersionManager.getCurrentCodeVersion(this));
            prefsPantalla.save();


            // A false "primeraExecucioApp" means the first-run flow has not finished;
            // StorageOptions is asked for every writable storage location.
            boolean primeraExecucio = pref.getBoolean("primeraExecucioApp", false);
            ArrayList<File> llocs = StorageOptions.getAllWritableStorageLocations();
            // First run with exactly one writable location: no dialog is shown, and unlike the
            // dialog path no storage path is saved here.
            if (!primeraExecucio && llocs.size() == 1) {

                // Hides the login form so it is not visible while the list screen starts.
                findViewById(R.id.mainLoginLayout).setVisibility(View.INVISIBLE);
                // The first-run and session flags are saved before the list activity is started.
                prefsPantalla.setPrimeraExecucioApp(true);
                prefsPantalla.setSessioIniciada(true);
                prefsPantalla.save();

                Intent intent = new Intent(activitat, ActivityLlistatNotes.class);

                // Opens the list at the root folder: parent id "0", level "0", previous screen
                // "Main".
                Bundle extras = new Bundle();
                extras.putString("PANTALLA_ANTERIOR", "Main");
                extras.putString("id_carpeta_pare", "" + 0);
                extras.putString("nivell_carpeta", "0");
                intent.putExtras(extras);
                startActivity(intent);
                finish();

            } else if (!primeraExecucio && llocs.size() != 1) { //Demanar quina  SD utilitzarem
                findViewById(R.id.mainLoginLayout).setVisibility(View.INVISIBLE);
                Typeface robotoCondensedBold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
                Typeface robotoCondensedLight = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
                seleccionarSDCardTreball(robotoCondensedLight, robotoCondensedBold);

            } else {
                // Both values are read again here, and the comparison on the next branch uses them
                // untrimmed, unlike the first check.
                demanarPassword = pref.getBoolean("demanarPassword", false);
                passDBNotes = db.llegirPasswordUsuariEncriptat();

                String cadenaFinalHashMD5Prov = GenerateHash.generateMD5(DEFAULT_APP_PASSWORD);

                // The preference password is only read when a prompt is required; otherwise it
                // stays null, so the prompt branch below cannot match.
                if (demanarPassword) {
                    password = pref.getString("password", null);
                }

                // No prompt and the database holds the default hash: the form is hidden and the
                // session marked started. This branch neither starts another activity nor calls
                // finish; what follows is left to AppRater.app_launched, called with true.
                if (demanarPassword == false && passDBNotes != null && passDBNotes.compareTo(cadenaFinalHashMD5Prov) == 0) {

                    findViewById(R.id.mainLoginLayout).setVisibility(View.INVISIBLE);
                    prefsPantalla.setSessioIniciada(true);
                    prefsPantalla.save();

                    Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
                    Typeface robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
                    Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

                    AppRater.app_launched(this, robotoMedium, robotoRegular, robotoBold, true);

                } else if (demanarPassword == true && password != null && passDBNotes != null && passDBNotes.trim().compareTo(password.trim()) == 0) {

                    Typeface robotoCondensedBold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
                    Typeface robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
                    Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                    Typeface robotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
                    Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

                    // The banner ad is loaded only on this password-form branch.
                    AdView mAdView = (AdView) findViewById(R.id.AdMob);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);

                    TextView txtAdMob = (TextView) findViewById(R.id.AdModInfoText);
                    txtAdMob.setTypeface(robotoCondensedBold);

                    AppRater.app_launched(this, robotoMedium, robotoRegular, robotoBold, false);

                    // Setting the status bar color needs API 21 (Lollipop) or later, hence the
                    // version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(getResources().getColor(R.color.material_gray_900));
                    }

                    EditText editTextPass = (EditText) findViewById(R.id.pass);
                    editTextPass.setTypeface(robotoCondensedBold);

                    TextView txtInfoLogin = (TextView) findViewById(R.id.txtInfoLogin);
                    txtInfoLogin.setTypeface(robotoLight);
                    txtInfoLogin.setText(getResources().getString(R.string.loginText));

                    TextView missatgeLogin = (TextView) findViewById(R.id.missatgeLogin);
                    missatgeLogin.setTypeface(robotoRegular);

                    final LinearLayout btnLogin = (LinearLayout) findViewById(R.id.btnLogin);

                    TextView appName = (TextView) findViewById(R.id.appName);
                    appName.setTypeface(robotoBold);


                    // Effectively final copy for the anonymous listeners; it holds the untrimmed
                    // value read above, and comprovarPasswordiLogin trims it itself.
                    final String passDBNotesin = passDBNotes;
                    editTextPass.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            //If the keyevent is a key-down event on the "enter" button
                            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                comprovarPasswordiLogin(passDBNotesin, v.getContext());

                                return true;
                            }
                            return false;
                        }

                    });

                    // The button has both click and touch listeners; the touch listener returns
                    // false, so the touch still ends in this click.
                    btnLogin.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            comprovarPasswordiLogin(passDBNotesin, v.getContext());
                        }
                    });

                    btnLogin.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {


                            // Darker background while pressed; the normal color comes back on
                            // release or cancel.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    btnLogin.setBackgroundColor(getResources().getColor(R.color.BlackGrey));
                                    break;

                                case MotionEvent.ACTION_UP:
                                    btnLogin.setBackgroundColor(getResources().getColor(R.color.material_gray_600));

                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    btnLogin.setBackgroundColor(getResources().getColor(R.color.material_gray_600));
                                    break;
                            }
                            return false;
                        }
                    });
                } else {
                    // Prompt state not consistent: the error screen opens with CLEAR_TOP and this
                    // activity finishes.
                    Intent i = new Intent(this, ActivityErrorLogin.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }
            }

        } else {
            // The first consistency check failed, so the error screen opens the same way.
            Intent i = new Intent(this, ActivityErrorLogin.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

    }

    @Override
    public void onBackPressed() {

        // Second press within 2000 ms: a 20 ms vibration, then, when a password is required, the
        // note action is removed and the session marked not started. After that the home screen
        // opens.
        if (doubleBackToExitPressedOnce) {


            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(20);
            if (pref.getBoolean("demanarPassword", false) == true) {
                SaveSharedPreferences prefsSessio = new SaveSharedPreferences(this);
                prefsSessio.removeAccioNota();
                prefsSessio.setSessioIniciada(false);
                prefsSessio.save();
            }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // finish() is called before startActivity; both take effect after this handler
            // returns.
            finish();
            startActivity(intent);

        } else
            Toast.makeText(getApplicationContext(), getString(R.string.sortirApp), Toast.LENGTH_SHORT).show();

        // Runs for every press, including the one that exits; the Handler is created on the main
        // thread, so the reset runs there 2000 ms later.
        doubleBackToExitPressedOnce = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);


    }

    /**
     * Checks the typed password against both stored values and either opens the notes list or
     * counts a failure. An empty field only shows a prompt message and does not count as an
     * attempt. Otherwise loginCounts goes up and the typed text is hashed. Login needs the
     * preference value to equal that hash and the database value to equal the preference value,
     * all trimmed; any null among the three fails.
     */
    private void comprovarPasswordiLogin(String passDBNotes, Context context) {
        EditText editTextPass = (EditText) findViewById(R.id.pass);

        if (editTextPass.length() > 0) {
            loginCounts++;

            boolean loginOK = true;

            String passwordPref = pref.getString("password", null);
            String password = editTextPass.getText().toString();
            String cadenaFinalHashMD5 = GenerateHash.generateMD5(password);

            if (passwordPref == null || passDBNotes == null || cadenaFinalHashMD5 == null
                    || passwordPref.trim().compareTo(cadenaFinalHashMD5.trim()) != 0
                    || passDBNotes.trim().compareTo(passwordPref.trim()) != 0) { //Incorrecte el password

                // On failure the field is cleared and the remaining attempts are shown as 5 minus
                // loginCounts: the third wrong try shows "(2)", the fifth "(0)".
                editTextPass.setText("");
                TextView missatgeLogin = (TextView) findViewById(R.id.missatgeLogin);
                missatgeLogin.setText(getResources().getString(R.string.incorrectLogin) + " (" + (5 - loginCounts) + ") " + getResources().getString(R.string.intents));

                findViewById(R.id.layoutMissatgeLogin).setVisibility(View.VISIBLE);
                loginOK = false;
            }


            // The fifth failed attempt shows a toast, finishes this activity and opens the home
            // screen; earlier failures just return and leave the form open.
            if (loginCounts == 5 && loginOK == false) {
                Toast.makeText(getApplicationContext(), "Closing ...", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
                return;
            } else if (loginOK == false)
                return;
            else { //Login i password son iguals, entrem a l'app

                // Correct password: the session is marked started and saved before the list opens
                // at the root folder with CLEAR_TOP; unlike the first-run paths, no
                // PANTALLA_ANTERIOR extra is added.
                SaveSharedPreferences prefsLogin = new SaveSharedPreferences(context);
                prefsLogin.setSessioIniciada(true);
                prefsLogin.save();

                Intent i = new Intent(this, ActivityLlistatNotes.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle extras = new Bundle();
                extras.putString("id_carpeta_pare", "0");
                extras.putString("nivell_carpeta", "0");
                i.putExtras(extras);
                startActivity(i);
                finish();
            }

        } else {
            // Empty field: the enter-password message is shown and loginCounts is not changed.
            TextView missatgeLogin = (TextView) findViewById(R.id.missatgeLogin);
            missatgeLogin.setText(getResources().getString(R.string.introdueixPass));

            findViewById(R.id.layoutMissatgeLogin).setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Shows the first-run welcome dialog; its OK button dismisses it and opens the storage
     * selection dialog. The text sizes are set in sp after show(), and the dialog can be
     * cancelled.
     */
    public void seleccionarSDCardTreball(Typeface robotoCondensedLight, Typeface robotoCondensedBold) {

        final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.fn_alertdialog_primera_execucio_app, null);

        TextView benvingut = (TextView) dialogLayout.findViewById(R.id.benvingut);
        TextView mensaje = (TextView) dialogLayout.findViewById(R.id.mensaje);
        final TextView btnOk = (TextView) dialogLayout.findViewById(R.id.BtnOk);

        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        benvingut.setTypeface(robotoMedium);
        mensaje.setTypeface(robotoRegular);
        btnOk.setTypeface(robotoBold);

        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);
        dialog.show();
        benvingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mostrarDialogperSeleccioStorage();
            }
        });

        // Pressed-state feedback only; returning false lets the click listener above still receive
        // the tap.
        btnOk.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnOk.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        btnOk.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        btnOk.setBackgroundColor(getResources().getColor(R.color.White));
                }
                return false;
            }
        });


    }

    /**
     * Builds the storage choice dialog, with one row per writable location from a fresh
     * StorageOptions query. Each row holds a label and a checkbox. Tapping a row or its checkbox
     * clears every checkbox in the container and then checks the tapped one, so at most one is
     * checked at a time, and stores that row's File in selectedMedia.
     */
    private void mostrarDialogperSeleccioStorage() {


        final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.fn_alertdialog_primera_execucio_app_seleccio_sdcard, null);


        TextView titol = (TextView) dialogLayout.findViewById(R.id.titol);


        final TextView btnOk = (TextView) dialogLayout.findViewById(R.id.BtnOk);
        titol.setText(getResources().getString(R.string.sdcardTreball));

        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");


        titol.setTypeface(robotoMedium);
        btnOk.setTypeface(robotoBold);

        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);
        dialog.show();

        titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);

        // Fetched again here rather than reusing the list from onCreate.
        final ArrayList<File> possibleMedia = StorageOptions.getAllWritableStorageLocations();

        final LinearLayout layoutIdiomesContainer = (LinearLayout) dialogLayout.findViewById(R.id.layoutIdiomesContainer);

        for (int i = 0; i < possibleMedia.size(); i++) {

            // Each row's listeners keep their own final reference to this location.
            final File media = possibleMedia.get(i);

            LinearLayout rowLayout = new LinearLayout(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(layoutParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);


            TextView textViewNomStorage = new TextView(this);

            // File.compareTo compares the abstract pathnames, so only a location whose path equals
            // the primary external storage directory gets the translated "recommended" label; the
            // others show their directory name.
            if (media.compareTo(Environment.getExternalStorageDirectory()) == 0)
                textViewNomStorage.setText(getResources().getString(R.string.sdcard) + " " + getResources().getString(R.string.recomanat));
            else
                textViewNomStorage.setText(media.getName());

            textViewNomStorage.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            textViewNomStorage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            textViewNomStorage.setTypeface(robotoRegular);
            textViewNomStorage.setGravity(Gravity.CENTER_VERTICAL);
            textViewNomStorage.setTextColor(getResources().getColor(R.color.material_gray_text));

            final CheckBox chk = new CheckBox(this);
            // Label and checkbox share the row through layout weights 1 and 5.
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
            chk.setLayoutParams(layoutParams);
            chk.setButtonDrawable(getResources().getDrawable(R.drawable.fn_estil_checkbox_rounded_pink));
            chk.setGravity(Gravity.CENTER);


            rowLayout.addView(textViewNomStorage);
            rowLayout.addView(chk);
            layoutIdiomesContainer.addView(rowLayout);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts each container child to LinearLayout, matching the rows this loop
                    // adds, and unchecks every CheckBox inside it.
                    for (int i = 0; i < layoutIdiomesContainer.getChildCount(); i++) {
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(i);
                        for (int j = 0; j < ll.getChildCount(); j++) {
                            View view = ll.getChildAt(j);
                            if (view instanceof CheckBox) {
                                CheckBox chkTmp = (CheckBox) view;
                                chkTmp.setChecked(false);
                            }
                        }
                    }

                    if (chkSelected != null)
                        chkSelected.setChecked(false);

                    // Checked after all others are cleared, which leaves only this row checked.
                    chk.setChecked(true);
                    selectedMedia = media;


                }
            });


            // A CheckBox toggles itself before its click listener runs; the loop then clears it
            // and the next lines check it again, so a tap on an already checked box leaves it
            // checked.
            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < layoutIdiomesContainer.getChildCount(); i++) {
                        LinearLayout ll = (LinearLayout) layoutIdiomesContainer.getChildAt(i);
                        for (int j = 0; j < ll.getChildCount(); j++) {
                            View view = ll.getChildAt(j);
                            if (view instanceof CheckBox) {
                                CheckBox chkTmp = (CheckBox) view;
                                chkTmp.setChecked(false);
                            }
                        }
                    }

                    if (chkSelected != null)
                        chkSelected.setChecked(false);

                    chk.setChecked(true);
                    selectedMedia = media;
                }
            });


        }

        // Taps are ignored until a location is chosen. Then the absolute path is saved as storage
        // together with the first-run and session flags, in one save(), before the list opens at
        // the root folder and this activity finishes.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedMedia != null)
                    dialog.dismiss();
                else
                    return;


                String lloc = selectedMedia.getAbsolutePath();

                SaveSharedPreferences prefsStorage = new SaveSharedPreferences(v.getContext());
                prefsStorage.setStorage(lloc);
                prefsStorage.setPrimeraExecucioApp(true);
                prefsStorage.setSessioIniciada(true);
                prefsStorage.save();
                Intent i = new Intent(v.getContext(),
                        ActivityLlistatNotes.class);
                Bundle extras = new Bundle();
                extras.putString("PANTALLA_ANTERIOR", "Main");
                extras.putString("id_carpeta_pare", "" + 0);
                extras.putString("nivell_carpeta", "0");
                i.putExtras(extras);
                startActivity(i);
                finish();
            }
        });

        // Same pressed-state feedback as the welcome dialog's button; returning false keeps the OK
        // click working.
        btnOk.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnOk.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        btnOk.setBackgroundColor(getResources().getColor(R.color.White));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        btnOk.setBackgroundColor(getResources().getColor(R.color.White));
                }
                return false;
            }
        });


    }
}
