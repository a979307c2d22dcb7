/*
 * Shows one folder level of the notes app as a single ListView: subfolders first, then one
 * separator row, then notes read 50 at a time as the user scrolls, each with its decrypted text,
 * up to six image paths and up to four checklist entries. onCreate reads the folder id and level
 * from the launching intent and builds the first page. actualitzarListviewNotes rebuilds the same
 * list after creates, pastes and resumes, and the ActualitzarLlistatNotes task appends later
 * pages. A search action mode fills the shared llista with search results from a background task,
 * and restores a cloned backup when the query is cleared. The selected note and folder ids travel
 * between levels through intent extras and activity results, and pegarItems uses them for a
 * pending cut or copy.
 */
package com.lornelia.foldernotes.notes.llistat;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.Task;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.activity.ActivityLogin;
import com.lornelia.foldernotes.core.CipherData.CifradoString;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ObjecteItemLLista;
import com.lornelia.foldernotes.notes.asynctask.AsyncTaskCopiarLlistaDeNotesiCarpetesFromArrayList;
import com.lornelia.foldernotes.notes.asynctask.ObjecteItemCopia_ParametreAsTask;
import com.lornelia.foldernotes.personallayouts.ProgressBarCircularIndeterminateMD;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;
import com.lornelia.foldernotes.personallayouts.floatingbuttons.FloatingActionsMenu;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Implements OnConnectionFailedListener only to report a failed Google API connection with a toast
 * and a log line. The sign-in itself runs through GoogleSignIn, startActivityForResult and
 * onActivityResult, and the drawer header shows the linked account from Lollipop on.
 */
public class ActivityLlistatNotes extends ActionBarActivity implements GoogleApiClient.OnConnectionFailedListener{

    /**
     * Request code for the Google sign-in intent started from the drawer header. onActivityResult
     * matches it and then fills the header with the account name, mail and photo.
     */
    private int RC_SIGN_IN_REBUT = 100;
    /**
     * True for 2000 ms after a Back press at the root level. A second press inside that window
     * leaves for the home screen, and a later press shows the exit toast again.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private View footerView = null;
    /**
     * List header describing folders or notes. actualitzarListviewNotes removes and re-inflates it
     * on each refresh, and the search hides it while a query is shown.
     */
    private View headerView = null;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Rows the adapter shows, in the order folders, one separator row, notes. Refreshes clear and
     * refill this same object so the adapter sees the change. Only the search restore replaces it
     * with a new list, and it then builds a new adapter for it.
     */
    private ArrayList<ObjecteItemLListatNotes> llista;
    private  ActionMode mActionMode;
    private Toolbar toolbar;
    private  ActionMode modeCercaNotes;
    private LinearLayout pegarLayout;
    /**
     * Tracks whether the paste button in the toolbar is shown. It is set from the stored
     * ACCIO_NOTA preference and by setVisibilityMenuIconPegar.
     */
    private boolean pegarIconMenuIsVisible;
    private Typeface robotoLight;
    private  Typeface robotoMedium;
    private  Typeface robotoRegular;
    private ListView llistaNotes;
    private LinearLayout toolbarLayout;
    public FloatingActionsMenu    menuFlotantBtn;
    private RelativeLayout parentFloatingButton;
    private LinearLayout filtre;
    private AdapterListViewLlistaNotes adapter;
    /**
     * Zero-based page of notes last requested from the database. The scroll listener raises it
     * before each page load, and actualitzarListviewNotes resets it to 0.
     */
    private int paginaLlistatNotes = 0;
    /**
     * Notes per page. llegirNotes receives it with the page index on each load, so page 1 covers
     * the notes after the first 50.
     */
    private static int ITEMS_PER_PAGINA = 50;
    /**
     * Position one past the last visible row, counting header and footer views, as computed in
     * onScroll.
     */
    private int lastItemInList = 0;
    /**
     * First visible position at the previous scroll callback. Comparing the new first position
     * with it tells whether the list moved down or up.
     */
    private int lastItemViewed = 0;
    private TextView mailTxt;
    private Typeface bariolBold;
    private Typeface actionj;
    /**
     * Number of notes plus subfolders in this folder, as counted by the database. The paging check
     * compares it with the rows llista already holds.
     */
    private int totalItems = 0;
    private boolean sessioIniciada;
    private boolean demanarPassword;



    /**
     * Text size step from the midaText preference, 0 to 3, default 1. Each view maps the step to
     * its own sp size, and a value outside 0 to 3 leaves the layout sizes as they are.
     */
    private int midaTextSeleccionat = 1;
    /**
     * Ids of notes selected for cut or copy. The getters return this same list, so callers that
     * add or clear through them change the activity's selection directly.
     */
    private ArrayList<Long> notesSeleccionades = new ArrayList<Long>();
    private ArrayList<Long> carpetesSeleccionades = new ArrayList<Long>();
    /**
     * Name of the folder being shown, read from the database. It stays null at the root, which
     * also keeps the path strip hidden.
     */
    private String nomCarpetaAnterior;
    /**
     * Id of the folder whose contents are listed. It is null at the root, and it is passed to each
     * database read and to new folders as their parent.
     */
    public Long idCarpetaPare;
    public Integer nivell;
    /**
     * True while an ActualitzarLlistatNotes page load runs, so the scroll listener does not start
     * a second load for the same page.
     */
    private boolean carregantDades = false;
    /**
     * True while a non-empty search query is shown. It stops paging and the toolbar hiding on
     * scroll, and makes onResume rerun the search instead of rebuilding the folder.
     */
    private boolean cercantDades = false;

