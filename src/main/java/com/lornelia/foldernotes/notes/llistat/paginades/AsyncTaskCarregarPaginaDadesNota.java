package com.lornelia.foldernotes.notes.llistat.paginades;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Fills one pager page: the note fields in onPreExecute, then the attachments read in the
 * background and added in onPostExecute.
 */
public class AsyncTaskCarregarPaginaDadesNota extends AsyncTask<Void, Void, Void>
{
	/** Referència a la view que conté la pàgina on es carregaran les dades d'una nota
	 * (Observeu que en el parámetre se li passa el component global de la pàgina, ja que necessitem accedir als components de l'activitat (Linear Layout). */
	private View parentView;
	/** Contexte per poder accedir a la base de dades. */
	private Activity activity;
	private Long idNota;
	private List<ItemLlistaFitxers> llistaFitxers;
	private List<String> llistaImatges;
	private Typeface  			robotoCondensedRegular;
	private Typeface  			robotoItalic;
	private ObjecteNota			nota;
	/** Referència a la posició de la pàgina a la qual correspon. */
	private int pagina;
	/** Guarda quantes notes contindrà el ViewPager en total. */
	private int paginesTotals;
	/** Id de la carpeta pare a la qual pertanyen totes les notes que es paginen en aquesta activitat. */
	private Long idCarpetaPare;
	
