package com.lornelia.foldernotes.notes.asynctask;

import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.notes.llistat.ObjecteAdjuntNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.notes.llistat.UtilsNotes;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Task per a copiar una llista de carpetes i/o notes (amb tots els seus continguts si es tracta de carpetes) 
 * en una nova carpeta. Es comprova que no es vulgui copiar una carpeta dins una altra carpeta filla de ella mateixa.
 *
 */

public class AsyncTaskCopiarLlistaDeNotesiCarpetesFromArrayList extends AsyncTask<ObjecteItemCopia_ParametreAsTask, Integer, Boolean>{

	/**
	 * Set only at the end of doInBackground and read in onPostExecute. It counts top-level folders
	 * that were actually copied, because the return values of the nested copiarCarpeta calls are
	 * not added in.
	 */
	private int numCarpetesCopiades;
	private ArrayList<Long> llistaNotesAcopiar;
	private ArrayList<Long> llistaCarpetesAcopiar;
	private ActivityLlistatNotes activitat;
	private Dialog dialog;
	
	@Override
	protected void onPreExecute() {
		
	}

	/**
	 * Only params[0] is read. The values are also kept in fields so that onPostExecute, which runs
	 * on the UI thread, can dismiss the dialog and build the summary.
	 */
	@Override
	protected Boolean doInBackground(ObjecteItemCopia_ParametreAsTask... params) {
        
		// copiar carpetes i les seves notes (recursivament)
		
		final ArrayList<Long> llistaNotesAcopiar		= params[0].getLlistaNotesAcopiar();
		final ArrayList<Long> llistaCarpetesAcopiar 	= params[0].getLlistaCarpetesAcopiar();
		final Long idCarpeta  							= params[0].getIdCarpeta();
		final ActivityLlistatNotes activitat 			= params[0].getActivity();
		TextProgressBar progresBar      				= params[0].getProgressBar();
		Dialog dialog                   				= params[0].getDialog();
		File carpetaBase 								= VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat);
		
		int numCopsCarpeta;

		this.llistaNotesAcopiar 	= llistaNotesAcopiar;
		this.llistaCarpetesAcopiar 	= llistaCarpetesAcopiar;
		this.activitat 				= activitat;
		this.dialog 				= dialog;
		
		numCopsCarpeta = 0;
		
		// Folders are copied first, each with its whole subtree, and the loose notes after them,
		// all into the same destination folder idCarpeta.
		for (Long idAcopiar: llistaCarpetesAcopiar) {
			
			numCopsCarpeta += copiarCarpeta ( idAcopiar, idCarpeta , progresBar, carpetaBase );
		}

