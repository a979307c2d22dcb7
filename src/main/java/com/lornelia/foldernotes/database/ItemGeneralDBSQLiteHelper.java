package com.lornelia.foldernotes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Base helper: subclasses supply the CREATE statement; upgrades do nothing.
 */
public abstract class ItemGeneralDBSQLiteHelper extends SQLiteOpenHelper{

	private Context context;
	private String sqlCreate;
	private String nombreDB;

	public ItemGeneralDBSQLiteHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory,
									 int version, String sql) {
		super(contexto, nombre, factory, version);
		this.sqlCreate = sql;
		this.context = contexto;
		this.nombreDB = nombre;
	}

	public abstract void insert();
	public abstract void delete();
	public abstract void update();
	public abstract void retreiveObject(Object objecte);
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(sqlCreate);
		// Replaces the android_metadata table with one whose locale defaults to 'es_ES', then
		// inserts a single row holding that default.
		db.execSQL("DROP TABLE IF EXISTS android_metadata");
		db.execSQL("CREATE TABLE \"android_metadata\" (\"locale\" TEXT DEFAULT 'es_ES')");
		db.execSQL("INSERT INTO android_metadata DEFAULT VALUES");
	}

	/**
	 * Borra la db guardada
	 */
	public void deleteDB(){


		File file = new File(context.getDatabasePath(nombreDB), "");
		file.delete();
	}
	
	/**
	 * Empty on purpose: raising the version keeps existing tables and data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
	}

	/**
	 * Execute a query for write in database
	 *
	 * @param SQL
	 */
	public void sqlQueryEscriptura(String SQL) {

		// Each call opens the database, runs one statement and closes it again.
		SQLiteDatabase db = this.getWritableDatabase();

		//Si hemos abierto correctamente la base de datos
		if (db != null) {

			//Insertamos los datos
			db.execSQL(SQL);
			db.close();
		}
	}

	/**
	 * Execute a query for read in database
	 *
	 * @param SQL
	 */
	public Cursor sqlQueryLectura(String SQL) {

		SQLiteDatabase db = this.getReadableDatabase();

		//Si hemos abierto correctamente la base de datos
		if (db != null) {

			// The cursor reads through a connection of its own, closed with the cursor.
			Cursor c = NotesDBSQLLiteHelper.consultaAmbConnexioPropia(db, SQL);
			// The cursor is returned already on its first row, so callers can read row one without
			// moving it.
			c.moveToFirst();

			db.close();

			return c;
		}else{
			return null;
		}
	}
}
