package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.UtilsViewPagerCrearEditarNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.personallayouts.ScrollViewWithScrollListener;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * One ViewPager page of a list-type note, shared by ActivityVisualitzarNotaAmbLlista and
 * ActivityCrearNotaAmbLlista. Which host is attached decides the layout and behaviour of the text
 * page.
 */
public class FragmentsViewpagerNotaLlista extends Fragment {
    private int mCurrentPage;
    private ArrayList<ObjecteItemLLista> itemsLlistaNota;
    private ObjecteNota nota;
    private EditText requestFocustxt;
    private LinearLayout llistatApuntsDesmarcats;
    private LinearLayout llistatApuntsMarcats;
    private LinearLayout afegirNouItemLayout;
    private ActivityCrearNotaAmbLlista activitatCrearNotaAmbLlista;
    private TextView textNou;
    private TextView marcatsTxt;
    private Typeface robotoCondensedRegular;
    private Typeface robotoRegular;
    private Typeface robotoMedium;
    private Typeface bariolRegular;
    private TextView numItemsChecked;
    private LinearLayout infoChecked;
    private LinearLayout carregantDadesLayout;
    private NotesDBSQLLiteHelper dbNotes;
    private Typeface actionj;
    private int midaTextSeleccionat;
    private Typeface robotoBold;

    public FragmentsViewpagerNotaLlista() {
    }

