/*
 * Static helpers shared by the note creation and viewing activities. They build rows inside a
 * page's image container (R.id.llistatImatges) and file container (R.id.llistatArxius), and they
 * show the note properties dialog and the delete confirmation dialogs. An image is first decoded
 * at reduced size by decodeScaledBitmapFromSdCard, which asks calculateInSampleSize for the
 * divisor, and the Bitmap is then handed to insertarImatgeAlLlistat. The "Erroni" variants insert
 * a placeholder row instead. In the creation activities a row's delete button opens
 * mostrarDialogEliminarImatge or mostrarDialogEliminarFitxer. On confirmation these remove the
 * row, the path from the activity's own list and the stored entry, and show the page's infoLayout
 * once the container is empty.
 */
package com.lornelia.foldernotes.notes.activities.crear_editar_nota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.UtilsFileExtension;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityCrearNotaAmbLlista;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityVisualitzarNotaAmbLlista;
import com.lornelia.foldernotes.notes.imatges.paginades.ActivityPaginarImatgesNota;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Clase con varias funciones compartidas por las activities de creación y visualización de notas, así puedo reutilizar métodos sin tener que repetir el mismo código dos veces.
 */
public class UtilsViewPagerCrearEditarNota{

	/**
	 * Método que carga la imagen del sdcard reducida de tamaño en función de las dimensiones requeridas en los argumentos.
	 * @return Bitmap
	 */
	public static Bitmap decodeScaledBitmapFromSdCard (String filePath, int reqWidth, int reqHeight) {

	    //Primero decodifico el archivo de sdcard solo con las dimensiones (sin cargarlo del todo en memoria)
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // Bounds-only pass: with inJustDecodeBounds set, decodeFile only fills outWidth and
	    // outHeight and allocates no pixels, so the size is known before memory is spent on the
	    // image.
	    options.inJustDecodeBounds = true;
	    // The returned value is ignored here; only the filled-in options matter, and
	    // calculateInSampleSize reads them, so this call must come first.
	    BitmapFactory.decodeFile(filePath, options);

	    //Calculo el ratio que tiene "width x height" 
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    //Ahora ya descodifico el archivo pero esta vez completo haciendo uso del ratio calculado anteriormente.
	    options.inJustDecodeBounds = false;
	    
	    // Second pass decodes the pixels using the computed inSampleSize; if the file cannot be
	    // decoded, BitmapFactory returns null and that null goes straight back to the caller.
	    return BitmapFactory.decodeFile(filePath, options);
	}