    /**
     * Used as the result code this listing returns on Back, and as the request code
     * onActivityResult accepts from a child listing. A child listing therefore has to be started
     * with request code 1 for its selection to arrive here.
     */
    public int             CODI_LLISTAT_NOTES_REBUT = 1;
    private TextView userTxt;
    /**
     * Copy of llista taken by clonarLlistaNotes. Clearing the query or closing the search mode
     * rebuilds llista from it, so it has to be set before either of those happens.
     */
    private ArrayList<ObjecteItemLListatNotes> backupLlistaAnteriorALaCerca;
    private ImageView icoUser;
    private Typeface robotoCondensedBold;
    /**
     * Folder path text read from the database for levels below the root and shown in the toolbar
     * path strip.
     */
    private String path = "";
    /**
     * Attached to the search field in onCreateActionMode. Each edit that leaves text in the field
     * starts a fresh search, and an emptied field brings back the folder view.
     */
    private TextWatcher textWatcher=new TextWatcher() {

        @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, final int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // A non-empty query hides the path strip, the list header and its folder label, slides
            // the floating menu 350 px down and starts a search. The else branch undoes each of
            // these steps.
            if(editsearch.getText().toString().length()>0) {

                fitxaRuta.setVisibility(View.GONE);

                headerView.setVisibility(View.GONE);

                TextView folderTxt = (TextView) headerView.findViewById(R.id.folderTxt);

                if (folderTxt != null)
                    folderTxt.setVisibility(View.GONE);

                TranslateAnimation animeBotoMenuFlotant = new TranslateAnimation(0, 0, 0, 350);
                animeBotoMenuFlotant.setDuration(300);
                animeBotoMenuFlotant.setFillAfter(true);

                menuFlotantBtn.collapse();
                menuFlotantBtn.startAnimation(animeBotoMenuFlotant);

                // Marks the floating menu as slid away, so the scroll listener's own show and hide
                // logic stays in step with the slide above.
                elementAmagat = true;

                //amaguem icona 'cerca'
                editsearch.setCompoundDrawablesWithIntrinsicBounds
                        (0,
                                0,
                                0,
                                0);

                // Set before the task starts, so the scroll listener stops paging and onResume
                // reruns the search while the query is shown.
                cercantDades = true;


                // The query is lowercased with the device locale before it reaches the search
                // task, which then appends an asterisk to it.
                String consultaCerca = editsearch.getText().toString().toLowerCase(Locale.getDefault());

                // Cancelling the previous task means only the latest query reaches the list.
                // AsyncTask skips onPostExecute for a cancelled task and calls onCancelled
                // instead.
                if (cercarNotesAtask != null)
                    cercarNotesAtask.cancel(true);

                cercarNotesAtask = new ActualitzarLlistatNotesCercadesAsyncTask();

                cercarNotesAtask.execute(consultaCerca);


            }
            else{
                // Emptied field: the path strip comes back only inside a named folder, and the
                // header, the folder label and the floating menu reappear.
                if (nomCarpetaAnterior != null)
                    fitxaRuta.setVisibility(View.VISIBLE);

                headerView.setVisibility(View.VISIBLE);

                TextView folderTxt = (TextView) headerView.findViewById(R.id.folderTxt);

                if (folderTxt != null)
                    folderTxt.setVisibility(View.VISIBLE);

                TranslateAnimation animeBotoMenuFlotant = new TranslateAnimation(0, 0, 350, 0);
                animeBotoMenuFlotant.setDuration(300);
                animeBotoMenuFlotant.setFillAfter(true);
                menuFlotantBtn.startAnimation(animeBotoMenuFlotant);


                elementAmagat = false;

                //mostrem icona 'cercar" a l'editText
                editsearch.setCompoundDrawablesWithIntrinsicBounds
                        (R.drawable.action_search_mini,
                                0,
                                0,
                                0);

                // A search still running for an older query is cancelled, so its result cannot
                // overwrite the restored folder rows.
                if (cercarNotesAtask != null)
                    cercarNotesAtask.cancel(true);

                cercantDades = false;

                infoNotesCerca.setVisibility(View.GONE);

                infoIniciCerca.setVisibility(View.GONE);

                // Precondition: backupLlistaAnteriorALaCerca was filled by clonarLlistaNotes.
                // cloneList reads the size of the list it receives, so it needs a non-null backup.
                llista = cloneList(backupLlistaAnteriorALaCerca);

                // llista now points to a fresh clone, while the current adapter was given the
                // earlier list object. A new adapter is therefore built for the restored list, even
                // for an empty folder, so later refreshes of llista reach the screen. An empty
                // folder, meaning only the separator, shows the infoNotes message instead.
                adapter = new AdapterListViewLlistaNotes(estaActividad, llista, nivell, idCarpetaPare, midaTextSeleccionat, robotoMedium, robotoRegular, actionj, robotoLight, robotoCondensedRegular,robotoBold);
                llistaNotes.setAdapter(adapter);
                if (llista.size() > 1) {
                    llistaNotes.setVisibility(View.VISIBLE);
                    infoNotes.setVisibility(View.GONE);
                } else {
                    llistaNotes.setVisibility(View.GONE);
                    infoNotes.setVisibility(View.VISIBLE);
                }

            }

        }
    };

    public boolean dialogCreat = false;
    /**
     * Reference to this activity for anonymous listeners and the inner tasks, where this would
     * name the listener or task instead.
     */
    private ActivityLlistatNotes estaActividad = this;

    /**
     * Callback for the search action mode. onCreateActionMode wires up the query field and colour
     * filter, and onDestroyActionMode clears the query and restores the folder rows.
     */
    private   ActionMode.Callback mActionModeCallbackCercaNotes;
    public NavigatioBarLeftAdapter mMenuAdapter ;
    private LinearLayout infoNotes;
    private LinearLayout infoNotesCerca;
    private TextView infoNoNotes1;
    private TextView infoNoNotes2;
    private TextView infoNotesCerca1;
    private SharedPreferences preferencies;
    private Typeface robotoBold;
    private Typeface robotoCondensedRegular;
    private String language;
    /**
     * Latest search task, kept so that a newer query or closing the search can cancel it.
     */
    private ActualitzarLlistatNotesCercadesAsyncTask cercarNotesAtask;
    private EditText editsearch;
    private LinearLayout botoEscullcolorCerca;
    private LinearLayout fitxaRuta;
    /**
     * True while the floating menu and toolbar are slid out of view. The scroll listener, the text
     * watcher and mostrarToolbar read and set it, so each slide runs once per direction.
     */
    private boolean elementAmagat = false;
    private LinearLayout infoIniciCerca;
    private TextView infoIniciCerca1;

    /**
     * Shows a short toast and logs the connection result; nothing is retried.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Toast.makeText(this, "Error de conexion!", Toast.LENGTH_SHORT).show();
        Log.e("LOG: ", "OnConnectionFailed: " + result);
    }

    /**
     * From Lollipop on, refreshes the drawer header each time the activity becomes visible. An
     * account counts as linked only when it granted both the Drive file scope and the app folder
     * scope. Otherwise the header asks to connect and shows the default user icon.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Set<Scope> requiredScopes = new HashSet<>(2);
            requiredScopes.add(Drive.SCOPE_FILE);
            requiredScopes.add(Drive.SCOPE_APPFOLDER);
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(estaActividad);

            //si ja hi ha un compte vinculat amb els permisos de Drive, en mostrem les dades
            if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {

                String userName = signInAccount.getDisplayName(), userMail = signInAccount.getEmail();

                userTxt.setText(userName);
                mailTxt.setText(userMail);

                // Picasso loads the account photo into the header icon asynchronously.
                Picasso.with(this).load(signInAccount.getPhotoUrl()).into(icoUser);

            } else {
                userTxt.setText(getResources().getString(R.string.connectar));
                icoUser.setBackground(getResources().getDrawable(R.drawable.user));
            }
        }
    }

    /**
     * Public so other classes can show or hide the paste button. The flag and the view's
     * visibility change together.
     */
    public void setVisibilityMenuIconPegar(boolean pegarIconMenuIsVisible) {
        this.pegarIconMenuIsVisible = pegarIconMenuIsVisible;

        if (pegarIconMenuIsVisible)
            pegarLayout.setVisibility(View.VISIBLE);
        else
            pegarLayout.setVisibility(View.GONE);
    }

    /**
     * Contextual action mode of a selection, if one is open. onResume finishes it on each return
     * to this screen.
     */
    public ActionMode getActionModeContectualAcBar() {
        return mActionMode;
    }

    public void setActionModeContectualAcBar(ActionMode mode) {
        this.mActionMode = mode;
    }

    public ActionMode getActionModeContextualAcBarCercaNotes() {
        return modeCercaNotes;
    }

    public void setActionModeContextualAcBarCercaNotes(ActionMode modeCercaNotes) {
        this.modeCercaNotes = modeCercaNotes;
    }

    public boolean getCercantDades() {
        return cercantDades;
    }


    /**
     * Returns the live selection list, not a copy. onBackPressed sends it up to the parent
     * listing, and pegarItems uses it for cut or copy.
     */
    public ArrayList<Long> getIDsNotesSeleccionades() {
        return notesSeleccionades;
    }

    public ArrayList<Long> getIDsCarpetesSeleccionades() {
        return carpetesSeleccionades;
    }

    /**
     * Snapshots the current rows into backupLlistaAnteriorALaCerca. The search later restores the
     * folder view from this snapshot.
     */
    public void clonarLlistaNotes(){

        backupLlistaAnteriorALaCerca = cloneList(llista);

    }


    /**
     * Puts the toolbar back at once with a zero-length animation from the hidden offset to 0, kept
     * by fill-after. The hidden offset is the toolbar height less the path strip height, for
     * example -140 px with a 200 px toolbar and a 60 px strip. Clearing elementAmagat lets the
     * next downward scroll hide it again.
     */
    public void mostrarToolbar(){
        TranslateAnimation animToolbar = new TranslateAnimation(0, 0, -toolbar.getHeight()+fitxaRuta.getHeight(), (float) 0.0);

        animToolbar.setDuration(0);
        animToolbar.setFillAfter(true);

        toolbarLayout.startAnimation(animToolbar);

        elementAmagat = false;
    }
    /**
     * Back is handled in order. An open floating menu collapses, an open drawer closes, a
     * subfolder returns to its parent, and the root needs a second press to leave.
     */
    @Override
    public void onBackPressed()
    {

        if(menuFlotantBtn.isExpanded())
            menuFlotantBtn.collapse();
        else if(mDrawerLayout.isDrawerOpen(mDrawerList)){
            mDrawerLayout.closeDrawer(mDrawerList);
        }else {

            // Below the root, the current selection is sent back, so the parent listing keeps the
            // ids picked at this level.
            if (nivell != 0) {
                Intent i = new Intent();

                // valors de retorn
                i.putExtra("notesSeleccionades", getIDsNotesSeleccionades());
                i.putExtra("carpetesSeleccionades", getIDsCarpetesSeleccionades());

                // indiquem la resposta amb un codi i la intenció
                estaActividad.setResult(CODI_LLISTAT_NOTES_REBUT, i);

                // i ja podem finalitzar
                finish();

                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            } else {

                // Second press within 2 seconds: a 20 ms vibration. When a password is required,
                // the stored paste action and the logged-in state are also cleared, so the next
                // start of this screen goes to the login screen again.
                if (doubleBackToExitPressedOnce) {

                    Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(20);

                    if ( preferencies.getBoolean("demanarPassword",false)) {
                        SaveSharedPreferences savePreferences = new SaveSharedPreferences(this);
                        savePreferences.removeAccioNota();
                        savePreferences.setSessioIniciada(false);
                        savePreferences.save();
                    }

                    // The home intent brings the launcher to the front after this activity
                    // finishes.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(startMain);
                } else {

                    Toast toast = Toast.makeText(getApplicationContext(),
                            getString(R.string.sortirApp),
                            Toast.LENGTH_SHORT);

                    toast.show();

                }

                // Set after either branch, so the first press arms the flag and the handler below
                // disarms it 2000 ms later. Example: presses at 0 ms and 1500 ms exit, while
                // presses at 0 ms and 2500 ms show the toast twice.
                this.doubleBackToExitPressedOnce = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Two kinds of result arrive here: a child folder listing returning the selected note and
        // folder ids, and the Google sign-in flow.
        super.onActivityResult(requestCode, resultCode, data);

        //comprovem que la  request code que busquem sigui la mateixa que la que rebem al activity resultat
        if (requestCode == CODI_LLISTAT_NOTES_REBUT)
        {
            //comprovem que el listat que rebem no sigui nul
            if (data != null && data.getExtras() != null)
            {

                //obtenim l'ArrayList que ens retorna l'activity i la convertim en ArrayList<Long>
                ArrayList<Long> notesRebudes = (ArrayList<Long>) data.getExtras().get("notesSeleccionades");
                //comprovem que l'arryList rebut no sigui nul
                if (notesRebudes != null)
                {
                    //'resetejem' l'array que tenim en aquest activity i hi afegim els elements del que tenim del llistat anterior
                    getIDsNotesSeleccionades().clear();
                    // The child's note list replaces the selection held here rather than merging
                    // with it, since the list is cleared before the received ids are added.
                    getIDsNotesSeleccionades().addAll(notesRebudes);

                    getIntent().getExtras().remove("notesSeleccionades");


                }

                //obtenim l'ArrayList que ens retorna l'activity i la convertim en ArrayList<Long>
                ArrayList<Long> carpetesRebudes = (ArrayList<Long>) data.getExtras().get("carpetesSeleccionades");
                //comprovem que l'arryList rebut no sigui nul
                if (carpetesRebudes != null)
                {
                    //'resetejem' l'array que tenim en aquest activity i hi afegim els elements del que tenim del llistat anterior
                    getIDsCarpetesSeleccionades().clear();
                    // Folder ids get the same treatment: cleared, then filled with the child's
                    // list.
                    getIDsCarpetesSeleccionades().addAll(carpetesRebudes);

                    getIntent().getExtras().remove("carpetesSeleccionades");


                }


            }
        }

        /*Resultat de l'inici de sessió amb Google */
        if (requestCode == RC_SIGN_IN_REBUT) {

            // A cancelled or failed sign-in leaves this listing open and the header disconnected.
            // Only an OK result reaches notifyDataSetChanged below.
            if (resultCode == RESULT_OK) {
                //Login Success

                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                // A successful task fills the header from the signed-in account. A failed task
                // resets it to the connect prompt and the default icon.
                if (task.isSuccessful()) {
                    Log.e("TAG", "Sign-in Successful.");

                    String userName = task.getResult().getDisplayName(),
                            userMail = task.getResult().getEmail();

                    userTxt.setText(userName);
                    mailTxt.setText(userMail);


                    Picasso.with(this).load(task.getResult().getPhotoUrl()).into(icoUser);

                } else {
                    // Account not signed in
                    userTxt.setText(getResources().getString(R.string.connectar));
                    icoUser.setBackground(getResources().getDrawable(R.drawable.user));
                    Log.e("TAG", "Sign-in failed.");
                }

            } else {
                //Login Failed
                Log.e("TAG", "Sign-in failed.");

                return;
            }

            // Redraws the drawer list rows once the account header has changed.
            mMenuAdapter.notifyDataSetChanged();

        }

    }


    /**
     * Each return to this screen closes the floating menu, the drawer and any selection action
     * mode. It then rebuilds the rows so that edits made on other screens show here.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (menuFlotantBtn.isExpanded())
            menuFlotantBtn.collapse();

        if(mDrawerLayout.isDrawerOpen(mDrawerList)){
            mDrawerLayout.closeDrawer(mDrawerList);
        }


        //comprovem si hi ha alguna instancia de 'modeContectual', i si n'hi ha l'alliberem
        if (getActionModeContectualAcBar() != null)
            getActionModeContectualAcBar().finish();

        // The text_O_idioma_modificat preference marks a change made in the settings. When it is
        // set, the language and text size are read again, and the activity is recreated if either
        // one changed, for example when the size step moves from 1 to 3.
        Boolean textOIdiomaModificat = preferencies.getBoolean("text_O_idioma_modificat", false);

        if  ( textOIdiomaModificat ) {

            String language_anterior = language;
            int textAnterior = midaTextSeleccionat;

            language = preferencies.getString("idioma", Locale.getDefault().getLanguage());
            midaTextSeleccionat =  preferencies.getInt("midaText",1);

            if (!language_anterior.equals(language) || textAnterior != midaTextSeleccionat) {
                Utils.loadLocaleLanguage(language, this);
                // recreate() builds the activity again with the new locale, but the rest of this
                // method still runs on the current instance first.
                this.recreate();
            }

            // The working directory may have changed in the settings, so the adapter receives it
            // again before the rebuild.
            adapter.setSDCardDirectory(VariablesConfiguracioApp.getRutaSDCARDDeTreball(this));
            // With -1, no folder row is marked as selected or scrolled to, unless a folder
            // actually has that id.
            actualitzarListviewNotes(-1);



        }else{

           // During a search, the results are fetched again for the current query instead, so the
           // search view stays on screen.
           if (!cercantDades)
               actualitzarListviewNotes(-1);
            else{
               actualitzarListviewNotesCercades();
           }

        }

        preferencies = PreferenceManager.getDefaultSharedPreferences(this);

        // The paste button shows only when both a pending action and a note id are stored.
        // onCreate checks the action alone.
        if (preferencies.getString("ACCIO_NOTA", null) != null && preferencies.getString("ID_NOTA",null) != null ){

            pegarIconMenuIsVisible = true;
            pegarLayout.setVisibility(View.VISIBLE);

        }
        else{

            pegarIconMenuIsVisible = false;
            pegarLayout.setVisibility(View.GONE);
        }

        mMenuAdapter.notifyDataSetChanged();




    }

    /**
     * The hardware menu key toggles the drawer and is consumed. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {


            case KeyEvent.KEYCODE_MENU:

                if(mDrawerLayout.isDrawerOpen(mDrawerList)){
                    mDrawerLayout.closeDrawer(mDrawerList);
                }else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }

                return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * On a configuration change, rebuilds the floating menu for the new orientation, resizes the
     * drawer, and swaps the banner for a new one sized to the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The returned menu replaces the field, so later collapse and slide calls act on the new
        // one.
        menuFlotantBtn = UtilsNotes.carregarFlotoBotantSegonsOrientacioPantalla(this,parentFloatingButton, filtre,bariolBold);

        switch(newConfig.orientation){
            // en horitzontal el drawer ocupa la meitat de l'amplada de la pantalla
            case Configuration.ORIENTATION_LANDSCAPE:

                Display display = getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                int width = screenSize.x;


                ViewGroup.LayoutParams params = mDrawerList.getLayoutParams();
                // In landscape the drawer list takes half the screen width, for example 960 px on
                // a 1920 px wide screen.
                params.width =  width/2;
                mDrawerList.setLayoutParams(params);
                break;
            // en vertical ocupem tota la pantalla
            case Configuration.ORIENTATION_PORTRAIT:
                // In portrait the drawer layout is given match-parent size in both directions.
                FrameLayout.LayoutParams paramsVertical = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mDrawerLayout.setLayoutParams(paramsVertical);
                break;
        }

        //substituim el banner per un de nou adaptat a la nova orientacio
        AdView adViewAnterior = (AdView) findViewById(R.id.AdMob);
        // The new banner takes the old one's layout params and id, so it occupies the old banner's
        // place in adLayout after the swap.
        AdView adView = new AdView(this);
        adView.setLayoutParams(adViewAnterior.getLayoutParams());
        adView.setId(R.id.AdMob);
        // SMART_BANNER sizes itself to the screen width when it loads, which is why a fresh banner
        // is loaded after rotation.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        adLayout.removeView(findViewById(R.id.AdMob));
        adLayout.addView(adView);

        adView.loadAd(new AdRequest.Builder().build());
        ((TextView)findViewById(R.id.AdModInfoText)).setTypeface(robotoCondensedBold);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // From Android 6 on, the storage and camera permissions that are not yet granted are
        // requested together, in one request with code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permisosRequerits = new ArrayList<String>();

            int writePermission = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = this.checkSelfPermission(Manifest.permission.CAMERA);

            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permisosRequerits.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permisosRequerits.add(Manifest.permission.CAMERA);
            }

            if ( !permisosRequerits.isEmpty() ) {
                ActivityCompat.requestPermissions(this, permisosRequerits.toArray(new String[permisosRequerits.size()]), 0);
            }

        }
        // One database helper serves the folder name, path, counts and first-page reads below.
        final NotesDBSQLLiteHelper dbLlegirCarpetes = new NotesDBSQLLiteHelper(this, null);
        preferencies = PreferenceManager.getDefaultSharedPreferences(ActivityLlistatNotes.this);
        language = preferencies.getString("idioma", Locale.getDefault().getLanguage());
        Utils.loadLocaleLanguage( language, this);

        // obtinc les dades que li arriben des de l'activity anterior.
        Bundle extras = getIntent().getExtras();
        // Precondition: the launching intent carries an extras bundle, even at the root where both
        // keys are absent. Ids and levels arrive as strings and are parsed here.
        String idCarpetaPareTemp = extras.getString("id_carpeta_pare"),
               nivellCarpetaTemp = extras.getString("nivell_carpeta");



        //si no ens pasen un id es perque sigui el principal
        if ( idCarpetaPareTemp == null)
            idCarpetaPare = null;
        else{
            idCarpetaPare = Long.valueOf(idCarpetaPareTemp);
        }

        // A missing level means the root: level 0, and the stored text-or-language change flag is
        // reset to false.
        if ( nivellCarpetaTemp == null) {
            nivell = 0;

            SaveSharedPreferences saveSharedPreferences = new SaveSharedPreferences(this);
            saveSharedPreferences.setTextOIdiomaModificat(false);
            saveSharedPreferences.save();
        }else{

            // Precondition: a level is passed together with a folder id, because the path read
            // below parses that same id string again.
            nivell = Integer.valueOf(nivellCarpetaTemp);

            path =dbLlegirCarpetes.retrievePathCarpeta(Long.valueOf(idCarpetaPareTemp));




        }


        setContentView(R.layout.fn_pantalla_notes_llistat_notes);


        /** ############################ inicialització variables ################################ */
        robotoRegular= Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        robotoCondensedBold= Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        robotoCondensedRegular= Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        robotoMedium= Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        robotoLight= Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
        actionj = Typeface.createFromAsset(getAssets(), "actionj.ttf");
        bariolBold = Typeface.createFromAsset(getAssets(), "Bariol_Bold.ttf");


        ((AdView) findViewById(R.id.AdMob)).loadAd(new AdRequest.Builder().build());
        ((TextView)findViewById(R.id.AdModInfoText)).setTypeface(robotoCondensedBold);


        // The session state and the password requirement decide below whether the login screen has
        // to come first.
        sessioIniciada = preferencies.getBoolean("sessioIniciada",false);
        demanarPassword = preferencies.getBoolean("demanarPassword",false);

        //si l'usuari ha posat demanarPassword a true o a esta falsa la sessio,demanem el password.
        if ( !sessioIniciada && demanarPassword  ) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.mustLogin) + "... ",
                    Toast.LENGTH_SHORT);

            toast.show();


            // The login screen opens and this activity finishes. finish() does not end onCreate,
            // so the remaining setup below still runs on this instance.
            Intent intent = new Intent(this, ActivityLogin.class );
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }


        // From Lollipop on, the status bar is drawn by this window with the app's dark colour. The
        // search mode later changes it and then restores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar_700));
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.navigation_menu_white));
        ((TextView)toolbar.findViewById(R.id.titol)).setTypeface(robotoCondensedBold);


        // The toolbar's navigation icon toggles the drawer, opening it when closed and closing it
        // when open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mDrawerLayout.isDrawerOpen(mDrawerList)){
                    mDrawerLayout.closeDrawer(mDrawerList);
                }else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }

            }
        });

        // The paste button's rounded background is a GradientDrawable. Its fill colour is set here
        // and changed while the button is touched.
        pegarLayout = (LinearLayout) toolbar.findViewById(R.id.pasteIconLayout);
        GradientDrawable shapeDrawableBoto = (GradientDrawable) pegarLayout.getBackground();
        shapeDrawableBoto.setColor(getResources().getColor(R.color.colorActionBar));
        Utils.setBackgroundDrawable(pegarLayout ,shapeDrawableBoto);

        pegarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pegarItems();
            }
        });

        // Touch only recolours the background: the pressed colour on down, the normal colour on up
        // or cancel. Returning false leaves the event to the click listener, which runs
        // pegarItems.
        pegarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                GradientDrawable shapeDrawable = (GradientDrawable) pegarLayout.getBackground();


                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        shapeDrawable.setColor(getResources().getColor(R.color.colorActionBarClicked));
                        Utils.setBackgroundDrawable(pegarLayout , shapeDrawable);

                        break;
                    case  MotionEvent.ACTION_UP:
                        shapeDrawable.setColor(getResources().getColor(R.color.colorActionBar));
                        Utils.setBackgroundDrawable(pegarLayout , shapeDrawable);

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        shapeDrawable.setColor(getResources().getColor(R.color.colorActionBar));
                        Utils.setBackgroundDrawable(pegarLayout , shapeDrawable);

                        break;

                }
                return false;
            }
        });


        // pegarIconMenuIsVisible still holds its default false here, because the ACCIO_NOTA check
        // comes later, so the button starts hidden. onResume then sets its real visibility.
        if (pegarIconMenuIsVisible)
            pegarLayout.setVisibility(View.VISIBLE);
        else
            pegarLayout.setVisibility(View.GONE);



        // Ids null and 0 both skip the lookup, which leaves nomCarpetaAnterior null and the path
        // strip hidden.
        if (idCarpetaPare != null && idCarpetaPare != 0) {

            ObjecteCarpeta carpeta = dbLlegirCarpetes.retrieveCarpeta(idCarpetaPare);

            if(carpeta != null){
                nomCarpetaAnterior = carpeta.getNom();

            }
        }

        fitxaRuta = (LinearLayout) toolbar.findViewById(R.id.fitxaRuta);
        TextView textViewPath = ((TextView)toolbar.findViewById(R.id.path));

        textViewPath.setTypeface(robotoCondensedRegular) ;

        if (nomCarpetaAnterior != null)
            textViewPath.setText(path);

        else
            fitxaRuta.setVisibility(View.GONE);



        // This is only a warning: the screen is still built when the working directory cannot be
        // read or written.
        File sdcard = VariablesConfiguracioApp.getRutaSDCARDDeTreball(this);

        if (!sdcard.canRead() ||!sdcard.canWrite()) {
            Toast.makeText(this, this.getResources().getString(R.string.sdCardInaccessibleError), Toast.LENGTH_SHORT).show();
        }





        infoNotes = ((LinearLayout) findViewById(R.id.infoNotes));
        infoNotesCerca = ((LinearLayout) findViewById(R.id.infoNotesCerca));
        infoIniciCerca = ((LinearLayout) estaActividad.findViewById(R.id.infoIniciCerca));
        infoNoNotes1 = ((TextView) findViewById(R.id.infoNotes1));
        infoNoNotes2 = ((TextView) findViewById(R.id.infoNotes2));
        infoNotesCerca1 = ((TextView) findViewById(R.id.infoNotesCerca1));
        infoIniciCerca1 = ((TextView) findViewById(R.id.infoIniciCerca1));
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbarLayout);
        filtre = ((LinearLayout) findViewById(R.id.filtre));
        parentFloatingButton = (RelativeLayout) findViewById(R.id.parentFloatingButton);

        infoNoNotes1.setTypeface(robotoCondensedBold);
        infoNoNotes2.setTypeface(robotoCondensedRegular);
        infoNotesCerca1.setTypeface(robotoCondensedRegular);
        infoIniciCerca1.setTypeface(robotoCondensedRegular);


        // Builds the floating action menu for the current orientation inside parentFloatingButton,
        // passing filtre and the bold font along.
        menuFlotantBtn = UtilsNotes.carregarFlotoBotantSegonsOrientacioPantalla(this,parentFloatingButton, filtre,bariolBold);


        (filtre).setOnClickListener(new View.OnClickListener() {
            // The empty listener still makes filtre clickable, so taps on it are consumed instead
            // of reaching the views beneath it.
            @Override
            public void onClick(View v) {


            }
        });

        // Tapping the empty-folder message opens note creation in this folder. The ids are passed
        // as strings, the same form this activity receives; the root with no id passes "0".
        infoNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(estaActividad, ActivityCrearNota.class);

                Bundle extras = new Bundle();

                extras.putString("PANTALLA_ANTERIOR","LlistatCarpetes");
                extras.putString("id_carpeta_pare",idCarpetaPare == null ? "0" : idCarpetaPare.toString());
                extras.putString("nivell_carpeta",nivell.toString());

                intent.putExtras(extras);

                startActivity(intent);

                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);


            }
        });





        // Drawer labels come from the ordenarNotes, buscarNotes, config and desconnectar
        // resources. NAV_DRAWER_ICONS lists their icons in the same order, so the two arrays must
        // stay aligned.
        String[] NAV_DRAWER_DATA = {getResources().getString(R.string.ordenarNotes), getResources().getString(R.string.buscarNotes), getResources().getString(R.string.config), getResources().getString(R.string.desconnectar)};

        int[] NAV_DRAWER_ICONS = {
                R.drawable.nb_order_black,
                R.drawable.nb_search_black,
                R.drawable.nb_settings_black,
                R.drawable.user_gray
        };

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The account header is inflated without a parent and added before the adapter is set. On
        // older Android versions, ListView accepts header views only before setAdapter.
        View headerList = inflater.inflate(R.layout.fn_drawer_list_llistat_notes_header, null,false);

        // add the list view header
        mDrawerList.addHeaderView(headerList);

        // Search mode callback, handed to the drawer adapter below. The search field exists only
        // after onCreateActionMode has run, and the text watcher is attached there.
        mActionModeCallbackCercaNotes = new ActionMode.Callback() {

            // Called when the action mode is created; startActionMode() was called
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Inflate a menu resource providing context menu items
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.abs_contextual_cerca_llistat_notes, menu);


                // The menu item's action view holds both the query field and the colour button.
                RelativeLayout layout = (RelativeLayout)menu.findItem(R.id.cercarNotes).getActionView();

                editsearch = (EditText) layout.findViewById(R.id.txtCercat);

                editsearch.setTypeface(robotoCondensedRegular);
                // From here on, each edit of the query runs the text watcher.
                editsearch.addTextChangedListener(textWatcher);
                // Query text size by step: 0 gives 16 sp, 1 gives 18, 2 gives 19 and 3 gives 22.
                if (midaTextSeleccionat == 0)
                    editsearch.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                else if (midaTextSeleccionat == 1)
                    editsearch.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                else if (midaTextSeleccionat == 2)
                    editsearch.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
                else if (midaTextSeleccionat == 3)
                    editsearch.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);



                // The tag marks the mode as active, and onDestroyActionMode sets it back to false.
                actionMode.setTag(true);

                setActionModeContextualAcBarCercaNotes(actionMode);
                // During a search the status bar turns black, and onDestroyActionMode restores the
                // normal colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.Black));
                }

                botoEscullcolorCerca = (LinearLayout) layout.findViewById(R.id.botoEscullcolorCerca);


                // The colour button opens a dialog that works with UtilsMostrarDialogs.colorCerca,
                // the colour value the search task passes to cercarNota.
                botoEscullcolorCerca.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilsMostrarDialogs.mostrarDialogColorsCerca(estaActividad, botoEscullcolorCerca, UtilsMostrarDialogs.colorCerca,editsearch, midaTextSeleccionat, robotoMedium);
                    }
                });


                return true;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework that the menu was not changed.
                return false; // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {

                // The switch has only a default branch, so no menu item does anything. Returning
                // true still reports each click as handled.
                switch (item.getItemId()) {
                    default:
                        break;
                }
                return true;
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

                // Closing the search: the keyboard state is toggled, the colour filter is reset,
                // and the query is emptied.
                actionMode.setTag(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT, 0);

                // The path strip is first set by level. The check on nomCarpetaAnterior below can
                // show it again.
                if (nivell > 0)
                    fitxaRuta.setVisibility(View.VISIBLE);
                else
                    fitxaRuta.setVisibility(View.GONE);

                GradientDrawable shapeDrawableBotoSeleccionaColor = (GradientDrawable) botoEscullcolorCerca.getBackground();
                shapeDrawableBotoSeleccionaColor.setColor(getResources().getColor(R.color.colorActionBar));
                Utils.setBackgroundDrawable(botoEscullcolorCerca, shapeDrawableBotoSeleccionaColor);

                // colorCerca is a static field shared with the dialog. Resetting it to 0 keeps a
                // colour chosen in this search from carrying over to the next one.
                UtilsMostrarDialogs.colorCerca = 0;

                // Emptying the field fires the text watcher's empty branch, which already restores
                // the backup rows and slides the floating menu back. The steps below then repeat
                // the restore.
                editsearch.setText("");
                editsearch.clearFocus();

                // Any search still running is cancelled, so it cannot replace the restored rows
                // afterwards.
                if (cercarNotesAtask != null)
                    cercarNotesAtask.cancel(true);

                if (nomCarpetaAnterior != null)
                    fitxaRuta.setVisibility(View.VISIBLE);

                cercantDades = false;

                infoNotesCerca.setVisibility(View.GONE);

                infoIniciCerca.setVisibility(View.GONE);

                TranslateAnimation animeBotoMenuFlotant = new TranslateAnimation(0, 0, 350, 0);
                animeBotoMenuFlotant.setDuration(300);
                animeBotoMenuFlotant.setFillAfter(true);
                menuFlotantBtn.startAnimation(animeBotoMenuFlotant);


                elementAmagat = false;

                // Same restore as in the text watcher: a fresh copy of the backup, so the backup
                // stays intact for the next search.
                llista = cloneList(backupLlistaAnteriorALaCerca);

                // The adapter is rebuilt for the restored list even when it is empty, so later
                // refreshes of llista reach the screen.
                adapter = new AdapterListViewLlistaNotes( estaActividad, llista, nivell, idCarpetaPare, midaTextSeleccionat, robotoMedium, robotoRegular, actionj,robotoLight,robotoCondensedRegular,robotoBold);
                llistaNotes.setAdapter(adapter);
                if (llista.size() > 1) {
                    llistaNotes.setVisibility(View.VISIBLE);
                    infoNotes.setVisibility(View.GONE);
                } else {
                    llistaNotes.setVisibility(View.GONE);
                    infoNotes.setVisibility(View.VISIBLE);
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar_700));
                }

            }
        };


        // The drawer text size comes straight from the midaText preference, because
        // midaTextSeleccionat is not read until later in this method.
        mMenuAdapter = new NavigatioBarLeftAdapter(this, NAV_DRAWER_DATA, NAV_DRAWER_ICONS, mDrawerLayout,preferencies.getInt("midaText",1), robotoCondensedBold, robotoBold,robotoMedium,robotoRegular,  mActionModeCallbackCercaNotes);
        mDrawerList.setAdapter(mMenuAdapter);

        // The toggle's overrides only call through to the superclass. It is registered as the
        // drawer listener below.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        LinearLayout vincularUsuari = (LinearLayout)  findViewById(R.id.vincularUsuari);
        userTxt = (TextView)findViewById(R.id.userTxt);
        mailTxt = (TextView)findViewById(R.id.mailTxt);
        icoUser = (ImageView) findViewById(R.id.icoUser);

        userTxt.setTypeface(robotoCondensedBold);
        mailTxt.setTypeface(robotoCondensedRegular);
        // Below Lollipop, the account header shows no name or mail and gets no listeners, which
        // matches onStart, since it also acts only from Lollipop on.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mailTxt.setVisibility(View.GONE);
            userTxt.setVisibility(View.GONE);
        }
        else{
            // Tapping the header starts Google sign-in only when no account has granted both Drive
            // scopes. With an already linked account, the tap does nothing.
            vincularUsuari.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Set<Scope> requiredScopes = new HashSet<>(2);
                    requiredScopes.add(Drive.SCOPE_FILE);
                    requiredScopes.add(Drive.SCOPE_APPFOLDER);
                    GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(estaActividad);

                    //si no hi ha cap compte vinculat amb els permisos de Drive, iniciem sessio
                    if (signInAccount == null || !signInAccount.getGrantedScopes().containsAll(requiredScopes)) {

                        // The sign-in asks for the Drive file and app folder scopes plus the
                        // email, the same two scopes onStart checks for.
                        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestScopes(Drive.SCOPE_FILE).requestScopes(Drive.SCOPE_APPFOLDER).requestEmail().build();

                        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(estaActividad, signInOptions);

                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

                        // The result returns through onActivityResult under RC_SIGN_IN_REBUT.
                        startActivityForResult(signInIntent, RC_SIGN_IN_REBUT);

                    }


                }

            });


            // Pressing the header greys the name and mail, and releasing or cancelling restores
            // white. Returning false lets the click listener run.
            vincularUsuari.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            userTxt.setTextColor(getResources().getColor(R.color.material_grey_500));
                            mailTxt.setTextColor(getResources().getColor(R.color.material_grey_500));
                            break;
                        case MotionEvent.ACTION_UP:
                            userTxt.setTextColor(getResources().getColor(R.color.White));
                            mailTxt.setTextColor(getResources().getColor(R.color.White));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            userTxt.setTextColor(getResources().getColor(R.color.White));
                            mailTxt.setTextColor(getResources().getColor(R.color.White));

                            break;

                    }

                    return false;
                }
            });


        }


        // Read here, before the size tables below and before the adapter is built, since both
        // depend on it.
        midaTextSeleccionat = preferencies.getInt("midaText", 1);


        // Steps 0 to 3 set the info texts, the path and the user name to 14, 16, 19 or 22 sp, with
        // the mail line at 11, 12, 15 or 17 sp.
        if (midaTextSeleccionat == 0) {

            infoNotesCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            infoIniciCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            infoNoNotes1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            infoNoNotes2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            textViewPath.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            userTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mailTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        } else if (midaTextSeleccionat == 1) {

            infoNotesCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            infoIniciCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            infoNoNotes1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            infoNoNotes2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            textViewPath.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            userTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            mailTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        } else if (midaTextSeleccionat == 2) {


            infoNotesCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);

            infoIniciCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);

            infoNoNotes1.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);

            infoNoNotes2.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);

            textViewPath.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);

            userTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
            mailTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

        } else if (midaTextSeleccionat == 3) {

            infoNotesCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);

            infoIniciCerca1.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);

            infoNoNotes1.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);

            infoNoNotes2.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);

            textViewPath.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);

            userTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            mailTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        }



        // Check which orientation is being used
        switch(this.getResources().getConfiguration().orientation){
            // en horitzontal el drawer ocupa la meitat de l'amplada de la pantalla
            case Configuration.ORIENTATION_LANDSCAPE:

                // Same orientation sizing as onConfigurationChanged, applied once at start: half
                // the screen width for the drawer list in landscape.
                Display display = getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                int width = screenSize.x;


                ViewGroup.LayoutParams params = mDrawerList.getLayoutParams();
                params.width =  width/2;
                mDrawerList.setLayoutParams(params);
                break;
            // en vertical ocupem tota la pantalla
            case Configuration.ORIENTATION_PORTRAIT:
                FrameLayout.LayoutParams paramsVertical = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mDrawerLayout.setLayoutParams(paramsVertical);
                break;
        }

        // A stored ACCIO_NOTA means a cut or copy is pending. The paste flag is set, and any
        // selection passed in the launching intent replaces the local one.
        if (preferencies.getString("ACCIO_NOTA", null) != null) {

            pegarIconMenuIsVisible = true;

            ArrayList<Long> notesRebudes = (ArrayList<Long>) getIntent().getExtras().get("notesSeleccionades");

            if (notesRebudes != null) {

                getIDsNotesSeleccionades().clear();
                getIDsNotesSeleccionades().addAll(notesRebudes);
                getIntent().getExtras().remove("notesSeleccionades");

            }


            ArrayList<Long> carpetesRebudes = (ArrayList<Long>) getIntent().getExtras().get("carpetesSeleccionades");
            if (carpetesRebudes != null) {
                getIDsCarpetesSeleccionades().clear();
                getIDsCarpetesSeleccionades().addAll(carpetesRebudes);
                getIntent().getExtras().remove("carpetesSeleccionades");
            }
        }

        else
            pegarIconMenuIsVisible = false;



        // Database counts for the paging check. For example, 3 folders and 120 notes give 123.
        totalItems = (dbLlegirCarpetes.llegirNumeroDeNotes(idCarpetaPare)+
                dbLlegirCarpetes.llegirNumeroDeCarpetes(idCarpetaPare));

        // The notes list view. The footer is added to it before its adapter is set.
        llistaNotes = (ListView) findViewById(R.id.listViewCarpetes);

        //afegim el footer que es mostra mentre es carreguen més notes
        footerView =  getLayoutInflater().inflate(R.layout.fn_listview_footer,null,false);

        // The footer row shows while a further page is loading and is set to INVISIBLE when the
        // load ends.
        llistaNotes.addFooterView(footerView);


        ((TextView)footerView.findViewById(R.id.footerText)).setTypeface(robotoRegular);



        // Folders come first, sorted by the ordre_notes and ordre_notes_ASC_DESC preferences,
        // which default to nom and ASC.
        Cursor cursorCarpetes = dbLlegirCarpetes.llegirCarpetes(idCarpetaPare,  preferencies.getString("ordre_notes", "nom"), preferencies.getString("ordre_notes_ASC_DESC","ASC"), this);
        int itemsCarpetes = cursorCarpetes.getCount();
        llista = new ArrayList<ObjecteItemLListatNotes>();
        ObjecteItemLListatNotes objecte;

        if (cursorCarpetes != null && itemsCarpetes > 0  ) {
            if (cursorCarpetes.moveToFirst()) {
                do {

                    objecte = new ObjecteItemLListatNotes();
                    objecte.setTipusCarpeta();
                    objecte.setId(cursorCarpetes.getLong(cursorCarpetes.getColumnIndex("_id")));
                    objecte.setNom(cursorCarpetes.getString(cursorCarpetes.getColumnIndex("nom")));
                    objecte.setDataCreacio(Timestamp.valueOf(cursorCarpetes.getString(cursorCarpetes.getColumnIndex("data_creacio"))));
                    // Each folder row stores how many items the folder contains, read with one
                    // separate query per folder.
                    objecte.setNumeroItems(dbLlegirCarpetes.llegirNumeroItemsCarpeta(objecte.getId()));

                    llista.add(objecte);
                }

                while (cursorCarpetes.moveToNext());

                cursorCarpetes.close();
            }
            else {
                cursorCarpetes.close();
            }

        }
        else if (cursorCarpetes != null) {
            cursorCarpetes.close();
        }


        // The separator row is added even when there are no folders, so the notes always start
        // after it.
        objecte = new ObjecteItemLListatNotes();
        objecte.setTipusCanviItem();
        llista.add(objecte);

        //les notes s'han de situar despres de les carpetes

        Cursor cursorNotes = dbLlegirCarpetes.llegirNotes(idCarpetaPare, paginaLlistatNotes, ITEMS_PER_PAGINA, preferencies.getString("ordre_notes", "nom"), preferencies.getString("ordre_notes_ASC_DESC","ASC"), this);

        // This is page 0 of the notes, at most ITEMS_PER_PAGINA rows. Later pages are appended by
        // ActualitzarLlistatNotes.
        if (cursorNotes != null && cursorNotes.getCount() > 0  ) {
            if (cursorNotes.moveToFirst()) {

                do {
                    objecte = new ObjecteItemLListatNotes();
                    objecte.setTipusNota();
                    objecte.setId(cursorNotes.getLong(cursorNotes.getColumnIndex("_id")));
                    objecte.setNom(cursorNotes.getString(cursorNotes.getColumnIndex("nom")));
                    objecte.setContingut(cursorNotes.getString(cursorNotes.getColumnIndex("contingut")));
                    objecte.setDataCreacio(Timestamp.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("data_actualitzacio"))));
                    objecte.setColor(cursorNotes.getInt(cursorNotes.getColumnIndex("color")));
                    objecte.setColorFons(cursorNotes.getInt(cursorNotes.getColumnIndex("color_fons")));
                    objecte.setEsNotaTipusLlista(Boolean.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("es_llista"))));


                    String nomNota = cursorNotes.getString(cursorNotes.getColumnIndex("nom"));
                    String contingutEncriptatNota = cursorNotes.getString(cursorNotes.getColumnIndex("contingut"));

                    // The content column is stored encrypted. The decrypted text replaces the raw
                    // value only when desEncriptarString returns non-null; otherwise the raw value
                    // set above stays.
                    String contingutDesencriptat = CifradoString.desEncriptarString(contingutEncriptatNota);

                    if (nomNota != null) {
                        objecte.setNom(nomNota);
                    }

                    if (contingutDesencriptat != null) {
                        objecte.setContingut(contingutDesencriptat);
                    }


                    // Image paths for the note: only paths lying directly in the working images
                    // directory are kept, and the do-while stops once 6 have been collected.
                    Cursor cursorImatges = dbLlegirCarpetes.llegirImatgesNota(objecte.getId());

                    if (cursorImatges != null && cursorImatges.getCount() > 0  ) {
                        if (cursorImatges.moveToFirst()) {
                            do {

                                // Splits the absolute path on the separator so the second-to-last
                                // part, the parent directory name, can be compared. Example:
                                // /sdcard/a/b/pic.jpg gives 4 tokens and firstDirNameIndex 3, so
                                // the third token, b, is the one kept.
                                StringTokenizer stImatge = new StringTokenizer(new File(cursorImatges.getString(cursorImatges.getColumnIndex("ruta"))).getAbsolutePath(), File.separator);


                                int firstDirNameIndex = stImatge.countTokens() - 1;
                                int iTemp = 0;
                                String nomDirectoriImatgeTreball = "";

                                while (stImatge.hasMoreTokens()) {
                                    iTemp++;
                                    if (iTemp == firstDirNameIndex)

                                        nomDirectoriImatgeTreball = stImatge.nextToken();
                                    else
                                        stImatge.nextToken();

                                }

                                //comprovem que només agafi les imatges de la carpeta de treball
                                if (nomDirectoriImatgeTreball.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0) {

                                    objecte.getImatges().add(cursorImatges.getString(cursorImatges.getColumnIndex("ruta")));


                                } else {
                                    // A path outside the working directory is skipped and
                                    // setRutaImatge(null) is called. Paths already collected in
                                    // getImatges stay in place.
                                    objecte.setRutaImatge(null);
                                }

                            }
                            while (objecte.getImatges().size() != 6 && cursorImatges.moveToNext());
                        }

                    } else {
                        objecte.setRutaImatge(null);
                    }

                    cursorImatges.close();

                    // Checklist notes carry their first entries as the database returns them,
                    // stopping at 4 entries.
                    if (objecte.getEsNotaTipusLlista()) {

                        Cursor cursorItemsNota = dbLlegirCarpetes.llegirItemsNota(objecte.getId());

                        if (cursorItemsNota != null && cursorItemsNota.getCount() > 0) {

                            if (cursorItemsNota.moveToFirst()) {
                                do {

                                    ObjecteItemLLista objecteItem = new ObjecteItemLLista();
                                    objecteItem.setIdNota(cursorItemsNota.getLong(cursorItemsNota.getColumnIndex("id_nota")));
                                    objecteItem.setText(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("descripcio")));
                                    objecteItem.setPosition(cursorItemsNota.getInt(cursorItemsNota.getColumnIndex("posicio")));
                                    objecteItem.setChecked(Boolean.valueOf(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("checked"))));

                                    objecte.getLlistatItemsNota().add(objecteItem);

                                } while (objecte.getLlistatItemsNota().size() != 4 && cursorItemsNota.moveToNext());

                            }
                        }
                        cursorItemsNota.close();

                    }


                    llista.add(objecte);

                } while (cursorNotes.moveToNext());


                cursorNotes.close();
            }
            else {
                cursorNotes.close();
            }
        }
        else
            cursorNotes.close();

        // The adapter holds llista itself, so later clear-and-refill calls show up through
        // notifyDataSetChanged.
        adapter = new AdapterListViewLlistaNotes( this, llista, nivell, idCarpetaPare, midaTextSeleccionat, robotoMedium, robotoRegular, actionj,robotoLight, robotoCondensedRegular,robotoBold);
        llistaNotes.setAdapter(adapter);

        // Chooses between the list and the empty-folder message for the rows just built.
        comprovarItemsIMostrarMissatgeCercaNotes();


        llistaNotes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Counts header and footer rows, just like totalItemCount. Example: rows 40 to 54
                // visible gives 40 + 15 = 55, which equals a total of 55, meaning the end of the
                // list is in view.
                lastItemInList = firstVisibleItem + visibleItemCount;
                // The next page is loaded only when all of these hold: the last visible row is the
                // last row the list holds, no page load is running, no search is shown, and the
                // database reports more notes and folders than llista holds, less its separator.
                // lastItemInList > 0 skips the callback that arrives before any row is laid out.
                // The page index is raised before the task starts, because the task reads it.
                if(!cercantDades && lastItemInList == totalItemCount && !carregantDades && (totalItems > llista.size() - 1 && lastItemInList > 0)){
                    // Es pot carregar mes items de acces a la BD
                    paginaLlistatNotes ++;
                    // Example with 3 folders and 120 notes: totalItems is 123, and llista holds 3
                    // + 1 + 50 = 54 rows, so 53 < 123 loads page 1. At 104 rows, 103 < 123 loads
                    // page 2. At 124 rows, 123 is not less than 123, so paging stops.
                    footerView.setVisibility(View.VISIBLE);
                    (new ActualitzarLlistatNotes()).execute();
                }


                // The slide-out on scroll runs only in the folder view. During a search, the text
                // watcher moves these elements instead.
                if (!cercantDades) {
                    // Moving down while the elements are shown hides them, and moving up while
                    // they are hidden brings them back. elementAmagat makes each direction run
                    // once until the other one happens.
                    if (firstVisibleItem > lastItemViewed && !elementAmagat) {

                        /* Translate aninmation*/

                        //amaguem el boto flotant i la toolbar en baixar
                        TranslateAnimation animeBotoMenuFlotant = new TranslateAnimation(0, 0, 0, 350);
                        animeBotoMenuFlotant.setDuration(300);

                        animeBotoMenuFlotant.setFillAfter(true);

                        menuFlotantBtn.startAnimation(animeBotoMenuFlotant);
                        animeBotoMenuFlotant.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                                menuFlotantBtn.collapse();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // At the end of its slide the menu is set to GONE, so it takes no
                                // taps while out of view. The reverse branch makes it visible
                                // again when its slide starts.
                                menuFlotantBtn.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });




                        // The toolbar layout moves up by the toolbar height less the path strip
                        // height, for example by 140 px with a 200 px toolbar and a 60 px strip.
                        TranslateAnimation animToolbar = new TranslateAnimation(0, 0, 0, -toolbar.getHeight() + fitxaRuta.getHeight());

                        animToolbar.setDuration(500);
                        animToolbar.setFillAfter(true);

                        toolbarLayout.startAnimation(animToolbar);

                        elementAmagat = true;


                    } else if (firstVisibleItem < lastItemViewed && elementAmagat) {

                        //tornem a mostrar el boto flotant i la toolbar en pujar
                        TranslateAnimation animeBotoMenuFlotant = new TranslateAnimation(0, 0, 350, 0);
                        // The reverse slides start from the same offsets the hiding slides end at:
                        // 350 px for the menu and the toolbar offset above.
                        animeBotoMenuFlotant.setDuration(300);
                        animeBotoMenuFlotant.setFillAfter(true);

                        menuFlotantBtn.startAnimation(animeBotoMenuFlotant);
                        animeBotoMenuFlotant.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                                menuFlotantBtn.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });


                        TranslateAnimation animToolbar = new TranslateAnimation(0, 0, -toolbar.getHeight() + fitxaRuta.getHeight(), 0);

                        animToolbar.setDuration(500);
                        animToolbar.setFillAfter(true);

                        toolbarLayout.startAnimation(animToolbar);
                        elementAmagat = false;

                    }
                }



                // Stored after both checks so that the next callback compares against this one.
                lastItemViewed = firstVisibleItem;

            }


        });


    }



    /**
     * Completes the pending action stored under ACCIO_NOTA into the folder on screen, using the
     * selected note and folder ids. tallar moves, copiar copies, and any other value, including
     * the default cap, does nothing.
     */
    private void pegarItems(){

        LinearLayout layout = (LinearLayout) toolbar.findViewById(R.id.pasteIconLayout);

        String accio = preferencies.getString("ACCIO_NOTA","cap");

        Long idCarpetaDesti = idCarpetaPare;

        int numeroElementsCanviar = 0;

        if (accio.compareTo("tallar") == 0) {

            // A cut moves the notes first and then the folders. The toast reports the sum of both
            // counts returned by UtilsNotes; for example, 2 notes and 1 folder give 3.
            numeroElementsCanviar  = UtilsNotes.tallarIEnganxarNotes(getIDsNotesSeleccionades(), idCarpetaDesti, this);
            numeroElementsCanviar  +=UtilsNotes.tallarIEnganxarCarpetes(getIDsCarpetesSeleccionades(), idCarpetaDesti, this);


            // The rebuild shows the moved items in this folder at once.
            actualitzarListviewNotes(-1);



            layout.setVisibility(View.GONE);


            // Removing ACCIO_NOTA ends the cut, so onResume keeps the paste button hidden
            // afterwards.
            if (preferencies.getString("ACCIO_NOTA",null) != null) {

                preferencies.edit().remove("ACCIO_NOTA").commit();


            }

            Toast toast = Toast.makeText(this,
                    numeroElementsCanviar + " " + getResources().getString(R.string.pegats),
                    Toast.LENGTH_SHORT);

            toast.show();

        } else if (accio.compareTo("copiar") == 0) {

            // A copy runs in the background behind a progress dialog that neither Back nor an
            // outside tap can close, and whose cancel button is hidden.
            final Dialog dialogProgress = new Dialog(this, R.style.ThemeDialogCustom);


            dialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = this.getLayoutInflater();
            View vistaDialog = inflater.inflate(R.layout.fn_alertdialog_text_progressbar, null);


            TextProgressBar progressBar = (TextProgressBar) vistaDialog.findViewById(R.id.progressbar_Horizontal);

            TextView btnCancel = ((TextView) vistaDialog.findViewById(R.id.BtnCancel));

            TextView missatge = ((TextView) vistaDialog.findViewById(R.id.mensaje));
            TextView elements = ((TextView) vistaDialog.findViewById(R.id.elements));

            btnCancel.setVisibility(View.INVISIBLE);

            missatge.setTypeface(robotoRegular);
            elements.setTypeface(robotoRegular);
            btnCancel.setTypeface(robotoBold);

            dialogProgress.setContentView(vistaDialog);
            dialogProgress.setCancelable(false);
            dialogProgress.setCanceledOnTouchOutside(false);

            dialogProgress.show();


            // Dialog text by step: the item count at 12, 14, 17 or 19 sp, and the message 1 sp
            // larger.
            if (midaTextSeleccionat == 0) {

                elements.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                missatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            } else if (midaTextSeleccionat == 1) {

                elements.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                missatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            } else if (midaTextSeleccionat == 2) {

                elements.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                missatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            } else if (midaTextSeleccionat == 3) {
                elements.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                missatge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            // The task receives everything in one parameter object: the target folder, both id
            // lists, this activity, the progress bar and the dialog.
            ObjecteItemCopia_ParametreAsTask objecte = new ObjecteItemCopia_ParametreAsTask();

            objecte.setIdCarpeta(idCarpetaPare);
            objecte.setLlistaNotesAcopiar(getIDsNotesSeleccionades());
            objecte.setLlistaCarpetesAcopiar(getIDsCarpetesSeleccionades());
            objecte.setActivity(this);
            objecte.setProgressBar(progressBar);
            objecte.setDialog(dialogProgress);


            new AsyncTaskCopiarLlistaDeNotesiCarpetesFromArrayList().execute(objecte);


        }

    }

    /**
     * Returns false after sending the user to the login screen and finishing, when no session is
     * active but a password is required. Otherwise it returns true. It repeats the check onCreate
     * performs inline.
     */
    private boolean sessioActiva(boolean sessioIniciada, boolean demanarPassword){

        //si l'usuari ha posat demanarPassword a true o a esta falsa la sessio,demanem el password.
        if ( !sessioIniciada && demanarPassword  ) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.mustLogin) + "... ",
                    Toast.LENGTH_SHORT);

            toast.show();


            Intent intent = new Intent(this, ActivityLogin.class );
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

            return false;
        }
        else
            return true;

    }




    /**
     * Chooses between the list and the empty-folder message from the size of llista, and hides
     * both search messages. A size of 1 or less, just the separator, counts as empty.
     */
    public void comprovarItemsIMostrarMissatgeCercaNotes(){


        infoNotesCerca.setVisibility(View.GONE);


        if (llista.size() <= 1) {

            infoIniciCerca.setVisibility(View.GONE);
            llistaNotes.setVisibility(View.GONE);
            infoNotes.setVisibility(View.VISIBLE);

        } else {

            infoIniciCerca.setVisibility(View.GONE);
            llistaNotes.setVisibility(View.VISIBLE);
            infoNotes.setVisibility(View.GONE);

        }

    }

    /**
     * Builds a new list with the capacity of the argument, each entry made by the
     * ObjecteItemLListatNotes constructor that takes an item. The list object is new, so clearing
     * or refilling llista leaves the result in place. The argument must not be null.
     */
    public static ArrayList<ObjecteItemLListatNotes> cloneList(ArrayList<ObjecteItemLListatNotes> list) {
        ArrayList<ObjecteItemLListatNotes> clone = new ArrayList<ObjecteItemLListatNotes>(list.size());
        for (ObjecteItemLListatNotes item : list) clone.add(new ObjecteItemLListatNotes(item));
        return clone;
    }





    /**
     * Opens the new-folder dialog with the keyboard shown. OK creates the folder in the current
     * folder in the background; Cancel and Back just close the dialog.
     */
    public void mostrarDialogCrearCarpeta ( ) {


        // dialogCreat is true while the dialog is open. The OK and Cancel buttons, and Back, set
        // it back to false.
        dialogCreat = true;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open for the name field. Cancel and the create task toggle it
        // again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final Dialog dialog = new Dialog(estaActividad, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);



        LayoutInflater inflater = estaActividad.getLayoutInflater();
        View dialogViewLayout = inflater.inflate(R.layout.fn_alertdialog_crear_carpeta, null);
        dialog.setContentView(dialogViewLayout);
        // Outside taps do not close the dialog, while Back still does because setCancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dialogCreat = false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();




        final TextView BtnOk=(TextView) dialogViewLayout.findViewById(R.id.BtnOk);
        final TextView BtnCancel=(TextView) dialogViewLayout.findViewById(R.id.BtnCancel);
        final EditText name=(EditText) dialogViewLayout.findViewById(R.id.nom);
        TextView nomCarpetaInfoTxt=(TextView) dialogViewLayout.findViewById(R.id.nomCarpetaInfoTxt);
        TextView titol=(TextView) dialogViewLayout.findViewById(R.id.titol);

        titol.setTypeface(robotoMedium);
        nomCarpetaInfoTxt.setTypeface(robotoRegular);
        name.setTypeface(robotoRegular);
        BtnOk.setTypeface(robotoBold);
        BtnCancel.setTypeface(robotoBold);

        name.requestFocus();

        dialog.setContentView(dialogViewLayout);
        dialog.setCancelable(true);
        dialog.show();


        // Dialog sizes by step: the title at 15, 17, 20 or 22 sp, the hint and the field 4 and 2
        // sp smaller, and the buttons at 10, 12, 15 or 17 sp.
        if (midaTextSeleccionat == 0) {

            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nomCarpetaInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaTextSeleccionat == 1) {


            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            nomCarpetaInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextSeleccionat == 2) {

            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            nomCarpetaInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        } else if (midaTextSeleccionat == 3) {

            titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            nomCarpetaInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        }



        BtnOk.setOnClickListener(new View.OnClickListener() {

            // OK builds the folder with the current folder as parent, the current level, the typed
            // name as it stands, the current time and no colour, then inserts it off the main
            // thread. An empty name is not rejected here.
            public void onClick(View v) {
                dialogCreat = false;
                dialog.dismiss();
                java.util.Date date = Calendar.getInstance().getTime();
                Timestamp timestampCreacio = new Timestamp(date.getTime());
                ObjecteCarpeta carpeta = new ObjecteCarpeta();
                carpeta.setIdPare(idCarpetaPare);
                carpeta.setNivell(nivell);
                carpeta.setNom(name.getText().toString());
                carpeta.setDataCreacio(timestampCreacio);
                carpeta.setColor(null);

                new CrearCarpetaAtask(carpeta).execute();
            }
        });

        // Pressing OK greys its background, and releasing or cancelling restores white. Returning
        // false lets the click listener run.
        BtnOk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        BtnOk.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        BtnOk.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        BtnOk.setBackgroundColor(getResources().getColor(R.color.White));

                        break;
                }
                return false;
            }
        });


        BtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Cancel toggles the keyboard that was forced open when the dialog appeared, then
                // closes the dialog.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT, 0);

                dialogCreat = false;
                dialog.dismiss();

            }

        });

        BtnCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        BtnCancel.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                        break;
                    case MotionEvent.ACTION_UP:
                        BtnCancel.setBackgroundColor(getResources().getColor(R.color.White));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        BtnCancel.setBackgroundColor(getResources().getColor(R.color.White));

                        break;
                }
                return false;
            }
        });



    }




    /**
     * Rebuilds llista in place from the database, first page only: folders, separator, notes. A
     * folder whose id equals idCarpetaSeleccionada is marked selected and centred on screen. The
     * method also recounts totalItems and replaces the list header.
     */
    public void actualitzarListviewNotes(long idCarpetaSeleccionada){


        // Leaves the search state, so paging and toolbar hiding work again after a rebuild.
        cercantDades = false;
        // Clearing the same list object the adapter holds lets notifyDataSetChanged below show the
        // new rows.
        llista.clear();

       NotesDBSQLLiteHelper dbLlegirCarpetes = new NotesDBSQLLiteHelper(this, null);

        // pos stays 0 unless a folder matches. posicioCarpeta counts from 1 because a header view
        // sits at list position 0 whenever folders exist, so the first folder is at position 1.
        // Example: if the new folder is third, pos is 3.
        int pos = 0;
        //posicio de la carpeta dins el llistat, començant per 1
        int posicioCarpeta = 1;
        Cursor cursorCarpetes = dbLlegirCarpetes.llegirCarpetes(idCarpetaPare,  preferencies.getString("ordre_notes", "nom"), preferencies.getString("ordre_notes_ASC_DESC","ASC"), this);
        ObjecteItemLListatNotes objecte;

        if (cursorCarpetes != null && cursorCarpetes.getCount() > 0  ) {
            if (cursorCarpetes.moveToFirst()) {
                do {
                    objecte = new ObjecteItemLListatNotes();
                    objecte.setTipusCarpeta();
                    objecte.setId(cursorCarpetes.getLong(cursorCarpetes.getColumnIndex("_id")));
                    objecte.setNom(cursorCarpetes.getString(cursorCarpetes.getColumnIndex("nom")));
                    objecte.setDataCreacio(Timestamp.valueOf(cursorCarpetes.getString(cursorCarpetes.getColumnIndex("data_creacio"))));


                    if (idCarpetaSeleccionada == objecte.getId()) {
                        pos = posicioCarpeta;
                        objecte.setSelected(true);
                    }else
                        objecte.setSelected(false);



                    // Each folder row gets its item count from a separate query, as in onCreate.
                    objecte.setNumeroItems(dbLlegirCarpetes.llegirNumeroItemsCarpeta(objecte.getId()));

                    llista.add(objecte);
                    posicioCarpeta++;
                } while (cursorCarpetes.moveToNext());

                cursorCarpetes.close();
            }
            else
                cursorCarpetes.close();

        }
        else if (cursorCarpetes != null)
            cursorCarpetes.close();



        // The separator is added after the folders, even when there are none, so the notes always
        // start after it.
        ObjecteItemLListatNotes separador = new ObjecteItemLListatNotes();
        separador.setTipusCanviItem();
        llista.add(separador);

        // Paging restarts from page 0 because only the first page is read again. Pages loaded
        // before were dropped with the cleared list.
        paginaLlistatNotes = 0;


        Cursor cursorNotes = dbLlegirCarpetes.llegirNotes(idCarpetaPare, paginaLlistatNotes, ITEMS_PER_PAGINA, preferencies.getString("ordre_notes", "nom"), preferencies.getString("ordre_notes_ASC_DESC","ASC"), this );

        if (cursorNotes != null && cursorNotes.getCount() > 0  ) {
            if (cursorNotes.moveToFirst()) {
                do {

                    objecte = new ObjecteItemLListatNotes();
                    objecte.setTipusNota();
                    objecte.setId(cursorNotes.getLong(cursorNotes.getColumnIndex("_id")));
                    objecte.setNom(cursorNotes.getString(cursorNotes.getColumnIndex("nom")));
                    objecte.setContingut(cursorNotes.getString(cursorNotes.getColumnIndex("contingut")));
                    objecte.setDataCreacio(Timestamp.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("data_actualitzacio"))));
                    objecte.setColor(cursorNotes.getInt(cursorNotes.getColumnIndex("color")));
                    objecte.setColorFons(cursorNotes.getInt(cursorNotes.getColumnIndex("color_fons")));
                    objecte.setEsNotaTipusLlista(Boolean.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("es_llista"))));


                    String nomNota = cursorNotes.getString(cursorNotes.getColumnIndex("nom"));
                    String contingutEncriptatNota = cursorNotes.getString(cursorNotes.getColumnIndex("contingut"));

                    String contingutDesencriptat = CifradoString.desEncriptarString(contingutEncriptatNota);

                    if (nomNota != null) {
                        objecte.setNom(nomNota);
                    }

                    if (contingutDesencriptat != null) {
                        objecte.setContingut(contingutDesencriptat);
                    }


                    Cursor cursorImatges = dbLlegirCarpetes.llegirImatgesNota(objecte.getId());

                    if (cursorImatges != null && cursorImatges.getCount() > 0  ) {
                        if (cursorImatges.moveToFirst()) {
                            do {

                                StringTokenizer stImatge = new StringTokenizer(new File(cursorImatges.getString(cursorImatges.getColumnIndex("ruta"))).getAbsolutePath(), File.separator);


                                int firstDirNameIndex = stImatge.countTokens() - 1;
                                int iTemp = 0;
                                String nomDirectoriImatgeTreball = "";

                                while (stImatge.hasMoreTokens()) {
                                    iTemp++;
                                    if (iTemp == firstDirNameIndex)

                                        nomDirectoriImatgeTreball = stImatge.nextToken();
                                    else
                                        stImatge.nextToken();

                                }

                                //comprovem que només agafi les imatges de la carpeta de treball
                                if (nomDirectoriImatgeTreball.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0) {

                                    objecte.getImatges().add(cursorImatges.getString(cursorImatges.getColumnIndex("ruta")));


                                } else {
                                    objecte.setRutaImatge(null);
                                }

                            }
                            while (objecte.getImatges().size() != 6 && cursorImatges.moveToNext());
                        }

                    } else {
                        objecte.setRutaImatge(null);
                    }

                    cursorImatges.close();

                    if (objecte.getEsNotaTipusLlista()) {

                        Cursor cursorItemsNota = dbLlegirCarpetes.llegirItemsNota(objecte.getId());

                        if (cursorItemsNota != null && cursorItemsNota.getCount() > 0) {

                            if (cursorItemsNota.moveToFirst()) {
                                do {

                                    ObjecteItemLLista objecteItem = new ObjecteItemLLista();
                                    objecteItem.setIdNota(cursorItemsNota.getLong(cursorItemsNota.getColumnIndex("id_nota")));
                                    objecteItem.setText(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("descripcio")));
                                    objecteItem.setPosition(cursorItemsNota.getInt(cursorItemsNota.getColumnIndex("posicio")));
                                    objecteItem.setChecked(Boolean.valueOf(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("checked"))));

                                    objecte.getLlistatItemsNota().add(objecteItem);

                                } while (objecte.getLlistatItemsNota().size() != 4 && cursorItemsNota.moveToNext());

                            }
                        }
                        cursorItemsNota.close();

                    }


                    llista.add(objecte);
                } while (cursorNotes.moveToNext());
                cursorNotes.close();
            }
            else
                cursorNotes.close();
        }

        else
            cursorNotes.close();


        //actualitzem el total de items
        int nombreDeNotes= dbLlegirCarpetes.llegirNumeroDeNotes(idCarpetaPare);
        int nombreDeCarpetes = dbLlegirCarpetes.llegirNumeroDeCarpetes(idCarpetaPare);
        // Recounted so the paging check matches the folder after creates and pastes.
        totalItems = nombreDeNotes + nombreDeCarpetes;

        // The old header is removed before a new one is inflated, so headers do not pile up across
        // refreshes.
        if (headerView != null)
            llistaNotes.removeHeaderView(headerView);


        // With folders, the header is the folder-info layout at the root, or its margin-top
        // variant showing the folder name below the root. Without folders, the notes-info variant
        // is added only below the root, so the root then has no header.
        if (nombreDeCarpetes > 0) {
            if (nivell == 0)
                headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fn_listview_notes_header_folder_info, null, false);
            else {
                headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fn_listview_notes_header_folder_info_margin_top, null, false);

                TextView espaiPathTxt = ((TextView) headerView.findViewById(R.id.espaiPath));
                espaiPathTxt.setText(nomCarpetaAnterior);

                // Folder name text by step: 14, 16, 19 or 22 sp.
                if (midaTextSeleccionat == 0) {

                    espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                } else if (midaTextSeleccionat == 1) {

                    espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                } else if (midaTextSeleccionat == 2) {

                    espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

                } else if (midaTextSeleccionat == 3) {
                    espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }


            }

            TextView folderTxt = (TextView) headerView.findViewById(R.id.folderTxt);
            folderTxt.setTypeface(actionj, Typeface.BOLD);

            // Folder label by step: 12, 14, 19 or 21 sp, in the actionj font set to bold.
            if (midaTextSeleccionat == 0) {

                folderTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            } else if (midaTextSeleccionat == 1) {

                folderTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            } else if (midaTextSeleccionat == 2) {

                folderTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

            } else if (midaTextSeleccionat == 3) {
                folderTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            }

            llistaNotes.addHeaderView(headerView);

        }

        else {
            headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fn_listview_notes_header_notes_info_margin_top, null, false);

            TextView espaiPathTxt = ((TextView) headerView.findViewById(R.id.espaiPath));
            espaiPathTxt.setText(nomCarpetaAnterior);

            if (midaTextSeleccionat == 0) {

                espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            } else if (midaTextSeleccionat == 1) {

                espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            } else if (midaTextSeleccionat == 2) {

                espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

            } else if (midaTextSeleccionat == 3) {
                espaiPathTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }

           // At the root with no folders, this header is inflated but never added to the list.
           if (nivell != 0)
            llistaNotes.addHeaderView(headerView);

        }


        // resetNumeroCarpetes runs before notifyDataSetChanged, so the redraw starts from a reset
        // folder count.
        adapter.resetNumeroCarpetes();
        adapter.notifyDataSetChanged();

        if ( pos > 0 ) {
            // The scroll waits in a posted runnable, so the list has laid out its rows and knows
            // its height.
            final int posToScroll = pos;

            //centrem la carpeta seleccionada a la llista
            llistaNotes.post(new Runnable() {
                @Override
                public void run() {
                    int offset, h, hitem;

                    h = llistaNotes.getHeight();

                    // hitem is the height of the first visible row, used as the height of the
                    // target row.
                    hitem = llistaNotes.getChildAt(0).getHeight();


                    // setSelectionFromTop puts the row's top at h/2 - offset/2, which centres a
                    // row of height hitem. With h 1000 and hitem 120, the top sits at 440 and the
                    // row spans 440 to 560. The last adapter position uses offset 0, so its top is
                    // placed at the middle.
                    offset = (posToScroll == llistaNotes.getAdapter().getCount() - 1) ? 0 : hitem;

                    llistaNotes.setSelectionFromTop(posToScroll,   h/2 - offset/2);

                }
            });

        }


        // Chooses between the list and the empty message for the rebuilt rows.
        comprovarItemsIMostrarMissatgeCercaNotes();



    }

    /**
     * Reruns the search for the current query text. editsearch exists by then, because
     * cercantDades only becomes true through the text watcher attached to it.
     */
    public void actualitzarListviewNotesCercades(){

        String consultaCerca = editsearch.getText().toString().toLowerCase(Locale.getDefault());


        cercarNotesAtask = new ActualitzarLlistatNotesCercadesAsyncTask();

        cercarNotesAtask.execute(consultaCerca);

    }

    /**
     * Runs a note search off the main thread and, when there are matches, puts them into llista in
     * place of the folder rows. The results hold notes only, with no folders and no separator.
     */
    private class ActualitzarLlistatNotesCercadesAsyncTask extends AsyncTask<String, Void, Boolean> {

        private String  textCercat;

        private ArrayList<ObjecteItemLListatNotes> llistaActualitzada;


        @Override
        protected void onCancelled() {

            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {



            // While the query runs, the footer, header, path, list and no-results message are
            // hidden, and the progress panel is shown.
            footerView.setVisibility(View.INVISIBLE);
            headerView.setVisibility(View.GONE);

            fitxaRuta.setVisibility(View.GONE);

            infoNotesCerca.setVisibility(View.GONE);
            llistaNotes.setVisibility(View.GONE);

            infoIniciCerca.setVisibility(View.VISIBLE);

            ProgressBarCircularIndeterminateMD progressBarCircularIndeterminateMD = (ProgressBarCircularIndeterminateMD)  estaActividad.findViewById(R.id.progress);
            progressBarCircularIndeterminateMD.setBackgroundColor(getResources().getColor(R.color.material_pink_500));
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            textCercat = strings[0];

            // An asterisk is appended to the query before it goes to cercarNota, together with the
            // colour filter and the sort direction.
            textCercat = textCercat+"*";

            llistaActualitzada = new ArrayList<ObjecteItemLListatNotes>();
            Cursor cursorNotes = null;

            NotesDBSQLLiteHelper dbLlegirNotes = new NotesDBSQLLiteHelper(estaActividad, null);

            ObjecteItemLListatNotes objecte;

            // No folder id is passed, so matches are not limited to the folder on screen.
            cursorNotes = dbLlegirNotes.cercarNota(textCercat, UtilsMostrarDialogs.colorCerca, preferencies.getString("ordre_notes_ASC_DESC","ASC"));



            int numeroNotes = cursorNotes.getCount();


            if (cursorNotes != null && numeroNotes > 0  ) {
                if (cursorNotes.moveToFirst()) {
                    // Each match is built with the same steps as the folder rows: decrypted
                    // content, at most 6 working-directory images and at most 4 checklist entries.
                    do {

                        objecte = new ObjecteItemLListatNotes();
                        objecte.setTipusNota();
                        objecte.setId(cursorNotes.getLong(cursorNotes.getColumnIndex("_id")));
                        objecte.setNom(cursorNotes.getString(cursorNotes.getColumnIndex("nom")));
                        objecte.setContingut(cursorNotes.getString(cursorNotes.getColumnIndex("contingut")));
                        objecte.setDataCreacio(Timestamp.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("data_actualitzacio"))));
                        objecte.setColor(cursorNotes.getInt(cursorNotes.getColumnIndex("color")));
                        objecte.setColorFons(cursorNotes.getInt(cursorNotes.getColumnIndex("color_fons")));
                        objecte.setEsNotaTipusLlista(Boolean.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("es_llista"))));


                        String nomNota = cursorNotes.getString(cursorNotes.getColumnIndex("nom"));
                        String contingutEncriptatNota = cursorNotes.getString(cursorNotes.getColumnIndex("contingut"));

                        String contingutDesencriptat = CifradoString.desEncriptarString(contingutEncriptatNota);

                        if (nomNota != null) {
                            objecte.setNom(nomNota);
                        }

                        if (contingutDesencriptat != null) {
                            objecte.setContingut(contingutDesencriptat);
                        }


                        Cursor cursorImatges = dbLlegirNotes.llegirImatgesNota(objecte.getId());

                        if (cursorImatges != null && cursorImatges.getCount() > 0  ) {
                            if (cursorImatges.moveToFirst()) {
                                do {

                                    StringTokenizer stImatge = new StringTokenizer(new File(cursorImatges.getString(cursorImatges.getColumnIndex("ruta"))).getAbsolutePath(), File.separator);

                                    int firstDirNameIndex = stImatge.countTokens() - 1;
                                    int iTemp = 0;
                                    String nomDirectoriImatgeTreball = "";

                                    while (stImatge.hasMoreTokens()) {
                                        iTemp++;
                                        if (iTemp == firstDirNameIndex)

                                            nomDirectoriImatgeTreball = stImatge.nextToken();
                                        else
                                            stImatge.nextToken();

                                    }

                                    //comprovem que només agafi les imatges de la carpeta de treball
                                    if (nomDirectoriImatgeTreball.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0) {

                                        objecte.getImatges().add(cursorImatges.getString(cursorImatges.getColumnIndex("ruta")));


                                    } else {
                                        objecte.setRutaImatge(null);
                                    }

                                }
                                while (objecte.getImatges().size() != 6 && cursorImatges.moveToNext());

                            }


                        } else {
                            objecte.setRutaImatge(null);
                        }

                        cursorImatges.close();

                        if (objecte.getEsNotaTipusLlista()) {


                            Cursor cursorItemsNota = dbLlegirNotes.llegirItemsNota(objecte.getId());

                            if (cursorItemsNota != null && cursorItemsNota.getCount() > 0) {


                                if (cursorItemsNota.moveToFirst()) {
                                    do {

                                        ObjecteItemLLista objecteItem = new ObjecteItemLLista();
                                        objecteItem.setIdNota(cursorItemsNota.getLong(cursorItemsNota.getColumnIndex("id_nota")));
                                        objecteItem.setText(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("descripcio")));
                                        objecteItem.setPosition(cursorItemsNota.getInt(cursorItemsNota.getColumnIndex("posicio")));
                                        objecteItem.setChecked(Boolean.valueOf(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("checked"))));

                                        objecte.getLlistatItemsNota().add(objecteItem);

                                    } while (objecte.getLlistatItemsNota().size() != 4 && cursorItemsNota.moveToNext());


                                }


                            }
                            cursorItemsNota.close();

                        }


                        llistaActualitzada.add(objecte);

                    }
                    while (cursorNotes.moveToNext());

                    cursorNotes.close();
                }
                else
                    cursorNotes.close();
            }
            else
                cursorNotes.close();


            // Returns true on each path that finishes. A cancelled task reaches onCancelled
            // instead of onPostExecute.
            return true;



        }

        @Override
        protected void onPostExecute(Boolean resultat){

            footerView.setVisibility(View.GONE);


            infoIniciCerca.setVisibility(View.GONE);

            if (resultat) {

                if (!(llistaActualitzada.size() > 0)) {
                    infoNotesCerca.setVisibility(View.VISIBLE);
                    llistaNotes.setVisibility(View.GONE);
                    infoNotes.setVisibility(View.GONE);

                } else {

                    llista.clear();
                    llista.addAll(llistaActualitzada);

                    adapter.notifyDataSetChanged();

                    infoNotesCerca.setVisibility(View.GONE);
                    infoNotes.setVisibility(View.GONE);
                    llistaNotes.setVisibility(View.VISIBLE);

                }
            }


        }
    }

    /**
     * Loads the page paginaLlistatNotes of this folder's notes off the main thread and appends it
     * to llista, after the folders, the separator and the earlier pages.
     */
    private class ActualitzarLlistatNotes extends AsyncTask<Void, Void, Boolean> {
        ArrayList<ObjecteItemLListatNotes> llistaActualitzada;


        @Override
        protected void onPreExecute(){

            // Set on the main thread before the background work begins, so the next scroll
            // callback cannot start a second load. onPostExecute clears it.
            carregantDades = true;
        }
        @Override
        protected Boolean doInBackground(Void... params){

            llistaActualitzada = new ArrayList<ObjecteItemLListatNotes>();

            NotesDBSQLLiteHelper dbLlegirNotes = new NotesDBSQLLiteHelper(estaActividad, null);

            Cursor cursorNotes = null;

            ObjecteItemLListatNotes objecte;

            //llegim la pagina seguent de notes
            cursorNotes = dbLlegirNotes.llegirNotes(idCarpetaPare, paginaLlistatNotes, ITEMS_PER_PAGINA, preferencies.getString("ordre_notes", "nom"), preferencies.getString("ordre_notes_ASC_DESC","ASC"), estaActividad );


            if (cursorNotes != null && cursorNotes.getCount() > 0  ) {
                if (cursorNotes.moveToFirst()) {
                    // Rows are built with the same steps as in onCreate: decrypted content, at
                    // most 6 working-directory images and at most 4 checklist entries.
                    do {

                        objecte = new ObjecteItemLListatNotes();
                        objecte.setTipusNota();
                        objecte.setId(cursorNotes.getLong(cursorNotes.getColumnIndex("_id")));
                        objecte.setNom(cursorNotes.getString(cursorNotes.getColumnIndex("nom")));
                        objecte.setContingut(cursorNotes.getString(cursorNotes.getColumnIndex("contingut")));
                        objecte.setDataCreacio(Timestamp.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("data_actualitzacio"))));
                        objecte.setColor(cursorNotes.getInt(cursorNotes.getColumnIndex("color")));
                        objecte.setColorFons(cursorNotes.getInt(cursorNotes.getColumnIndex("color_fons")));
                        objecte.setEsNotaTipusLlista(Boolean.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("es_llista"))));


                        String nomNota = cursorNotes.getString(cursorNotes.getColumnIndex("nom"));
                        String contingutEncriptatNota = cursorNotes.getString(cursorNotes.getColumnIndex("contingut"));

                        String contingutDesencriptat = CifradoString.desEncriptarString(contingutEncriptatNota);

                        if (nomNota != null) {
                            objecte.setNom(nomNota);
                        }

                        if (contingutDesencriptat != null) {
                            objecte.setContingut(contingutDesencriptat);
                        }


                        Cursor cursorImatges = dbLlegirNotes.llegirImatgesNota(objecte.getId());

                        if (cursorImatges != null && cursorImatges.getCount() > 0  ) {
                            if (cursorImatges.moveToFirst()) {
                                do {

                                    StringTokenizer stImatge = new StringTokenizer(new File(cursorImatges.getString(cursorImatges.getColumnIndex("ruta"))).getAbsolutePath(), File.separator);

                                    int firstDirNameIndex = stImatge.countTokens() - 1;
                                    int iTemp = 0;
                                    String nomDirectoriImatgeTreball = "";

                                    while (stImatge.hasMoreTokens()) {
                                        iTemp++;
                                        if (iTemp == firstDirNameIndex)

                                            nomDirectoriImatgeTreball = stImatge.nextToken();
                                        else
                                            stImatge.nextToken();

                                    }

                                    //comprovem que només agafi les imatges de la carpeta de treball
                                    if (nomDirectoriImatgeTreball.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0) {

                                        objecte.getImatges().add(cursorImatges.getString(cursorImatges.getColumnIndex("ruta")));


                                    } else {
                                        objecte.setRutaImatge(null);
                                    }

                                }
                                while (objecte.getImatges().size() != 6 && cursorImatges.moveToNext());


                            }


                        } else {
                            objecte.setRutaImatge(null);
                        }

                        cursorImatges.close();



                        if (objecte.getEsNotaTipusLlista()) {


                            Cursor cursorItemsNota = dbLlegirNotes.llegirItemsNota(objecte.getId());

                            if (cursorItemsNota != null && cursorItemsNota.getCount() > 0) {


                                if (cursorItemsNota.moveToFirst()) {
                                    do {

                                        ObjecteItemLLista objecteItem = new ObjecteItemLLista();
                                        objecteItem.setIdNota(cursorItemsNota.getLong(cursorItemsNota.getColumnIndex("id_nota")));
                                        objecteItem.setText(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("descripcio")));
                                        objecteItem.setPosition(cursorItemsNota.getInt(cursorItemsNota.getColumnIndex("posicio")));
                                        objecteItem.setChecked(Boolean.valueOf(cursorItemsNota.getString(cursorItemsNota.getColumnIndex("checked"))));

                                        objecte.getLlistatItemsNota().add(objecteItem);

                                    } while (objecte.getLlistatItemsNota().size() != 4 && cursorItemsNota.moveToNext());


                                }


                            }
                            cursorItemsNota.close();

                        }


                        llistaActualitzada.add(objecte);

                    }
                    while (cursorNotes.moveToNext());
                    cursorNotes.close();
                }
                else
                    cursorNotes.close();
            }
            else
                cursorNotes.close();





            return true;
        }

        @Override
        protected void onPostExecute(Boolean resultat){
            if(resultat){
                // Appended at the end, so a later page follows the notes already shown, in the
                // same sort order.
                llista.addAll(llistaActualitzada);

                adapter.notifyDataSetChanged();
                llistaActualitzada = null;
                carregantDades = false;

                // The footer goes back to INVISIBLE, keeping its space, after the scroll listener
                // made it VISIBLE when the load began.
                footerView.setVisibility(View.INVISIBLE);

            }
        }
    }



   /**
    * Inserts one folder off the main thread. The id returned by insertCarpeta is then used to
    * select and centre the new folder after the rebuild.
    */
   class CrearCarpetaAtask extends AsyncTask<Void, Void, Boolean>
    {
        private ObjecteCarpeta folder;
        private long idCarpetaInsertada;
        public CrearCarpetaAtask(ObjecteCarpeta folder) {
            this.folder = folder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Holds -1 until the insert returns an id.
            idCarpetaInsertada = -1;
            // Toggles the keyboard that the dialog forced open.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT, 0);

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            NotesDBSQLLiteHelper dbInsert = new NotesDBSQLLiteHelper(estaActividad, null);

            try {
                // Any exception from the insert is caught and reported as false, which shows the
                // error toast.
                idCarpetaInsertada = dbInsert.insertCarpeta(folder);
                return true;
            }
            catch(Exception e)
            {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean resultat) {
            super.onPostExecute(resultat);

            if(resultat)

            {


                // Passing the new id marks that folder as selected and scrolls it to the middle of
                // the list.
                actualitzarListviewNotes(idCarpetaInsertada);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.carpetaCreada), Toast.LENGTH_SHORT).show();

            } else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorCreantCarpetaCreada), Toast.LENGTH_SHORT).show();
        }
    }



}