    /**
     * Fields set by this constructor are not put into the arguments bundle. A fragment rebuilt by
     * the framework through the empty constructor gets only "current_page" back, and onCreateView
     * takes the rest from the page that the host's adapter builds.
     */
    @SuppressLint("ValidFragment")
    public FragmentsViewpagerNotaLlista(
            ObjecteNota notaSeleccionada,
            ArrayList<ObjecteItemLLista> itemsLlistaNota,
            int midaTextSeleccionat,
            Typeface robotoCondensedRegular,
            Typeface robotoRegular,
            Typeface robotoMedium,
            Typeface robotoBold,
            Typeface bariolRegular,
            Typeface actionj) {

        super();

        this.nota = notaSeleccionada;
        this.itemsLlistaNota = itemsLlistaNota;
        this.robotoCondensedRegular = robotoCondensedRegular;
        this.robotoRegular = robotoRegular;
        this.robotoMedium = robotoMedium;
        this.robotoBold = robotoBold;
        this.bariolRegular = bariolRegular;
        this.actionj = actionj;
        this.midaTextSeleccionat = midaTextSeleccionat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before onCreate. "current_page" picks the page: 0 is
        // the list text, 1 the images and 2 the files. Any other value makes onCreateView return
        // null.
        mCurrentPage = getArguments().getInt("current_page", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View fragmentView = null;

        if (nota == null) {
            // Recreated by the framework: the host's adapter builds this page again with its data.
            FragmentStatePagerAdapter adaptador = (FragmentStatePagerAdapter) ((ViewPager) getActivity().findViewById(R.id.pager)).getAdapter();
            FragmentsViewpagerNotaLlista pagina = (FragmentsViewpagerNotaLlista) adaptador.getItem(mCurrentPage);
            nota = pagina.nota;
            itemsLlistaNota = pagina.itemsLlistaNota;
            midaTextSeleccionat = pagina.midaTextSeleccionat;
            robotoCondensedRegular = pagina.robotoCondensedRegular;
            robotoRegular = pagina.robotoRegular;
            robotoMedium = pagina.robotoMedium;
            robotoBold = pagina.robotoBold;
            bariolRegular = pagina.bariolRegular;
            actionj = pagina.actionj;
        }

        if (mCurrentPage == 0) {

            if(getActivity() instanceof ActivityVisualitzarNotaAmbLlista) {

                //PANTALLA VISUALITZAR NOTA TIPUS LLISTA. FRAGMENT TEXT
                fragmentView = inflater.inflate(
                        R.layout.fn_pantalla_notes_visualitzar_nota_llista_fragment_text, container,
                        false);

                ((ActivityVisualitzarNotaAmbLlista) getActivity()).setPaginaTextNota(fragmentView);
                // dbNotes is created only in the view-screen branch. The toggle listener writes to
                // it only when the host is ActivityVisualitzarNotaAmbLlista.
                dbNotes = new NotesDBSQLLiteHelper(getActivity(), null);

                /*
                 * Instanciam les diferents vistes
                 */

                llistatApuntsDesmarcats = (LinearLayout) fragmentView.findViewById(R.id.llistatApuntsDesmarcats);
                llistatApuntsMarcats = (LinearLayout) fragmentView.findViewById(R.id.llistatApuntsMarcats);

                numItemsChecked = (TextView) fragmentView.findViewById(R.id.itemsMarcats);
                infoChecked = (LinearLayout) fragmentView.findViewById(R.id.infoChecked);

                LinearLayout editatLayout = (LinearLayout) fragmentView.findViewById(R.id.editat);
                TextView dataEdicio = (TextView) fragmentView.findViewById(R.id.dataEdicio);
                numItemsChecked = (TextView) fragmentView.findViewById(R.id.itemsMarcats);
                carregantDadesLayout = (LinearLayout) fragmentView.findViewById(R.id.carregantDadesLayout);

                //posam el tipus de lletra als diferents components de la vista
                dataEdicio.setTypeface(robotoRegular);
                numItemsChecked.setTypeface(actionj, Typeface.BOLD);

                /*
                 * Mitjançant un asynctask, omplim el llistat amb els diferents items
                 */
                new AsyncTaskCarregarItemsNotaTipusLlista(this.itemsLlistaNota, getActivity(), llistatApuntsDesmarcats, llistatApuntsMarcats, infoChecked, numItemsChecked, afegirNouItemLayout, null, carregantDadesLayout, dbNotes).execute();

                /*
                 * Comprovam si s'ha de mostrar el llistat de la secció amb els items marcats: Ja que conforme l'opció que marqui l'usuari
                 * el llistat "s'ha de desplegar" o "s'ha d'haver contret"
                 */

                ((ActivityVisualitzarNotaAmbLlista) getActivity()).isCollapsed = nota.getMarcatsDesplegats();

                // getMarcatsDesplegats() true is treated as collapsed here. The checked list is
                // hidden and the collapse icon is shown. The same value is copied into the
                // activity's isCollapsed, which the toggle listener reads.
                if (nota.getMarcatsDesplegats()) {
                    llistatApuntsMarcats.setVisibility(View.GONE);
                    numItemsChecked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse_view, 0, 0, 0);
                } else {
                    llistatApuntsMarcats.setVisibility(View.VISIBLE);
                    numItemsChecked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_view, 0, 0, 0);
                }

                //Informació relativa a la data d'actualització de la nota
                String dataFormatejadaActualitzada = nota.getDataActualitzacio().toString().substring(8, 10) + "-" + nota.getDataActualitzacio().toString().substring(5, 7) + "-" + nota.getDataActualitzacio().toString().substring(0, 4) + "  " + getResources().getString(R.string.aLes) + " " + nota.getDataActualitzacio().toString().substring(11, 13) + ":" + nota.getDataActualitzacio().toString().substring(14, 16);
                // The date shown is the note's Timestamp.toString() ("yyyy-mm-dd hh:mm:ss.f") cut
                // by fixed offsets. [8,10) is the day, [5,7) the month, [0,4) the year, [11,13)
                // the hour and [14,16) the minute. The result reads "dd-mm-yyyy  <aLes> hh:mm".
                dataEdicio.setText(getResources().getString(R.string.ultimaEdicio) + " " + dataFormatejadaActualitzada);
                editatLayout.setVisibility(View.VISIBLE);

                /*
                 * Afegim un listener al scroll de la nota de tal manera que quan l'usuari s'està desplaçant cap a baix la vista, per a aprofitar
                 * espai en pantalla el botó d'editar la nota desapareix de la pantalla i quan s'està desplaçant cap a dalt el botó d'editar la nota
                 * apareix a la pantalla.
                 */
                ScrollViewWithScrollListener sc = (ScrollViewWithScrollListener) fragmentView.findViewById(R.id.scroll);
                posarListenerAlScrollPermagarBoto((ActivityVisualitzarNotaAmbLlista) getActivity(), sc);
                /*
                 * Depenent de la mida del text informat per l'usuari a la pantalla de preferències donam més o manco mida a cada vista
                 */


                if (midaTextSeleccionat == 0) {
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                } else if (midaTextSeleccionat == 1) {
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (midaTextSeleccionat == 2) {

                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (midaTextSeleccionat == 3) {
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                }

            }else if(getActivity() instanceof ActivityCrearNotaAmbLlista) {
                //PANTALLA CREAR NOTA DE TIPUS LLISTA. FRAGMENT TEXT
                fragmentView = inflater.inflate(
                        R.layout.fn_pantalla_notes_crear_nota_llista_fragment_text, container,
                        false);

                activitatCrearNotaAmbLlista = (ActivityCrearNotaAmbLlista) getActivity();
                activitatCrearNotaAmbLlista.setPaginaTextNota(fragmentView);

                //Mitjançant el paràmetre requestFocustxt donam a l'usuari la possibilitat de escriure un nou apunt de la nota
                requestFocustxt = (EditText) fragmentView.findViewById(R.id.requestFocustxt);

                llistatApuntsDesmarcats = (LinearLayout) fragmentView.findViewById(R.id.llistatApuntsDesmarcats);
                llistatApuntsMarcats = (LinearLayout) fragmentView.findViewById(R.id.llistatApuntsMarcats);
                afegirNouItemLayout = (LinearLayout) fragmentView.findViewById(R.id.afegirNouItemLayout);
                infoChecked = (LinearLayout) fragmentView.findViewById(R.id.infoChecked);
                marcatsTxt = (TextView) fragmentView.findViewById(R.id.checkedTxt);
                textNou = (TextView) fragmentView.findViewById(R.id.textNou);

                carregantDadesLayout = (LinearLayout) fragmentView.findViewById(R.id.carregantDadesLayout);
                numItemsChecked = (TextView) fragmentView.findViewById(R.id.itemsMarcats);
                LinearLayout editatLayout = (LinearLayout) fragmentView.findViewById(R.id.editat);
                TextView dataEdicio = (TextView) fragmentView.findViewById(R.id.dataEdicio);

                marcatsTxt.setTypeface(actionj, Typeface.BOLD);
                numItemsChecked.setTypeface(actionj, Typeface.BOLD);
                textNou.setTypeface(bariolRegular);
                dataEdicio.setTypeface(robotoRegular);

                /*
                 * Depenent de la mida del text informat per l'usuari a la pantalla de preferències donam més o manco mida a cada vista
                 */
                if (midaTextSeleccionat == 0) {
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    textNou.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (midaTextSeleccionat == 1) {
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textNou.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else if (midaTextSeleccionat == 2) {

                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textNou.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (midaTextSeleccionat == 3) {
                    dataEdicio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    textNou.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }


                // Items and last-edit info are loaded only for a note that already has an id. A
                // new note hides the edit line with INVISIBLE, which keeps its space in the
                // layout.
                if (nota != null && nota.getId() != null) {
                    /*
                     * Mitjançant un asynctask, omplim el llistat amb els diferents items
                     */
                    new AsyncTaskCarregarItemsNotaTipusLlista(itemsLlistaNota, getActivity(), llistatApuntsDesmarcats, llistatApuntsMarcats, infoChecked, numItemsChecked, afegirNouItemLayout, requestFocustxt, carregantDadesLayout, dbNotes).execute();

                    /*
                     * Comprovam si s'ha de mostrar el llistat de la secció amb els items marcats: Ja que conforme l'opció que marqui l'usuari
                     * el llistat "s'ha de desplegar" o "s'ha d'haver contret"
                     */

                    activitatCrearNotaAmbLlista.isCollapsed = nota.getMarcatsDesplegats();
                    if (activitatCrearNotaAmbLlista.isCollapsed) {
                        llistatApuntsMarcats.setVisibility(View.GONE);
                        numItemsChecked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse_view, 0, 0, 0);
                    } else {
                        llistatApuntsMarcats.setVisibility(View.VISIBLE);
                        numItemsChecked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_view, 0, 0, 0);
                    }

                    //Informació relativa a la data d'actualització de la nota
                    String dataFormatejadaActualitzada = nota.getDataActualitzacio().toString().substring(8, 10) + "-" + nota.getDataActualitzacio().toString().substring(5, 7) + "-" + nota.getDataActualitzacio().toString().substring(0, 4) + "  " + getResources().getString(R.string.aLes) + " " + nota.getDataActualitzacio().toString().substring(11, 13) + ":" + nota.getDataActualitzacio().toString().substring(14, 16);
                    // The same fixed-offset reordering of Timestamp.toString() as on the view
                    // screen, giving "dd-mm-yyyy  <aLes> hh:mm".
                    dataEdicio.setText(getResources().getString(R.string.ultimaEdicio) + " " + dataFormatejadaActualitzada);
                    editatLayout.setVisibility(View.VISIBLE);


                } else {
                    //Ocultam la informació d'última edició
                    editatLayout.setVisibility(View.INVISIBLE);
                }

                //Focussam el paràmetre requestFocustxt per a que l'usuari pugui començar a escriure un nou apunt de la nota
                requestFocustxt.requestFocus();

                afegirNouItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Ocultam la vista alternativa (Afegir nou item) i afegim un nou apunt buit a la llista
                        activitatCrearNotaAmbLlista.setNotaEditada(true);
                        afegirNouItemLayout.setVisibility(View.GONE);
                        // The count of unchecked rows is read before the new empty item is added.
                        int childCount = llistatApuntsDesmarcats.getChildCount();

                        UtilsCrearNotaLlista.afegirItemALlista(
                                activitatCrearNotaAmbLlista,
                                midaTextSeleccionat,
                                childCount,
                                requestFocustxt,
                                afegirNouItemLayout,
                                new ObjecteItemLLista(-1L, false, "", 0),
                                false,
                                bariolRegular
                        );

                    }
                });

            }

            /*
             * Quan l'usuari pitja la secció dels apunts marcats, col·lapsam o desplegam el llistat
             * corresponent i canviam les icones
             */

            infoChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // colapsar holds the new state: true collapses and false expands. It defaults to
                    // true when the host is neither list activity, so a click then always
                    // collapses.
                    boolean colapsar = true;

                    AnimationExpandAndCollapseView animationExpandAndCollapseView = new AnimationExpandAndCollapseView();
                    animationExpandAndCollapseView.ANIMATION_DURATION = 600;

                    if(getActivity() instanceof ActivityVisualitzarNotaAmbLlista) {
                        colapsar = !((ActivityVisualitzarNotaAmbLlista) getActivity()).isCollapsed;
                    }else if(getActivity() instanceof ActivityCrearNotaAmbLlista){
                        colapsar = !((ActivityCrearNotaAmbLlista) getActivity()).isCollapsed;

                    }

                    // The icon and the expand or collapse animation are switched on both screens.
                    // The collapse icon matches the hidden list, as in onCreateView.
                    if (colapsar) {
                        //COL·LAPSE
                        animationExpandAndCollapseView.collapse(llistatApuntsMarcats);
                        // Only the view screen saves the collapsed state to the database through
                        // dbNotes. The create screen keeps it in the activity's isCollapsed field
                        // until the note itself is saved elsewhere.
                        if(getActivity() instanceof ActivityVisualitzarNotaAmbLlista) {
                            ((ActivityVisualitzarNotaAmbLlista) getActivity()).isCollapsed = true;
                            try{
                                dbNotes.updateMarcatsDesplegatsNota(nota.getId(), true);
                            }catch (Exception e){
                                Log.e("ERROR 33", e.getMessage());
                                dbNotes.close();
                            }
                        }else if(getActivity() instanceof ActivityCrearNotaAmbLlista) {
                            ((ActivityCrearNotaAmbLlista) getActivity()).isCollapsed = true;
                        }
                        numItemsChecked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse_view, 0, 0, 0);
                    } else {
                        animationExpandAndCollapseView.expand(llistatApuntsMarcats);
                        if(getActivity() instanceof ActivityVisualitzarNotaAmbLlista) {
                            ((ActivityVisualitzarNotaAmbLlista) getActivity()).isCollapsed = false;
                            try{
                                dbNotes.updateMarcatsDesplegatsNota(nota.getId(), false);
                            }catch (Exception e){
                                Log.e(" ERROR 34 -> ", e.getMessage());
                                dbNotes.close();
                            }
                        }else if(getActivity() instanceof ActivityCrearNotaAmbLlista) {
                            ((ActivityCrearNotaAmbLlista) getActivity()).isCollapsed = false;
                        }
                        numItemsChecked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_view, 0, 0, 0);
                    }


                }
            });


            /*
             * Afegim un listener al layout que conté la informació relativa als apunts marcats de tal manera que si l'usuari actua sobre ell
             * (mitjançant un onTouch) aquest canviarà el seu color de fons per a que l'ususari sàpiga que s'està interactuant amb aquest botó.
             */
            infoChecked.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            infoChecked.setBackgroundColor(getResources().getColor(R.color.grisItemClickTransparent));
                            break;
                        case MotionEvent.ACTION_UP:
                            infoChecked.setBackgroundColor(getResources().getColor(R.color.White));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            infoChecked.setBackgroundColor(getResources().getColor(R.color.White));
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires. ACTION_UP and ACTION_CANCEL both restore white so the pressed
                    // colour never sticks after a drag-out.
                    return false;
                }
            });

        }
        //PANTALLA CREAR NOTA. FRAGMENT IMATGES
        else if (mCurrentPage == 1) {
            fragmentView = inflater.inflate(
                    R.layout.fn_pantalla_notes_visualitzar_nota_fragment_imatges, container,
                    false);

            // Only the create screen keeps a reference to this page's view, so it can add images
            // later.
            if(getActivity() instanceof ActivityCrearNotaAmbLlista) {
                activitatCrearNotaAmbLlista = (ActivityCrearNotaAmbLlista) getActivity();
                activitatCrearNotaAmbLlista.setPaginaLlistatImatges(fragmentView);
            }
            File workingDir = VariablesConfiguracioApp.getRutaSDCARDDeTreball(fragmentView.getContext());
            // -1 means no image has been inserted. It is incremented before each insert, so the
            // first image gets index 0.
            int indexImatge = -1;

            /*
             * Mostram el llistat de les imatges afegides per l'usuari. Si l'usuari no ha afegit cap imatge, mostram en pantalla
             * un missatge informatiu
             */
            if (nota != null) {

                //Si estam en la pàgina de visualitzar una nota a la part inferior tendrem un botó flotant per a poder editar la nota. El que farem és comprovar el moviment del scroll de la pàgina.
                //Si l'usuari es desplaça cap a dalt aquest botó apareixerà a la pantalla, ja que si està baixant el botó estarà ocultat de la pantalla
                if (getActivity() instanceof ActivityVisualitzarNotaAmbLlista) {
                    ScrollViewWithScrollListener sc = (ScrollViewWithScrollListener) fragmentView.findViewById(R.id.scrollImatges);
                    posarListenerAlScrollPermagarBoto((ActivityVisualitzarNotaAmbLlista) getActivity(), sc);
                }

                NotesDBSQLLiteHelper dbImatgesAdjuntes = null;


                Cursor imatgesAdjuntes = null;
                dbImatgesAdjuntes = new NotesDBSQLLiteHelper(fragmentView.getContext(), null);
                //Llegirem de la base de dades les imatges que l'usuari ha afegit a la nota
                imatgesAdjuntes = dbImatgesAdjuntes.llegirImatgesNota(nota.getId());
                if (imatgesAdjuntes != null && imatgesAdjuntes.getCount() > 0) {
                    if (imatgesAdjuntes.moveToFirst()) {
                        do {
                            ObjecteAdjuntNota adjunt = new ObjecteAdjuntNota();
                            adjunt.setNota(nota);
                            // Timestamp.valueOf needs the "data" column in "yyyy-[m]m-[d]d
                            // hh:mm:ss[.f...]" form and throws IllegalArgumentException otherwise.
                            // This line is outside the try, so a bad value ends the whole view
                            // creation.
                            adjunt.setData(Timestamp.valueOf(imatgesAdjuntes.getString(imatgesAdjuntes.getColumnIndex("data"))));
                            String rutaRebuda = imatgesAdjuntes.getString(imatgesAdjuntes.getColumnIndex("ruta"));
                            // The stored "ruta" is appended to the working directory with no
                            // separator added in between, so it is joined exactly as stored.
                            // rutaRebuda keeps the raw stored value for the list rows.
                            adjunt.setRuta(workingDir.getAbsolutePath() + imatgesAdjuntes.getString(imatgesAdjuntes.getColumnIndex("ruta")));
                            File fileActual = new File(adjunt.getRuta());

                            // Takes the parent directory name of the attachment, which is the
                            // token just before the file name. For "/x/y/z.png" there are 3
                            // tokens, and the one reached when aux == 2 is "y". With fewer than
                            // two tokens directoriPare stays "".
                            StringTokenizer st = new StringTokenizer(fileActual.getAbsolutePath(), File.separator);
                            int sz = st.countTokens();
                            int aux = 0;
                            String directoriPare = "";
                            while (st.hasMoreTokens()) {
                                if (++aux == (sz - 1)) {
                                    directoriPare = st.nextToken();
                                } else {
                                    st.nextToken();
                                }
                            }

                            /*
                             * Comprovam que el fitxer no pertanyi al directori de treball
                             * dels fitxers abans d'afegir-lo al llistat de les imatges
                             */
                            try {
                                // The images page and the files page run the same
                                // llegirImatgesNota query and split the rows by parent directory.
                                // This page keeps every row whose parent is not the files
                                // directory.
                                if (directoriPare.compareTo(getResources().getString(R.string.workingFilesDirName)) != 0) {
                                    // The index goes up before the file is decoded. An entry that
                                    // then throws still uses up an index, so the info message
                                    // stays hidden even if no image was actually inserted.
                                    indexImatge++;

                                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    display.getSize(size);
                                    int width = size.x;

                                    // An exception from decoding or from inserting the row lands
                                    // in the catch below. There an error entry is added only when
                                    // the parent directory is the images directory, so any other
                                    // failing file is dropped from the list.
                                    Bitmap bmTemp = BitmapUtils.decodeFile(new File(adjunt.getRuta()), 250);

                                     /*Mitjançant el mètode insertarImatgeAlLlistat() afegim la imatge al llistat de les imatges
                                      *de la nota
                                      */
                                    UtilsViewPagerCrearEditarNota.insertarImatgeAlLlistat(getActivity(), bmTemp, rutaRebuda, indexImatge, fragmentView, midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold);

                                }
                            } catch (Exception e) {
                                /*
                                 * Un fitxer que pertanyi al directori de les imatges però que no es pugui convertir en un objecte
                                 * tipus Bitmap es considerarà una imatge erronea (serà preferible aplicar-li un color uniforme a l'icona corresponent
                                 * que utilitzar l'icona general d'una imatge).
                                 */
                                if (directoriPare.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0) {
                                    //Si hem detectat una imatge errònia ho indicarem a l'usuari mostrant un color uniforme a la icona.
                                    UtilsViewPagerCrearEditarNota.insertarImatgeErroniaLlistat(getActivity(), fragmentView, rutaRebuda, midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold);
                                }

                                e.printStackTrace();
                            }

                        } while (imatgesAdjuntes.moveToNext());

                        imatgesAdjuntes.close();
                    }
                } else {
                    imatgesAdjuntes.close();
                }
                dbImatgesAdjuntes.close();

                LinearLayout missatgeInformatiu = (LinearLayout) fragmentView.findViewById(R.id.infoLayout);
                TextView info = (TextView) fragmentView.findViewById(R.id.infoTxt);
                info.setTypeface(robotoCondensedRegular);
                //Donam format al text informatiu
                if (midaTextSeleccionat == 0) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (midaTextSeleccionat == 1) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (midaTextSeleccionat == 2) {

                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                } else if (midaTextSeleccionat == 3) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                //Si el paràmetre $indexImatge es diferent de -1 vol dir que hem afegit com a mínim una imatge
                if (indexImatge == -1) {
                    missatgeInformatiu.setVisibility(View.VISIBLE);
                }
            } else {
                /*
                 * Si la nota és nova, el llistat d'imatges no ho serà i per lo tant només haurem de mostrar
                 * un missatge informatiu a l'usuari.
                 */

                LinearLayout missatgeInformatiu = (LinearLayout) fragmentView.findViewById(R.id.infoLayout);
                missatgeInformatiu.setVisibility(View.VISIBLE);

                TextView info = (TextView) fragmentView.findViewById(R.id.infoTxt);
                info.setTypeface(robotoCondensedRegular);
                //Donam format al text informatiu

                if (midaTextSeleccionat == 0) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (midaTextSeleccionat == 1) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (midaTextSeleccionat == 2) {

                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                } else if (midaTextSeleccionat == 3) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

            }
        }
        //PANTALLA CREAR NOTA. FRAGMENT FITXERS
        else if (mCurrentPage == 2) {
            fragmentView = inflater.inflate(
                    R.layout.fn_pantalla_notes_visualitzar_nota_fragment_fitxers, container,
                    false);

            // Only the create screen keeps a reference to this page's view, so it can add files
            // later.
            if(getActivity() instanceof ActivityCrearNotaAmbLlista) {

                activitatCrearNotaAmbLlista = (ActivityCrearNotaAmbLlista) getActivity();
                activitatCrearNotaAmbLlista.setPaginaLlistatFitxers(fragmentView);


            }
            File workingDir = VariablesConfiguracioApp.getRutaSDCARDDeTreball(fragmentView.getContext());
            int nombreFitxersInserits = 0;
            //Mostram el llistat de les diferents fitxers afegits per l'usuari. Si l'usuari no ha afegit cap fitxer es mostrarà un missatge informatiu
            if (nota != null) {

                //Si estam en la pàgina de visualitzar una nota a la part inferior tendrem un botó flotant per a poder editar la nota. El que farem és comprovar el moviment del scroll de la pàgina.
                //Si l'usuari es desplaça cap a dalt aquest botó apareixerà a la pantalla, ja que si està baixant el botó estarà ocultat de la pantalla
                if (getActivity() instanceof ActivityVisualitzarNotaAmbLlista) {
                    ScrollViewWithScrollListener sc = (ScrollViewWithScrollListener) fragmentView.findViewById(R.id.scrollFitxers);
                    posarListenerAlScrollPermagarBoto((ActivityVisualitzarNotaAmbLlista) getActivity(), sc);
                }

                NotesDBSQLLiteHelper dbFitxersAdjuntes = null;

                Cursor fitxersAdjunts = null;
                dbFitxersAdjuntes = new NotesDBSQLLiteHelper(fragmentView.getContext(), null);
                //Llegirem de la base de dades els fitxers adjunts
                fitxersAdjunts = dbFitxersAdjuntes.llegirImatgesNota(nota.getId());
                if (fitxersAdjunts != null && fitxersAdjunts.getCount() > 0) {
                    if (fitxersAdjunts.moveToFirst()) {
                        do {
                            ObjecteAdjuntNota adjunt = new ObjecteAdjuntNota();
                            adjunt.setNota(nota);
                            adjunt.setData(Timestamp.valueOf(fitxersAdjunts.getString(fitxersAdjunts.getColumnIndex("data"))));
                            String rutaRebuda = fitxersAdjunts.getString(fitxersAdjunts.getColumnIndex("ruta"));
                            adjunt.setRuta(workingDir.getAbsolutePath() + fitxersAdjunts.getString(fitxersAdjunts.getColumnIndex("ruta")));
                            File fileActual = new File(adjunt.getRuta());

                            // The same walk as on the images page. Token sz-1 becomes the parent
                            // directory and token sz becomes the file name. For "/x/y/z.txt" this
                            // gives directoriPare "y" and nomFitxer "z.txt".
                            StringTokenizer st = new StringTokenizer(fileActual.getAbsolutePath(), File.separator);
                            int sz = st.countTokens();
                            int aux = 0;
                            String directoriPare = "";
                            String nomFitxer = "";
                            while (st.hasMoreTokens()) {
                                if (++aux == (sz - 1)) {
                                    directoriPare = st.nextToken();
                                } else if (aux == sz) {
                                    nomFitxer = st.nextToken();
                                } else {
                                    st.nextToken();
                                }
                            }

                            /*
                             * Comprovam que el fitxer pertanyi al directori de treball
                             * dels fitxers (i no al directori de les imatges) abans de afegir-lo al llistat dels fitxers
                             */
                            try {
                                // Only rows whose parent directory is the files directory are
                                // listed on this page. Anything else is skipped here without being
                                // counted.
                                if (directoriPare.compareTo(getResources().getString(R.string.workingFilesDirName)) == 0) {
                                    // A file that no longer exists on disk is still listed, as an
                                    // error entry. Both branches count toward
                                    // nombreFitxersInserits, so the info message only shows when
                                    // no row in the files directory was found.
                                    if (new File(adjunt.getRuta()).exists()) {

                                        /*
                                         * Mitjançant el mètode insertarFitxerAlLlistat() afegim el fitxer al llistat dels fitxers
                                         * de la nota
                                         */
                                        UtilsViewPagerCrearEditarNota.insertarFitxerAlLlistat(getActivity(), nomFitxer, rutaRebuda, fragmentView, midaTextSeleccionat, nota, robotoCondensedRegular, robotoMedium, robotoRegular, robotoBold);
                                    } else {
                                        UtilsViewPagerCrearEditarNota.insertarFitxerErroniLlistat(getActivity(), nomFitxer, rutaRebuda, fragmentView, midaTextSeleccionat, nota, robotoCondensedRegular, robotoMedium, robotoRegular, robotoBold);

                                    }
                                    nombreFitxersInserits++;
                                }
                            } catch (Exception e) {
                                /*
                                 * Un fitxer que pertanyi al directori de les imatges però que no es pugui convertir en un objecte
                                 * tipus Bitmap es considerarà una imatge erronea (serà preferible aplicar-li un color uniforme a l'icona corresponent
                                 * que utilitzar l'icona general d'una imatge).
                                 */
                                if (directoriPare.compareTo(getResources().getString(R.string.workingImagesDirName)) == 0) {
                                    //Si hem detectat una imatge errònia ho indicarem a l'usuari mostrant un color uniforme a la icona.
                                    UtilsViewPagerCrearEditarNota.insertarImatgeErroniaLlistat(getActivity(), fragmentView, rutaRebuda, midaTextSeleccionat, nota, robotoMedium, robotoRegular, robotoBold);
                                }

                                e.printStackTrace();
                            }

                        } while (fitxersAdjunts.moveToNext());

                        fitxersAdjunts.close();
                    }
                } else {
                    fitxersAdjunts.close();
                }
                dbFitxersAdjuntes.close();


                LinearLayout missatgeInformatiu = (LinearLayout) fragmentView.findViewById(R.id.infoLayout);
                TextView info = (TextView) fragmentView.findViewById(R.id.infoTxt);
                info.setTypeface(robotoCondensedRegular);
                //Donam format al text informatiu
                if (midaTextSeleccionat == 0) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (midaTextSeleccionat == 1) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (midaTextSeleccionat == 2) {

                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                } else if (midaTextSeleccionat == 3) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                //Si no hem afegit cap fitxer mostram el missatge informatiu
                if (nombreFitxersInserits == 0) {
                    missatgeInformatiu.setVisibility(View.VISIBLE);
                }
            } else {
                /*
                 * Si la nota és nova, el llistat de fitxers no ho serà i per lo tant només haurem de mostrar
                 * un missatge informatiu a l'usuari.
                 */

                LinearLayout missatgeInformatiu = (LinearLayout) fragmentView.findViewById(R.id.infoLayout);
                missatgeInformatiu.setVisibility(View.VISIBLE);

                TextView info = (TextView) fragmentView.findViewById(R.id.infoTxt);
                info.setTypeface(robotoCondensedRegular);
                //Donam format al text informatiu

                if (midaTextSeleccionat == 0) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (midaTextSeleccionat == 1) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (midaTextSeleccionat == 2) {

                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                } else if (midaTextSeleccionat == 3) {
                    info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

            }
        }
        return fragmentView;
    }

    /**
     * Shows and hides the floating edit button of the view screen as the page scrolls. Scrolling
     * down hides it and scrolling up shows it again. Both branches need t and oldt above 0, so
     * scroll events that start or end at the very top never toggle the button. The getBotoAmagat()
     * check stops each scroll step from restarting the same animation.
     */
    private void posarListenerAlScrollPermagarBoto(final ActivityVisualitzarNotaAmbLlista activity, ScrollViewWithScrollListener sc) {
        sc.setOnScrollViewListener(new ScrollViewWithScrollListener.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewWithScrollListener v, int l, int t, int oldl, int oldt) {
                if (t > 0 && oldt > 0 && t > oldt && !activity.getBotoAmagat()) {
                    // With this constructor the deltas are in pixels. The button slides 350 px
                    // down from its own position, and setFillAfter keeps it there until
                    // onAnimationEnd sets it GONE.
                    TranslateAnimation animate = new TranslateAnimation(
                            0,                 // fromXDelta
                            0,                 // toXDelta
                            0,  // fromYDelta
                            350);              // toYDelta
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


                    // The flag is set as soon as the animation starts, not when it ends. A scroll
                    // the other way during the 300 ms slide can therefore start the opposite
                    // animation straight away.
                    activity.setBotoAmagat(true);

                } else if (t > 0 && oldt > 0 && t < oldt && activity.getBotoAmagat()) {
                    // This is the reverse slide, from 350 px below back to 0. The button is made
                    // VISIBLE in onAnimationStart, before it moves, because the hide branch left
                    // it GONE.
                    TranslateAnimation animate = new TranslateAnimation(
                            0,                 // fromXDelta
                            0,                 // toXDelta
                            350,  // fromYDelta
                            0);              // toYDelta
                    animate.setDuration(300);
                    animate.setFillAfter(true);

                    activity.getBotoFlotantEditarNota().startAnimation(animate);
                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            activity.getBotoFlotantEditarNota().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    activity.setBotoAmagat(false);
                }
            }
        });
    }
}
