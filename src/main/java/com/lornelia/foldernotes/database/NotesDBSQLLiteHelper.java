/*
 * Keeps the notes app's SQLite store: a folder tree, notes inside folders, checklist items and
 * image attachments keyed by note id, a login row, and an FTS3 table whose rowid mirrors each
 * note's _id for full-text search. Writers build SQL by string concatenation, doubling single
 * quotes in free text, and each write method opens a writable handle and closes it when done; only
 * the two item-list rewrites group their statements in one transaction. Readers return cursors on
 * a separate read-only connection that stays open until the caller closes the cursor. Note content
 * passes through CifradoString on its way into and out of the nota table, while the search index
 * gets the text as the caller supplied it. Deleting folders, notes and attachments also removes
 * the attachment files and their cached copies from the working directory.
 */
package com.lornelia.foldernotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.CipherData.CifradoString;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ObjecteItemLLista;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The framework calls onCreate for a missing database and onUpgrade when the stored version is
 * below DB_VERSION, both on the first getWritableDatabase or getReadableDatabase call.
 */
public class NotesDBSQLLiteHelper extends SQLiteOpenHelper {

    // Constantes per les descripcions de la clase ObjecteNota
    public static final String COL_ID_NOTA = "rowid";
    /**
     * These column names are shared by the nota and carpeta tables and the FTS table, so source
     * rows and index rows are read and written with the same keys.
     */
    public static final String COL_NOM = "nom";
    public static final String COL_CONTINGUT = "contingut";
    // Constantes per la indexació de nom i contingut de la classe ObjecteNota
    private static final String FTS_TABLE_CREATE ="CREATE VIRTUAL TABLE "+ NotesDBSQLLiteHelper.FTS_VIRTUAL_TABLE_INDEXAR_NOTES +" USING fts3 ("+ COL_NOM+", "+ COL_CONTINGUT +");";
    /**
     * FTS_TABLE_CREATE above reads this through the class-qualified name, which Java allows before
     * the declaration; both are constant expressions, so the value is inlined rather than null.
     */
    private static final String FTS_VIRTUAL_TABLE_INDEXAR_NOTES = "FTS_NOTES";
    /**
     * Static, so it holds the working directory computed by the most recently constructed helper;
     * the delete methods prefix each stored ruta with its absolute path to reach the file.
     */
    private static File sdCardDirectory;
    /**
     * Used for the database path in deleteDB and for the cache directory lookups in the delete
     * methods.
     */
    private Context contexto;
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade
     * with the old value, and onUpgrade only handles stored versions below 2.
     */
    private static int DB_VERSION = 2;
    /**
     * id_pare points to the parent folder's _id; retrievePathCarpeta stops climbing at id_pare 0,
     * so top-level folders carry 0 there.
     */
    static String sqlCreateFolder = "CREATE TABLE carpeta (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, nivell INTEGER, id_pare INTEGER, nom TEXT, data_creacio TIMESTAMP NOT NULL DEFAULT current_timestamp, color INTEGER DEFAULT 0, posicio INTEGER DEFAULT 0, FOREIGN KEY(id_pare) REFERENCES carpeta(_id));";
    /**
     * Boolean columns are written as the text 'true' or 'false' by the insert and update methods
     * and read back with Boolean.valueOf; contingut holds the CifradoString.encriptarString
     * output, not the text the user typed.
     */
    static String sqlCreateNotes = "CREATE TABLE nota (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id_carpeta INTEGER, nom TEXT, contingut TEXT, data_creacio TIMESTAMP NOT NULL DEFAULT current_timestamp, data_actualitzacio TIMESTAMP NOT NULL DEFAULT current_timestamp, color INTEGER NOT NULL, color_fons INTEGER NOT NULL, alarma BOOLEAN DEFAULT false, data_alarma TIMESTAMP, es_llista BOOLEAN DEFAULT false, marcats_desplegats BOOLEAN DEFAULT false, posicio INTEGER DEFAULT 0, FOREIGN KEY(id_carpeta) REFERENCES carpeta(_id));";
    /**
     * The key includes checked, so an unchecked and a checked item of the same note may share a
     * posicio; ordering by checked then posicio puts 'false' rows ahead of 'true' rows because the
     * values compare as text.
     */
    static String sqlCreateItemsNotaTipusLlista = "CREATE TABLE items_nota_llista (id_nota INTEGER, checked BOOLEAN DEFAULT false, descripcio TEXT, posicio INTEGER DEFAULT 0, PRIMARY KEY (id_nota, checked, posicio), FOREIGN KEY(id_nota) REFERENCES nota(_id));";
    /**
     * Attachments are keyed by note and timestamp; ruta is stored relative to the working
     * directory and appended straight onto its absolute path when files are removed.
     */
    static String sqlCreateImatges = "CREATE TABLE imatge (id_nota INTEGER, ruta TEXT NOT NULL, data TIMESTAMP NOT NULL DEFAULT current_timestamp, PRIMARY KEY (id_nota, data), FOREIGN KEY(id_nota) REFERENCES nota(_id));";

    /**
     * Rows store the string passed in: onCreate and insertPassword pass GenerateHash.generateMD5
     * output, and llegirPasswordUsuariEncriptat reads only the row with _id 1.
     */
    static String sqlCreateLogin = "CREATE TABLE login (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, data TIMESTAMP NOT NULL DEFAULT current_timestamp, pass TEXT NOT NULL);";
    static String DEFAULT_APP_PASSWORD = VariablesConfiguracioApp.DEFAULT_APP_PASSWORD;

    /**
     * File name used both by SQLiteOpenHelper and by deleteDB.
     */
    static String nomDB = "DBNotes";