		for (Long idAcopiar: llistaNotesAcopiar) {

			copiarNota ( idAcopiar, idCarpeta , progresBar, carpetaBase );
		}
		// The toast shows the note-list size plus this count; notes inside copied folders are not
		// counted. For example, 2 notes and 3 folders with one refused shows 4.
		this.numCarpetesCopiades = numCopsCarpeta;
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result){

		dialog.dismiss();
		activitat.actualitzarListviewNotes(-1L);
		
		// informar del nombre de carpetes i notes copiades

		Toast toast = Toast.makeText(activitat, 
				llistaNotesAcopiar.size() + this.numCarpetesCopiades + " " + activitat.getResources().getString(R.string.pegats), Toast.LENGTH_SHORT);
		toast.show();

	}
	
	/**
	 * Copies one folder, its notes and its subfolders under idCarpetaPare. Returns 1 when the
	 * folder was copied, or 0 when UtilsNotes.esCarpetaFilla refused it and an error toast was
	 * shown.
	 */
	private int copiarCarpeta ( Long carpetaId, Long idCarpetaPare, TextProgressBar progresBar, File carpetaBase ){
		
		Long idNota;
		int numCopies = 1;
		
		// comprovar que la carpeta a copiar no es la mateixa de destí o una de les seves carpetes filles
		
		if ( !UtilsNotes.esCarpetaFilla(carpetaId, idCarpetaPare, activitat) ){
			
			// llegim la carpeta
			
			NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper( activitat, null );
			ObjecteCarpeta carpeta = db.retrieveCarpeta(carpetaId);
			
			
			if ( carpeta.getIdPare().equals(idCarpetaPare)){
				
				// estem copiant la carpeta en el mateix lloc que l'original i per això posem la paraula "còpia" al seu nom
				
				carpeta.setNom(carpeta.getNom() + activitat.getResources().getString(R.string.esCopiaCarpeta));
			}
			
			// introdueix la carpeta

			carpeta.setIdPare(idCarpetaPare);
			
			db.insertCarpeta(carpeta);
			
			// The new id is read right after the insert, so no other folder insert may come
			// between them. The notes and subfolders below are attached to this new id.
			Long idCarpetaCopia = db.llegirUltimaIdCarpetaInsertadaDB(); //id de la carpeta pare de on estem posant les notes (la id del nou registre inserit)
			
			// Children are read from the source carpetaId, while the copies go under
			// idCarpetaCopia.
			Cursor cursorNotes = db.llegirNotes(carpetaId, "nom", "ASC",activitat);

			// Si hi han notes les afegim a la carpeta

			if (cursorNotes != null && cursorNotes.getCount() > 0 && cursorNotes.moveToFirst()) {
				do {
					idNota = Long.valueOf(cursorNotes.getString(cursorNotes.getColumnIndex("_id")));

					copiarNota ( idNota, idCarpetaCopia, progresBar, carpetaBase );
				} while (cursorNotes.moveToNext());
				cursorNotes.close();
			} else
				cursorNotes.close();

			Cursor cursorCarpetes = db.llegirCarpetes ( carpetaId, "nom", "ASC", activitat);

			// Si hi han carpetes les copiem recursivament dins la nova carpeta

			if (cursorCarpetes!=null && cursorCarpetes.getCount()>0 && cursorCarpetes.moveToFirst()){
				do{
					// Recursive call that nests each subfolder under the new copy; its 0 or 1
					// result is discarded.
					copiarCarpeta ( cursorCarpetes.getLong(cursorCarpetes.getColumnIndex("_id")), idCarpetaCopia, progresBar, carpetaBase );

				}while (cursorCarpetes.moveToNext());
				cursorCarpetes.close();
			} else cursorCarpetes.close();
		} else {
			//mostrar error
			activitat.runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(activitat, 
							activitat.getResources().getString(R.string.errorCopiantCarpeta), Toast.LENGTH_SHORT);
					toast.show();
				}
			});

			numCopies = 0;
		}
		return numCopies;
	}
	/**
	 * Inserts a new note row with fresh creation and update timestamps in idCarpeta, then copies
	 * its list items and image attachments.
	 */
	private void copiarNota ( Long idNota, Long idCarpeta, TextProgressBar progresBar, File carpetaBase ){

		int percentatge;

		NotesDBSQLLiteHelper db = new NotesDBSQLLiteHelper( activitat, null );
		ObjecteNota nota = db.retrieveNota(idNota);
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());

		ObjecteNota notaNova = new ObjecteNota();

		notaNova.setColor(nota.getColor());
		notaNova.setColorFons(nota.getColorFons());
		notaNova.setContingut(nota.getContingut());
		notaNova.setDataCreacio(timestamp);
		notaNova.setDataActualitzacio(timestamp);
		notaNova.setNom(nota.getNom());
		// The copy starts with no alarm, so only the original keeps a scheduled alarm.
		notaNova.setAlarmaActivada(false);
		notaNova.setDataAlarma(null);
		notaNova.setEsLlista(nota.getEsLlista());
		notaNova.setMarcatsDesplegats(nota.getMarcatsDesplegats());
		notaNova.setPosicio(nota.getPosicio());

		ObjecteCarpeta carpetaPare = new ObjecteCarpeta();
		carpetaPare.setId(idCarpeta);
		notaNova.setCarpeta(carpetaPare);

		Long notaNovaId = db.insertNota(notaNova);

		notaNova.setId(notaNovaId);

		// si la nota es llista copiar també els seus items

		if (nota.getEsLlista()){
			// Items are read by the source note id and inserted under the new note id.
			db.insertItemsNotaLlista(db.llegirItemsLLlistaNota(nota.getId()), notaNovaId.longValue());
		}

		// actualitzar progrés

		final String nom = nota.getNom();

		//Nom de la nova nota
		final TextView element  = (TextView) dialog.findViewById(R.id.elements);

		// Progress restarts at 0 for every note and is forced to 100 at the end, even when the
		// note has no images.
		percentatge = 0;

		//Mostrem el nom de la nova nota

		activitat.runOnUiThread(new Runnable() {
			public void run() {
				element.setText(nom);
			}
		});

		progresBar.setProgress(0);
		progresBar.setText(String.valueOf(percentatge) +"%");
		progresBar.setTextSize(20);
		progresBar.setTextColor(activitat.getResources().getColor(R.color.White));

		publishProgress( percentatge );

		// copiar els adjunts (que son imatges) i registrar el nou adjunt en la nota copiada

		Cursor cursorImatges = db.llegirImatgesNota(idNota);
		if (cursorImatges != null && cursorImatges.getCount() > 0 && cursorImatges.moveToFirst()) {
			do {
				String rutaImatgeNova;
				File fitxerDesti;
				ObjecteAdjuntNota objAdjunt;

				Timestamp data = new Timestamp(System.currentTimeMillis());
				objAdjunt = new ObjecteAdjuntNota();
				objAdjunt.setNota(notaNova);
				objAdjunt.setData(data);

				File fitxerOrigen;
				String fileName = "";
				String rutaImatge = "";
				try {
					// copiem els fitxers del directori de treball al directori definitiu; sobreescrivim els que existeixin
					fitxerOrigen = new File(carpetaBase.getAbsolutePath()+File.separator+cursorImatges.getString(cursorImatges.getColumnIndex("ruta")));

					//obtenim fileName de la imatge a insertar

					StringTokenizer st = new StringTokenizer(cursorImatges.getString(cursorImatges.getColumnIndex("ruta")), File.separator);
					// The stored path is relative to carpetaBase. For "a/b/c/f.jpg": numTokens=4
					// and posicioDirectori=3, so directoriImatge="c", fileName="f.jpg" and
					// rutaImatge="/a/b/c", which is every token but the last, each one prefixed by
					// the separator.
					String directoriImatge = "";
					int numTokens = st.countTokens();
					int cont = 0;
					int posicioDirectori = numTokens - 1;
					while (st.hasMoreTokens()) {
						cont++;
						String token = st.nextToken();
						if (cont == posicioDirectori)
							directoriImatge = token;
						else
							//obtenim el fitxer
							if (cont == numTokens)
								fileName = token;

						if (cont != numTokens)
							rutaImatge = rutaImatge + File.separator + token;
					}

					//generem la part del nom de la nova imatge a partir de la data, substituint '.', ' ' i ':' per '_'
					String dataFinal = (data + "00").substring(0, 23).replace('.', '_').replace(' ', '_').replace(':', '_');

					String imatgeNova;
					//si l''imatge esta emmagatzemada al directori working és una imatge preview								    		
					if (directoriImatge.compareTo(activitat.getResources().getString(R.string.workingImagesDirName)) == 0){
						imatgeNova = "image_" + dataFinal + ".jpg";
					} else {
						// treiem el prefix de data (23 caràcters) del nom original
						fileName = fileName.substring(23, fileName.length());
						//delete the first space
						if (fileName.charAt(0) == ' ') {
							fileName = fileName.substring(1, fileName.length());
						}

						imatgeNova = dataFinal + " " + fileName;
					}

					//obtenim amb el nou nom el path on copiarem la imatge
					rutaImatgeNova = rutaImatge + File.separator + imatgeNova;
					// The new file goes in the same directory as the source, with only its name
					// changed.
					fitxerDesti = new File(carpetaBase.getAbsolutePath()+File.separator+rutaImatgeNova);

					try{
						InputStream in = new FileInputStream(fitxerOrigen.getPath());
						FileOutputStream out = new FileOutputStream(fitxerDesti.getAbsolutePath());

						long total = 0;
						long totalBytes = 0;
						long actual = 0;

						// Transfer bytes from in to out
						int tamanoBuffer = 32768; //32 * 1024

						// available() is taken as the file size. With 100000 bytes, the first
						// 32768-byte read gives 3276800/100000 = 32%. The product is computed as a
						// long before the cast to int.
						totalBytes = in.available();
						int progres = 0;

						byte[] buf = new byte[tamanoBuffer];
						int len;

						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
							total += len; //total = total + len
							actual = total * 100;

							progres = (int) (actual / totalBytes);

							progresBar.setProgress(progres);

							progresBar.setText( String.valueOf(progres)+"%");
							progresBar.setTextSize(20);
							progresBar.setTextColor(activitat.getResources().getColor(R.color.White));

							percentatge = progres;

							publishProgress(percentatge);
						}
						out.flush();
						out.close();
						in.close();
					} catch (Exception e) {
						// A failed copy goes on to the outer catch: no attachment row is added.
						throw e;
					}

					objAdjunt.setRuta(rutaImatgeNova);

					db.insertAdjuntNota(objAdjunt);

				} catch (Exception e) {
					e.printStackTrace();
					activitat.runOnUiThread(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(activitat, "ERROR, CAN'T COPY FILE TO /imatges", Toast.LENGTH_SHORT);
							toast.show();
						}
					});
				}

			} while (cursorImatges.moveToNext());
			cursorImatges.close();
		} else if (cursorImatges != null)
			cursorImatges.close();

		// Each note always ends at 100%.
		progresBar.setProgress(100);
		progresBar.setText(String.valueOf(100) +"%");
		progresBar.setTextSize(20);
		progresBar.setTextColor(activitat.getResources().getColor(R.color.White));

		percentatge = 100;

		publishProgress(percentatge);
	}

}
