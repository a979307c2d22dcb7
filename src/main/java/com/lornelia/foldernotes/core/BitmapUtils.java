package com.lornelia.foldernotes.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling and saving of the note images.
 */
public class BitmapUtils {

    /**
     * Decodes the file subsampled by a power of two, keeping both sides at least size pixels when
     * the image is bigger. Null when the file is not an image.
     */
    public static Bitmap decodeFile(File fitxer, int size) {
        BitmapFactory.Options opcions = new BitmapFactory.Options();
        opcions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fitxer.getAbsolutePath(), opcions);
        int escala = 1;
        while (opcions.outWidth / (escala * 2) >= size && opcions.outHeight / (escala * 2) >= size) {
            escala *= 2;
        }
        opcions = new BitmapFactory.Options();
        opcions.inSampleSize = escala;
        return BitmapFactory.decodeFile(fitxer.getAbsolutePath(), opcions);
    }

    /** Scales the bitmap so that its longest side is size pixels. Null gives null. */
    public static Bitmap scaleImageToDP(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int amplada = bitmap.getWidth();
        int altura = bitmap.getHeight();
        float factor = (float) size / Math.max(amplada, altura);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(amplada * factor)),
                Math.max(1, Math.round(altura * factor)), true);
    }

    /** Writes the bitmap as PNG to sdDir + "/" + relCacheDir.getAbsolutePath() + "/" + name. */
    public static void saveBitmapToPNG(Bitmap bitmap, File sdDir, File relCacheDir, String name) throws IOException {
        File fitxer = new File(sdDir + File.separator + relCacheDir.getAbsolutePath() + File.separator + name);
        fitxer.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(fitxer);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
