/*
 * Holds app-wide constants and builds the app's working folder layout on shared storage. The path
 * getters join the workingDirName string resource and "data" with fixed subfolders: temp,
 * temp/cache, attached/pictures, attached/files and backup. getRutaSDCARDDeTreball picks the
 * storage root from the "storage" preference. crearDirectorisTreballDelAPP creates each subtree
 * one level at a time under that root, and esborrarDirectoriTemporal removes plain files from the
 * temp folder.
 */
package com.lornelia.foldernotes.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.lornelia.foldernotes.R;

import java.io.File;
import java.util.StringTokenizer;

public class VariablesConfiguracioApp {

	public static String nomFitxerBackupComprimit = "backupFolderNotes_deleteMe.zip";

	public static String LLAVE_CIFRADO_DB = "FolderNotesKey16";

	public static String ID_APP_GOOGLE_ADMOB = "YOUR_ADMOB_AD_UNIT_ID";

	public static String DEFAULT_APP_PASSWORD = "YOUR_DEFAULT_APP_PASSWORD";

	public static String getAppWorkingDirName(Context context){
		return context.getResources().getString(R.string.workingDirName);
	}

	/**
	 * Returns a relative path. If workingDirName were "FolderNotes", the result would be
	 * "FolderNotes/data" with a '/' separator.
	 */
	public static String getBASEPATH(Context context){
		String dirWorking = context.getResources().getString(R.string.workingDirName);
		dirWorking = dirWorking + File.separator + "data";
		return dirWorking;
	}

	public static File getCachePath(Context context){
		// Cache lies inside temp, so creating the cache tree also creates temp. None of the four
		// creators builds temp on its own.
		String cache = VariablesConfiguracioApp.getBASEPATH(context) + File.separator +  "temp" + File.separator + "cache";
		return new File(cache);
	}

	public static File getTempPath(Context context){
		String temp = VariablesConfiguracioApp.getBASEPATH(context) + File.separator +  "temp";
		return new File(temp);

	}

	public static File getImatgesPath(Context context){
		String imatges = VariablesConfiguracioApp.getBASEPATH(context) + File.separator +  "attached" + File.separator + "pictures";
		return new File(imatges);

	}

	public static File getFitxersPath(Context context){
		String fitxers = VariablesConfiguracioApp.getBASEPATH(context) + File.separator +  "attached" + File.separator + "files";
		return new File(fitxers);

	}

	public static File getBackupPath(Context context){
		String backup = VariablesConfiguracioApp.getBASEPATH(context) + File.separator +  "backup";
		return new File(backup);
	}
	
	public static void crearDirectorisCacheITempApp(Context ctx){
		// Nothing is created unless the chosen root exists. The root comes from the preference, or
		// from external storage as the fallback.
		if(getRutaSDCARDDeTreball(ctx).exists()){

            File dir_estructura = new File(VariablesConfiguracioApp.getCachePath(ctx).getAbsolutePath());
			// The absolute form of the target path is split on the separator, and each token is
			// appended in turn under the root. mkdir is called per level because it makes only one
			// folder and fails when the parent is missing. For tokens a, b and c it tries root/a,
			// then root/a/b, then root/a/b/c.
			StringTokenizer stringTokenizer = new StringTokenizer(dir_estructura.getAbsolutePath(), File.separator);


			String temp_ruta = getRutaSDCARDDeTreball(ctx).getAbsolutePath();
			while(stringTokenizer.hasMoreTokens()){
				temp_ruta = temp_ruta + File.separator + stringTokenizer.nextToken();
				File temp_final = new File(temp_ruta);
				if(temp_final.exists() == false) {
					temp_final.mkdir();
				}
        	}

		}
	}

	public static void crearDirectorisImatgesApp(Context ctx){
		if(getRutaSDCARDDeTreball(ctx).exists()){
			File dir_estructura = new File(getImatgesPath(ctx).getAbsolutePath());
			StringTokenizer stringTokenizer = new StringTokenizer(dir_estructura.getAbsolutePath(), File.separator);

			String temp_ruta = getRutaSDCARDDeTreball(ctx).getAbsolutePath();

			while(stringTokenizer.hasMoreTokens()){
				temp_ruta = temp_ruta + File.separator + stringTokenizer.nextToken();
				File temp_final = new File(temp_ruta);
				if(temp_final.exists() == false) {
					temp_final.mkdir();
				}
			}
		}
	}