	public AsyncTaskCarregarPaginaDadesNota(Activity activity, Long id, Long idCarpetaPareNota,
											View parentView,
											Typeface tipusLletraNormal, Typeface tipusLletraItalic,
											int posicioPaginaAssociada, int paginesTotals)
	{
		super();
		this.activity 					= activity;
		this.idNota	  					= id;
		this.parentView					= parentView;
		this.robotoCondensedRegular		= tipusLletraNormal;
		this.robotoItalic 				= tipusLletraItalic;
		this.pagina 					= posicioPaginaAssociada;
		this.paginesTotals				= paginesTotals;
		this.idCarpetaPare				= idCarpetaPareNota;
	}
	/**
	 * This runs on the UI thread, so the note query and the text fields complete before
	 * doInBackground starts.
	 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Recupera del ID de la nota(passat com paràmetre al activar l'AsyncTask) les dades de la nota que es visualitzarán
		ObjecteNota nota = (new NotesDBSQLLiteHelper(activity, null)).retrieveNota(idNota);
		this.nota = nota;
		
		// Carrega les dades de la nota a la pàgina
		UtilsNotesPaginades.carregarDadesNota(nota, this.idCarpetaPare, activity, parentView, this.pagina, this.paginesTotals);
	}
	/**
	 * Sorts each attachment row into llistaFitxers or llistaImatges. Views are only touched later,
	 * in onPostExecute.
	 */
	@Override
	protected Void doInBackground(Void... args)
	{				
		// Contindrà les dades dels fitxers i imatges adjuntes que caldrà afegir als components LinearLayout del UI.
		llistaFitxers = new ArrayList<ItemLlistaFitxers>();
		llistaImatges = new ArrayList<String>();
		
		
		// Preparar el objecte "helper" que fa possible manipular informació amb la base de dades.
		NotesDBSQLLiteHelper helperBDD = new NotesDBSQLLiteHelper(activity, null);
		
    	// Realtizar la consulta a la base de dades i tractar les dades que recupera aquell objecte
		// Cridem al mètode que permet retornar les imatges de una nota determinada.
		Cursor cursorImatges = helperBDD.llegirImatgesNota(idNota);
		if ((cursorImatges != null) && (cursorImatges.getCount() > 0))
		{
			if (cursorImatges.moveToFirst())
			{
				
				do
				{
					File directoriDeTreball = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activity);
					
					ObjecteAdjuntNota imatgeAdjunta = new ObjecteAdjuntNota();
					// The "data" column must be in Timestamp.valueOf format (yyyy-mm-dd
					// hh:mm:ss[.f]), otherwise valueOf throws outside the try below.
					Timestamp data = Timestamp.valueOf(cursorImatges.getString(cursorImatges.getColumnIndex("data")));
					imatgeAdjunta.setData(data);
					
					// El path conté tota la ruta fins la imatge. Instancia un objecte File per poder llegir-la directament.
					imatgeAdjunta.setRuta(directoriDeTreball.getAbsolutePath()+cursorImatges.getString(cursorImatges.getColumnIndex("ruta")));
					
					// Passa tota la ruta de la imatge al objecte tipus File
					File imatgeArxiu = new File(imatgeAdjunta.getRuta());
					
					String nomCarpetaPare = "";
					String nomArxiu = "";
					// Obté el nom de la carpeta pare del component, a partir del seu path
					StringTokenizer st = new StringTokenizer(imatgeArxiu.getAbsolutePath(), File.separator);
					// Example: "/a/b/c.jpg" gives three tokens, so token 2 "b" is the parent
					// folder and token 3 "c.jpg" is the file name. A path with one token leaves
					// nomCarpetaPare empty.
					int numeroDadesPath = st.countTokens();
					int contador = 0;
					while (st.hasMoreTokens())
					{
						contador++;
						if (contador == numeroDadesPath-1)
						{
							nomCarpetaPare = st.nextToken();
						}
						else if (contador == numeroDadesPath)
						{
							nomArxiu = st.nextToken();
						}
						else
						{
							st.nextToken();
						}
					}
					
					try
					{
						// Only attachments directly inside the folder named by workingFilesDirName
						// count as files. Everything else is treated as an image.
						if (nomCarpetaPare.compareTo(activity.getResources().getString(R.string.workingFilesDirName)) == 0)
						{
							ItemLlistaFitxers fitxer = new ItemLlistaFitxers();
							fitxer.setNomFitxer(nomArxiu);
							fitxer.setPathFitxer(imatgeAdjunta.getRuta());
							this.llistaFitxers.add(fitxer);
						}
						// Si no es un fitxer es considera una imatge.
						else
						{
							this.llistaImatges.add(imatgeAdjunta.getRuta());
						}
						
					}
					catch (Exception e)
					{
						Toast.makeText(activity, "ERROR: "+e.getLocalizedMessage()+" ", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				while (cursorImatges.moveToNext());
			}
		}
		cursorImatges.close(); // tanquem el "cursor"
		
		return null;
	}
	@Override
	protected void onPostExecute(Void result)
	{	
		File directoriDeTreball = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activity); 
		// The warning is shown only when the note has attachments. Loading still goes on either
		// way.
		if ((!directoriDeTreball.canRead() || !directoriDeTreball.canWrite()) && (this.llistaFitxers.size() > 0 ||this.llistaImatges.size() > 0))
		{
    		// Mostrar missatge d'error
    		Toast.makeText(activity, activity.getResources().getString(R.string.sdCardInaccessibleError), Toast.LENGTH_SHORT).show();
		}
		
		// Looked up inside this page's view, not the activity, because every page has its own
		// lists.
		LinearLayout llistatImatges 	= (LinearLayout) parentView.findViewById(R.id.llistatImatges);
		LinearLayout llistatArxius 		= (LinearLayout) parentView.findViewById(R.id.llistatArxius);
		
		// Primer afegeix els fitxers que formen part d'aquesta nota.
		for (ItemLlistaFitxers fitxer :this.llistaFitxers)
		{
			try
			{
				UtilsNotesPaginades.insertarFitxerAlLlistat(fitxer.getNomFitxer(), fitxer.getPathFitxer(), llistatArxius, activity,
					 	robotoCondensedRegular, robotoItalic);
			}
			catch (OutOfMemoryError e)
			{
				Toast.makeText(activity, "ERROR DE AL LLEGIR FITXER: "+e.getLocalizedMessage()+" ", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Ara carrega en memòria els bitmaps de cada imatge i els afegeix al llistat d'imatges del UI.
		
		int contadorPaths = -1;
		// The index is 0-based and counts decoded images. An image whose decode throws
		// OutOfMemoryError gets no index.
		for (String path : this.llistaImatges)
		{
			try
			{
				// Crea un Bitmap amb el tamany adequat que es voldrà mostrar al llistat d'imatges adjuntes. S'ha d'especificar un màxim en el tamany de la imatge.
				Bitmap bitmap = BitmapUtils.decodeFile(new File(path), 250);
				contadorPaths += 1;
				UtilsNotesPaginades.insertarImatgeAlLlistat(bitmap, path, llistatImatges, activity, this.idNota, contadorPaths);
			}
			catch (OutOfMemoryError e)
			{
				Toast.makeText(activity, "ERROR DE MEMORIA: "+e.getLocalizedMessage()+" ", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