    /**
     * Each construction also resets the static sdCardDirectory from this context.
     */
    public NotesDBSQLLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, nomDB, factory, DB_VERSION);
        this.contexto = context;
        sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(context);

    }

    /**
     * Builds the schema on a fresh database: five tables, a login row holding the generateMD5
     * value of the default password, a replaced android_metadata table whose locale column
     * defaults to es_ES with one default row, and last the FTS3 table. The login table is new, so
     * the seeded row gets _id 1, the row llegirPasswordUsuariEncriptat reads.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlCreateFolder);
        db.execSQL(sqlCreateNotes);
        db.execSQL(sqlCreateItemsNotaTipusLlista);
        db.execSQL(sqlCreateImatges);
        db.execSQL(sqlCreateLogin);
        db.execSQL("INSERT INTO login (data,pass) VALUES (current_timestamp,'"+GenerateHash.generateMD5(DEFAULT_APP_PASSWORD)+"');");

        db.execSQL("DROP TABLE IF EXISTS android_metadata");
        db.execSQL("CREATE TABLE 'android_metadata' ('locale' TEXT DEFAULT 'es_ES')");
        db.execSQL("INSERT INTO android_metadata DEFAULT VALUES");
        db.execSQL(FTS_TABLE_CREATE);
    }

    /**
     * Brings a version 1 database to version 2: adds the alarm and list columns to nota, creates
     * the checklist table, then rewrites every nom in nota and in carpeta with the
     * CifradoString.desEncriptarString result of its current value.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Mirem totes possibles versions per fer l'upgrade iniciar
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE nota ADD COLUMN  alarma BOOLEAN DEFAULT false");
            db.execSQL("ALTER TABLE nota ADD COLUMN  data_alarma TIMESTAMP DEFAULT null");
            db.execSQL("ALTER TABLE nota ADD COLUMN  es_llista BOOLEAN DEFAULT false");
            db.execSQL("ALTER TABLE nota ADD COLUMN  marcats_desplegats BOOLEAN DEFAULT false");
            db.execSQL(sqlCreateItemsNotaTipusLlista);
             String sqlQuery = "SELECT * FROM nota ";
             Cursor cursor = db.rawQuery(sqlQuery,null);
            if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
                do {
                    // The rewritten name has its single quotes doubled before it is spliced into
                    // the UPDATE, so a result like L'Hort is written as 'L''Hort' in the
                    // statement.
                    sqlQuery = "UPDATE nota SET nom = '" + CifradoString.desEncriptarString(cursor.getString(cursor.getColumnIndex(NotesDBSQLLiteHelper.COL_NOM))).replaceAll("'", "''") + "' WHERE _id="+cursor.getLong(cursor.getColumnIndex("_id"));
                    db.execSQL(sqlQuery);
                }while (cursor.moveToNext());
                cursor.close();
            }else{
                cursor.close();
            }
            // Same rewrite for folder names.
            sqlQuery = "SELECT * FROM carpeta ";
            cursor = db.rawQuery(sqlQuery,null);
            if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
                do {
                    sqlQuery = "UPDATE carpeta SET nom = '" + CifradoString.desEncriptarString(cursor.getString(cursor.getColumnIndex(NotesDBSQLLiteHelper.COL_NOM))).replaceAll("'", "''") + "' WHERE _id="+cursor.getLong(cursor.getColumnIndex("_id"));
                    db.execSQL(sqlQuery);
                }while (cursor.moveToNext());
                cursor.close();
            }else{
                cursor.close();
            }
        }
    }

    /**
     * Removes the file at the path the context gives for nomDB.
     */
    public void deleteDB(){
        File db = new File(contexto.getDatabasePath(nomDB),"");

        db.delete();

    }

    /**
     * Reorganitza tot el contingut de les notes per realitzar la seva indexació.
     * Utilitza una virtual table de SQLite FTS per realitzar aquesta indexació
     */
    public void indexarNotesDB(){
        // Rebuilds the index from scratch and inserts one row per note with rowid set to the
        // note's _id, so cercarNota can map matches back to nota. List notes are indexed with
        // their item descriptions joined by spaces, e.g. items pa and llet give " pa llet"; other
        // notes with their stored contingut after CifradoString.desEncriptarString, matching the
        // text insertNota and updateNota index.
        System.out.println("=====> INDEXANT NOTES ...");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE_INDEXAR_NOTES);
        db.execSQL(FTS_TABLE_CREATE);
        String sqlQuery = "SELECT * FROM nota ";
        Cursor cursor = sqlQueryLectura(sqlQuery);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                // es_llista is stored as text, so Boolean.valueOf turns 'true' into true and
                // anything else, including null, into false.
                if (Boolean.valueOf(cursor.getString(cursor.getColumnIndex("es_llista")))){
                    sqlQuery ="SELECT * FROM items_nota_llista WHERE id_nota='"+cursor.getLong(cursor.getColumnIndex("_id"))+"'";
                    Cursor cursorItems = sqlQueryLectura(sqlQuery);
                    String  descripcio = "";
                    if (cursorItems != null && cursorItems.getCount()>0 && cursorItems.moveToFirst()){
                        do {
                            descripcio = descripcio + " " + cursorItems.getString(cursorItems.getColumnIndex("descripcio"));
                        }while (cursorItems.moveToNext());
                        cursorItems.close();
                    }else{
                        cursorItems.close();
                    }

                    sqlQuery = "INSERT INTO "+FTS_VIRTUAL_TABLE_INDEXAR_NOTES+"("+ COL_ID_NOTA +","+  NotesDBSQLLiteHelper.COL_NOM+", "+ NotesDBSQLLiteHelper.COL_CONTINGUT +")VALUES ('"
                    +cursor.getLong(cursor.getColumnIndex("_id"))+"','"+ cursor.getString(cursor.getColumnIndex(NotesDBSQLLiteHelper.COL_NOM)).replaceAll("'","''")
                            +"','"+ descripcio.replaceAll("'","''")+"');";

                }else{
                    String nom = cursor.getString(cursor.getColumnIndex(COL_NOM));
                    String contingut = cursor.getString(cursor.getColumnIndex(COL_CONTINGUT));
                    contingut = CifradoString.desEncriptarString(contingut);
                    sqlQuery = "INSERT INTO "+FTS_VIRTUAL_TABLE_INDEXAR_NOTES+"( "+ COL_ID_NOTA +" , " + COL_NOM + ", " + COL_CONTINGUT + ")VALUES ('"
                            +cursor.getLong(cursor.getColumnIndex("_id"))+"','"+nom.replaceAll("'","''")+"','"+contingut.replaceAll("'","''")+"');";

                }
                System.out.println("sqlQuery -> "+ sqlQuery);
                // Each insert goes through sqlQueryEscriptura, which opens and closes its own
                // writable handle per row.
                sqlQueryEscriptura(sqlQuery);

            }while (cursor.moveToNext());
            cursor.close();
        }else{
            cursor.close();
        }
        db.close();
    }

    /**
     * Cerca les notes que coincideixen amb el text a la virtual table de SQLite FTS
     * @param cerca text a cercar
     * @param colorFiltratge color de les notes a filtrar, 0 per no filtrar
     * @param ordreFillsPerNomTipusFiltratge ordre per nom (ASC o DESC)
     * @return el cursor amb les notes trobades
     */
    public Cursor cercarNota(String cerca, int colorFiltratge, String ordreFillsPerNomTipusFiltratge) {
        // Select All Query
        String selectQuery;

        // MATCH on the table name searches both the nom and contingut columns of the index, and
        // the subquery's rowids are note _ids. A colorFiltratge of 0 skips the colour test; any
        // other value adds color equal to that number, e.g. 3 gives color ='3'. The direction
        // string follows ORDER BY nom as given, so it has to be ASC, DESC or empty.
        if (colorFiltratge == 0){
            selectQuery ="SELECT * FROM nota WHERE _id in (SELECT "+ COL_ID_NOTA +" FROM "+ FTS_VIRTUAL_TABLE_INDEXAR_NOTES +
                    " WHERE "+ FTS_VIRTUAL_TABLE_INDEXAR_NOTES +" MATCH '"+ cerca.replaceAll("'","''") +"' ) " +
                    " ORDER BY nom "+ ordreFillsPerNomTipusFiltratge;

        }else {
            selectQuery ="SELECT * FROM nota WHERE _id in (SELECT "+ COL_ID_NOTA +" FROM "+ FTS_VIRTUAL_TABLE_INDEXAR_NOTES +
                    " WHERE "+ FTS_VIRTUAL_TABLE_INDEXAR_NOTES +" MATCH '"+ cerca.replaceAll("'","''") +"' ) " +
                    " AND color ='"+String.valueOf(colorFiltratge)+"' " +
                    " ORDER BY nom "+ ordreFillsPerNomTipusFiltratge;

        }
        return sqlQueryLectura(selectQuery);
    }

    //*****************************************************************************

    /**
     * Inserta una carpeta a la base de dades
     * @param carpeta
     * @return l'id retornat per SQLite, o -1 si no s'ha pogut obrir la base de dades
     */
    public long insertCarpeta(ObjecteCarpeta carpeta) {
        // db.insert also returns -1 when SQLite can't insert the row.
        long id = -1L;
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null){

            // 2. create ContentValues to add key "column"/value
            ContentValues values = new ContentValues();
            values.put("nivell", carpeta.getNivell());
            values.put("id_pare", carpeta.getIdPare());
            values.put("nom", carpeta.getNom());
            values.put("data_creacio", carpeta.getDataCreacio().toString());
            values.put("color", carpeta.getColor());
            values.put("posicio", carpeta.getPosicio());

            // 3. insert
            id = db.insert("carpeta", null, values); // key/value -> keys = column names/ values = column values
            // 4. close db
            db.close();
        }
        return id;
    }

    /**
     * Writes the note with contingut passed through CifradoString.encriptarString, then inserts an
     * FTS row with rowid set to the new _id and the title and contingut as supplied, both on the
     * same handle. A note without a folder gets a null id_carpeta, the booleans go in as 'true' or
     * 'false', and data_alarma is only put when set, leaving the column null otherwise.
     */
    public long insertNota(ObjecteNota nota) {
        long id = -1L;

        Long idCarpeta = null;
        if (nota.getCarpeta()!= null){
            idCarpeta = nota.getCarpeta().getId();
        }

        //Encriptem el contingudo de la nota
        String contingut = CifradoString.encriptarString(nota.getContingut());

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null){
            // 2. create ContentValues to add key "column"/value
            ContentValues values = new ContentValues();
            values.put("id_carpeta", idCarpeta);
            values.put("nom", nota.getNom());
            values.put("contingut", contingut);
            values.put("data_creacio", nota.getDataCreacio().toString());
            values.put("data_actualitzacio", nota.getDataActualitzacio().toString());
            values.put("color", nota.getColor());
            values.put("color_fons", nota.getColorFons());
            values.put("posicio", nota.getPosicio());
            values.put("alarma", String.valueOf(nota.getAlarmaActivada()));
            values.put("es_llista", String.valueOf(nota.getEsLlista()));
            values.put("marcats_desplegats", String.valueOf(nota.getMarcatsDesplegats()));
            if (nota.getDataAlarma() != null) {
                values.put("data_alarma", nota.getDataAlarma().toString());
            }

            // 3. insert
            id = db.insert("nota", null, values); // key/value -> keys = column names/ values = column values
            //afegim l'entrega a la bbdd de indexació
            String sqlQuery = "INSERT INTO "+FTS_VIRTUAL_TABLE_INDEXAR_NOTES+"( "+ COL_ID_NOTA +" , " + COL_NOM + ", " + COL_CONTINGUT + ")VALUES ('"
                    +id+"','"+nota.getNom().replaceAll("'","''")+"','"+nota.getContingut().replaceAll("'","''")+"');";
            db.execSQL(sqlQuery);

            db.close();
        }
        return id;
    }

    /**
     * Stores the note id, the path relative to the working directory and the attachment date as
     * text; the (id_nota, data) key makes execSQL throw for a second attachment with the same note
     * and date.
     */
    public void insertAdjuntNota(ObjecteAdjuntNota adjuntNota) {
        String sqlQuery = "INSERT INTO imatge ("+
                "id_nota,"+
                "ruta,"+
                "data) VALUES ('"+
                adjuntNota.getNota().getId()+"','"+
                adjuntNota.getRuta()+"','"+
                adjuntNota.getData()+"');";
        sqlQueryEscriptura(sqlQuery);
    }

    /**
     * Rewrites a list note's items from the two on-screen containers in one immediate transaction:
     * deletes the note's items and FTS row, inserts each unchecked-container row and then each
     * checked-container row with posicio set to its index within its own container, and inserts a
     * fresh FTS row holding the note title and all item texts joined by spaces.
     */
    public void insertItemsNotaLlista(ViewGroup layoutItemsNotaLlistaPerAlaUnchecked, ViewGroup layoutItemsNotaLlistaPerAlaChecked, long idNota) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null){
            //Obtenim el títol de la nota actualment indexada a la DB
            String sqlQuery = "SELECT nom FROM nota WHERE _id='"+idNota+"'";
            Cursor cursor = db.rawQuery(sqlQuery, null);
            // On an empty result moveToFirst leaves the cursor off any row, so getString(0) needs
            // a nota row with this id to exist.
            cursor.moveToFirst();
            String titolNota = cursor.getString(0);
            cursor.close();

            db.execSQL("BEGIN IMMEDIATE TRANSACTION ");
            sqlQuery = " DELETE FROM items_nota_llista WHERE "+
                    "id_nota='"+ idNota +"'";
            db.execSQL(sqlQuery);

            sqlQuery = " DELETE FROM " + FTS_VIRTUAL_TABLE_INDEXAR_NOTES + " WHERE "+
                COL_ID_NOTA +"="+ String.valueOf(idNota);
            db.execSQL(sqlQuery);
            String contingut = "";
            for (int i=0; i<layoutItemsNotaLlistaPerAlaUnchecked.getChildCount(); i++){
                ViewGroup layout =(ViewGroup) layoutItemsNotaLlistaPerAlaUnchecked.getChildAt(i);
                CheckBox chk = (CheckBox) layout.findViewById(R.id.itemChk);
                String text = "";
                // Each child is expected to hold a CheckBox with id itemChk and a view with id
                // itemText; when the cast to EditText fails, the same view is read as a plain
                // TextView.
                try {
                    EditText editTextItem = (EditText) layout.findViewById(R.id.itemText);
                    text = editTextItem.getText().toString();
                } catch (Exception e) {
                    TextView textViewItem = (TextView) layout.findViewById(R.id.itemText);
                    text = textViewItem.getText().toString();
                }

                sqlQuery = " INSERT INTO items_nota_llista ("+
                        "id_nota, "+
                        "checked, "+
                        "descripcio, "+
                        "posicio) VALUES ('"+
                        idNota+"','"+
                        chk.isChecked()+"','"+
                        text.replaceAll("'","''")+"','"+i+"')";
                db.execSQL(sqlQuery);
                contingut = contingut +" "+text;
            }
            // Positions restart at 0 for this container; under the (id_nota, checked, posicio) key
            // these rows stay distinct from the first loop's when their checked value differs.
            for (int i=0; i<layoutItemsNotaLlistaPerAlaChecked.getChildCount(); i++){
                ViewGroup layout =(ViewGroup) layoutItemsNotaLlistaPerAlaChecked.getChildAt(i);
                CheckBox chk = (CheckBox) layout.findViewById(R.id.itemChk);
                String text = "";
                try {
                    EditText editTextItem = (EditText) layout.findViewById(R.id.itemText);
                    text = editTextItem.getText().toString();
                } catch (Exception e) {
                    TextView textViewItem = (TextView) layout.findViewById(R.id.itemText);
                    text = textViewItem.getText().toString();
                }
                sqlQuery = " INSERT INTO items_nota_llista ("+
                        "id_nota, "+
                        "checked, "+
                        "descripcio, "+
                        "posicio) VALUES ('"+
                        idNota+"','"+
                        chk.isChecked()+"','"+
                        text.replaceAll("'","''")+"','"+i+"')";
                db.execSQL(sqlQuery);
                contingut = contingut +" "+text;
            }
            //afegim l'entrega a la bbdd de indexació
            sqlQuery = "INSERT INTO "+FTS_VIRTUAL_TABLE_INDEXAR_NOTES+"("+ COL_ID_NOTA +","+  NotesDBSQLLiteHelper.COL_NOM+", "+ NotesDBSQLLiteHelper.COL_CONTINGUT +")VALUES ('"
                    +idNota+"','"+ titolNota.replaceAll("'","''") +"','"+ contingut.replaceAll("'","''")+"');";
            db.execSQL(sqlQuery);
            db.execSQL(" COMMIT TRANSACTION ");
            db.close();
        }
    }

    /**
     * Moves one unchecked item into the checked group ahead of every checked item: the new posicio
     * is the lowest checked posicio minus one, e.g. checked items at 0, 1 and 2 give -1. The row
     * is found by note id, unchecked state, current position and exact text, so if any of these
     * differ the UPDATE changes no row. The FTS row is left as it is.
     */
    public void insertItemToCheckedList(ObjecteItemLLista item){
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null){
            //Obtenim el valor de posició de l'últim Item checked de la llista
            String sqlQuery = "SELECT MIN(posicio) FROM items_nota_llista WHERE id_nota='"+item.getIdNota()+"' AND checked='true'";
            Cursor cursor = db.rawQuery(sqlQuery, null);
            cursor.moveToFirst();
            int ultimaPosicioItemChecked = cursor.getInt(0);
            cursor.close();

            sqlQuery = " UPDATE items_nota_llista SET "+
                    "checked = 'true' " +
                    ",posicio = '" + (ultimaPosicioItemChecked -1 ) + "' " +
                    "WHERE "+
                    "id_nota="+ item.getIdNota() +" "+
                    "AND checked = 'false'  " +
                    "AND posicio = '"+ item.getPosition()+"' "+
                    "AND descripcio = '"+ item.getText().replaceAll("'","''") +"' ";

            db.execSQL(sqlQuery);
            db.close();
        }
    }
    /**
     * Mirror of the checked move: the item goes after every unchecked item at the highest
     * unchecked posicio plus one, e.g. unchecked items at 0 to 3 give 4. Matching uses the same
     * note, state, position and text test.
     */
    public void insertItemToUnCheckedList(ObjecteItemLLista item){
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null){
            //Obtenim el valor de posició de l'últim Item unchecked de la llista
            String sqlQuery = "SELECT MAX(posicio) FROM items_nota_llista WHERE id_nota='"+item.getIdNota()+"' AND checked='false'";
            Cursor cursor = db.rawQuery(sqlQuery, null);
            cursor.moveToFirst();
            int ultimaPosicioItemUnchecked = cursor.getInt(0);
            cursor.close();

            sqlQuery = " UPDATE items_nota_llista SET "+
                    "checked = 'false' " +
                    ",posicio = '" + (ultimaPosicioItemUnchecked+1) + "' " +
                    "WHERE "+
                    "id_nota="+ item.getIdNota() +" "+
                    "AND checked = 'true'  " +
                    "AND posicio = '"+ item.getPosition()+"' "+
                    "AND descripcio = '"+ item.getText().replaceAll("'","''") +"' ";

            db.execSQL(sqlQuery);
            db.close();
        }
    }

    /**
     * Replaces every item of the note with the given list in one immediate transaction, keeping
     * each item's own position and checked flag; an empty list just removes all items. The FTS row
     * is not touched, so search keeps the previous item text until indexarNotesDB or the ViewGroup
     * version rewrites it.
     */
    public void insertItemsNotaLlista(ArrayList<ObjecteItemLLista> items, long idNota) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null){

            db.execSQL("BEGIN IMMEDIATE TRANSACTION ");
            String sqlQuery = " DELETE FROM items_nota_llista WHERE "+
                    "id_nota='"+ idNota +"'";
            db.execSQL(sqlQuery);

            for (ObjecteItemLLista item: items){
                sqlQuery = " INSERT INTO items_nota_llista ("+
                        "id_nota, "+
                        "checked, "+
                        "descripcio, "+
                        "posicio) VALUES ('"+
                        idNota+"','"+
                        item.getChecked()+"','"+
                        item.getText().replaceAll("'","''")+"','"+
                        item.getPosition()+"')";
                db.execSQL(sqlQuery);
            }

            db.execSQL(" COMMIT TRANSACTION ");
            db.close();
        }
    }

    //**********************************************************************************************

    public void updateCarpeta(ObjecteCarpeta carpeta) {
        // 1. get reference to writable DB
        sqlQueryEscriptura("UPDATE carpeta SET "+
                "nivell = '"+ carpeta.getNivell() +"' "+
                ",id_pare = '"+ carpeta.getIdPare() +"' "+
                ",nom = '"+ carpeta.getNom().replaceAll("'","''") +"' "+
                ",data_creacio = '"+ carpeta.getDataCreacio() +"' "+
                ",color = '"+ carpeta.getColor() +"' "+
                ",posicio = '"+ carpeta.getPosicio() +"' "+
                "WHERE _id="+ carpeta.getId());
    }

    /**
     * Rewrites every editable nota column, with contingut passed through
     * CifradoString.encriptarString; data_creacio and id_carpeta are left alone. A missing alarm
     * date is concatenated as the text 'null', which is why retrieveNota treats that string like
     * an empty column. Plain notes then get title and contingut updated in the index as supplied,
     * list notes only the title, since their indexed text comes from the items.
     */
    public void updateNota(ObjecteNota nota) {
        // Encriptem el contingut de la nota
        String contingut = CifradoString.encriptarString(nota.getContingut());

        // 1. get reference to writable DB
        sqlQueryEscriptura("UPDATE nota SET "+
                "nom = '"+ nota.getNom().replaceAll("'","''") +"' "+
                ",contingut = '"+ contingut +"' "+
                ",data_actualitzacio = '"+ nota.getDataActualitzacio() +"' "+
                ",color = '"+ nota.getColor() +"' "+
                ",color_fons = '"+ nota.getColorFons() +"' "+
                ",alarma = '"+ nota.getAlarmaActivada() +"' "+
                ",data_alarma = '"+ nota.getDataAlarma() +"' "+
                ",es_llista = '"+ nota.getEsLlista() +"' "+
                ",marcats_desplegats = '"+ nota.getMarcatsDesplegats() +"' "+
                ",posicio = '"+ nota.getPosicio() +"' "+
                "WHERE _id="+ nota.getId());

        if (!nota.getEsLlista()) {
            String sqlQuery = "UPDATE "+ FTS_VIRTUAL_TABLE_INDEXAR_NOTES +" SET " +
                    "nom = '" + nota.getNom().replaceAll("'", "''") + "' , contingut = '" + nota.getContingut().replaceAll("'", "''") + "' " +
                    " WHERE rowid=" + nota.getId();
            sqlQueryEscriptura(sqlQuery);
        }else{
            String sqlQuery = "UPDATE "+ FTS_VIRTUAL_TABLE_INDEXAR_NOTES +" SET " +
                    "nom = '" + nota.getNom().replaceAll("'", "''") + "' " +
                    " WHERE rowid=" + nota.getId();
            sqlQueryEscriptura(sqlQuery);
        }
    }

    /**
     * Stores the flag as 'true' or 'false' text like the other boolean columns.
     */
    public void updateMarcatsDesplegatsNota(long idNota,boolean marcatsDesplegats){
        // 2. get reference to writable DB
        sqlQueryEscriptura("UPDATE nota SET marcats_desplegats = '"+ marcatsDesplegats +"' WHERE _id="+ idNota);

    }

    /**
     * A note whose getCarpeta is null is left in its current folder.
     */
    public void updateCarpetaNota(ObjecteNota nota) {
        // 1. get reference to writable DB
        if (nota.getCarpeta() != null){
            sqlQueryEscriptura("UPDATE nota SET id_carpeta = '"+nota.getCarpeta().getId()+"' WHERE _id="+ nota.getId());
        }
    }


    //**********************************************************************************************

    public void deleteCarpeta(Long idCarpeta) {
        // 1. Select tots els fills d'aquesta carpeta
        String sqlQuery = "SELECT * FROM carpeta WHERE "+
                "id_pare=" + idCarpeta.toString();
        // Removes a folder subtree depth first: each child is deleted by a recursive call before
        // this folder's own attachment files, imatge rows, notes and folder row, so a chain A > B
        // > C is cleared in the order C, B, A.
        Cursor cursor = sqlQueryLectura(sqlQuery);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                // 2. Eliminem d'una manera recursiva els fills d'aquesta carpeta
                Long idCarpetaFill = cursor.getLong(cursor.getColumnIndex("_id"));
                if (idCarpetaFill != null){
                    deleteCarpeta(idCarpetaFill);
                }
            }while (cursor.moveToNext());
            cursor.close();
        }else if (cursor != null) {
            cursor.close();
        }
        // 2. Select totes les imatges d'aquesta carpeta
        sqlQuery = "SELECT * FROM imatge WHERE "+
                "id_nota IN ( SELECT "+
                "_id FROM nota WHERE nota.id_carpeta IN "+
                "(SELECT _id FROM carpeta"+
                " WHERE _id="+ idCarpeta.toString() +"))";
        cursor = sqlQueryLectura(sqlQuery);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                // ruta is appended with no separator, so stored paths are expected to start with
                // one.
                File fitxer = new File(sdCardDirectory.getAbsolutePath() + cursor.getString(cursor.getColumnIndex("ruta")));
                // 3. Eliminem d'una manera iterativa les imatges d'aquesta carpeta
                if (fitxer.exists()) {
                    fitxer.delete();
                }
                // 4. Eliminem de la memòria caché les imatges associades a l'adjunt de la nota
                String nomImatge;
                File file;
                // The cache name is the note id, an underscore and the file name up to its first
                // dot, e.g. note 7 with foto.jpg gives 7_foto; a name without a dot is used whole.
                if (fitxer.getName().contains(".")){
                    nomImatge = cursor.getString(cursor.getColumnIndex("id_nota")) + "_" + fitxer.getName().substring(0,fitxer.getName().indexOf('.'));
                    file = new File(sdCardDirectory.getAbsolutePath() + File.separator +  VariablesConfiguracioApp.getCachePath(contexto) + File.separator + nomImatge);
                }else{
                    nomImatge = cursor.getString(cursor.getColumnIndex("id_nota")) +"_"+ fitxer.getName();
                    file = new File(sdCardDirectory.getAbsolutePath() + File.separator +  VariablesConfiguracioApp.getCachePath(contexto) + File.separator + nomImatge);
                }
                if (file.exists()) {
                    file.delete();
                }

            }while (cursor.moveToNext());
            cursor.close();
        }else if (cursor != null) {
            cursor.close();
        }

        // eliminem totes les referències en la taula imatge
        sqlQuery = "DELETE FROM imatge WHERE "+
                "id_nota IN ( SELECT "+
                "_id FROM nota WHERE nota.id_carpeta IN "+
                "(SELECT _id FROM carpeta"+
                " WHERE _id="+ idCarpeta.toString() +"))";
        // The nested select on carpeta yields only this folder's _id, so this removes attachments
        // of notes directly in it; nested folders were handled by the recursion.
        sqlQueryEscriptura(sqlQuery);

        // eliminem totes les referències en la taula nota
        sqlQuery = "DELETE FROM nota " +
                "WHERE nota.id_carpeta="+ idCarpeta.toString();
        sqlQueryEscriptura(sqlQuery);

        // eliminem totes carpeta
        sqlQuery = "DELETE FROM carpeta " +
                "WHERE _id="+ idCarpeta.toString();
        sqlQueryEscriptura(sqlQuery);
    }

    /**
     * Removes a note's attachment files and cached copies, then its item, imatge and nota rows and
     * finally its FTS row, each in a separate write.
     */
    public void deleteNota(Long idNota) {
        //Seleccionem totes les imatges adjuntes
        String sqlQuery = "SELECT * FROM imatge WHERE "+
                "id_nota='"+ idNota + "'";
        Cursor cursor = sqlQueryLectura(sqlQuery);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                // If a file name has no dot, indexOf gives -1 and substring throws; the catch
                // prints the message and the loop goes on with the next attachment, leaving that
                // cached copy in place.
                try {
                    File fitxer = new File(sdCardDirectory + cursor.getString(cursor.getColumnIndex("ruta")));
                    // 3. Eliminem d'una manera iterativa les imatges associades a la nota
                    if (fitxer.exists()) {
                        fitxer.delete();
                    }
                    // 4. Eliminem de la memòria caché les imatges associades a l'adjunt de la nota
                    String nomImatge = idNota + "_" + fitxer.getName().substring(0, fitxer.getName().indexOf('.'));
                    File file = new File(sdCardDirectory.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getCachePath(contexto).getAbsolutePath() + File.separator + nomImatge);
                    if (file.exists()) {
                        file.delete();
                    }
                }catch (Exception e){
                    System.out.println(" ERROR a la funció deleteNota(Integer id) de la classe NotesDBSQLLiteHelper !!! " + e.getLocalizedMessage());
                }

            }while (cursor.moveToNext());
            cursor.close();
        }else if (cursor != null) {
            cursor.close();
        }


        sqlQueryEscriptura("DELETE FROM items_nota_llista WHERE "+
                "id_nota="+ idNota.toString());

        // 3. Eliminem totes les imatges associades a la nota
        sqlQueryEscriptura("DELETE FROM imatge WHERE "+
                "id_nota="+ idNota.toString());

        // 4. eliminem la Nota
        sqlQueryEscriptura("DELETE FROM nota " +
                "WHERE _id="+ idNota.toString());

        //Eliminem la nota de la virtual table indexadora de notes
        sqlQueryEscriptura("DELETE FROM "+ FTS_VIRTUAL_TABLE_INDEXAR_NOTES +" WHERE "+
                "rowid="+ idNota.toString());

    }

    /**
     * Removes one attachment: the imatge row matching note and path, the file at the working
     * directory plus ruta, and its cached copy named note id, underscore and file name up to the
     * first dot, or the whole name when there is no dot.
     */
    public void deleteImatge(Long idNota,String ruta) {
        // eliminem totes les referències en la taula imatge
        sqlQueryEscriptura("DELETE FROM imatge WHERE "+
                "id_nota="+ idNota.toString() + " AND "+
                "ruta='"+ ruta+"'");

        //Esborrem la imatge de la sdcard!!!
        File fitxer = new File(sdCardDirectory.getAbsolutePath() + ruta);
        if (fitxer.exists()) {
            fitxer.delete();
        }
        // Eliminem de la memòria caché les imatges associades a l'adjunt de la nota
        String nomImatge;
        File file;
        if (fitxer.getName().contains(".")){
            nomImatge = idNota +"_"+ fitxer.getName().substring(0,fitxer.getName().indexOf('.'));
            file = new File(sdCardDirectory.getAbsolutePath() + File.separator +  VariablesConfiguracioApp.getCachePath(contexto).getAbsolutePath() + File.separator + nomImatge);
        }else{
            nomImatge = idNota +"_"+ fitxer.getName();
            file = new File(sdCardDirectory.getAbsolutePath() + File.separator +  VariablesConfiguracioApp.getCachePath(contexto).getAbsolutePath() + File.separator + nomImatge);
        }

        if (file.exists()) {
            file.delete();
        }
    }

    //**********************************************************************************************

    public Long llegirUltimaIdCarpetaInsertadaDB(){
        Long idLong = 0L;

        // AUTOINCREMENT never reuses ids, so the highest _id is the newest folder still present.
        String query = "SELECT MAX(_id) FROM carpeta";
        Cursor cursor = sqlQueryLectura(query);
        cursor.moveToFirst();
        idLong = cursor.getLong(0);
        cursor.close();

        return idLong;
    }

    /**
     * Returns null when no row has this id. data_creacio has to be in the yyyy-mm-dd hh:mm:ss form
     * Timestamp.valueOf accepts, which the column default current_timestamp produces.
     */
    public ObjecteCarpeta retrieveCarpeta(Long id) {
        ObjecteCarpeta carpeta;

        String query = "SELECT * FROM carpeta WHERE "+
                "_id ="+ id;
        Cursor cursor = sqlQueryLectura(query);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            carpeta = new ObjecteCarpeta();
            carpeta.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            carpeta.setIdPare(cursor.getLong(cursor.getColumnIndex("id_pare")));
            carpeta.setNivell(cursor.getInt(cursor.getColumnIndex("nivell")));
            carpeta.setNom(cursor.getString(cursor.getColumnIndex("nom")));
            carpeta.setDataCreacio(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("data_creacio"))));
            carpeta.setPosicio(cursor.getInt(cursor.getColumnIndex("posicio")));
            carpeta.setColor(cursor.getInt(cursor.getColumnIndex("color")));

        }else{
            carpeta = null;
        }
        cursor.close();
        return carpeta;
    }

    /**
     * Returns null when no row has this id. Boolean columns go through Boolean.valueOf, contingut
     * through CifradoString.desEncriptarString, and the folder comes back as an ObjecteCarpeta
     * carrying only its id.
     */
    public ObjecteNota retrieveNota(Long id) {
        ObjecteNota nota;

        String query = "SELECT * FROM nota " +
                "WHERE _id='"+ id +"'";
        Cursor cursor = sqlQueryLectura(query);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            nota = new ObjecteNota();
            nota.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            nota.setNom(cursor.getString(cursor.getColumnIndex("nom")));
            nota.setDataCreacio(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("data_creacio"))));
            nota.setDataActualitzacio(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("data_actualitzacio"))));
            nota.setColor(cursor.getInt(cursor.getColumnIndex("color")));
            nota.setColorFons(cursor.getInt(cursor.getColumnIndex("color_fons")));
            nota.setAlarmaActivada(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("alarma"))));
            // data_alarma is left unset both when the column is null and when it holds the text
            // 'null' that updateNota writes for a note without an alarm date.
            if (cursor.getString(cursor.getColumnIndex("data_alarma"))!= null
                    &&cursor.getString(cursor.getColumnIndex("data_alarma")).compareTo("null")!=0){
                nota.setDataAlarma(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("data_alarma"))));
            }
            nota.setEsLlista(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("es_llista"))));
            nota.setMarcatsDesplegats(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("marcats_desplegats"))));

            nota.setPosicio(cursor.getInt(cursor.getColumnIndex("posicio")));
            //desencriptem el contingut de la nota
            String contingutEncriptat = cursor.getString(cursor.getColumnIndex("contingut"));
            String desEncriptarString = CifradoString.desEncriptarString(contingutEncriptat);
            nota.setContingut(desEncriptarString);

            ObjecteCarpeta carpetaNota = new ObjecteCarpeta();
            carpetaNota.setId(cursor.getLong(cursor.getColumnIndex("id_carpeta")));
            nota.setCarpeta(carpetaNota);
        }else{
            nota = null;
        }
        cursor.close();
        return nota;
    }

    /**
     * Items come back unchecked first, then checked, each group by ascending posicio, because
     * 'false' sorts before 'true' as text; checked items given negative positions by
     * insertItemToCheckedList therefore lead their group. An empty list means the note has no
     * items.
     */
    public ArrayList<ObjecteItemLLista> llegirItemsLLlistaNota(Long idNota) {
        ArrayList<ObjecteItemLLista> itemsLlista = new ArrayList<>();

        String consulta = "SELECT * FROM items_nota_llista " +
                "WHERE id_nota='"+ idNota + "' " +
                "ORDER BY checked,posicio ASC";
        Cursor cursor = sqlQueryLectura(consulta);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                ObjecteItemLLista itemLlista = new ObjecteItemLLista();
                itemLlista.setIdNota(cursor.getLong(cursor.getColumnIndex("id_nota")));
                itemLlista.setText(cursor.getString(cursor.getColumnIndex("descripcio")));
                itemLlista.setPosition(cursor.getInt(cursor.getColumnIndex("posicio")));
                itemLlista.setChecked(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("checked"))));
                itemsLlista.add(itemLlista);
            }while (cursor.moveToNext());
            cursor.close();
        }else{
            cursor.close();
        }

        return itemsLlista;
    }

    /**
     * Same query as llegirItemsLLlistaNota, returning the cursor itself for the caller to close.
     */
    public Cursor llegirItemsNota(Long idNota) {

        String consulta = "SELECT * FROM items_nota_llista " +
                "WHERE id_nota='"+ idNota + "' " +
                "ORDER BY checked,posicio ASC";
        return sqlQueryLectura(consulta);
    }

    /**
     * ordreFillsTipus is replaced by nom unless it is exactly nom or data_creacio. The direction
     * string is appended as given; if the query throws, it is rerun ordered by nom with that
     * direction and the stored ordering preferences are reset through SaveSharedPreferences.
     */
    public Cursor llegirCarpetes(Long idPare, String ordreFillsTipus, String ordreFillsPerNomTipusFiltratge, Context contexto) {
        Cursor cursor;
        // Select All Query

        if (ordreFillsTipus.compareTo("nom")!=0 && ordreFillsTipus.compareTo("data_creacio")!= 0){
            ordreFillsTipus = "nom";
        }
        try {
            String selectQuery = "SELECT * FROM carpeta WHERE id_pare='"+ idPare +"' ORDER BY "+ ordreFillsTipus +" "+ ordreFillsPerNomTipusFiltratge;
            cursor = sqlQueryLectura(selectQuery);
        }catch (Exception e){
            String selectQuery = "SELECT * FROM carpeta WHERE id_pare='"+ idPare +"' ORDER BY nom "+ ordreFillsPerNomTipusFiltratge;
            cursor = sqlQueryLectura(selectQuery);
            SaveSharedPreferences shared = new SaveSharedPreferences(contexto);
            shared.resetejarOrdreNotes();
        }

        return cursor;
    }

    /**
     * Counts direct children only: subfolders whose id_pare is idPare plus notes whose id_carpeta
     * is idPare, e.g. 3 subfolders and 5 notes give 8.
     */
    public Integer llegirNumeroItemsCarpeta(Long idPare) {
        Integer numeroItems;

        //Llegim el número de tots els subdirectoris
        String query = "SELECT COUNT(DISTINCT _id) AS numCarpetes FROM carpeta WHERE "+
                "id_pare='"+ idPare + "'";
        Cursor cursor = sqlQueryLectura(query);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            numeroItems = cursor.getInt(cursor.getColumnIndex("numCarpetes"));
            cursor.close();
        }else{
            cursor.close();
            numeroItems = 0;
        }

        //Llegim el número de totes les notes que pengen d'aquesta carpeta
        String query1 = "SELECT COUNT(DISTINCT _id) AS numNotes FROM nota WHERE "+
                "id_carpeta='"+ idPare + "'";
        cursor = sqlQueryLectura(query1);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            numeroItems = numeroItems + cursor.getInt(cursor.getColumnIndex("numNotes"));
            cursor.close();
        }else{
            cursor.close();
        }
        return numeroItems;
    }

    /**
     * Counts direct subfolders only, giving 0 when the query yields no row.
     */
    public Integer llegirNumeroDeCarpetes(Long idPare) {
        Integer numCarpetesTotals;

        //Llegim el número de tots els subdirectoris
        String query = "SELECT COUNT(DISTINCT _id) AS numCarpetes FROM carpeta WHERE "+
                "id_pare='"+ idPare + "'";
        Cursor cursor = sqlQueryLectura(query);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            numCarpetesTotals = cursor.getInt(cursor.getColumnIndex("numCarpetes"));
            cursor.close();
        }else{
            cursor.close();
            numCarpetesTotals = 0;
        }
        return numCarpetesTotals;
    }

    /**
     * Climbs id_pare until it reaches 0, prefixing each name with the separator, e.g. folder B
     * inside top-level A gives /A/B; an unknown id gives an empty string.
     */
    public String retrievePathCarpeta(Long id) {
        String carpetaPath = "";
        Cursor cursor;

        String query = "SELECT * FROM carpeta WHERE "+
                "_id ="+ id;
        cursor = sqlQueryLectura(query);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            String nom = cursor.getString(cursor.getColumnIndex("nom"));
            long idPare = cursor.getLong(cursor.getColumnIndex("id_pare"));
            carpetaPath =File.separator+nom;

            while(idPare!=0L){
                //Realitzem aquesta consulta per llegir el nom de la carpeta pare
                query = "SELECT * FROM carpeta WHERE "+
                        "_id ="+ idPare;
                cursor.close();
                // No moveToFirst is needed here because sqlQueryLectura already moved the new
                // cursor to its first row.
                cursor = sqlQueryLectura(query);
                nom = cursor.getString(cursor.getColumnIndex("nom"));
                carpetaPath=File.separator+nom+carpetaPath;
                idPare = cursor.getLong(cursor.getColumnIndex("id_pare"));
            }
            cursor.close();

        }else{
            cursor.close();
        }

        return carpetaPath;
    }

    /**
     * Counts notes directly in the folder, giving 0 when the query yields no row.
     */
    public Integer llegirNumeroDeNotes(Long idCarpeta) {
        Integer numeroItems;

        //Llegim el número de totes les notes que pengen d'aquesta carpeta
        String query = "SELECT COUNT(DISTINCT _id) AS numNotes FROM nota WHERE "+
                "id_carpeta='"+ idCarpeta + "'";
        Cursor cursor = sqlQueryLectura(query);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            numeroItems = cursor.getInt(cursor.getColumnIndex("numNotes"));
            cursor.close();
        }else{
            cursor.close();
            numeroItems = 0;
        }
        return numeroItems;
    }

    /**
     * Sorts by the given column and direction, both appended as given; if that query throws, it is
     * rerun ordered by nom ASC and the stored ordering preferences are reset.
     */
    public Cursor llegirNotes(Long idCarpeta, String ordreNotesTipus, String ordreNotesPerNomTipusFiltratge, Context context) {
        Cursor cursor;
        // Select All Query
       try {
           String selectQuery = "SELECT * FROM nota" +
                   " WHERE id_carpeta="+ idCarpeta +
                   " ORDER BY "+ ordreNotesTipus +" "+ ordreNotesPerNomTipusFiltratge;

           cursor = sqlQueryLectura(selectQuery);
       }catch (Exception e){
           String selectQuery = "SELECT * FROM nota" +
                   " WHERE id_carpeta="+ idCarpeta +
                   " ORDER BY nom ASC";

           cursor = sqlQueryLectura(selectQuery);
           SaveSharedPreferences shared = new SaveSharedPreferences(context);
           shared.resetejarOrdreNotes();
       }

        return cursor;
    }
    /**
     * Pages count from 0 and the offset is pagina times the page size, e.g. page 2 with 20 per
     * page gives LIMIT 40,20, rows 41 to 60. The fallback keeps the same page window.
     */
    public Cursor llegirNotes(Long idCarpeta, int pagina, int paginacioNombreNotesPerPagina, String ordreNotesTipus, String ordreNotesPerNomTipusFiltratge, Context context) {
        Cursor cursor;
        // Select All Query
        int numPagina = pagina * paginacioNombreNotesPerPagina;

        try {
            String selectQuery = "SELECT * FROM nota" +
                    " WHERE id_carpeta="+ idCarpeta +
                    " ORDER BY "+ ordreNotesTipus +" "+ ordreNotesPerNomTipusFiltratge +
                    " LIMIT "+ numPagina +","+ paginacioNombreNotesPerPagina;
            cursor = sqlQueryLectura(selectQuery);
        }catch (Exception e){
            String selectQuery = "SELECT * FROM nota" +
                    " WHERE id_carpeta="+ idCarpeta +
                    " ORDER BY nom ASC" +
                    " LIMIT "+ numPagina +","+ paginacioNombreNotesPerPagina;
            cursor = sqlQueryLectura(selectQuery);
            SaveSharedPreferences shared = new SaveSharedPreferences(context);
            shared.resetejarOrdreNotes();
        }

        return cursor;
    }

    /**
     * Attachments of one note, oldest first.
     */
    public Cursor llegirImatgesNota(Long idNota) {
        String selectQuery = "SELECT * FROM imatge WHERE id_nota='"+ idNota+"' ORDER BY data ASC ";
        return sqlQueryLectura(selectQuery);
    }
    /**
     * Only the oldest attachment of the note.
     */
    public Cursor llegirPrimeraImatgeNota(Long idNota) {
        String selectQuery = "SELECT * FROM imatge WHERE id_nota='"+ idNota+"' ORDER BY data ASC LIMIT 1";
        return sqlQueryLectura(selectQuery);
    }

    /**
     * Runs one statement on a writable handle and closes it; SQL errors surface as exceptions from
     * execSQL.
     */
    private void sqlQueryEscriptura(String sqlQuery){
        // 3. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null){
            db.execSQL(sqlQuery);
            db.close();
        }
    }
    /**
     * The readable handle is closed right after the query; the cursor keeps working because
     * consultaAmbConnexioPropia opened it on a separate connection, which only closes when the
     * caller closes the cursor. moveToFirst here lets callers that read without moving, such as
     * retrievePathCarpeta, get the first row.
     */
    public Cursor sqlQueryLectura(String sqlQuery){
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null){
            cursor = consultaAmbConnexioPropia(db, sqlQuery);
            cursor.moveToFirst();
            db.close();
        }else{
            cursor = null;
        }

        return cursor;
    }

    /**
     * Runs the query through a read-only connection of its own, closed with the cursor: a result
     * larger than one cursor window needs its database open to fetch the rest, and the helpers
     * close their own database right after the query and on each write.
     */
    static Cursor consultaAmbConnexioPropia(SQLiteDatabase db, String sqlQuery) {
        // Opened by file path, so it is a connection apart from the helper's own and stays open
        // when the helper closes its handle.
        final SQLiteDatabase dbCursor = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return new CursorWrapper(dbCursor.rawQuery(sqlQuery, null)) {
                @Override
                public void close() {
                    // The wrapped cursor is closed before its connection.
                    super.close();
                    dbCursor.close();
                }
            };
        } catch (RuntimeException e) {
            dbCursor.close();
            throw e;
        }
    }

    /**
     * Adds a login row holding the GenerateHash.generateMD5 value of the password;
     * llegirPasswordUsuariEncriptat still reads only the row with _id 1.
     */
    public void insertPassword(String password) {
        sqlQueryEscriptura("INSERT INTO login (data,pass) VALUES (current_timestamp,'"+GenerateHash.generateMD5(password)+"');");
    }
    /**
     * Writes password into the given row as passed, with no GenerateHash call, and sets data to
     * the current time.
     */
    public void updatePassword(String password,Integer id) {
        sqlQueryEscriptura("UPDATE login SET "+
                " data = current_timestamp " +
                ",pass = '"+ password +"' " +
                "WHERE _id="+ id);
    }

    /**
     * Returns the pass of row _id 1, the row onCreate seeds, or null when that row is missing.
     */
    public String llegirPasswordUsuariEncriptat() {
        String password = null;

        String query = "SELECT pass FROM login "+
                "WHERE _id='1'";
        Cursor cursor = sqlQueryLectura(query);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                password = cursor.getString(cursor.getColumnIndex("pass"));
            }while (cursor.moveToNext());
        }else{
            password = null;
        }
        cursor.close();
        return password;
    }

    /**
     * Alarmed notes whose data_alarma is at or after dataDesDe, soonest first, returning only _id
     * and data_alarma. The comparison is between texts, which follows time order for values
     * sharing the yyyy-mm-dd hh:mm:ss layout that Timestamp.toString produces.
     */
    public Cursor llegirNotesAmbAlarmaPosteriors(Timestamp dataDesDe){
        // Select All Query
        String selectQuery = "SELECT _id,data_alarma FROM nota WHERE "+
                "data_alarma >= '"+ dataDesDe.toString() +"' "+
                "AND alarma='true' "+
                "ORDER BY data_alarma ASC ";

        return sqlQueryLectura(selectQuery);
    }




}
