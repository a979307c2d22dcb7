/*
 * Restores notes from a backup zip stored on Google Drive. It looks the zip up by title, downloads
 * it to the working SD root, moves the current working folder aside as a copy ending in "_OLD",
 * unzips the backup into a new working folder, and then restores the database and preferences from
 * it. doInBackground only starts a chain of Drive Tasks and returns right away; the download,
 * unzip, restore and every user message run in Task listeners bound to the activity, which is why
 * onPostExecute is empty. The wait dialog, its message view and its progress view are created in
 * onPreExecute and then updated or dismissed by those listeners. If unzipping fails, the old
 * folder is put back; on success the app restart is offered through reiniciarApp.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.DbExportImport;
import com.lornelia.foldernotes.personallayouts.ProgressBarCircularIndeterminateMD;
import com.lornelia.foldernotes.personallayouts.TextProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Classe asincrona per realitzar les accions d'importacio de les notes d'un backup
 * d'un arxiu descarregat a una ubicació del compte de Google Drive
 */
public class AsyncTaskRestaurarBackupGoogleDrive extends AsyncTask<Void, Integer, Boolean> {
    /**
     * is the file OK?
     */
    private boolean procesCorrecte;

    /**
     * Wait dialog built in onPreExecute. Every outcome branch in the Drive listeners dismisses it,
     * except the successful restore, where the restart dialog opens on top of it.
     */
    private Dialog dialog;
    /**
     * Must be an Activity because it is finished on restart. It also acts as the lifecycle owner
     * for the Task listeners.
     */
    private Activity activitat;

    //El canal de crida a la classe
    private AsyncTaskRestaurarBackupGoogleDrive asTask;

    //Compte de Google per descarregar del Drive
    private GoogleSignInAccount signInAccount;

    /**
     * Static, so each new task overwrites it with its own dialog's view. It is hidden in
     * onPreExecute and not shown again here.
     */
    private static TextProgressBar progressBar;

    //Per mostrar el missatge d'espera al usuari i poder-lo canviar quan acabi durant el procés
    private ProgressBarCircularIndeterminateMD indeterminateProgress;

    private TextView mensaje;
    /**
     * Static like progressBar, and assigned from the dialog layout in onPreExecute.
     */
    private static TextView elements;

    //variables per als tipus de lletra de dialogs
    private Typeface robotoCondensedBold;
    private Typeface robotoCondensedLight;
    private Typeface robotoMedium;
    private Typeface robotoBold;
    private Typeface robotoRegular;

    /**
     * Constructor de la clase
     */
    public AsyncTaskRestaurarBackupGoogleDrive(Activity activitat, GoogleSignInAccount signInAccount) {
        // The sign-in account is kept so doInBackground can build Drive clients for it.
        this.activitat = activitat;
        this.signInAccount = signInAccount;

        //llegeixo els diferents tipus de lletra que necessito en els dialogs
        robotoCondensedBold = Typeface.createFromAsset(activitat.getAssets(), "RobotoCondensed-Bold.ttf");
        robotoCondensedLight = Typeface.createFromAsset(activitat.getAssets(), "RobotoCondensed-Light.ttf");
        robotoMedium = Typeface.createFromAsset(activitat.getAssets(), "Roboto-Medium.ttf");
        robotoBold = Typeface.createFromAsset(activitat.getAssets(), "Roboto-Bold.ttf");
        robotoRegular = Typeface.createFromAsset(activitat.getAssets(), "Roboto-Regular.ttf");

        // Keeps a reference to this task instance.
        asTask = this;
    }

