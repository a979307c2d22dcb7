package com.lornelia.foldernotes.database;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lornelia.foldernotes.core.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Copies one SQLite database file between the app's databases folder and a backup path.
 */
public class DbExportImport {

    public static final String TAG = DbExportImport.class.getName();

    public String PACKAGE_NAME;
    public String DATABASE_NAME;
    public String  DATABASE_TABLE;
    protected static File DATABASE_DIRECTORY;

    private  File DATA_DIRECTORY_DATABASE;

    public DbExportImport(Context context,String DATABASE_NAME,String  DATABASE_TABLE){
        this.PACKAGE_NAME = context.getPackageName();
        this.DATABASE_NAME = DATABASE_NAME;
        this.DATABASE_TABLE = DATABASE_TABLE;
        DATA_DIRECTORY_DATABASE = context.getDatabasePath(DATABASE_NAME);
    }

    /**
     * Export the database to a file in folder
     *
     * @return true if the copy succeeded or there is no database to export
     */
    public boolean exportDb(String PATH_DIR_BACKUP, String NOM_FITXER) {

        // Export refuses to run unless external storage reports MEDIA_MOUNTED, whatever backup
        // path is given.
        if (!SdIsPresent()) {
            return false;
        }

        File myDatabase = DATA_DIRECTORY_DATABASE;
        File directory = new File(PATH_DIR_BACKUP);
        File myBackupDatabase = new File(directory, NOM_FITXER);

        // Check if files exists and if not it creates them
        if (!directory.exists()) {
            directory.mkdirs();
        }

        if (myDatabase.exists()) {

            try {
                myBackupDatabase.createNewFile();
                Utils.copyFile(myDatabase, myBackupDatabase);
                return true;

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }


    /***
     * Restore the database from a backup file
     *
     * @return true if the copy succeeded
     */
    public boolean restoreDb(String pathFileBackup) {

        // Restore has the same storage check as export.
        if (!SdIsPresent()) {
            return false;
        }

        File myDatabase = DATA_DIRECTORY_DATABASE;
        File myBackupDatabase = new File(pathFileBackup);

        if (!myBackupDatabase.exists()) {
            Log.d(TAG, "File does not exist");
            return false;
        }

        try {
            // Makes sure the destination file exists before Utils.copyFile writes the backup over
            // it.
            myDatabase.createNewFile();
            Utils.copyFile(myBackupDatabase, myDatabase);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /***
     * Delete the actual database
     *
     * @return true if the database existed
     */
    public boolean deleteDb() {
        File file = DATA_DIRECTORY_DATABASE;
        if(file.exists()){
            file.delete();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Compruba si esta la sd disponible
     *
     * @return si esta o no
     */
    private static boolean SdIsPresent() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
