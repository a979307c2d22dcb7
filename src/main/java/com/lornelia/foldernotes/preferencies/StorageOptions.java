/*
 * Builds the list of places for the working folder in one pass: the primary external storage when
 * mounted, then each writable directory under the storage root. Each one goes through afegir,
 * which drops any location whose path was already added.
 */
package com.lornelia.foldernotes.preferencies;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The storages where the working folder can go: the primary external storage when mounted, then
 * every writable volume under the storage root (/storage), without duplicates.
 */
public class StorageOptions {

    public static ArrayList<File> getAllWritableStorageLocations() {
        ArrayList<File> llocs = new ArrayList<File>();
        ArrayList<String> rutes = new ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            afegir(Environment.getExternalStorageDirectory(), llocs, rutes);
        }
        // getStorageDirectory exists from API 30 (R); earlier versions use the literal path.
        File arrel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.getStorageDirectory() : new File("/storage");
        // listFiles gives null when the root can't be listed; then only the primary storage, if
        // any, is returned.
        File[] volums = arrel.listFiles();
        if (volums != null) {
            for (File volum : volums) {
                if (volum.isDirectory() && volum.canWrite()) {
                    afegir(volum, llocs, rutes);
                }
            }
        }
        return llocs;
    }

    private static void afegir(File lloc, ArrayList<File> llocs, ArrayList<String> rutes) {
        String ruta;
        try {
            // The canonical path resolves links, so a link and its target count as one location;
            // the absolute path is the fallback when that fails.
            ruta = lloc.getCanonicalPath();
        } catch (IOException e) {
            ruta = lloc.getAbsolutePath();
        }
        // The first location seen for a path is kept, so the primary storage stays first.
        if (!rutes.contains(ruta)) {
            rutes.add(ruta);
            llocs.add(lloc);
        }
    }
}