    /**
     * Builds the wait dialog with a custom layout. It can be closed with Back but not by touching
     * outside it.
     */
    @Override
    protected void onPreExecute() {
        //---- Creación del Dialog ----
        dialog = new Dialog(activitat, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //---- Cargar layout ----
        LayoutInflater inflater = activitat.getLayoutInflater();
        View view = inflater.inflate(R.layout.fn_alertdialog_text_progressbar_drive, null);
        dialog.setContentView(view);

        //---- Propiedades ----
        dialog.setCancelable(true);
        // With setCancelable(true), Back still closes the dialog, but the Drive chain keeps
        // running and its listeners may show messages afterwards.
        dialog.setCanceledOnTouchOutside(false);

        //---- Mostrar ----
        dialog.show();

        //progrés del procés
        progressBar = (TextProgressBar) view.findViewById(R.id.progressbar_Horizontal);
        TextView txtBtnCancel = (TextView) view.findViewById(R.id.BtnCancel);

        //amago la barra de progrés i el botó cancel
        progressBar.setVisibility(View.GONE);
        txtBtnCancel.setVisibility(View.GONE);

        //mostro el missatge
        mensaje = (TextView) view.findViewById(R.id.mensaje);
        elements = (TextView) view.findViewById(R.id.elements);
        indeterminateProgress = (ProgressBarCircularIndeterminateMD) view.findViewById(R.id.progress);
        // Pink while downloading; the success listener turns it green when the restore step
        // begins.
        indeterminateProgress.setBackgroundColor(activitat.getResources().getColor(R.color.material_pink_500));
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // The field is set to true before the chain starts. Only an exception while setting up the
        // chain turns it false, and the listeners below do not update it.
        procesCorrecte = true;

        try {

            // doInBackground runs off the UI thread, so the message change is posted to the UI
            // thread.
            activitat.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Mostrem el missatge de descàrrega
                    mensaje.setText(activitat.getResources().getString(R.string.descargandoDatos));
                }
            });

            //fitxer a descarregar del Drive
            final File sdCardDirectory = VariablesConfiguracioApp.getRutaSDCARDDeTreball(activitat);
            final String nomFitxerComprimitBackup = VariablesConfiguracioApp.nomFitxerBackupComprimit;

            //Metadate de la descàrrega
            Drive.getDriveClient(activitat, signInAccount);
            // The resource client does the query, open, read and discard calls below for the
            // signed-in account.
            final DriveResourceClient mDriveResourceClient = Drive.getDriveResourceClient(activitat, signInAccount);

            //--Fitxer descarregat:
            // The zip is downloaded into the SD-card working root under the fixed backup name.
            final File destFileDownloadedFromDrive = new File(sdCardDirectory.getAbsolutePath() + File.separator + nomFitxerComprimitBackup);

            //Si algún dia ja s'havia descarregat (per si de cas): l'esborro per evitar possibles problemes
            if (destFileDownloadedFromDrive.exists()) {
                // Any earlier download is deleted first, so the file read afterwards comes only
                // from this download.
                destFileDownloadedFromDrive.delete();
            }