	/**
	 * Método que calcula el ratio redondo con el que se disminuirá el tamaño de la imagen (utilizado en el método "decodeScaledBitmapFromSdCard")
	 */
	public static int calculateInSampleSize (BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    
		// These are the dimensions stored by the bounds-only decode; options must have been filled
		// that way before this method is called.
		final int height = options.outHeight;
	    final int width = options.outWidth;
	    // A ratio of 1 means no reduction, and it is kept when the image already fits inside both
	    // requested dimensions.
	    int ratio = 1;

	    // Reduction starts as soon as either side exceeds its target; reqWidth and reqHeight are
	    // expected to be positive, since the float divisions below would otherwise produce
	    // infinity.
	    if (height > reqHeight || width > reqWidth) {

	        // Calculamos el ratio del height y del width.
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        // Example: outHeight 3000, outWidth 4000, reqHeight 800 and reqWidth 600 give
	        // heightRatio round(3.75) = 4 and widthRatio round(6.67) = 7, and the smaller one, 4,
	        // is chosen.
	        final int widthRatio = Math.round((float) width / (float) reqWidth);

	        // Nos quedamos con el más pequeño de los dos.
	        ratio = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    // Taking the smaller ratio shrinks the image less, so the decoded bitmap stays close to
	    // the requested size on the side that needed the least reduction; the decoder itself
	    // treats the value as a divisor of each side.
	    return ratio;
	}


	/**
	 * Método que te inyecta en el LinearLayout la imagen (viene previamente tratada del Query de las Views) 
	 */
	@SuppressWarnings("deprecation")
	public static void insertarImatgeAlLlistat(Activity activitat, Bitmap bitmap, String pathDB, final int indexImatge, View view, final int midaTextSeleccionat, final ObjecteNota nota, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold){

		// Final copy so the anonymous listeners created below can capture the activity.
		final Activity activitatCopia = activitat;

		// view is the page that holds the image container; the container is made visible on every
		// insertion so it shows as soon as its first row is added.
		final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.llistatImatges);
		parentLayout.setVisibility(LinearLayout.VISIBLE);

		//Inflate the xml and get the view
		LayoutInflater inflater = activitat.getLayoutInflater();
		
		// Declared final with no initializer so the orientation branch assigns it exactly once and
		// the click and delete listeners can still capture it.
		final View mainViewImatgeInsertada;
		
		// The bitmap's dimensions are used only to compare orientation, not for sizing.
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		
		// Bitmaps wider than tall use the horizontal row layout, while portrait and square ones
		// use the vertical layout. Inflating with attachToRoot false takes layout params from
		// parentLayout and leaves the actual attaching to addView below.
		if(width>height) mainViewImatgeInsertada = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_imatge_horizontal, parentLayout, false);
		else mainViewImatgeInsertada = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_imatge_vertical, parentLayout, false);
		
		//Get the view from the inflated xml
		ImageView imatge = (ImageView) mainViewImatgeInsertada.findViewById(R.id.imatge);
		
		imatge.setImageBitmap(bitmap);
		
		// Rows are appended in call order, so the visual order follows the order in which the
		// caller inserts images and the indexImatge values it passes.
		parentLayout.addView(mainViewImatgeInsertada);

		// Overlay inside the row that the touch listener shows while the row is pressed.
		final View clicked = mainViewImatgeInsertada.findViewById(R.id.transparencia);
		
		// Tapping the row opens the paged image viewer for this note at this image.
		mainViewImatgeInsertada.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(activitatCopia, ActivityPaginarImatgesNota.class);

				Bundle extras = new Bundle();
				// Both extras are strings: the note id through toString, which needs a non-null
				// id, and the page as the decimal text of indexImatge, so index 2 is sent as "2".
				extras.putString("ID_NOTA",nota.getId().toString());
				extras.putString("PAGINA",String.valueOf(indexImatge));
				
				intent.putExtras(extras); 
				
				activitatCopia.startActivity(intent);
			}
		});
		
		
		mainViewImatgeInsertada.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Shows the overlay on press and hides it on release or cancel; other actions,
				// such as moves, leave it as it is.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					clicked.setVisibility(View.VISIBLE);

					break;
				}

				case MotionEvent.ACTION_UP: {

					clicked.setVisibility(View.GONE);

					break;
				}

				case MotionEvent.ACTION_CANCEL: {

					clicked.setVisibility(View.GONE);
					break;
				}
				}

				// Returning false leaves the event unconsumed, so the view's normal click handling
				// still runs and the click listener above fires on release.
				return false;
			}
		});
		
		
		//commprovem si estem a l'activity per gestionar la llista d'imatges de l'objecte extern o l'objecte extern en la qual estem insertant l'imatge 
		if(activitat instanceof ActivityCrearNota){
			
			// Only the two creation activities get a visible delete button; in any other activity
			// the button keeps the visibility set by the layout.
			ImageView deleteButton = (ImageView)mainViewImatgeInsertada.findViewById(R.id.delete);
			deleteButton.setVisibility(View.VISIBLE);

			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The activity's image list is fetched at press time and passed in, so the
					// dialog edits that list in place.
					mostrarDialogEliminarImatge(activitatCopia, mainViewImatgeInsertada,parentLayout,pathDB,((ActivityCrearNota)activitatCopia).getLlistaImatges(),midaTextSeleccionat,nota,robotoMedium,robotoRegular,robotoBold);
				}
			});	
	
		}else if(activitat instanceof ActivityCrearNotaAmbLlista){
			
			ImageView deleteButton = (ImageView)mainViewImatgeInsertada.findViewById(R.id.delete);
			deleteButton.setVisibility(View.VISIBLE);

			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same flow as above for the list-style creation activity, using its own image
					// list.
					mostrarDialogEliminarImatge(activitatCopia, mainViewImatgeInsertada,parentLayout,pathDB,((ActivityCrearNotaAmbLlista)activitatCopia).getLlistaImatges(),midaTextSeleccionat,nota,robotoMedium,robotoRegular,robotoBold);
				}
			});	
	
		}
		
	}
	
	
	
	/**
	 * Método que te coloca el item que representa una imagen errónea en el Layout correspondiente de los imageViews
	 */
	@SuppressWarnings("deprecation")
	public static void insertarImatgeErroniaLlistat(Activity activitat, View view, String pathDB, final int midaTextSeleccionat, final ObjecteNota nota, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold){

		// Final copy for capture by the delete listener.
		final Activity activitatCopia = activitat;
		final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.llistatImatges);
		parentLayout.setVisibility(LinearLayout.VISIBLE);

		//Inflate the xml and get the view
		LayoutInflater inflater = activitat.getLayoutInflater();
		final View mainViewImatgeInsertada;
		
		// A placeholder row has no bitmap to measure, so it uses the horizontal layout.
		mainViewImatgeInsertada = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_imatge_horizontal, parentLayout, false);

		//Get the view from the inflated xml
		ImageView imatge = (ImageView) mainViewImatgeInsertada.findViewById(R.id.imatge);
		// The error drawable is shown centred on a dark background; CENTER_INSIDE only scales it
		// down to fit and never enlarges it.
		imatge.setImageResource(R.drawable.loading_error);
		imatge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The one-argument Resources.getColor is deprecated on newer API levels, which is the
		// warning this method's annotation silences.
		imatge.setBackgroundColor(activitat.getResources().getColor(R.color.BlackGrey));
		
		// No click or touch listener is attached, so a placeholder row cannot open the image
		// viewer.
		parentLayout.addView(mainViewImatgeInsertada);

		//commprovem si estem a l'activity per gestionar la llista d'imatges de l'objecte extern o l'objecte extern en la qual estem inserntant l'imatge 
		if(activitat instanceof ActivityCrearNota){
			
			// Only ActivityCrearNota gets a delete button on a broken image, and it passes its own
			// image list so the unreadable path can still be removed from the note.
			ImageView deleteButton = (ImageView)mainViewImatgeInsertada.findViewById(R.id.delete);
			deleteButton.setVisibility(View.VISIBLE);

			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mostrarDialogEliminarImatge(activitatCopia, mainViewImatgeInsertada,parentLayout,pathDB,((ActivityCrearNota)activitatCopia).getLlistaImatges(),midaTextSeleccionat,nota,robotoMedium,robotoRegular,robotoBold);
				}
			});	
	
		}
	}
	
	
	
	
	
	/**
	 * Método que te coloca el item que representa un fichero erróneo en el Layout correspondiente de los fitxerViews
	 */
	@SuppressWarnings("deprecation")
	public static void insertarFitxerErroniLlistat(Activity activitat, String nomFitxer, String pathDB, View view, final int midaTextSeleccionat, final ObjecteNota nota, Typeface tipografia, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold){

		final Activity activitatCopia = activitat;
		
		// File rows go into the page's file container, which is made visible on each insertion.
		final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.llistatArxius);
		parentLayout.setVisibility(LinearLayout.VISIBLE);

		//Inflate the xml and get the view
		LayoutInflater inflater = activitat.getLayoutInflater();

		final View mainViewFitxerInsertat = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_fitxer, parentLayout, false);
		
		//Get the view from the inflated xml	
		ImageView icona = (ImageView) mainViewFitxerInsertat.findViewById(R.id.icona);
		// A failed file shows the error icon on an amber background and a grey name in place of
		// its type icon.
		icona.setImageResource(R.drawable.loading_error);
		
		LinearLayout colorFonsIcona = (LinearLayout) mainViewFitxerInsertat.findViewById(R.id.colorFonsIcona);
		// The icon holder's background must be a GradientDrawable for this cast; it is recoloured
		// and then set back through Utils.setBackgroundDrawable.
		GradientDrawable bgShape = (GradientDrawable)colorFonsIcona.getBackground();
		bgShape.setColor(activitat.getResources().getColor(R.color.material_amber_a200));
		Utils.setBackgroundDrawable(colorFonsIcona,bgShape); 
		
		TextView nomFitxerLayout = (TextView) mainViewFitxerInsertat.findViewById(R.id.nomFitxer);
		nomFitxerLayout.setTextColor(activitat.getResources().getColor(R.color.Gray));

		// The displayed name drops the first 23 characters of nomFitxer, so nomFitxer must be
		// longer than 23 characters; at exactly 23, nom is empty and the charAt below throws.
		String nom = nomFitxer.substring(23, nomFitxer.length());
		
		// Only one leading space left after the cut is stripped, so "  x" shows as " x".
		if(nom.charAt(0) == ' ')nomFitxerLayout.setText(nom.substring(1, nom.length()));
		else nomFitxerLayout.setText(nom);
		nomFitxerLayout.setTypeface(tipografia);
		
		// Text size levels map 0 to 13sp, 1 to 16sp, 2 to 18sp and 3 to 20sp; any other value
		// keeps the size from the layout.
		if(midaTextSeleccionat==0){
			nomFitxerLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
		}
		else if(midaTextSeleccionat==1){
			nomFitxerLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
		}
		else if(midaTextSeleccionat==2){
			nomFitxerLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f);
		}
		else if(midaTextSeleccionat==3){
			nomFitxerLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
		}
		
		parentLayout.addView(mainViewFitxerInsertat);

		//commprovem si estem a l'activity per gestionar la llista d'imatges de l'objecte extern o l'objecte extern en la qual estem inserntant l'imatge 
		if(activitat instanceof ActivityVisualitzarNota){
			
			// In ActivityVisualitzarNota the delete button stays hidden and the name area gets a
			// 10 dp left padding, converted to pixels by Utils.DpToPx and truncated to int.
			LinearLayout llistat = (LinearLayout) mainViewFitxerInsertat.findViewById(R.id.nomFitxerLayout);
			llistat.setPadding((int)Utils.DpToPx(10,activitat), 0, 0, 0);
		
		}else{
					
			// Every other activity gets a visible delete button whose handler casts the activity
			// to ActivityCrearNota to reach its file list.
			ImageView deleteButton = (ImageView)mainViewFitxerInsertat.findViewById(R.id.delete);
			deleteButton.setVisibility(View.VISIBLE);

			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mostrarDialogEliminarFitxer(activitatCopia, mainViewFitxerInsertat,parentLayout,pathDB,((ActivityCrearNota)activitatCopia).getLlistaFitxers(),midaTextSeleccionat,nota,robotoMedium,robotoRegular,robotoBold);
				}
			});	
		}
		
	}
	
		
	
	/**
	 * Método que te inyecta en el LinearLayout el fitxer proporcionado mediante el Query de las Views 
	 */
	@SuppressWarnings("deprecation")
	public static void insertarFitxerAlLlistat(Activity activitat, String nomFitxer, final String pathDB, View view, final int midaTextSeleccionat, final ObjecteNota nota, Typeface tipografia, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold){

		// Final copy so the click, touch and delete listeners can capture the activity.
		final Activity activitatCopia = activitat;
		
		final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.llistatArxius);
		parentLayout.setVisibility(LinearLayout.VISIBLE);

		//Inflate the xml and get the view
		LayoutInflater inflater = activitat.getLayoutInflater();

		final View mainViewFitxerInsertat = inflater.inflate(R.layout.fn_inflate_visualitzar_nota_fitxer, parentLayout, false);
		
		//Get the view from the inflated xml		
		TextView nomFitxerTxT = (TextView) mainViewFitxerInsertat.findViewById(R.id.nomFitxer);
		// Same display-name rule as for broken files: the first 23 characters are dropped and one
		// leading space is stripped.
		String nom = nomFitxer.substring(23, nomFitxer.length());
		
		if(nom.charAt(0) == ' ')nomFitxerTxT.setText(nom.substring(1, nom.length()));
		else nomFitxerTxT.setText(nom);
		nomFitxerTxT.setTypeface(tipografia);
		
		LinearLayout colorFonsIcona = (LinearLayout) mainViewFitxerInsertat.findViewById(R.id.colorFonsIcona);
		ImageView icona = (ImageView) mainViewFitxerInsertat.findViewById(R.id.icona);
		// pathDB is used as given to pick the icon and colour, while opening the file below
		// resolves it against the working folder.
		File fitxer = new File(pathDB);
		UtilsFileExtension.posarIconaIColorCorresponentAExtensio(fitxer, colorFonsIcona, icona, tipografia, activitat);
		
		// Same mapping as for broken files: 0 to 13sp, 1 to 16sp, 2 to 18sp, 3 to 20sp, and
		// anything else keeps the layout size.
		if(midaTextSeleccionat==0){
			nomFitxerTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
		}
		else if(midaTextSeleccionat==1){
			nomFitxerTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
		}
		else if(midaTextSeleccionat==2){
			nomFitxerTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f);
		}
		else if(midaTextSeleccionat==3){
			nomFitxerTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
		}
		
		parentLayout.addView(mainViewFitxerInsertat);
		
		mainViewFitxerInsertat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				// The "opening" toast is shown before the attempt, so a failure produces a second,
				// error toast.
				Toast.makeText(activitatCopia, activitatCopia.getResources().getString(R.string.obrintFitxer), Toast.LENGTH_SHORT).show();

				try{
					
					//Guardem la ruta de la SDCARD de la hauriem de treballar.
					File rutaSDCARDDeTreball= VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitatCopia);
					
					
					//Obro el fitxer
					Intent intent = new Intent();
				    intent.setAction(Intent.ACTION_VIEW);
				    File file = new File(rutaSDCARDDeTreball.getAbsolutePath()+File.separator+pathDB);
				    
				    // The extension is the last token after splitting nomFitxer on dots, so
				    // "informe.final.pdf" gives "pdf". A name with no dot yields the whole name,
				    // and a name made only of dots leaves extensio null.
				    StringTokenizer st = new StringTokenizer(nomFitxer, ".");
				    
				    String extensio = null;
				    
				    while (st.hasMoreTokens())extensio=st.nextToken();
				   
				    MimeTypeMap myMime = MimeTypeMap.getSingleton();
					// MimeTypeMap returns null when it has no mapping for the extension, and the
					// intent then carries a null type.
					String mimeType = myMime.getMimeTypeFromExtension(extensio);

				    // The data is a file-scheme Uri built from the absolute path, and the system
				    // picks an app through ACTION_VIEW.
				    intent.setDataAndType(Uri.fromFile(file),mimeType);
				    activitatCopia.startActivity(intent);
				    
				    
				}catch(Exception e){
					// Any exception raised while opening, including having no app able to handle
					// the intent, ends here with an error toast and a stack trace in the log.
					Toast.makeText(activitatCopia, activitatCopia.getResources().getString(R.string.errorObrintFitxer), Toast.LENGTH_SHORT).show();
				    e.printStackTrace();
				}
			}
		});
		
	
		mainViewFitxerInsertat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					// The whole row is tinted while pressed; release and cancel reset it to white,
					// not to any colour it had before.
					mainViewFitxerInsertat.setBackgroundColor(activitatCopia.getResources().getColor(R.color.grisItemClickTransparent));
					break;
				}

				case MotionEvent.ACTION_UP: {
					
					mainViewFitxerInsertat.setBackgroundColor(activitatCopia.getResources().getColor(R.color.White));
					break;
				}

				case MotionEvent.ACTION_CANCEL: {
					
					mainViewFitxerInsertat.setBackgroundColor(activitatCopia.getResources().getColor(R.color.White));
					break;
				}
				
				}
				// Returning false lets the row's click listener still fire after the touch.
				return false;
			}
		});
		
	//commprovem si estem a l'activity per gestionar la llista d'imatges de l'objecte extern o l'objecte extern en la qual estem inserntant l'imatge 
	if(activitat instanceof ActivityVisualitzarNota || activitat instanceof ActivityVisualitzarNotaAmbLlista){
			
		// Both viewing activities hide the delete button and pad the name area by 10 dp instead.
		LinearLayout llistat = (LinearLayout) mainViewFitxerInsertat.findViewById(R.id.nomFitxerLayout);
		llistat.setPadding((int)Utils.DpToPx(10,activitat), 0, 0, 0);
		
	}else{
				
		// In any other activity the button is shown, and its handler picks the file list by
		// activity type at press time; in an activity that is neither creation class, pressing it
		// does nothing.
		ImageView deleteButton = (ImageView)mainViewFitxerInsertat.findViewById(R.id.delete);
		deleteButton.setVisibility(View.VISIBLE);

		//commprovem si estem a l'activity per gestionar la llista d'imatges de l'objecte extern o l'objecte extern en la qual estem inserntant l'imatge 
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (activitatCopia instanceof ActivityCrearNota){	
					
					// Passes ActivityCrearNota's own file list so the dialog removes the path from
					// it in place.
					mostrarDialogEliminarFitxer(activitatCopia, mainViewFitxerInsertat,parentLayout,pathDB,((ActivityCrearNota)activitatCopia).getLlistaFitxers(),midaTextSeleccionat,nota,robotoMedium,robotoRegular,robotoBold);
					
				}else if (activitatCopia instanceof ActivityCrearNotaAmbLlista){
					
					// Same for the list-style creation activity and its file list.
					mostrarDialogEliminarFitxer(activitatCopia, mainViewFitxerInsertat,parentLayout,pathDB,((ActivityCrearNotaAmbLlista)activitatCopia).getLlistaFitxers(),midaTextSeleccionat,nota,robotoMedium,robotoRegular,robotoBold);
				}
			}
		});	
	}
			
	}

	
	
	
	/**
	 * Método que me muestra el dialog con la información de las propiedades de la nota (nombre, ruta y fecha de creación).
	 */
	public static void mostrarDialogInfoPropietatsNota(Activity activitat, final int midaTextSeleccionat, Long idNota, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold, Typeface typefaceIcona){
						
		// Themed dialog without a title bar; requestWindowFeature has to run before
		// setContentView.
		final Dialog dialog = new Dialog(activitat, R.style.ThemeDialogCustom);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    LayoutInflater inflater = activitat.getLayoutInflater();
	    
	    // Inflated with a null root because the dialog provides the parent, so the root's layout
	    // attributes from the XML are not applied.
	    View dialoglayout = inflater.inflate(R.layout.fn_alertdialog_info_propietats_nota, null);
	    
	    TextView atencio = (TextView) dialoglayout.findViewById(R.id.atencio);
	    final TextView nomNotaTxT = (TextView) dialoglayout.findViewById(R.id.nomNotaTxT);
	    final TextView nomNota = (TextView)dialoglayout.findViewById(R.id.nomNota);
	    final TextView rutaTxt = (TextView)dialoglayout.findViewById(R.id.rutaTxt);
	    final TextView ruta = (TextView)dialoglayout.findViewById(R.id.ruta);
	    final TextView dataTxt = (TextView) dialoglayout.findViewById(R.id.dataTxt);
	    final TextView data = (TextView)dialoglayout.findViewById(R.id.data);
	    final TextView icoNota = (TextView)dialoglayout.findViewById(R.id.icoNota);
	    final LinearLayout colorNota = (LinearLayout)dialoglayout.findViewById(R.id.colorNota);
	    final TextView ok = (TextView) dialoglayout.findViewById(R.id.BtnOk);
	    
	    ok.setText(activitat.getResources().getString(R.string.ok));
	    
		atencio.setTypeface(robotoMedium);
	    nomNotaTxT.setTypeface(robotoBold);
	    nomNota.setTypeface(robotoRegular);
	    rutaTxt.setTypeface(robotoBold);
	    ruta.setTypeface(robotoRegular);
	    dataTxt.setTypeface(robotoBold);
	    data.setTypeface(robotoRegular);
	    icoNota.setTypeface(typefaceIcona);
	    ok.setTypeface(robotoBold);
	    
	   
	    dialog.setContentView(dialoglayout);
		dialog.setCancelable(true);
		// The dialog is shown before the note is loaded; the setText calls that follow update the
		// visible views.
		dialog.show();

		NotesDBSQLLiteHelper notesDB = new NotesDBSQLLiteHelper(activitat, null);
		// The note is read from the database by idNota, so the dialog shows the stored values
		// rather than any unsaved edits.
		ObjecteNota nota = notesDB.retrieveNota(idNota);
		
		//Para informar el nombre de la nota
		nomNota.setText(nota.getNom());
	
		//Para informar el icono de la nota
		if(nota.getNom().trim().length()!=0){
			// The icon is the first character of the untrimmed name, so " Abc" shows a space, and
			// empty or blank names also show a single space.
			icoNota.setText(nota.getNom().substring(0, 1));
		}else{
			icoNota.setText(" ");
		}
		 
		//Para informar el color de la nota
		GradientDrawable bgShape =(GradientDrawable)colorNota.getBackground();
		bgShape.setColor(nota.getColor());
		Utils.setBackgroundDrawable(colorNota,bgShape); 
		
		//Para informar la fecha de la nota
		String formatDate = nota.getDataCreacio().toString().substring(8, 10) + "-" + //día
		 					nota.getDataCreacio().toString().substring(5, 7) + "-" + //Mes
			 				nota.getDataCreacio().toString().substring(0, 4) + "  " + //Año
			 				nota.getDataCreacio().toString().substring(11, 13) + ":" + //hora
			 				nota.getDataCreacio().toString().substring(14, 16); //minutos (ya no me pillo los segundos, va muy bien así)
		// formatDate was cut from fixed positions of the creation date's string form (day 8 to 10,
		// month 5 to 7, year 0 to 4, hour 11 to 13, minutes 14 to 16), so that string must follow
		// a year-month-day hour:minute layout; the result reads day-month-year, two spaces,
		// hour:minute, with "h." appended.
		data.setText(formatDate+"h.");

		//Para informar de la ruta de la nota
		if(nota.getCarpeta().getId()==0){
			// Folder id 0 is shown as "/", and any other folder shows the path the database builds
			// for it.
			ruta.setText("/");
		}else{
			ruta.setText(notesDB.retrievePathCarpeta(nota.getCarpeta().getId()));
		}
		
		// Each level sets labels, a heading four sp above the labels, values one sp above the
		// labels and the button one sp below them; for example, level 2 gives 16, 20, 17 and 15;
		// other values keep the layout sizes.
		if(midaTextSeleccionat == 0){
			//Establecemos el tamaño de la letra para este dialog (el tamaño cambiará según lo que se haya seleccionado).
			nomNotaTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.0f);
			rutaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.0f);
			dataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.0f);
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
			nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
			ruta.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
			data.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
		}else if(midaTextSeleccionat == 1){
			nomNotaTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
			rutaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
			dataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
			ruta.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
			data.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
		}else if(midaTextSeleccionat == 2){
			nomNotaTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
			rutaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
			dataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
			nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			ruta.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			data.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
		}else if(midaTextSeleccionat == 3){
			nomNotaTxT.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f);
			rutaTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f);
			dataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f);
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,22.0f);
			nomNota.setTextSize(TypedValue.COMPLEX_UNIT_SP,19.0f);
			ruta.setTextSize(TypedValue.COMPLEX_UNIT_SP,19.0f);
			data.setTextSize(TypedValue.COMPLEX_UNIT_SP,19.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
		}
		
		// OK only dismisses; because the dialog is cancelable, back and an outside tap also close
		// it.
		ok.setOnClickListener(new View.OnClickListener() { 
			
		 	@Override
		 	public void onClick(View v) { 
		 		dialog.dismiss();
		 	} 
		 	});


		
		// Press feedback for OK; colours are read through the touched view's resources.
		ok.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						ok.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent));
						
						break;
					}
					
					case MotionEvent.ACTION_UP: {
						ok.setBackgroundColor(v.getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						ok.setBackgroundColor(v.getResources().getColor(R.color.White));
						break;
					}
				
				}
				// Returning false keeps the OK click listener working.
				return false;
			}
		});
		
	}
	
	
	
	
	
	
	
	  	
	/**
	 * Método que me muestra el dialog de confirmación de borrado del fichero del layout y de la base de datos.
	 */
	private static void mostrarDialogEliminarFitxer(final Activity activitat, final View mainViewFitxerInsertat, final LinearLayout parentLayout, final String pathDB, final ArrayList<String> llistatFitxers, final int midaTextSeleccionat, final ObjecteNota nota, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold){
						
		// Same themed, title-less dialog setup as the properties dialog.
		final Dialog dialog = new Dialog(activitat, R.style.ThemeDialogCustom);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    LayoutInflater inflater = activitat.getLayoutInflater();
	    
	    View dialoglayout = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);
	    
	    TextView atencio = (TextView) dialoglayout.findViewById(R.id.atencio);
	    TextView mensaje = (TextView)dialoglayout.findViewById(R.id.mensaje);
	    final TextView ok = (TextView)dialoglayout.findViewById(R.id.BtnOk);
	    final TextView cancel = (TextView)dialoglayout.findViewById(R.id.BtnCancel);
	    
	    //Esta alerta no necesita tener el parte de atención para únicamente saber el mensaje en sí del dialog.
	    atencio.setVisibility(View.GONE);
	    // The texts are read through the row's context; the heading above is hidden, so the dialog
	    // shows only the question and Yes/No.
	    mensaje.setText(mainViewFitxerInsertat.getContext().getResources().getString(R.string.esborrarFitxer));
	    ok.setText(mainViewFitxerInsertat.getContext().getResources().getString(R.string.Si));
	    cancel.setText(mainViewFitxerInsertat.getContext().getResources().getString(R.string.No));
	    
		atencio.setTypeface(robotoMedium);
		mensaje.setTypeface(robotoRegular);
	    ok.setTypeface(robotoBold);
	    cancel.setTypeface(robotoBold);
	    
	    dialog.setContentView(dialoglayout);
		dialog.setCancelable(true);
		dialog.show();

		// Sizes per level for heading, message, then both buttons: 0 gives 15, 13, 10; 1 gives 17,
		// 15, 12; 2 gives 20, 18, 15; 3 gives 22, 20, 17.
		if(midaTextSeleccionat == 0){
			//Establecemos el tamaño de la letra para este dialog (el tamaño cambiará según lo que se haya seleccionado).
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
		}else if(midaTextSeleccionat == 1){
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
		}else if(midaTextSeleccionat == 2){
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
		}else if(midaTextSeleccionat == 3){
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,22.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
		}

		ok.setOnClickListener(new View.OnClickListener() { 
		
		 	@Override
		 	public void onClick(View v) { 
		 		// The dialog closes before any removal, so a later failure leaves it already
		 		// dismissed.
		 		dialog.dismiss();
		
				if(mainViewFitxerInsertat!=null){
					// Removes only this row from the file container; the other rows keep their
					// order.
					parentLayout.removeView(mainViewFitxerInsertat);
				}
				
				// Linear search by exact string match; only the first matching path is removed,
				// and breaking right away stops the for-each from advancing over a list it has
				// just changed. If the path is absent, the list stays unchanged.
				int index = 0;
				for(String path : llistatFitxers){
					if(path.compareTo(pathDB)==0){
						
						llistatFitxers.remove(index);	
						break;
						
					}
					index++;
				}
					
				// The stored entry is deleted by note id and path only when the note has an id;
				// for a note without one, only the row and the in-memory list change.
				if(nota.getId()!=null){
					NotesDBSQLLiteHelper notesDB = new NotesDBSQLLiteHelper(v.getContext(), null);
					notesDB.deleteImatge(nota.getId(),pathDB);
				}

				// When the last row is gone, the activity's file page shows its infoLayout again;
				// the page comes from whichever creation activity is running.
				if(parentLayout.getChildCount()==0){
					
					LinearLayout infoLayout = null;
					
					if (activitat instanceof ActivityCrearNota){
						View pagina = ((ActivityCrearNota)activitat).getPaginaLlistatFitxers();
						infoLayout = (LinearLayout) pagina.findViewById(R.id.infoLayout);
					}else if(activitat instanceof ActivityCrearNotaAmbLlista){
						View pagina = ((ActivityCrearNotaAmbLlista)activitat).getPaginaLlistatFitxers();
						infoLayout = (LinearLayout) pagina.findViewById(R.id.infoLayout);
					}
					
					infoLayout.setVisibility(LinearLayout.VISIBLE);
					
				}
		 	} 
		 	});
		
		
		//Cambio el color de fondo del botón mientras se está pulsando
		ok.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						ok.setBackgroundColor(activitat.getResources().getColor(R.color.grisItemClickTransparent));
						
						break;
					}
					
					case MotionEvent.ACTION_UP: {
						ok.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						ok.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
				
				}
				return false;
			}
		});
		
		
		// No clears nothing; it only closes the dialog.
		cancel.setOnClickListener(new View.OnClickListener() { 
			
		 	@Override
		 	public void onClick(View v) { 
		 		dialog.dismiss();
		 	} 
		 	});
		
		
		// Press feedback for the No button, returning false so its click still fires.
		cancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						cancel.setBackgroundColor(activitat.getResources().getColor(R.color.grisItemClickTransparent));
						
						break;
					}
					
					case MotionEvent.ACTION_UP: {
						cancel.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						cancel.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
				
				}
				return false;
			}
		});
		
	}
	
		

		
	
	
	/**
	 * Método que me muestra el dialog de confirmación de borrado de la imagen del layout y de la base de datos.
	 */
	private static void mostrarDialogEliminarImatge(final Activity activitat, final View mainViewImatgeInsertada, final LinearLayout parentLayout, final String pathDB, final ArrayList<String> llistaImatges, final int midaTextSeleccionat, final ObjecteNota nota, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold){
						
		// Same dialog setup as the file variant, with the image confirmation text.
		final Dialog dialog = new Dialog(activitat, R.style.ThemeDialogCustom);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    LayoutInflater inflater = activitat.getLayoutInflater();
	    
	    View dialoglayout = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);
	    
	    TextView atencio = (TextView) dialoglayout.findViewById(R.id.atencio);
	    TextView mensaje = (TextView)dialoglayout.findViewById(R.id.mensaje);
	    final TextView ok = (TextView)dialoglayout.findViewById(R.id.BtnOk);
	    final TextView cancel = (TextView)dialoglayout.findViewById(R.id.BtnCancel);
	    
	    //Esta alerta no necesita tener el parte de atención para únicamente saber el mensaje en sí del dialog.
	    atencio.setVisibility(View.GONE);
	    // Here the texts are read through the activity's resources.
	    mensaje.setText(activitat.getResources().getString(R.string.esborrarImatge));
	    ok.setText(activitat.getResources().getString(R.string.Si));
	    cancel.setText(activitat.getResources().getString(R.string.No));
	    
		atencio.setTypeface(robotoMedium);
		mensaje.setTypeface(robotoRegular);
	    ok.setTypeface(robotoBold);
	    cancel.setTypeface(robotoBold);
	   
	    dialog.setContentView(dialoglayout);
		dialog.setCancelable(true);
		dialog.show();
		
		// Same size table as the file dialog: heading, message and buttons from 15/13/10 at level
		// 0 up to 22/20/17 at level 3.
		if(midaTextSeleccionat == 0){
			//Establecemos el tamaño de la letra para este dialog (el tamaño cambiará según lo que se haya seleccionado).
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
		}else if(midaTextSeleccionat == 1){
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
		}else if(midaTextSeleccionat == 2){
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0f);
		}else if(midaTextSeleccionat == 3){
			atencio.setTextSize(TypedValue.COMPLEX_UNIT_SP,22.0f);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
			ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
		}
	    
	    
		ok.setOnClickListener(new View.OnClickListener() { 
		
		 	@Override
		 	public void onClick(View v) { 
		 		// Closes the dialog first and then removes the row, the list entry and the stored
		 		// entry, in that order.
		 		dialog.dismiss();
		
				if(mainViewImatgeInsertada!=null){
					parentLayout.removeView(mainViewImatgeInsertada);
				}
				
				int index = 0;
				// First exact match only, with an immediate break, so duplicate paths keep their
				// remaining copies and the for-each never advances after the list changes.
				for(String path : llistaImatges){
					if(path.compareTo(pathDB)==0){
						
						llistaImatges.remove(index);	
						break;
						
					}
					index++;
				}
					
				// The entry is deleted from the database only for a note that has an id.
				if(nota.getId()!=null){
					NotesDBSQLLiteHelper notesDB = new NotesDBSQLLiteHelper(activitat, null);
					notesDB.deleteImatge(nota.getId(),pathDB);
				}

				// Once the image container has no rows left, the activity's image page shows its
				// infoLayout again.
				if(parentLayout.getChildCount()==0){
					
					LinearLayout infoLayout = null;
					
					if (activitat instanceof ActivityCrearNota){
						View pagina = ((ActivityCrearNota)activitat).getPaginaLlistatImatges();
						infoLayout = (LinearLayout) pagina.findViewById(R.id.infoLayout);
					}else if(activitat instanceof ActivityCrearNotaAmbLlista){
						View pagina = ((ActivityCrearNotaAmbLlista)activitat).getPaginaLlistatImatges();
						infoLayout = (LinearLayout) pagina.findViewById(R.id.infoLayout);
					}
					
					infoLayout.setVisibility(LinearLayout.VISIBLE);
					
				}
		 	} 
		 	});
		
		
		//Cambio el color de fondo del botón mientras se está pulsando
		ok.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						ok.setBackgroundColor(activitat.getResources().getColor(R.color.grisItemClickTransparent));
						
						break;
					}
					
					case MotionEvent.ACTION_UP: {
						ok.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						ok.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
				
				}
				return false;
			}
		});
		
		
		cancel.setOnClickListener(new View.OnClickListener() { 
			
		 	@Override
		 	public void onClick(View v) { 
		 		// Cancel only closes the dialog and leaves the row, list and database untouched.
		 		dialog.dismiss();
		 	} 
		 	});
		
		
		// Press feedback for No; returning false keeps the click listener working.
		cancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						cancel.setBackgroundColor(activitat.getResources().getColor(R.color.grisItemClickTransparent));
						
						break;
					}
					
					case MotionEvent.ACTION_UP: {
						cancel.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						cancel.setBackgroundColor(activitat.getResources().getColor(R.color.White));
						break;
					}
				
				}
				return false;
			}
		});
		
	}
	


}
