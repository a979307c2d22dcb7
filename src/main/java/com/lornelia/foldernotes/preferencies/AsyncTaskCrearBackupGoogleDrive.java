/*
 * Backs up the app to Google Drive off the main thread. It writes the database and preferences
 * backups locally, zips the whole working folder into a temp file, and uploads that zip to the
 * account's Drive app folder. doInBackground returns -1 when the backups, zipping or upload setup
 * fail, -2 when free space is short, and 0 once the Drive task chain is started. With 0 the dialog
 * stays open, and the chain's success or failure listener closes it, shows the result and deletes
 * the temp zip. The static progress views let the static zip helpers update the dialog, reaching
 * the activity through asTask.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.UtilsGoogleDriveAppFolder;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.DbExportImport;
import com.lornelia.foldernotes.personallayouts.ProgressBarCircularIndeterminateMD;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AsyncTaskCrearBackupGoogleDrive extends AsyncTask<Void, Integer, Integer> {

    private Activity activitat;
    private GoogleSignInAccount signInAccount;
    private Dialog dialog;
    private Typeface robotoCondensedBold, robotoCondensedLight;
    /**
     * Reference to this task handed to the static helpers, which use it to reach the activity and
     * publishProgress.
     */
    private AsyncTaskCrearBackupGoogleDrive asTask;
    /**
     * Static so the static zip helpers can write to them; each onPreExecute replaces them, so they
     * point at the dialog of the latest task.
     */
    private static TextProgressBar progressBar;
    private static TextView elements;
    private TextView mensaje;
    private ProgressBarCircularIndeterminateMD indeterminateProgress;
    /**
     * Set to 0 at the start of doInBackground and returned once the upload chain has been queued.
     */
    private Integer codiErrorProces;

    public AsyncTaskCrearBackupGoogleDrive(Activity activitat, GoogleSignInAccount signInAccount) {
        this.activitat = activitat;
        this.signInAccount = signInAccount;
        robotoCondensedBold = Typeface.createFromAsset(activitat.getAssets(), "RobotoCondensed-Bold.ttf");
        robotoCondensedLight = Typeface.createFromAsset(activitat.getAssets(), "RobotoCondensed-Light.ttf");
        asTask=this;
    }

    /**
     * abans del proces
     */
    @Override
    protected void onPreExecute() {
        dialog = new Dialog(activitat, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activitat.getLayoutInflater().inflate(R.layout.fn_alertdialog_text_progressbar_drive, null);
        dialog.setContentView(view);
        // Back can close the dialog but a touch outside cannot; the cancel button is hidden just
        // below.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        progressBar = (TextProgressBar) view.findViewById(R.id.progressbar_Horizontal);
        TextView btn = (TextView) view.findViewById(R.id.BtnCancel);
        btn.setVisibility(View.GONE);

        mensaje = (TextView) view.findViewById(R.id.mensaje);
        elements = (TextView) view.findViewById(R.id.elements);

        indeterminateProgress = (ProgressBarCircularIndeterminateMD) view.findViewById(R.id.progress);
        indeterminateProgress.setBackgroundColor(activitat.getResources().getColor(R.color.material_pink_500));
        // Hidden while zipping and shown during the upload, when the horizontal bar is hidden
        // instead.
        indeterminateProgress.setVisibility(View.GONE);

    }

    /**
     * Proces del backup
     */
    @Override
    protected Integer doInBackground(Void... params) {

        codiErrorProces = 0;
        File root = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat);

        //crea els directoris de l'app si no existeixen
        VariablesConfiguracioApp.crearDirectorisBackupApp(activitat);
        String create_path_backup = root.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getBackupPath(activitat);

        //create database backup file
        Boolean exitoCreateDataBase = false;
        DbExportImport dbManager = new DbExportImport(activitat, "DBNotes", "Notes");
        exitoCreateDataBase = dbManager.exportDb(create_path_backup, "backupNotesDB.db");

        //save preferences backup file
        Boolean exitoSharedpreferences = false;
        if (exitoCreateDataBase) {
            BackupPreferences backpref = new BackupPreferences();
            exitoSharedpreferences = backpref.backupPreferencesFile(activitat, create_path_backup, "backup");
        }

        if (!exitoSharedpreferences) {
            // -1 covers both a failed database export and a failed preferences backup, since the
            // preferences step runs only after the export succeeds.
            return -1;
        }

        //----------------------------------------------------
        //comprimir backup a ZIP

        //crear directoris en caso de que no existan, cal per no fer-ho cada path de manera individual
        VariablesConfiguracioApp.crearDirectorisCacheITempApp(activitat);

        File carpetaTemp = new File(root.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getTempPath(activitat));

        // The same path is written by the zip step, uploaded, and then deleted by whichever upload
        // path finishes.
        String nomComplertZipTempRutaLocal = carpetaTemp + File.separator + VariablesConfiguracioApp.nomFitxerBackupComprimit;

        try {
            //comprova que hi hagi prou espai lliure per comprimir la carpeta de treball
            String rootPath = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat).getAbsolutePath();
            File origen = new File(rootPath + File.separator + VariablesConfiguracioApp.getAppWorkingDirName(activitat));
            // Sums every file under the working folder and compares the total with the free space
            // on root's volume; 50 MB to compress with 40 MB free returns -2, and equal sizes also
            // return -2 because of >=.
            long sizeAcomprimir = getFolderSize(origen);
            long sizeTrobat = root.getFreeSpace();
            if (sizeAcomprimir >= sizeTrobat) {
                return -2;
            }
            if (origen != carpetaTemp) {
                //crear fitxer comprimit
                activitat.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mensaje.setText(activitat.getResources().getString(R.string.comprimiendoCarpeta));
                    }
                });

                // The list holds folders and files in pre-order, so each folder precedes its
                // contents when writeZipFile adds entries.
                List<File> fileList = new ArrayList<File>();
                getAllFiles(origen, fileList, asTask);
                writeZipFile(origen, fileList, nomComplertZipTempRutaLocal, asTask);
            }
        } catch (Exception e) {
            Log.e("TAG", "ERROR ZIPPING: " + e.getMessage());
            return -1;
        }

        //-----------------------------------------
        //UPLOAD FILE TO E-DRIVE

        final File filetoUpload = new File(nomComplertZipTempRutaLocal);
        try {
            // Swaps the horizontal bar for the spinner, because the upload reports no per-byte
            // progress.
            activitat.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mensaje.setText(activitat.getResources().getString(R.string.subiendoDatos));
                    elements.setText("Backup - " + String.valueOf(filetoUpload.length() / 1024) + "MB");
                    indeterminateProgress.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });

            Drive.getDriveClient(activitat, signInAccount);
            // Build a drive resource client.
            final DriveResourceClient mDriveResourceClient = Drive.getDriveResourceClient(activitat, signInAccount);

            //check if exist and delete the same file
            UtilsGoogleDriveAppFolder.checkIfFileExistandDelete(activitat, signInAccount, VariablesConfiguracioApp.nomFitxerBackupComprimit, mDriveResourceClient);

            // Both requests start at once, and whenAll waits for both before the continuation
            // reads their results; if either failed, getResult throws, so the chain ends in the
            // failure listener.
            final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
            final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();
            Tasks.whenAll(appFolderTask, createContentsTask)
                    .continueWithTask(
                            new Continuation<Void, Task<DriveFile>>() {
                                @Override
                                public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                                    DriveFolder parent = appFolderTask.getResult();
                                    DriveContents contents = createContentsTask.getResult();
                                    OutputStream outputStream = contents.getOutputStream();

                                    // Copies the zip into the Drive contents in 1 KB chunks until
                                    // read returns -1; a read error is rethrown after both streams
                                    // are closed.
                                    if (filetoUpload.exists()) {
                                        FileInputStream fileInputStream = new FileInputStream(filetoUpload);
                                        try {
                                            byte[] buffer = new byte[1024];
                                            int bytesRead;
                                            bytesRead = -1;
                                            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                                                outputStream.write(buffer, 0, bytesRead);
                                            }

                                        } catch (Exception e) {
                                            Log.e("TAG", "ERROR: " + e.getMessage());
                                            e.printStackTrace();
                                            // no es crea un fitxer a mitges al Drive: l'error arriba al listener de fallada
                                            throw e;
                                        } finally {
                                            //flush and close both streams
                                            outputStream.close();
                                            fileInputStream.close();
                                        }
                                    } else {
                                        Log.e("TAG", "ERROR: Unable to  file , origin file not exists. -> " + filetoUpload.getAbsolutePath());
                                    }

                                    // The Drive file takes the zip's local file name and is
                                    // starred.
                                    MetadataChangeSet changeSet =
                                            new MetadataChangeSet.Builder()
                                                    .setTitle(filetoUpload.getName())
                                                    .setStarred(true)
                                                    .build();

                                    // The task returned here completes with the new DriveFile,
                                    // which the success listener receives.
                                    return mDriveResourceClient.createFile(parent, changeSet, contents);
                                }
                            })
                    .addOnSuccessListener(activitat,
                            new OnSuccessListener<DriveFile>() {
                                @Override
                                public void onSuccess(DriveFile driveFile) {
                                    Log.i("TAG", "File created --> " + driveFile.getDriveId().encodeToString());

                                    // The temp zip is deleted once uploaded; the failure listener
                                    // and the catch below delete it as well.
                                    if (filetoUpload.exists()) {
                                        Log.e("TAG", "DELETING FILE. -> " + filetoUpload.getAbsolutePath());
                                        filetoUpload.delete();
                                    }

                                    // onPostExecute leaves the dialog open for code 0, so it is
                                    // closed here.
                                    dialog.dismiss();
                                    Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.okBackup), activitat);
                                }
                            })
                    .addOnFailureListener(activitat, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("TAG", "ERROR: Unable to create file " + e.getMessage());

                            if (filetoUpload.exists()) {
                                Log.e("TAG", "DELETING FILE. -> " + filetoUpload.getAbsolutePath());
                                filetoUpload.delete();
                            }

                            dialog.dismiss();
                            Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.errorBackupAccountDrive), activitat);
                        }
                    });

        } catch (Exception ex) {
            Log.e("TAG", "ERROR UPLOADING FILE TO DRIVE: " + ex.getMessage());
            if (filetoUpload.exists()) {
                Log.e("TAG", "DELETING FILE. -> " + filetoUpload.getAbsolutePath());
                filetoUpload.delete();
            }
            return -1;
        }

        // Normally returned before the upload finishes, so onPostExecute leaves the dialog to the
        // Drive listeners.
        return codiErrorProces;
    }

    @Override
    protected void onPostExecute(Integer codiEsdeveniment) {
        // Only error codes close the dialog here, because with 0 the Drive listeners still own it;
        // codes other than -1 and -2 show no message.
        if (!codiEsdeveniment.equals(0)) {
            dialog.dismiss();
        }
        if (codiEsdeveniment.equals(-1)) {
            Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.errorBackup), activitat);
        } else if (codiEsdeveniment.equals(-2)) {
            Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.espacioLibre), activitat);
        }
    }

    /**
     * Adds each file's length and recurses into every entry that is not a file, giving the byte
     * total below dir; a 100-byte a.txt plus a 50-byte sub/b.txt gives 150.
     */
    private static long getFolderSize(File dir) {
        // Get all files from a directory.
        File[] fileList = dir.listFiles();
        long size = 0;
        for (File file : fileList) {
            // Recursive call if it's a directory
            if (file.isFile()) {
                size += file.length();
            } else{
                size += getFolderSize(file);
            }
        }

        return size;
    }

    /**
     * Adds each entry before descending into it, which gives pre-order; an exception is printed
     * and the list keeps whatever was gathered so far.
     */
    private static void getAllFiles(File dir, List<File> fileList, AsyncTaskCrearBackupGoogleDrive asTask) {
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                fileList.add(file);
                if (file.isDirectory()) {
                    getAllFiles(file, fileList, asTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry names are canonical paths relative to directoryToBeZipped. Example: "/sd/app" with
     * "/sd/app/notes/a.txt" gives "notes/a.txt". IO errors are passed on, so the caller uploads
     * no partial zip.
     */
    private static void writeZipFile(File directoryToBeZipped, List<File> fileList, String zipFilePath, AsyncTaskCrearBackupGoogleDrive asTask) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(zipFilePath);
            ZipOutputStream zos = new ZipOutputStream(fos);
            for (File file : fileList) {
                if (!file.isDirectory()) {
                    addToZip(directoryToBeZipped, file, zos, asTask);
                }else{
                    // directories get an empty entry ending in the separator
                    String nameEntry = file.getCanonicalPath().substring(directoryToBeZipped.getCanonicalPath().length() + 1, file.getCanonicalPath().length());
                    zos.putNextEntry(new ZipEntry(nameEntry + File.separator));
                    zos.closeEntry();
                }
            }
            // Closing the zip stream writes the zip's closing directory and also closes fos; the
            // finally block closes fos again when an exception skips this line.
            zos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    private static void addToZip(File directoryToBeZipped, File file, ZipOutputStream zos, AsyncTaskCrearBackupGoogleDrive asTask) throws FileNotFoundException, IOException {

        FileInputStream fis = new FileInputStream(file);

        // Drops the root's canonical path plus one separator character; root "/sd/app" (7
        // characters) and file "/sd/app/x.db" give substring from index 8, "x.db".
        String nameEntry = file.getCanonicalPath().substring(directoryToBeZipped.getCanonicalPath().length() + 1, file.getCanonicalPath().length());
        ZipEntry zipEntry = new ZipEntry(nameEntry);
        zos.putNextEntry(zipEntry);

        // available() serves as the file's byte count for the percentage below.
        long totalFileSize = fis.available();

        progressBar.setTextSize(20);
        progressBar.setTextColor(asTask.activitat.getResources().getColor(R.color.White));
        // Copied into a final local so the Runnable can read it.
        final String fileTocompress = file.getName();
        asTask.activitat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                elements.setText(fileTocompress);
            }
        });

        long current = 0;

        byte[] bytes = new byte[1024];
        int length;
        // Reads 1 KB at a time until read returns -1; for a 4096-byte file the percentage goes 25,
        // 50, 75, 100.
        while ((length = fis.read(bytes)) >= 0) {
            zos.write(bytes, 0, length);
            current += length;
            // current is multiplied by 100 as a long before dividing, so 512 of 2048 gives 25
            // rather than 0.
            int percentatge = (int) (100 * current / totalFileSize);
            progressBar.setProgress(percentatge);
            progressBar.setText(String.valueOf(percentatge) + "%");

            asTask.publishProgress(percentatge);
        }

        // Ends this file's entry so the next putNextEntry starts a fresh one.
        zos.closeEntry();
        fis.close();

    }

}