            // One-element array, because the anonymous listener may only capture effectively final
            // locals. It stores the matched metadata so the later continuation can log its name.
            final Metadata[] metadataMain = {null};
            //query search of the zip:
            mDriveResourceClient.query(new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, nomFitxerComprimitBackup)).build()).addOnSuccessListener(
                    activitat, new OnSuccessListener<MetadataBuffer>() {
                        // The query matches on the title, so the backup must keep exactly the
                        // configured name in Drive.
                        public void onSuccess(MetadataBuffer metadataBuffer) {
                            // With no match, the wait dialog closes and the user is told.
                            if (metadataBuffer.getCount() == 0) {
                                // Un arxiu amb aquesta id no existeix
                                Log.i("TAG", "File NOT exists in AppFolder  ");
                                dialog.dismiss();
                                Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.errorRestoreNoBackupOnDrive), activitat);
                            } else {
                                // S'ha trobat el arxiu d'aquesta id
                                Metadata metadata = metadataBuffer.get(0);
                                // Only index 0 is used; any other files with the same title are
                                // ignored.
                                metadataMain[0] = metadata;
                                DriveId driveIdFile = metadata.getDriveId();
                                DriveFile fileToGetContents = driveIdFile.asDriveFile();

                                // Fetched alongside the open request so that the continuation
                                // waits for both tasks.
                                Task<DriveFolder> getAppFolderTask = mDriveResourceClient.getAppFolder();

                                // Read-only mode, so nothing is written back to Drive. The
                                // contents are released later with discardContents.
                                final Task<DriveContents> createContentsTask = mDriveResourceClient.openFile(fileToGetContents, DriveFile.MODE_READ_ONLY);

                                Log.i("TAG", "File exists in AppFolder --> " + metadata.getOriginalFilename() + " - " + metadata.getWebContentLink());

                                // The continuation runs after both tasks finish. If opening the
                                // file failed, getResult throws, and the chain ends in the failure
                                // listener with the account error.
                                Tasks.whenAll(getAppFolderTask, createContentsTask)
                                        .continueWithTask(new Continuation<Void, Task<Void>>() {
                                            @Override
                                            public Task<Void> then(@NonNull Task<Void> task) throws Exception {
                                                Log.i("TAG", "DOWNLOADING FILE FROM DRIVE... -> " + metadataMain[0].getOriginalFilename());
                                                // Reading the result is valid here because whenAll
                                                // has completed and opening succeeded.
                                                DriveContents contents = createContentsTask.getResult();

                                                InputStream inputStream = contents.getInputStream();
                                                FileOutputStream fos = null;

                                                try {
                                                    fos = new FileOutputStream(destFileDownloadedFromDrive);

                                                    // Copies in chunks of at most 1 KB until read
                                                    // reports no more data. For example, a 2500-byte
                                                    // file could arrive as 1024, 1024 and 452 bytes.
                                                    byte[] buffer = new byte[1024];
                                                    int len = 0;
                                                    while ((len = inputStream.read(buffer)) > 0) {
                                                        fos.write(buffer, 0, len);
                                                    }

                                                } catch (Exception e) {
                                                    Log.e("TAG", "ERROR: " + e.getMessage());
                                                    e.printStackTrace();
                                                    // una descàrrega a mitges no es restaura: l'error arriba al listener de fallada
                                                    throw e;
                                                } finally {
                                                    // Both streams are closed whether the copy succeeded
                                                    // or threw, so the file handle and the Drive
                                                    // contents stream are not left open.
                                                    if (fos != null) {
                                                        fos.close();
                                                    }
                                                    inputStream.close();
                                                }

                                                // Releases the opened contents without committing.
                                                // Its task becomes the chain's result, so the
                                                // success listener runs only after the release
                                                // completes.
                                                return mDriveResourceClient.discardContents(contents);
                                            }
                                        })
                                        .addOnSuccessListener(activitat,
                                                new OnSuccessListener() {
                                                    @Override
                                                    public void onSuccess(Object o) {
                                                        // A local flag, separate from the field, that holds
                                                        // the restore result for this listener only.
                                                        boolean procesCorrecte = false;

                                                        // Listeners registered with the activity run on the
                                                        // main thread, so views can be updated directly
                                                        // here.
                                                        mensaje.setText(activitat.getResources().getString(R.string.restaurantBackup));
                                                        indeterminateProgress.setBackgroundColor(activitat.getResources().getColor(R.color.material_green_500));

                                                        //cerco l'actual carpeta desada per canviar-la
                                                        File dir = new File(sdCardDirectory.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getAppWorkingDirName(activitat));
                                                        // The current working folder is moved aside as a
                                                        // copy ending in "_OLD". Any leftover copy from an
                                                        // earlier restore is deleted first so the rename has
                                                        // a free target. After a successful restore the copy
                                                        // stays on disk until the next restore removes it.
                                                        File renameDir = new File(sdCardDirectory.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getAppWorkingDirName(activitat) + "_OLD");
                                                        if (renameDir.exists() && renameDir.isDirectory()) {
                                                            deleteDir(renameDir);
                                                        }
                                                        // From this point the working folder name is free,
                                                        // so the unzip creates it again from the backup.
                                                        dir.renameTo(renameDir);

                                                        /**
                                                         * Fa l'unzip de l'arxiu ZIP del backup de les antigues notes del Drive
                                                         */
                                                        try {
                                                            // Ends with a separator so entry names can be
                                                            // appended directly. For example, the entry "db/x"
                                                            // becomes <root>/<working dir>/db/x.
                                                            String path = sdCardDirectory.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getAppWorkingDirName(activitat) + File.separator;
                                                            Log.e("TAG", "UNZIP PATH: " + path);

                                                            InputStream is;
                                                            ZipInputStream zis;
                                                            is = new FileInputStream(destFileDownloadedFromDrive);
                                                            // Buffered to cut down the number of small reads
                                                            // from the file while entries are decoded.
                                                            zis = new ZipInputStream(new BufferedInputStream(is));
                                                            ZipEntry ze;
                                                            byte[] buffer = new byte[1024];
                                                            int count;

                                                            // getNextEntry moves to the next entry, and the read
                                                            // loop below reads only that entry's bytes.
                                                            while ((ze = zis.getNextEntry()) != null) {
                                                                String filename = ze.getName();
                                                                Log.e("TAG", "UNZIP FILE: " + filename);

                                                                // descarto les entrades que surtin de la carpeta de destí
                                                                if (!new File(path + filename).getCanonicalPath()
                                                                        .startsWith(new File(path).getCanonicalPath() + File.separator)) {
                                                                    // The skipped entry's data is passed over and the
                                                                    // loop moves on to the next entry.
                                                                    zis.closeEntry();
                                                                    continue;
                                                                }

                                                                // Need to create directories if not exists, or it will trow an Exception...
                                                                if (ze.isDirectory()) {
                                                                    // mkdirs creates every missing level, so nested
                                                                    // directory entries work in any order.
                                                                    File fmd = new File(path + filename);
                                                                    fmd.mkdirs();
                                                                    continue;
                                                                }

                                                                // una entrada pot arribar abans que la de la seva carpeta
                                                                new File(path + filename).getParentFile().mkdirs();
                                                                // Creates or truncates the target file for this
                                                                // entry.
                                                                FileOutputStream fout = new FileOutputStream(path + filename);

                                                                // ZipInputStream.read returns -1 at the end of the
                                                                // current entry, not at the end of the archive, so
                                                                // each file gets only its own bytes.
                                                                while ((count = zis.read(buffer)) != -1) {
                                                                    fout.write(buffer, 0, count);
                                                                }

                                                                // The output is closed before closeEntry, so each
                                                                // extracted file is complete before the next one is
                                                                // opened.
                                                                fout.close();
                                                                zis.closeEntry();
                                                            }

                                                            // Also closes the underlying file stream.
                                                            zis.close();

                                                        } catch (IOException e) {
                                                            // Any I/O error while unzipping, including on the
                                                            // path check or on a single entry, ends up here.
                                                            Log.e("TAG", "ERROR UNZIPPING: " + e.getMessage());
                                                            e.printStackTrace();
                                                            // la carpeta de treball anterior torna al seu lloc i no es restaura res
                                                            deleteDir(dir);
                                                            renameDir.renameTo(dir);
                                                            destFileDownloadedFromDrive.delete();
                                                            Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.errorRestore), activitat);
                                                            dialog.dismiss();
                                                            // Returning here keeps the database and preferences
                                                            // restore below from running on an incomplete
                                                            // extraction.
                                                            return;
                                                        }

                                                        //IMPORTO LA BD DE L'USUARI
                                                        destFileDownloadedFromDrive.delete();
                                                        // This is the same layout as the local restore: the
                                                        // database file and the "backup" preferences file sit under the
                                                        // backup path inside the newly extracted working
                                                        // folder.
                                                        String prefspath = sdCardDirectory.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getBackupPath(activitat).getAbsolutePath();

                                                        // Same file names as the local restore: the database
                                                        // backup and a file named "backup" holding the
                                                        // preferences.
                                                        String dbpath = prefspath + File.separator + "backupNotesDB.db";
                                                        prefspath = prefspath + File.separator + "backup";

                                                        File dbfile = new File(dbpath);
                                                        File prefsfile = new File(prefspath);

                                                        // If either file is missing from the archive,
                                                        // procesCorrecte stays false and the error dialog is
                                                        // shown.
                                                        if ((dbfile.exists()) && (prefsfile.exists())) {
                                                            DbExportImport dbhelper = new DbExportImport(activitat, "DBNotes", "Notes");
                                                            // The preferences are restored only after the
                                                            // database restore succeeds, so a failed database
                                                            // restore leaves the preferences unchanged.
                                                            procesCorrecte = dbhelper.restoreDb(dbpath);

                                                            BackupPreferences restorePreferences = new BackupPreferences();
                                                            if (procesCorrecte) {
                                                                //restauro les preferencies de l'usuari
                                                                procesCorrecte = restorePreferences.restoreUserPrefs(activitat, prefspath);
                                                            }
                                                        }//end if

                                                        if (procesCorrecte) {
                                                            // Success hands off to the restart dialog; the app
                                                            // relaunches when its OK button is pressed.
                                                            reiniciarApp(activitat, robotoMedium, robotoRegular, robotoBold);

                                                        } else {
                                                            // In this branch the extracted folder stays as the
                                                            // working folder, with the previous one kept aside
                                                            // as the "_OLD" copy.
                                                            Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.errorRestore), activitat);
                                                            dialog.dismiss();
                                                        }//end if

                                                    }
                                                })
                                        .addOnFailureListener(activitat, new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // Reached when opening, copying or discarding the
                                                // Drive contents fails. The restore steps have not
                                                // started at that point, so the working folder is
                                                // untouched.
                                                Log.e("TAG", "ERROR: Unable to download file " + e.getMessage());
                                                dialog.dismiss();
                                                Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.errorRestoreAccountDrive), activitat);
                                            }
                                        });

                            }
                        }
                    }).addOnFailureListener(activitat, new OnFailureListener() {
                // Reached when the title query itself fails, before anything is downloaded or
                // moved.
                public void onFailure(@NonNull Exception e) {
                    Log.i("TAG", "File NOT exists in AppFolder --> " + nomFitxerComprimitBackup);
                    dialog.dismiss();
                    Utils.mostrarDialogInformacio(activitat.getResources().getString(R.string.errorRestoreAccountDrive), activitat);
                }
            });

        } catch (Exception e) {
            // Only exceptions raised while building the chain land here; failures inside the
            // listeners do not reach this catch.
            e.printStackTrace();
            procesCorrecte = false;
        }

        // Returns before the Drive chain has finished, so this value does not reflect whether the
        // restore worked.
        return procesCorrecte;
    }//end doENBackground

    /**
     * Event que es requerit una vegada s'ha executat la tasca d'importació/exportació
     *
     * @param procesCorrecte
     */
    @Override
    protected void onPostExecute(Boolean procesCorrecte) {

    }//end onPostExecute

    /**
     * Depth first: each child is deleted before its parent. It stops at the first child that
     * cannot be deleted and returns false, leaving the remaining entries in place. A plain file is
     * deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Reinicia la app
     *
     * @param activitat
     * @param robotoMedium
     * @param robotoRegular
     * @param robotoBold
     */
    private static void reiniciarApp(final Activity activitat, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold) {
        //Reinicio la aplicació:
        //Creo una alerta per avisar a l'usuari que els canvis s'aplicaran al reinici de la App
        final Dialog dialogMsg = new Dialog(activitat, R.style.ThemeDialogCustom);
        // Builds the same one-button dialog as the local restore's success case, but it always
        // shows the success message and always restarts on OK.
        dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflaterMsg = (LayoutInflater) activitat.getSystemService(activitat.LAYOUT_INFLATER_SERVICE);
        View vistaDialegAlertaMsg = inflaterMsg.inflate(R.layout.fn_alertdialog_confirmacio, null);

        TextView txtMensaje = (TextView) vistaDialegAlertaMsg.findViewById(R.id.mensaje);
        TextView txtTitol = (TextView) vistaDialegAlertaMsg.findViewById(R.id.atencio);
        final TextView txtBtnOk = (TextView) vistaDialegAlertaMsg.findViewById(R.id.BtnOk);
        TextView txtBtnCancel = (TextView) vistaDialegAlertaMsg.findViewById(R.id.BtnCancel);

        String strMissatge = activitat.getResources().getString(R.string.okRestore);

        txtTitol.setVisibility(View.GONE);
        txtBtnCancel.setVisibility(View.GONE);
        txtMensaje.setText(strMissatge);
        txtBtnOk.setText(activitat.getResources().getString(R.string.deacuerdo));

        //assigno tipografia als texts de la finestra de dialeg
        txtTitol.setTypeface(robotoMedium);
        txtMensaje.setTypeface(robotoRegular);
        txtBtnOk.setTypeface(robotoBold);
        txtBtnCancel.setTypeface(robotoBold);
        // The view is set as content before show so that the styled layout appears straight away.
        dialogMsg.setContentView(vistaDialegAlertaMsg);
        dialogMsg.setCancelable(true);
        dialogMsg.show();

        //Mida de la lletra del dialog
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(activitat);
        // Saved text size, from 0 to 3, with 1 as the default when nothing is saved. For example,
        // 0 gives a 15sp title, 13sp message and 10sp buttons. Other values keep the layout's
        // sizes.
        int midaTextGuardat = appPreferences.getInt("midaText", 1);

        if (midaTextGuardat == 0) {
            txtTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            txtBtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            txtBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (midaTextGuardat == 1) {
            txtTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            txtMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtBtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            txtBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (midaTextGuardat == 2) {
            txtTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txtBtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (midaTextGuardat == 3) {
            txtTitol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            txtMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtBtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            txtBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        //assignem el botò d'acceptar
        txtBtnOk.setOnClickListener(new View.OnClickListener() {
            // Closes the dialog and then relaunches from the package's launch intent. Back closes
            // the dialog without restarting, because it is cancellable.
            public void onClick(View v) {
                dialogMsg.dismiss();

                //reinicio la app
                Intent mStartActivity = activitat.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(activitat.getBaseContext().getPackageName());
                // NEW_TASK together with CLEAR_TOP starts the launcher activity fresh, so it reads
                // the restored database and preferences.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Finishing before starting removes this activity from the back stack of the
                // relaunched app.
                activitat.finish();
                activitat.startActivity(mStartActivity);

            }

        });

        //assignem el touch listener del boto ok per cambiar el background
        txtBtnOk.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // poso el background del botó en gris
                    case MotionEvent.ACTION_DOWN:
                        // Gray while pressed, and white again on release or cancel.
                        txtBtnOk.setBackgroundColor(activitat.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    // torno a posar el background blanc
                    case MotionEvent.ACTION_UP:
                        txtBtnOk.setBackgroundColor(activitat.getResources().getColor(R.color.White));
                        break;
                    // torno a posar el background blanc
                    case MotionEvent.ACTION_CANCEL:
                        txtBtnOk.setBackgroundColor(activitat.getResources().getColor(R.color.White));
                        break;
                }

                // Returning false leaves the touch unconsumed, so the click listener still fires
                // on release.
                return false;
            }
        });

    }
}
