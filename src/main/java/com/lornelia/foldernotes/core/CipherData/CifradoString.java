/*
 * Encrypts a string with AES under the same static key as the file cipher and returns Base64 text,
 * and turns that text back into the plain string.
 */
package com.lornelia.foldernotes.core.CipherData;

import android.util.Base64;

import com.lornelia.foldernotes.core.VariablesConfiguracioApp;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CifradoString {

    static String llaveSimetrica  = VariablesConfiguracioApp.LLAVE_CIFRADO_DB;

    public static  String encriptarString( String text) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(llaveSimetrica.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // The whole text fits in memory, so a single doFinal encrypts it without update calls.
            byte[] encryptArray = cipher.doFinal(text.getBytes());
            System.out.println(encryptArray.toString());
            // Base64.DEFAULT wraps long output with line breaks; decoding with DEFAULT accepts
            // them.
            return Base64.encodeToString(encryptArray,Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception was caught, so callers must handle null here and in the
        // method below.
        return null;
    }

    public static  String  desEncriptarString( String encriptedText) {

        SecretKeySpec secretKeySpec = new SecretKeySpec(llaveSimetrica.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decodeBase64 = Base64.decode(encriptedText, Base64.DEFAULT);
            byte[] decryptArray = cipher.doFinal(decodeBase64);
            return new String(decryptArray,"UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
