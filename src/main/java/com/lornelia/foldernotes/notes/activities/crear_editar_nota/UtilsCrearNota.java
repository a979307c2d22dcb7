/*
 * Static helpers for the note editing screens. Images from a uri or a camera file are decoded, and
 * if an OutOfMemoryError occurs the decode is retried with a growing sample size. The bitmap then
 * goes to copiarBitmapDirectoriImatges, which saves it as a JPEG in the temp folder and returns
 * its path relative to the working directory. Attached or shared files get a timestamped temp
 * name, a cancellable progress dialog sized from the midaText preference, and an
 * AsyncTaskCopiarFitxer that receives the dialog, progress bar, uri and temp file. The alarm
 * dialog writes the picked time into the ObjecteNota and sets flags on the calling
 * ActivityCrearNota or ActivityCrearNotaAmbLlista.
 */
package com.lornelia.foldernotes.notes.activities.crear_editar_nota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.BitmapUtils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityCrearNotaAmbLlista;
import com.lornelia.foldernotes.notes.asynctask.AsyncTaskCopiarFitxer;
import com.lornelia.foldernotes.notes.asynctask.ObjecteItemCoparFitxer_ParametreAsTask;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Classes utilitzades del proces de creació de Notes
 * 
 */
public class UtilsCrearNota {

	
	/**
	 * Decodes the image behind uri and saves it through copiarBitmapDirectoriImatges, returning
	 * the relative path that method gives back. It returns null when the uri cannot be opened
	 * (after a toast), when the data does not decode to a bitmap, or when saving fails.
	 */
	public static String afegirImatgeNotaDesdeUri(final Uri uri,
			final Activity activitat) {

		Bitmap bitmap = null;
		// Si la descodificació dona un OutOfMemoryError, tornam a provar
		// amb un BitmapFactory.Options que redueix la mida de la imatge.

		boolean isOutOfMemoryError = true;

		// This is the sample size for the first fallback decode. Each further OutOfMemoryError
		// raises it by one, so the attempts run at full size, then 2, 3, 4 and so on until one
		// decode fits. With 2 each side is halved, so a 4000x3000 image decodes to 2000x1500, a
		// quarter of the pixels.
		int inSampleSize = 2;// per a canviar el tamany a la mitad la primera vegada

		try {

			// Primer intentam descodificar la imatge a mida completa.
			try {

				// decodeStream returns null rather than throwing when the data is not an image.
				// That clears the retry flag with a null bitmap, so the method ends at the final
				// return null.
				bitmap = BitmapFactory.decodeStream(
						activitat.getContentResolver().openInputStream(uri));

				isOutOfMemoryError = false;

			} catch (OutOfMemoryError e) {

				bitmap = null;

			}

			// The loop is only entered when the full-size decode ran out of memory. It ends only
			// when a sampled decode finishes without an OutOfMemoryError.
			while (isOutOfMemoryError) {

				try {

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = inSampleSize;

					bitmap = null;

					// A new stream is opened on each attempt because the previous decode has
					// already read from its stream.
					bitmap = BitmapFactory.decodeStream(
							activitat.getContentResolver().openInputStream(uri),
							null, opt);

					isOutOfMemoryError = false;

				} catch (OutOfMemoryError e) {

					isOutOfMemoryError = true;
					inSampleSize = inSampleSize + 1;

				}

			}

		} catch (Exception e) {
			
			// Other failures land here, such as the content resolver failing to open the uri. The
			// toast goes through runOnUiThread so it is shown on the UI thread whichever thread
			// called this method.
			activitat.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(
							activitat,
							activitat.getResources().getString(
									R.string.errorImportantDades),
							Toast.LENGTH_SHORT).show();
				}
			});
			e.printStackTrace();

			return null;

		}

		if (bitmap != null) {

			// The true flag only chooses which toast copiarBitmapDirectoriImatges shows for a null
			// bitmap, and this branch already rules that out.
			return (copiarBitmapDirectoriImatges(bitmap,
					activitat, true));

		}

		return null;

	}

	
	/**
	 * Uses the same full-size-then-sampled decode as afegirImatgeNotaDesdeUri, but reads from a
	 * file path. decodeFile returns null for a missing or undecodable file, and then this method
	 * returns null.
	 */
	public static String afegirImatgecapturadaCamara 
					(String mPathImage , final Context context) {

		
		Bitmap bitmap = null;
		
		boolean isOutOfMemoryError = true;

		int inSampleSize = 2;// per a canviar el tamany a la mitad

		try {

			bitmap = BitmapFactory.decodeFile(mPathImage);

			isOutOfMemoryError = false;

		} catch (OutOfMemoryError e) {

			bitmap = null;

		}

		while (isOutOfMemoryError) {

			try {

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = inSampleSize;

				bitmap = null;

				bitmap = BitmapFactory.decodeFile(mPathImage, opt);

				isOutOfMemoryError = false;

			} catch (OutOfMemoryError e) {

				isOutOfMemoryError = true;
				inSampleSize = inSampleSize + 1;

			}

		}
		
		// The source file is deleted after the loop whether or not it decoded. Only the JPEG
		// written by copiarBitmapDirectoriImatges remains.
		File fdelete = new File(mPathImage);
		if (fdelete.exists()) {
			
			fdelete.delete();
		
		}
		
		if (bitmap != null) {

			return (copiarBitmapDirectoriImatges( bitmap, context, true));

		}

		return null;

	}

	/**
	 * Writes bitmap as a JPEG at quality 90 and returns its location relative to the working
	 * directory from getRutaSDCARDDeTreball. The file on disk is that directory's absolute path
	 * followed by the returned string. Returns null after a toast when bitmap is null or any step
	 * throws.
	 */
	private static String copiarBitmapDirectoriImatges(final Bitmap bitmap , final Context context,
			final boolean isOutOfMemoryError) {

		// Normalment si hi ha un outOfMemory, no entrarà mai aqui, ja que
		// abortarà utilitzar
		// aquesta imatge. Per aixo posarem un toast de com ha anat
		if (bitmap != null) {

			try {

				VariablesConfiguracioApp.crearDirectorisCacheITempApp(context);
				

				String rutaAbsolutaTemp = 
						VariablesConfiguracioApp.getTempPath(context).getAbsolutePath();						
				File sdCardDirectorioDeTreball = VariablesConfiguracioApp.
													getRutaSDCARDDeTreball(context) ;		
				
			
				// A .nomedia file tells the Android media scanner to skip this folder, so the
				// saved images stay out of gallery apps. It is created once and kept on later
				// calls.
				File file = new File(
						sdCardDirectorioDeTreball.getAbsolutePath() 
						+ rutaAbsolutaTemp,".nomedia");
				if (!file.exists())
					file.createNewFile();
				
				
				// The name comes from the current time with '.', ' ' and ':' changed to '_'. A
				// Timestamp string of the form yyyy-mm-dd hh:mm:ss.f becomes
				// image_yyyy-mm-dd_hh_mm_ss_f.jpg, which has no characters that are awkward in
				// file names.
				String nomFitxer = "image_" +
						new Timestamp(
								System.currentTimeMillis()).toString().replace('.', '_')
						.replace(' ', '_').replace(':', '_') + ".jpg";
				
				// This string, not the full path, is what the method returns. The working
				// directory prefix has to be added back wherever the file is opened, as the next
				// lines do.
				String rutaRelativa = (rutaAbsolutaTemp
						+ File.separator + nomFitxer);
				
				
				// FileOutputStream creates the file, or truncates an existing file of the same
				// name.
				FileOutputStream out = new FileOutputStream(new File(sdCardDirectorioDeTreball.getAbsolutePath() +
						rutaRelativa));
				// Comprimim el bitmap i li afegim la imatge a la  caixa.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// Escrivim la caixa.
				out.flush();
				// Tanquem el flux.
				out.close();
				// Decodifiquem aquesta imatge a una mida més adequada per a la
				// pantalla del dispositiu.
				BitmapUtils
						.decodeFile(new File(sdCardDirectorioDeTreball.
								getAbsolutePath() + rutaRelativa), 250);
				
				
				
				return rutaRelativa;

				

			} catch (Exception e) {

				// Shows the exception's message, then falls through to return null.
				Toast.makeText(context, "ERROR: " + e.getLocalizedMessage() + " ", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();

			}
		} else {

			// For a null bitmap the flag alone picks the text: false gives the abort message, true
			// the null-bitmap message.
			if (!isOutOfMemoryError)
				Toast.makeText(context,
						"ACTION ABORTED ...", Toast.LENGTH_SHORT)
						.show();
			else
				Toast.makeText(context,
						"ERROR, BITMAP IS NULL",Toast.LENGTH_SHORT)
						.show();

		}

		return null;
	}





	/**
	 * A partir de la uri que ens porta l'intent, 
	 * calculam la ruta de l'arxiu a afegir i obrim un DialogProgessBar que
	 * mostrarem fins que el fitxer ha estat copiat.
	 * 
	 * @param data	l'intent amb la uri del fitxer a afegir
	 * @param activity	l'activitat que conté l'acció
	 * @param prefs	l'objecte sharedPreferences
	 * @param robotoRegular le tipus de lletra que s'utilitzarà
	 * @param robotoBold le tipus de lletra que s'utilitzarà
	 */
	public static void afegirFitxerANota(
			final Intent data, final Activity activity,
			SharedPreferences prefs, 
			Typeface robotoRegular, 
			Typeface robotoBold) {

		// Precondition: data must carry a uri, because uri.getLastPathSegment() is called below
		// without a null check.
		final Uri uri = data.getData();
		
		VariablesConfiguracioApp.crearDirectorisCacheITempApp(activity);
		final String rutaAbsolutaTemp = VariablesConfiguracioApp.getTempPath(activity)
				.getAbsolutePath();
		
		// The temp name is the timestamp, a space and the bare file name from the uri. For
		// example, a last segment "Download/a.pdf" gives "yyyy-mm-dd_hh_mm_ss_fff a.pdf": the
		// milliseconds keep their trailing zeros, so the prefix is always the 23 characters that
		// the name readers cut. If the uri has no path segment, the name ends in "null".
		final File fTemp = new File(
				rutaAbsolutaTemp 
				+ File.separator, 
				(new Timestamp(System.currentTimeMillis()) + "00").substring(0, 23)
				.replace('.', '_')
				.replace(' ', '_').replace(':', '_') 
				+ " " 
				+ nomFitxerSenseRuta(uri.getLastPathSegment()));

		// Obrim el diàleg amb la barra de progrés
		final Dialog dialog = new Dialog(activity,
				R.style.ThemeDialogCustom);
		// The no-title feature must be requested before setContentView, because Android rejects
		// requestWindowFeature once content has been set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = activity.getLayoutInflater().inflate(
				R.layout.fn_alertdialog_text_progressbar, null);
		dialog.setContentView(dialogView);
		// The back key can close the dialog, but only the cancel button below also cancels the
		// copy task. Touches outside the dialog do not close it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		//Definim els components
		final TextProgressBar progressbar = (TextProgressBar) dialogView
				.findViewById(R.id.progressbar_Horizontal);
		final TextView tvMensaje = (TextView) 
				dialogView.findViewById(R.id.mensaje);
		final TextView tvElements = (TextView) 
				dialogView.findViewById(R.id.elements);
		final TextView btnCancel = (TextView) 
				dialogView.findViewById(R.id.BtnCancel);
		
		// l'amagam tot i existir perquè no la volem fer servir
		tvElements.setVisibility(View.INVISIBLE);
		// Personalitzam la lletra
		tvMensaje.setTypeface(robotoRegular);

		tvElements.setTypeface(robotoRegular);
		btnCancel.setTypeface(robotoBold);
		//Definim la mida del text segons les preferències seleccionades.
		int guardat = prefs.getInt(
				"midaText", 1);
		
		// midaText defaults to 1, so a missing preference gives the 17/15/12 sp set. Values
		// outside 0 to 3 keep the layout's sizes. For example, 2 gives a 20 sp message, an 18 sp
		// hidden counter and a 15 sp button.
		if (guardat == 0) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					13);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 10);
		} else if (guardat == 1) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					15);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 12);
		} else if (guardat == 2) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					18);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 15);
		} else if (guardat == 3) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					20);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 17);
		}
		
		
		final AsyncTaskCopiarFitxer tascaAsincrona = new AsyncTaskCopiarFitxer();

		// Abans cream el nou objecte encapsulam els elements que la tasca
				//asincrona treballarà				
		ObjecteItemCoparFitxer_ParametreAsTask parametres = null;
		// The task parameter has one constructor per note activity, so the activity is cast to its
		// own type to pick the overload. For any other activity, parametres is still null when it
		// reaches execute.
		if(activity instanceof ActivityCrearNota){
			
			parametres = new ObjecteItemCoparFitxer_ParametreAsTask
					((ActivityCrearNota)activity, dialog, progressbar, uri, fTemp);
		
		} else	if(activity instanceof ActivityCrearNotaAmbLlista){
			
			parametres = new ObjecteItemCoparFitxer_ParametreAsTask
					((ActivityCrearNotaAmbLlista)activity, dialog, progressbar, uri, fTemp);
		
		}

		// Tasca asíncrona que copia el fitxer al directori temporal
		tascaAsincrona.execute(parametres);

		// Dismisses the dialog first, then cancels the task with interruption allowed. The
		// isCancelled check skips cancelling a task that is already cancelled.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (!tascaAsincrona.isCancelled())
					tascaAsincrona.cancel(true);
			}
		});
		// Gives pressed-state feedback only: grey while the finger is down, white again on release
		// or cancel. Returning false leaves the event unconsumed, so the click listener above
		// still fires.
		btnCancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					btnCancel.setBackgroundColor(
							v.getContext().getResources()
									.getColor(R.color.grisItemClickTransparent));

					break;

				case MotionEvent.ACTION_UP:

					
					btnCancel.setBackgroundColor(v.getContext().getResources()
							.getColor(R.color.White));
					break;

				case MotionEvent.ACTION_CANCEL:

					btnCancel.setBackgroundColor(
							v.getContext().getResources()
									.getColor(R.color.White));
					break;

				}

				return false;
			}
		});

	}

	
	/**
	 * Same flow as afegirFitxerANota for content shared into the app. The uri arrives directly,
	 * the temp file's bare name comes from tipusFitxer, and only an ActivityCrearNota is accepted,
	 * so the task parameter is always built.
	 */
	public static void afegirFitxerCompartitANota(
			final Uri uri, final String tipusFitxer, final ActivityCrearNota activity,
			SharedPreferences prefs,
			Typeface robotoMedium,
			Typeface robotoRegular,
			Typeface robotoBold) {
		
		VariablesConfiguracioApp.crearDirectorisCacheITempApp(activity);
		final String rutaAbsolutaTemp = VariablesConfiguracioApp.getTempPath(activity)
				.getAbsolutePath();
		
		// Uses the same timestamp prefix as afegirFitxerANota. A tipusFitxer like "Download/a.pdf"
		// contributes "a.pdf", and a null tipusFitxer makes the name end in "null".
		final File fTemp = new File(
				rutaAbsolutaTemp  
				+ File.separator, 
				(new Timestamp(System.currentTimeMillis()) + "00").substring(0, 23)
				.replace('.', '_')
				.replace(' ', '_').replace(':', '_') 
				+ " " 
				+ nomFitxerSenseRuta(tipusFitxer));

		// Obrim el diàleg amb la barra de progrés
		final Dialog dialog = new Dialog(activity,
				R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = activity.getLayoutInflater().inflate(
				R.layout.fn_alertdialog_text_progressbar, null);
		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		//Definim els components
		final TextProgressBar progressbar = (TextProgressBar) dialogView
				.findViewById(R.id.progressbar_Horizontal);
		final TextView tvMensaje = (TextView) 
				dialogView.findViewById(R.id.mensaje);
		final TextView tvElements = (TextView) 
				dialogView.findViewById(R.id.elements);
		final TextView btnCancel = (TextView) 
				dialogView.findViewById(R.id.BtnCancel);
		
		// l'amagam tot i existir perquè no la volem fer servir
		tvElements.setVisibility(View.INVISIBLE);
		// Personalitzam la lletra
		tvMensaje.setTypeface(robotoRegular);

		tvElements.setTypeface(robotoRegular);
		btnCancel.setTypeface(robotoBold);
		//Definim la mida del text segons les preferències seleccionades.
		int guardat = prefs.getInt(
				"midaText", 1);
		
		// Uses the same text size table as afegirFitxerANota, with default 1 and sizes from the
		// layout outside 0 to 3.
		if (guardat == 0) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					13);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 10);
		} else if (guardat == 1) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					15);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 12);
		} else if (guardat == 2) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					18);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 15);
		} else if (guardat == 3) {
			tvMensaje
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tvElements.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					20);
			btnCancel.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 17);
		}
		
		
		final AsyncTaskCopiarFitxer tascaAsincrona = new AsyncTaskCopiarFitxer();

		// Abans cream el nou objecte encapsulam els elements que la tasca
				//asincrona treballarà				
		ObjecteItemCoparFitxer_ParametreAsTask parametres = new ObjecteItemCoparFitxer_ParametreAsTask
					(activity, dialog, progressbar, uri, fTemp);
		
		

		// Tasca asíncrona que copia el fitxer al directori temporal
		tascaAsincrona.execute(parametres);

		// As in afegirFitxerANota, the dialog closes before the task is cancelled with
		// interruption.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (!tascaAsincrona.isCancelled())
					tascaAsincrona.cancel(true);
			}
		});
		// Pressed feedback only; returning false lets the click listener run.
		btnCancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					btnCancel.setBackgroundColor(
							v.getContext().getResources()
									.getColor(R.color.grisItemClickTransparent));

					break;

				case MotionEvent.ACTION_UP:

					
					btnCancel.setBackgroundColor(v.getContext().getResources()
							.getColor(R.color.White));
					break;

				case MotionEvent.ACTION_CANCEL:

					btnCancel.setBackgroundColor(
							v.getContext().getResources()
									.getColor(R.color.White));
					break;

				}

				return false;
			}
		});

	}

	/**
	 * Returns the last component of a path: "Download/a.pdf" gives "a.pdf", and a bare "a.pdf"
	 * comes back unchanged. null maps to null, which the callers above append to the temp name as
	 * the text "null".
	 */
	private static String nomFitxerSenseRuta(String nom) {
		if (nom == null)
			return null;
		return new File(nom).getName();
	}

	/**
	 * Maps each of ten fixed note colours to a fixed status bar colour by exact int comparison.
	 * Any other value gets #000000, including one that differs only in alpha. Every branch
	 * assigns, so the #FFD600 set first is never returned. For example, parseColor("#E91E63")
	 * returns parseColor("#C2185B").
	 */
	public static int getColorStatusBarEquivalent(int selectedColor) {

		
		int colorStatusBar = Color.parseColor("#FFD600");
		
		if(selectedColor == Color.parseColor("#607D8B")){
			
			//blue grey
			colorStatusBar = Color.parseColor("#455A64");
			
		}
		else{
			
			if(selectedColor == Color.parseColor("#E91E63")){
				
				//pink
				colorStatusBar = Color.parseColor("#C2185B");
				
			}
			else{
				
				if(selectedColor == Color.parseColor("#FFD600")){
					
					//yellow
					colorStatusBar = Color.parseColor("#FBC02D");
					
				}
				else{
					
					if(selectedColor == Color.parseColor("#FF9800")){
						
						//orange
						colorStatusBar = Color.parseColor("#F57C00");
						
					}
					else{
						
						if(selectedColor == Color.parseColor("#795548")){
							
							//brown
							colorStatusBar = Color.parseColor("#5D4037");
							
						}
						else{
							
							if(selectedColor == Color.parseColor("#F44336")){
								
								//red
								colorStatusBar = Color.parseColor("#D32F2F");
								
							}
							else{
								
								if(selectedColor == Color.parseColor("#689F39")){
									
									//green
									colorStatusBar = Color.parseColor("#388E3C");
									
								}
								else{
									
									if(selectedColor == Color.parseColor("#2196F3")){
										
										//blue
										colorStatusBar = Color.parseColor("#1976D2");
										
									}
									else{
										
										if(selectedColor == Color.parseColor("#9C27B0")){
											
											//purple
											colorStatusBar = Color.parseColor("#7B1FA2");
											
										}
										else{
											
											if(selectedColor == Color.parseColor("#222222")){
												
												
												colorStatusBar = Color.parseColor("#111111");
												
											}
											else{
												
												colorStatusBar = Color.parseColor("#000000");
												
											}
											
										}
										
									}
									
									
								}
								
								
							}
							
						}
						
					}
		
				}
				
				
			}
			
		}
		
		return colorStatusBar;
		
	}

	
	
	/**
	 * Shows the alarm dialog for nota with a date step and a time step. On OK it stores the picked
	 * minute as the note's active alarm, writes it into alarmaTxt inside alarmaLayout, and shows
	 * that layout and colorBotoEliminarAlarma. midaSeleccionatTexte (0 to 3) picks the title and
	 * button sizes; other values keep the layout's sizes.
	 */
	public static void mostrarDialogTimePicker(final Activity activitat, 
											final ObjecteNota nota,
											final LinearLayout alarmaLayout,
											final LinearLayout colorBotoEliminarAlarma,
											final Timestamp data_i_hora,
											final int midaSeleccionatTexte,
											final Typeface robotoBold,
											Typeface robotoMedium) {

		// Obrim el diàleg de l'alarma
		final Dialog dialog = new Dialog(activitat, R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = activitat.getLayoutInflater().inflate(
				R.layout.fn_alertdialog_nota_alarm, null);

		final DatePicker datepicker = (DatePicker) dialogView
				.findViewById(R.id.datePicker);

		final TimePicker timepicker = (TimePicker) dialogView
				.findViewById(R.id.timePicker);

		// The time picker follows the device's 12- or 24-hour setting.
		if (DateFormat.is24HourFormat(activitat)) {
			timepicker.setIs24HourView(true);
		} else {
			timepicker.setIs24HourView(false);
		}

		Calendar cal = Calendar.getInstance();

		// The pickers start from data_i_hora when given, else from the note's alarm if it is
		// active and set, else from now.
		if (data_i_hora != null) {

			cal.setTimeInMillis(data_i_hora.getTime());

		} else if ( nota.getAlarmaActivada() && nota.getDataAlarma() != null) {

			cal.setTimeInMillis(nota.getDataAlarma().getTime());

		} else {

			cal.setTimeInMillis(System.currentTimeMillis());

		}

		// Calendar.MONTH is zero-based, the same convention DatePicker.updateDate uses, so it is
		// passed without adjustment.
		datepicker.updateDate(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));

		timepicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timepicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		// Ara en funció de l'SDK customitzam la imapecta
		// del datepicker i timepicker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

			// Applies only from Ice Cream Sandwich up to, but not including, Lollipop. There
			// spinners replace the calendar view, and CustomDatePickerICS restyles both pickers
			// with an empty icon, a teal divider and robotoMedium.
			datepicker.setSpinnersShown(true);
			datepicker.setCalendarViewShown(false);

			Drawable icon = activitat.getResources().getDrawable(
					R.drawable.empty_icon);

			int colorLineaDiv = activitat.getResources().getColor(
					R.color.material_teal_500);

			CustomDatePickerICS.personalitzarDatePickerEnICS(activitat,
					datepicker, icon, colorLineaDiv,
					robotoMedium);

			CustomDatePickerICS.personalitzarTimePickerEnICS(activitat,
					timepicker, icon, colorLineaDiv,
					robotoMedium);

		}


		final TextView titol = (TextView) dialogView.findViewById(R.id.titol);
		final TextView ok = (TextView) dialogView.findViewById(R.id.BtnOk);
		final TextView cancel = (TextView) dialogView
				.findViewById(R.id.BtnCancel);
		final TextView hora = (TextView) dialogView.findViewById(R.id.BtnHora);

		// Personalitzam la lletra
		titol.setTypeface(robotoBold);
		ok.setTypeface(robotoBold);
		cancel.setTypeface(robotoBold);
		hora.setTypeface(robotoBold);

		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		dialog.show();

		// Records on the activity that the picker is open and which Dialog it is, and OK clears
		// the flag. Nothing is recorded for other activity types.
		if (activitat instanceof ActivityCrearNota) {
			
			((ActivityCrearNota) activitat).isShowingDialogTimePicker = true;
			((ActivityCrearNota) activitat).dialog = dialog;
			
		} else if (activitat instanceof ActivityCrearNotaAmbLlista) {
			
			((ActivityCrearNotaAmbLlista) activitat)
					.isShowingDialogTimePicker = true;
			((ActivityCrearNotaAmbLlista) activitat)
					.dialog = dialog;
		}

		// Gestionam si es modifica la mida del text.
		if (midaSeleccionatTexte == 0) {
			titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			hora.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		} else if (midaSeleccionatTexte == 1) {
			titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			hora.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else if (midaSeleccionatTexte == 2) {
			titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			hora.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else if (midaSeleccionatTexte == 3) {
			titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			hora.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}

		// Moves from the date step to the time step: the date picker and the hora button are
		// hidden, and the time picker, OK and cancel are shown.
		hora.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				titol.setText(v.getResources().getString(R.string.horaAlarma));
				datepicker.setVisibility(View.GONE);
				timepicker.setVisibility(View.VISIBLE);
				ok.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				hora.setVisibility(View.GONE);

			}
		});

		// Pressed feedback only; returning false lets the click listener run.
		hora.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					hora.setBackgroundColor(v.getResources().getColor(
							R.color.grisItemClickTransparent));

					break;

				case MotionEvent.ACTION_UP:

					hora.setBackgroundColor(v.getResources().getColor(
							R.color.White));

					break;

				case MotionEvent.ACTION_CANCEL:

					hora.setBackgroundColor(v.getResources().getColor(
							R.color.White));

					break;

				}

				return false;
			}
		});

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh Calendar takes day, month, year, hour and minute from the pickers, with
				// seconds and milliseconds zeroed, so the stored alarm falls exactly on the
				// minute.
				Calendar calendario = Calendar.getInstance();
				calendario.set(Calendar.DAY_OF_MONTH,
						datepicker.getDayOfMonth());
				calendario.set(Calendar.MONTH, datepicker.getMonth());
				calendario.set(Calendar.YEAR, datepicker.getYear());
				calendario.set(Calendar.HOUR_OF_DAY,
						timepicker.getCurrentHour());
				calendario.set(Calendar.MINUTE,
						timepicker.getCurrentMinute());
				calendario.set(Calendar.SECOND, 0);
				calendario.set(Calendar.MILLISECOND, 0);

				Timestamp data_alarma = new Timestamp(
						calendario.getTimeInMillis());

				nota.setAlarmaActivada(true);
				nota.setDataAlarma(data_alarma);

				// aquesta string només l'utilitzarem per visualitzar-la
				// Agafam les hores i els minuts (posicions 11 a 16 de la
				// cadena).
				java.text.DateFormat dateFormat = DateFormat.getDateFormat(v.getContext());
				String fecha = dateFormat.format(data_alarma);
				// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f with a 24-hour hh, so characters
				// 11 to 15 are hh:mm. A time picked as 7:05 PM therefore shows as 19:05 even in
				// 12-hour view, while the date uses the device's locale format.
				String hora = data_alarma.toString().substring(11, 16);
				String texto = fecha + "   " + hora;

				final TextView texto_datalarma = (TextView) alarmaLayout
						.findViewById(R.id.alarmaTxt);
				texto_datalarma.setText(texto);
				alarmaLayout.setVisibility(View.VISIBLE);
				colorBotoEliminarAlarma.setVisibility(View.VISIBLE);

				// Closes the dialog. On either note activity it then calls setNotaEditada(true)
				// and clears the flag that was set when the dialog opened.
				dialog.dismiss();
				if (activitat instanceof ActivityCrearNota) {
					((ActivityCrearNota) activitat)
							.setNotaEditada(true);
					((ActivityCrearNota) activitat)
							.isShowingDialogTimePicker = false;
				} else if (activitat instanceof ActivityCrearNotaAmbLlista) {

					((ActivityCrearNotaAmbLlista) activitat)
							.setNotaEditada(true);
					((ActivityCrearNotaAmbLlista) activitat)
							.isShowingDialogTimePicker = false;

				}
			}
		});

		// Pressed feedback only; returning false lets the click listener run.
		ok.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					ok.setBackgroundColor(v.getResources().getColor(
							R.color.grisItemClickTransparent));

					break;

				case MotionEvent.ACTION_UP:

					ok.setBackgroundColor(v.getResources().getColor(
							R.color.White));

					break;

				case MotionEvent.ACTION_CANCEL:

					ok.setBackgroundColor(v.getResources().getColor(
							R.color.White));

					break;

				}

				return false;
			}
		});

		// Cancel does not close the dialog. It goes back from the time step to the date step,
		// restoring the date title and the hora button. The dialog closes through OK or, being
		// cancelable, the back key.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				titol.setText(v.getResources().getString(R.string.dataAlarma));
				datepicker.setVisibility(View.VISIBLE);
				timepicker.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				hora.setVisibility(View.VISIBLE);
			}
		});

		// Pressed feedback only; returning false lets the click listener run.
		cancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					cancel.setBackgroundColor(v.getResources().getColor(
							R.color.grisItemClickTransparent));

					break;

				case MotionEvent.ACTION_UP:

					cancel.setBackgroundColor(v.getResources().getColor(
							R.color.White));

					break;

				case MotionEvent.ACTION_CANCEL:

					cancel.setBackgroundColor(v.getResources().getColor(
							R.color.White));

					break;

				}

				return false;
			}
		});

	}
	}
