/*
 * Encrypts and decrypts whole files with AES under one static key taken from the app
 * configuration. Both methods stream the source file in 1024-byte chunks through a Cipher, write
 * each update result to the destination and finish with doFinal. A file written by
 * encriptarFichero reads back through desencriptarFichero because both build the same key and ask
 * for the same transformation.
 */
package com.lornelia.foldernotes.core.CipherData;

import com.lornelia.foldernotes.core.VariablesConfiguracioApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CifradoFicheros {

    /**
     * Read once when the class is initialised and used by both methods, so files encrypted before
     * this value changes cannot be decrypted with the new one.
     */
    static String llaveSimetrica  = VariablesConfiguracioApp.LLAVE_CIFRADO_DB;

    public static void encriptarFichero(String inputFile, String outputFile) {

        // getBytes uses the platform default charset; AES accepts only 16, 24 or 32 key bytes,
        // otherwise init throws and the catch below takes over.
        SecretKeySpec secretKeySpec = new SecretKeySpec(llaveSimetrica.getBytes(), "AES");

        File fichero = new File(inputFile);
        File ficheroEncriptado = new File(outputFile);
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            InputStream inputStream = new FileInputStream(fichero);
            OutputStream os = new FileOutputStream(ficheroEncriptado);
            byte[] b = new byte[1024];
            int numBytes = 0;
            // read returns -1 at end of file, which ends the loop; update may hold back a partial
            // 16-byte block until more input or doFinal arrives.
            while ((numBytes = inputStream.read(b)) > 0) {
                os.write(cipher.update(b, 0, numBytes));
                os.flush();

            }
            // doFinal emits the last buffered block, with padding when encrypting; without it the
            // output would lack its tail.
            os.write(cipher.doFinal());
            inputStream.close();
            os.close();

        }
        catch (Exception e)
        {
            // Errors are printed and not rethrown, so the method returns normally whether or not
            // the output file is complete.
            e.printStackTrace();
        }
    }

    public static void desencriptarFichero(String encriptado, String desencriptado) {

        SecretKeySpec secretKeySpec = new SecretKeySpec(llaveSimetrica.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            File ficheroEncriptado = new File(encriptado);
            File ficheroDesencriptado = new File(desencriptado);

            InputStream in = new FileInputStream(ficheroEncriptado);

            OutputStream os = new FileOutputStream(ficheroDesencriptado);
            byte[] b = new byte[1024];
            int numBytes = 0;
            while ((numBytes = in.read(b)) > 0) {
                os.write(cipher.update(b, 0, numBytes));
                os.flush();

            }
            os.write(cipher.doFinal());
            in.close();
            os.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