	public static void crearDirectorisFitxersApp(Context ctx){
		if(getRutaSDCARDDeTreball(ctx).exists()){
			File dir_estructura = new File(getFitxersPath(ctx).getAbsolutePath());
			StringTokenizer stringTokenizer = new StringTokenizer(dir_estructura.getAbsolutePath(), File.separator);

			String temp_ruta = getRutaSDCARDDeTreball(ctx).getAbsolutePath();

			while(stringTokenizer.hasMoreTokens()){
				temp_ruta = temp_ruta + File.separator + stringTokenizer.nextToken();
				File temp_final = new File(temp_ruta);
				if(temp_final.exists() == false) {
					temp_final.mkdir();
				}
			}
		}
	}

	public static void crearDirectorisBackupApp(Context ctx){
		if(getRutaSDCARDDeTreball(ctx).exists()){
			File dir_estructura = new File(getBackupPath(ctx).getAbsolutePath());
			StringTokenizer stringTokenizer = new StringTokenizer(dir_estructura.getAbsolutePath(), File.separator);

			String temp_ruta = getRutaSDCARDDeTreball(ctx).getAbsolutePath();

			while(stringTokenizer.hasMoreTokens()){
				temp_ruta = temp_ruta + File.separator + stringTokenizer.nextToken();
				File temp_final = new File(temp_ruta);
				if(temp_final.exists() == false) {
					temp_final.mkdir();
				}
			}
		}
	}

	/**
	 * Runs the four creators in sequence. Each checks the root on its own and skips levels that
	 * already exist, so calling this again only creates what is missing.
	 */
	public static void crearDirectorisTreballDelAPP(Context ctx){
		crearDirectorisCacheITempApp(ctx);
		crearDirectorisImatgesApp(ctx);
		crearDirectorisFitxersApp(ctx);
		crearDirectorisBackupApp(ctx);
	}

	public static File getRutaSDCARDDeTreball(Context ctx){
		// The "storage" preference holds a path string. When it is unset, the external storage
		// directory's path is used.
		String preferenceSeleccionCarpetaTrabajoApp = PreferenceManager.getDefaultSharedPreferences(ctx).getString("storage", Environment.getExternalStorageDirectory().getAbsolutePath());
		File ret = new File(preferenceSeleccionCarpetaTrabajoApp);
		if(ret.exists() == false || ret.isDirectory() == false) // Si el CARPETA_TREBALL que le hemos asignado por defecto no es un directorio valido, seleccionamos por defecto la tarjeta por defecto
			return Environment.getExternalStorageDirectory();
		return ret;  // Si el CARPETA_TREBALL que le hemos asignado por defecto es un directorio valido, usamos el seleccionado
	}
	
	public static void esborrarDirectoriTemporal(Context ctx){

		// Below Android M no runtime permission is checked. From M on, files are deleted only if
		// WRITE_EXTERNAL_STORAGE is granted; otherwise the method does nothing.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// The folder path is the root's absolute path followed by the absolute form of the
			// temp path, joined as plain text.
			String path = VariablesConfiguracioApp.getRutaSDCARDDeTreball(ctx).getAbsolutePath() +  VariablesConfiguracioApp.getTempPath(ctx).getAbsolutePath();
			File myDir = new File(path);
			if (myDir.isDirectory()){
				String[] children = myDir.list();
				for (int i = 0; i < children.length; i++){
					File borrar = new File (myDir, children[i]);
					// Only plain files are deleted. Subfolders, such as cache, and everything
					// inside them are left in place.
					if (borrar.isDirectory() == false)
						borrar.delete();
				}
			}
		}else{
			if (ctx.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				String path = VariablesConfiguracioApp.getRutaSDCARDDeTreball(ctx).getAbsolutePath() + VariablesConfiguracioApp.getTempPath(ctx).getAbsolutePath();
				File myDir = new File(path);
				if (myDir.isDirectory()) {
					String[] children = myDir.list();
					for (int i = 0; i < children.length; i++) {
						File borrar = new File(myDir, children[i]);
						if (borrar.isDirectory() == false)
							borrar.delete();
					}
				}
			}
		}
	}

}
