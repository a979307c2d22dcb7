package com.lornelia.foldernotes.notes.activities.crear_editar_nota;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.personallayouts.ScrollViewWithScrollListener;

import java.io.File;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
 * Fragment que dibuixa el contingut de cada pàgina del ViewPager d'una nota (text, imatges i fitxers).
 */
public class FragmentsViewpagerNota extends Fragment {

    private ObjecteNota nota;
    /**
     * This is the text size level, 0 to 3, used to pick the sp size of every text on the page.
     */
    private int midaTextSeleccionat;

    private Typeface robotoCondensedRegular, robotoRegular, robotoMedium, robotoBold, robotoLight;

    /**
     * Atribut que ens permet saber a quina pàgina es troba aquest fragment de l'adaptador (sempre que siguin
     * més d'un).
     */
    private int mCurrentPage;

    /**
     * The framework uses this constructor when it recreates the fragment. In that case nota, the
     * typefaces and midaTextSeleccionat are taken in onCreateView from the page that the host's
     * adapter builds, since they are kept only in fields set by the other constructor.
     */
    public FragmentsViewpagerNota() {
        // Constructor obligatori, buit.
        // Cal deixar-lo en el fragment per garantir que es cridi el constructor per defecte.
    }

    /**
     * Values passed here live only in fields, not in the arguments Bundle, which is why the lint
     * check for fragment constructors is suppressed.
     */
    @SuppressLint("ValidFragment")
    public FragmentsViewpagerNota(ObjecteNota nota, int pmidaTextSeleccionat,
                                  Typeface robotoCondensedRegular, Typeface robotoRegular, Typeface robotoMedium, Typeface robotoBold, Typeface robotoLight) {
        // Constructor
        this.nota = nota;
        this.robotoCondensedRegular = robotoCondensedRegular;
        this.robotoRegular = robotoRegular;
        this.robotoMedium = robotoMedium;
        this.robotoBold = robotoBold;
        this.robotoLight = robotoLight;
        this.midaTextSeleccionat = pmidaTextSeleccionat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** Obtenim a quina pàgina es troba aquest fragment, a partir dels arguments que li passa l'adaptador. */
        mCurrentPage = getArguments().getInt("current_page", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ActivityCrearNota activity = null;

        if(nota == null) {
            // Recreated by the framework: the host's adapter builds this page again with its data.
            FragmentStatePagerAdapter adaptador = (FragmentStatePagerAdapter) ((ViewPager) getActivity().findViewById(R.id.pager)).getAdapter();
            FragmentsViewpagerNota pagina = (FragmentsViewpagerNota) adaptador.getItem(mCurrentPage);
            nota = pagina.nota;
            midaTextSeleccionat = pagina.midaTextSeleccionat;
            robotoCondensedRegular = pagina.robotoCondensedRegular;
            robotoRegular = pagina.robotoRegular;
            robotoMedium = pagina.robotoMedium;
            robotoBold = pagina.robotoBold;
            robotoLight = pagina.robotoLight;
        }

        // Only ActivityCrearNota is kept here. The editor branch of page 0 dereferences activity,
        // so on page 0 the host must be either ActivityVisualitzarNota or ActivityCrearNota.
        if(getActivity() instanceof ActivityCrearNota){
            // Si es l'activity que crea/edita una nota.
            activity = (ActivityCrearNota) getActivity();
        }

        // Inflem el layout del fragment
        View rootView = null;

        // Posarem un textView o editText de contingut de la nota en la primera pàgina i el mostrarem
        if(mCurrentPage == 0) {

            // The viewer gets a read-only TextView layout, and any other host gets the editor
            // layout.
            if(getActivity() instanceof ActivityVisualitzarNota){
                // Si l'activitat és la que visualitza una nota, inflem el layout que li pertoca.
                rootView = inflater.inflate(R.layout.fn_pantalla_notes_visualitzar_nota_fragment_text, container, false);

                // Configurem el textView que conté la nota i la seva data de darrera edició.
                TextView contingut = (TextView) rootView.findViewById(R.id.contingut);

                if (contingut != null) {
                    // Assignem el contingut que conté la nota.
                    contingut.setText(nota.getContingut());

                    // Assignem el tipus de lletra estàndard als textViews de la nota.
                    contingut.setTypeface(robotoRegular);
                }

                // Fem visible el layout que conté la data de l'última edició de la nota.
                LinearLayout editatLayout = (LinearLayout) rootView.findViewById(R.id.editat);
                // This relies on the fixed layout of Timestamp.toString(), "yyyy-mm-dd
                // hh:mm:ss.f...". Characters 8-10 are the day, 5-7 the month, 0-4 the year, 11-13
                // the hour and 14-16 the minutes, giving "dd-mm-yyyy  <aLes> hh:mm".
                String dataFormatejada = nota.getDataActualitzacio().toString().substring(8, 10) + "-" + nota.getDataActualitzacio().toString().substring(5, 7) + "-" + nota.getDataActualitzacio().toString().substring(0, 4) + "  " + getResources().getString(R.string.aLes) + " " + nota.getDataActualitzacio().toString().substring(11, 13) + ":" + nota.getDataActualitzacio().toString().substring(14, 16);
                TextView dataEdicio = (TextView) rootView.findViewById(R.id.dataEdicio);
                dataEdicio.setText(getResources().getString(R.string.ultimaEdicio) + " " + dataFormatejada);
                editatLayout.setVisibility(View.VISIBLE);
                // Assignem el tipus de lletra estàndard al textView que conté la data d'última edició.
                dataEdicio.setTypeface(robotoRegular);

                ScrollViewWithScrollListener scroll = (ScrollViewWithScrollListener) rootView.findViewById(R.id.scroll);
                posarListenerAlScrollPermagarBoto((ActivityVisualitzarNota) getActivity(), scroll);

                // midaTextSeleccionat is a level from 0 (small) to 3 (very large). Any other value
                // leaves the sizes defined in the layout.
                if(midaTextSeleccionat == 0){
                    // Creem el text en mida petita.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    // Tamany del text de la nota.
                    if(contingut != null) contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                else if(midaTextSeleccionat == 1){
                    // Creem el text en mida normal.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    // Tamany del text de la nota.
                    if(contingut != null) contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                else if(midaTextSeleccionat == 2){
                    // Creem el text en mida gran.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    // Tamany del text de la nota.
                    if(contingut != null) contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                else if(midaTextSeleccionat == 3){
                    // Creem el text en mida molt gran.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    // Tamany del text de la nota.
                    if(contingut != null) contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            }
            else {
                /**
                 * És l'activity que crea (o edita) una nota.
                 * Inflem el layout de l'editor i el passem a l'activity. */
                rootView = inflater.inflate(R.layout.fn_pantalla_notes_crear_nota_fragment_text, container, false);

                // Passem a l'activity el layout de crear una nota, perquè necessita atributs i tal.
                activity.setPaginaTextNota(rootView);

                // EditText on s'escriu el text de la nota.
                final EditText contingutNota = (EditText) rootView.findViewById(R.id.contingut);

                // Layout i textView de la data d'última edició.
                LinearLayout editatLayout = (LinearLayout) rootView.findViewById(R.id.editat);
                TextView dataEdicio = (TextView) rootView.findViewById(R.id.dataEdicio);

                // Assignem el tipus de lletra estàndard als <TextView>s.
                contingutNota.setTypeface(robotoRegular);

                /**
                 * Comprovem si arribem des d'una compartició d'una altra app, per mostrar el text compartit.
                 */
                if(activity.getIntent() != null && activity.getIntent().getAction() != null && activity.getIntent().getType() != null){

                    /// SEND indica que volem passar algun tipus de dada.
                    if(Intent.ACTION_SEND.equals(activity.getIntent().getAction()) && activity.getIntent().getType() != null){
                        // Només ens interessa el text pla.
                        if(activity.getIntent().getType().startsWith("text/plain")) {
                            // Only a text/plain share fills the editor here. Other types of a
                            // single share are ignored.
                            contingutNota.setText(activity.getIntent().getStringExtra(Intent.EXTRA_TEXT));
                        }
                    }
                    // Si rebem text o altres dades de manera MÚLTIPLE...
                    else if(Intent.ACTION_SEND_MULTIPLE.equals(activity.getIntent().getAction()) && activity.getIntent().getType() != null){
                        // A multiple share of any type fills the editor with its EXTRA_TEXT.
                        contingutNota.setText(activity.getIntent().getExtras().getString(Intent.EXTRA_TEXT));
                    }
                }

                // En clicar a qualsevol part del layout, donem el focus a l'editText i mostrem el teclat.
                LinearLayout contingutLayout = (LinearLayout) rootView.findViewById(R.id.contingutLayout);
                contingutLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contingutNota.requestFocus();
                        // Mostrem el teclat.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(contingutNota, InputMethodManager.SHOW_FORCED);

                    }
                });

                if(midaTextSeleccionat == 0){
                    // Creem el text en mida petita.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    // Tamany del text de la nota.
                    contingutNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                else if(midaTextSeleccionat == 1){
                    // Creem el text en mida normal.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    // Tamany del text de la nota.
                    contingutNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                else if(midaTextSeleccionat == 2){
                    // Creem el text en mida gran.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    // Tamany del text de la nota.
                    contingutNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                else if(midaTextSeleccionat == 3){
                    // Creem el text en mida molt gran.
                    // Tamany del text de la data de l'última edició.
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    // Tamany del text de la nota.
                    contingutNota.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }

                /**
                 * Si és una nota existent, hi afegim el seu text i la data d'última edició.
                 */
                if(nota != null && nota.getId() != null){

                    // This runs after the shared-text block, so for an existing note its stored
                    // content replaces any text received from another app.
                    contingutNota.setText(nota.getContingut());
                    // Establim també la data d'última edició.
                    String dataFormatejada = nota.getDataActualitzacio().toString().substring(8, 10) + "-" + nota.getDataActualitzacio().toString().substring(5, 7) + "-" + nota.getDataActualitzacio().toString().substring(0, 4) + "  " + getResources().getString(R.string.aLes) + " " + nota.getDataActualitzacio().toString().substring(11, 13) + ":" + nota.getDataActualitzacio().toString().substring(14, 16);
                    dataEdicio.setText(getResources().getString(R.string.ultimaEdicio) + " " + dataFormatejada);
                    editatLayout.setVisibility(View.VISIBLE);
                    // Assignem el tipus de lletra estàndard al textView que conté la data d'última edició.
                    dataEdicio.setTypeface(robotoRegular);
                }

                /**
                 * Marquem la nota com a editada quan canvia el seu contingut.
                 */
                contingutNota.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                    // The watcher is added only after the shared or stored text has been set, so
                    // filling the editor does not mark the note as edited. Any later change does,
                    // including programmatic ones.
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Els canvis s'efectuen en el contingut.
                        ((ActivityCrearNota) getActivity()).setNotaEditada(true);
                    }
                });
            }
        }
        // Posarem les imatges en la posició 1 i les mostrarem en el ViewPager.
        else if(mCurrentPage == 1){

            rootView = inflater.inflate(R.layout.fn_pantalla_notes_visualitzar_nota_fragment_imatges, container, false);

            // Only the editor host receives the list layout. The viewer keeps no reference to it.
            if(activity != null){
                // Passem a l'activity el layout de la llista d'imatges.
                activity.setPaginaLlistatImatges(rootView);
            }

            // Índex de la darrera imatge inserida (-1 si no n'hi ha cap).
            int id_layout = -1;

            // Ruta relativa de l'adjunt.
            String url;

            // This is the prefix for every stored relative attachment path on this page.
            File treball = VariablesConfiguracioApp.getRutaSDCARDDeTreball(rootView.getContext());

            if(nota != null){

                if(getActivity() instanceof ActivityVisualitzarNota){
                    ScrollViewWithScrollListener scrollImatges = (ScrollViewWithScrollListener) rootView.findViewById(R.id.scrollImatges);
                    posarListenerAlScrollPermagarBoto((ActivityVisualitzarNota) getActivity(), scrollImatges);
                }

                NotesDBSQLLiteHelper helper = new NotesDBSQLLiteHelper(rootView.getContext(), null);
                Cursor resultat = helper.llegirImatgesNota(nota.getId());

                // The cursor is closed on both branches, after the loop or directly when it has no
                // rows.
                if(resultat != null && resultat.getCount() > 0 && resultat.moveToFirst()){
                    // Recorrem cada adjunt de la nota.
                    do {
                        ObjecteAdjuntNota adjunt = new ObjecteAdjuntNota();
                        adjunt.setNota(this.nota);
                        // Timestamp.valueOf throws IllegalArgumentException unless the stored
                        // "data" has the form yyyy-[m]m-[d]d hh:mm:ss[.f...]. This call is outside
                        // the try, so such a row ends the whole view creation.
                        adjunt.setData(Timestamp.valueOf(resultat.getString(resultat.getColumnIndex("data"))));
                        // Ruta relativa de l'adjunt dins del directori de treball.
                        url = resultat.getString(resultat.getColumnIndex("ruta"));
                        // The stored "ruta" is appended directly to the working directory path
                        // with no separator added, so it must start with File.separator to form a
                        // valid path.
                        adjunt.setRuta(treball.getAbsolutePath()+resultat.getString(resultat.getColumnIndex("ruta")));

                        /**
                         * Fem un StringTokenizer amb el separador de directoris per dividir la ruta en subrutes.
                         */
                        StringTokenizer st = new StringTokenizer(new File(adjunt.getRuta()).getAbsolutePath(), File.separator);
                        // Total de tokens.
                        int totalTokens = st.countTokens();
                        // The directory holding the attachment is the second-to-last path token.
                        // StringTokenizer drops empty tokens, so a leading separator adds none.
                        // For example, /root/work/dirName/file.ext gives four tokens, descomptar
                        // is 3 and nomSubDir becomes dirName.
                        int descomptar = totalTokens -1;
                        String nomSubDir = "";
                        int numRuta = 0;
                        // Recorrem totes les subrutes per quedar-nos amb el directori que conté l'adjunt (penúltima del total).
                        while (st.hasMoreTokens()) {
                            numRuta++;
                            // With a single token descomptar is 0 and never matches, leaving
                            // nomSubDir as initialized.
                            if(numRuta == descomptar){
                                nomSubDir = st.nextToken();
                            }
                            else if(numRuta == totalTokens){
                                // Saltem el nom del fitxer.
                                st.nextToken();
                            }
                            else {
                                // nextToken is called on every pass so the loop always advances.
                                // Dropping a call from any branch would make hasMoreTokens stay
                                // true forever.
                                st.nextToken();
                            }
                        }

                        try {

                            // This page lists every attachment whose parent directory is not the
                            // working files directory, and the files page lists exactly those that
                            // are. Both pages read the same query, so this name comparison is the
                            // only thing splitting attachments between them.
                            if(nomSubDir.compareTo(getResources().getString(R.string.workingFilesDirName)) != 0){
                                // The index is counted before decoding. An image whose decode or
                                // insertion throws still counts as inserted and keeps the empty
                                // message hidden.
                                id_layout += 1;

                                Display display = getActivity().getWindowManager().getDefaultDisplay();
                                Point xy = new Point();
                                display.getSize(xy);

                                int mida = 250;

                                // A failure here lands in the catch, which adds an error entry
                                // only for attachments in the working images directory.
                                Bitmap b = BitmapUtils.decodeFile(new File(adjunt.getRuta()), mida);

                                // The relative url is passed, not the absolute path, along with
                                // the decoded bitmap and its list index.
                                UtilsViewPagerCrearEditarNota.insertarImatgeAlLlistat(getActivity(), b, url,
                                        id_layout, rootView, midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold);
                            }

                        } catch (Exception e) {
                            /**
                             * Si la imatge no s'ha pogut carregar, mostrem una imatge errònia a la llista.
                             */
                            if(nomSubDir.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0){
                                UtilsViewPagerCrearEditarNota.insertarImatgeErroniaLlistat(getActivity(), rootView, url,
                                        midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold);
                            }
                            e.printStackTrace();
                        }
                    } while (resultat.moveToNext());

                    resultat.close();

                }
                else {
                    resultat.close();
                }
                helper.close();

                LinearLayout mostrarMissatge = (LinearLayout) rootView.findViewById(R.id.infoLayout);
                TextView infoTextView = (TextView) rootView.findViewById(R.id.infoTxt);
                infoTextView.setTypeface(robotoCondensedRegular);

                if(midaTextSeleccionat == 0){
                    // Mida petita del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                else if(midaTextSeleccionat == 1){
                    // Mida normal del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                else if(midaTextSeleccionat == 2){
                    // Mida gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                }
                else if(midaTextSeleccionat == 3){
                    // Mida molt gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                /**
                 * Si no tenim cap imatge per mostrar, fem visible el missatge informatiu. */
                if(id_layout == -1){
                    // id_layout stays -1 only when no attachment outside the files directory was
                    // processed.
                    mostrarMissatge.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Si no hi ha nota, mostrem sempre el missatge.
                LinearLayout mostrarMissatge = (LinearLayout) rootView.findViewById(R.id.infoLayout);
                mostrarMissatge.setVisibility(View.VISIBLE);
                TextView infoTextView = (TextView) rootView.findViewById(R.id.infoTxt);
                infoTextView.setTypeface(robotoCondensedRegular);

                if(midaTextSeleccionat == 0){
                    // Mida petita del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                else if(midaTextSeleccionat == 1){
                    // Mida normal del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                else if(midaTextSeleccionat == 2){
                    // Mida gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                }
                else if(midaTextSeleccionat == 3){
                    // Mida molt gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
            }
        }
        // Posarem els fitxers en la posició 2 i els mostrarem en el ViewPager.
        else if(mCurrentPage == 2){

            rootView = inflater.inflate(R.layout.fn_pantalla_notes_visualitzar_nota_fragment_fitxers, container, false);

            if(activity != null){
                // Passem a l'activity el layout de la llista de fitxers.
                activity.setPaginaLlistatFitxers(rootView);
            }

            // Nombre de fitxers inserits.
            int id_layout = 0;

            // Ruta relativa de l'adjunt.
            String url;

            // This is the prefix for every stored relative attachment path on this page.
            File treball = VariablesConfiguracioApp.getRutaSDCARDDeTreball(rootView.getContext());

            if(nota != null){

                if(getActivity() instanceof ActivityVisualitzarNota){
                    ScrollViewWithScrollListener scrollFitxers = (ScrollViewWithScrollListener) rootView.findViewById(R.id.scrollFitxers);
                    posarListenerAlScrollPermagarBoto((ActivityVisualitzarNota) getActivity(), scrollFitxers);
                }

                NotesDBSQLLiteHelper helper = new NotesDBSQLLiteHelper(rootView.getContext(), null);
                // This is the same query as on the image page. Only rows whose parent directory
                // equals workingFilesDirName are listed here.
                Cursor resultat = helper.llegirImatgesNota(nota.getId());

                if(resultat != null && resultat.getCount() > 0 && resultat.moveToFirst()){
                    // Recorrem cada adjunt de la nota.
                    do {
                        ObjecteAdjuntNota adjunt = new ObjecteAdjuntNota();
                        adjunt.setNota(this.nota);
                        adjunt.setData(Timestamp.valueOf(resultat.getString(resultat.getColumnIndex("data"))));
                        // Ruta relativa de l'adjunt dins del directori de treball.
                        url = resultat.getString(resultat.getColumnIndex("ruta"));
                        adjunt.setRuta(treball.getAbsolutePath()+resultat.getString(resultat.getColumnIndex("ruta")));

                        /**
                         * Fem un StringTokenizer amb el separador de directoris per dividir la ruta en subrutes.
                         */
                        StringTokenizer st = new StringTokenizer(new File(adjunt.getRuta()).getAbsolutePath(), File.separator);
                        int numRuta = 0;
                        // Total de tokens.
                        int totalTokens = st.countTokens();
                        // This is the same split as on the image page. Token descomptar is the
                        // parent directory and token totalTokens is the file name, which is kept
                        // in totalRuta for display.
                        int descomptar = totalTokens -1;
                        String nomSubDir = "";
                        // This is the last path token, the bare file name shown in the list.
                        String totalRuta = "";
                        // Recorrem totes les subrutes per quedar-nos amb el directori que conté l'adjunt (penúltima)
                        // i el nom del fitxer (darrera).
                        while (st.hasMoreTokens()) {
                            numRuta++;
                            if(numRuta == descomptar){
                                nomSubDir = st.nextToken();
                            }
                            else if(numRuta == totalTokens){
                                // Assignem el nom del fitxer.
                                totalRuta = st.nextToken();
                            }
                            else {
                                st.nextToken();
                            }
                        }

                        try {

                            if(nomSubDir.compareTo(getResources().getString(R.string.workingFilesDirName)) == 0){

                                /**
                                 * Comprovem que l'adjunt existeix realment dins del directori de fitxers de treball.
                                 */
                                File fitxer = new File(adjunt.getRuta());
                                // A missing file is still listed, as an error entry.
                                if(fitxer.exists()){
                                    UtilsViewPagerCrearEditarNota.insertarFitxerAlLlistat(getActivity(), totalRuta, url, rootView, midaTextSeleccionat, nota,
                                            robotoCondensedRegular, robotoMedium, robotoRegular, robotoBold);
                                }
                                else {
                                    UtilsViewPagerCrearEditarNota.insertarFitxerErroniLlistat(getActivity(), totalRuta, url, rootView, midaTextSeleccionat, nota,
                                            robotoCondensedRegular,robotoMedium, robotoRegular, robotoBold);
                                }
                                // Any files-directory row counts, present on disk or not, so the
                                // empty message only shows when the note has no such row.
                                id_layout += 1;
                            }

                        } catch (Exception e) {
                            /**
                             * Si l'adjunt és una imatge que ha fallat, mostrem una imatge errònia a la llista.
                             */
                            if(nomSubDir.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0){
                                UtilsViewPagerCrearEditarNota.insertarImatgeErroniaLlistat(getActivity(), rootView, url,
                                        midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold);
                            }

                            e.printStackTrace();
                        }
                    } while (resultat.moveToNext());

                    resultat.close();

                }
                else {
                    resultat.close();
                }
                helper.close();

                LinearLayout mostrarMissatge = (LinearLayout) rootView.findViewById(R.id.infoLayout);
                TextView infoTextView = (TextView) rootView.findViewById(R.id.infoTxt);


                infoTextView.setTypeface(robotoCondensedRegular);

                if(midaTextSeleccionat == 0){
                    // Mida petita del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                else if(midaTextSeleccionat == 1){
                    // Mida normal del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                else if(midaTextSeleccionat == 2){
                    // Mida gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                }
                else if(midaTextSeleccionat == 3){
                    // Mida molt gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                /**
                 * Si no tenim cap fitxer per mostrar, fem visible el missatge informatiu. */
                if (id_layout == 0) {
                    mostrarMissatge.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Si no hi ha nota, mostrem sempre el missatge.
                LinearLayout mostrarMissatge = (LinearLayout) rootView.findViewById(R.id.infoLayout);
                mostrarMissatge.setVisibility(View.VISIBLE);
                TextView infoTextView = (TextView) rootView.findViewById(R.id.infoTxt);
                infoTextView.setTypeface(robotoCondensedRegular);

                if(midaTextSeleccionat == 0){
                    // Mida petita del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                else if(midaTextSeleccionat == 1){
                    // Mida normal del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                else if(midaTextSeleccionat == 2){
                    // Mida gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                }
                else if(midaTextSeleccionat == 3){
                    // Mida molt gran del text informatiu.
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
            }
        }

        // This is null when mCurrentPage is outside 0-2, since no layout is inflated for other
        // pages.
        return rootView;
    }

    /**
     * Assigna al ScrollView un listener que amaga el botó flotant d'editar la nota en desplaçar cap avall
     * i el torna a mostrar en desplaçar cap amunt.
     */
    private void posarListenerAlScrollPermagarBoto(final ActivityVisualitzarNota activity,
                                                   ScrollViewWithScrollListener pScrollViewTasques){

        pScrollViewTasques.setOnScrollViewListener(new ScrollViewWithScrollListener.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewWithScrollListener v, int l,
                                        int t, int oldl,
                                        final int oldt) {
                // Both offsets must be positive, so the first event and scrolls that reach the top
                // are ignored. The getBotoAmagat check keeps repeated scroll events in the same
                // direction from restarting the animation.
                if (t > 0 && oldt > 0 && t > oldt && !activity.getBotoAmagat()) {
                    // Ocultem el botó flotant.
                    // Creem un animador que l'amagui.
                    TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 350);
                    // The button slides 350 px down over 300 ms. Fill-after keeps it at the end
                    // position until onAnimationEnd sets it GONE.
                    animate.setDuration(300);
                    animate.setFillAfter(true);
                    activity.getBotoFlotantEditarNota().startAnimation(animate);

                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            activity.getBotoFlotantEditarNota().setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    // The flag is set right away rather than when the animation ends, so scroll
                    // events during the animation already see the new state.
                    activity.setBotoAmagat(true);
                }
                else if (t > 0 && oldt > 0 && t < oldt && activity.getBotoAmagat()) {

                    // This mirrors the hide animation, moving from 350 px below back to the
                    // original position.
                    TranslateAnimation animate = new TranslateAnimation(0, 0, 350, 0);
                    animate.setDuration(300);
                    animate.setFillAfter(true);
                    activity.getBotoFlotantEditarNota().startAnimation(animate);

                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The button is made visible when the slide starts, since a GONE view
                            // would not be drawn during the animation.
                            activity.getBotoFlotantEditarNota().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The flag is set right away, like on hiding, so the next downward scroll can
                    // hide the button again.
                    activity.setBotoAmagat(false);
                }
            }
        });
    }
}
