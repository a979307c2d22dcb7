package com.lornelia.foldernotes.core;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipDirectory {

    /**
     * Recursively zips srcFolder with entry names relative to it. An error while reading a file or
     * writing the archive is printed and thrown, so an incomplete archive is never reported done.
     */
    public static void zipFolder(File srcFolder,String destZipFile) throws IOException {    //to zip the folder on the disk

        ArrayList<File>fileList=new ArrayList<File>();

        //folder is passed to get all the files in and then the file path is saved in a list of filelist
        Log.i("TAG"," --> Getting references to all files in: " +srcFolder.getAbsolutePath() );
        // The list holds directories as well as files, in depth-first order; writeZipFile skips
        // the directories.
        getAllFiles(srcFolder,fileList);
        //creating a zip file
        Log.i("TAG"," --> Creating zip file " );
        writeZipFile(srcFolder,fileList , destZipFile );
        Log.i("TAG"," --> Done " );
    }

    //get all the files from a directory
    private static void getAllFiles(File dir, List<File> fileList) {
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                //file referance to list of files
                fileList.add(file);
                //checking if the file is a directory
                if (file.isDirectory()) {
                    System.out.println("directory:" + file.getCanonicalPath());
                    //recurrsion to get all the directories and the files in it
                    getAllFiles(file,fileList);
                } else {
                    System.out.println("     file:" + file.getCanonicalPath());

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //function used to write the zip file on the disk
    private static void writeZipFile(File directoryToZip, List<File> fileList,String outputPath) throws IOException {
        try {
            //creating  a file reference to the target file on the disk
            FileOutputStream fos = new FileOutputStream(outputPath);
            //creating a zip output stream
            ZipOutputStream zipOut = new ZipOutputStream(fos);

            // Directories get no entries of their own, so empty directories are absent from the
            // archive.
            for (File file : fileList) {
                //if file added from the tree is a directory do nothing
                if (file.isDirectory()) {

                } else {
                    //function add to zip for the files added from the source folder to the zip stream
                    addToZip(directoryToZip, file, zipOut);
                }
            }
            //closing the streams
            zipOut.close();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // function called from the writeZipFile function to add the files to the ZipOutputStream
    private static void addToZip(File directoryToZip, File file, ZipOutputStream zipOut) throws FileNotFoundException, IOException {

        //adding the file to be added
        FileInputStream fis = new FileInputStream(file);
        // Strips the canonical source path plus one separator. With source /sdcard/Notes and file
        // /sdcard/Notes/a/b.txt, the entry name is "a/b.txt".
        String zipFilePath = file.getCanonicalPath().substring(directoryToZip.getCanonicalPath().length() + 1, file.getCanonicalPath().length());
        System.out.println("Writing '" + zipFilePath + "' to zip file");
        //adding the zip entry for the output stream to zip
        ZipEntry zipEntry = new ZipEntry(zipFilePath);
        zipOut.putNextEntry(zipEntry);

        byte[] bytes = new byte[1024];
        int length;
        //writing to the output stream
        while ((length = fis.read(bytes)) >= 0) {
            zipOut.write(bytes, 0, length);
        }
        //closing the Zip entry  and file input stream
        zipOut.closeEntry();
        fis.close();
    }
}
