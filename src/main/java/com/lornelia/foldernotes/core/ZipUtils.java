/*
 * Packs a list of files into a flat zip archive and extracts a zip archive into a folder. zip
 * stores each file under its bare name. unzip rebuilds entry paths under the output folder, skips
 * entries that resolve outside it, and returns the files and folders it wrote. The two methods
 * share only the buffer size.
 */
package com.lornelia.foldernotes.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Chunk size for the buffered streams and for each read and write of file or entry data.
     */
    private static int BUFFER_SIZE =  4096;

    /**
     * Compresses the given files to the 'zip' file.
     *
     * @param files
     * @param zipFile
     * @throws IOException
     */
    public static void zip(String[] files, String zipFile) throws IOException {
        BufferedInputStream origin = null;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

        try {
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < files.length; i++) {
                FileInputStream fi =  new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    // The entry name is the text after the last '/', so "/sdcard/notes/a.txt"
                    // becomes "a.txt". Two inputs with the same bare name make a duplicate entry,
                    // and putNextEntry then throws ZipException.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    // Each input stream is closed in its own finally, so a failing file leaves no
                    // input open. The outer finally closes the archive.
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
    }


    /**
     * Uncompress the given 'zip' file to destination folder.
     *
     * @param zipFile Input .zip file
     * @param outputFolder Destination folder.
     */
    public static List<File> unzip(String zipFile, String outputFolder) throws IOException {
        // Any failure, including a missing zip or a write error, returns null instead of throwing,
        // so callers must check for null. Files extracted before the failure stay on disk.
        BufferedOutputStream dest = null;
        byte data[] = new byte[BUFFER_SIZE];
        List<File> files = new LinkedList<File>();

        try {
            // The trailing '/' lets each entry name be appended by plain string concatenation.
            if(!outputFolder.endsWith("/")) {
                outputFolder += "/";
            }

            File outDir = new File(outputFolder);

            if(!outDir.isDirectory()) {
                outDir.mkdirs();
            }

            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
            try {
                ZipEntry entry;

                while ((entry = zis.getNextEntry()) != null) {
                    File outFile = new File(outputFolder + entry.getName());

                    // Skip entries that would be extracted outside the destination folder
                    String outDirPath = outDir.getCanonicalPath();
                    String entryPath = outFile.getCanonicalPath();
                    // Example: with outDir /x/out, the entry "../evil.txt" resolves to
                    // /x/evil.txt. That neither equals /x/out nor starts with /x/out/, so it is
                    // skipped and left out of the returned list.
                    if (!entryPath.equals(outDirPath) && !entryPath.startsWith(outDirPath + File.separator)) {
                        zis.closeEntry();
                        continue;
                    }

                    if(entry.isDirectory()) {
                        if(!outFile.isDirectory()){
                            outFile.mkdirs();
                        }
                    } else {
                        File parentDir = outFile.getParentFile();
                        // An archive can list a file without a separate entry for its folder, so
                        // parent folders are created when needed.
                        if(parentDir != null && !parentDir.isDirectory()) {
                            parentDir.mkdirs();
                        }

                        // Passing false opens the file for overwrite, replacing an existing file
                        // of the same name.
                        FileOutputStream fo = new FileOutputStream(outFile, false);
                        dest = new BufferedOutputStream(fo, BUFFER_SIZE);

                        try {
                            int count;
                            while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
                                dest.write(data, 0, count);
                            }
                            zis.closeEntry();
                        } finally {
                            dest.flush();
                            dest.close();
                        }

                    }

                    // Both folder entries and file entries are added to the result, in archive
                    // order.
                    files.add(outFile);
                }
            } finally {
                zis.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return files;
    }

}
