/*
 * Runs a local backup off the main thread behind a non-cancelable spinner dialog. The background
 * step creates the backup folders and exports the notes database into the backup path as
 * backupNotesDB.db. Only if that export succeeds does it write the preferences backup there too.
 * onPostExecute closes the spinner and shows a success or error message based on the single
 * combined result.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.DbExportImport;
import com.lornelia.foldernotes.personallayouts.ProgressBarCircularIndeterminateMD;

import java.io.File;

public class AsyncTaskCrearBackup extends AsyncTask<Void, Void, Boolean> {

    /**
     * Both onPreExecute and onPostExecute open dialogs with this context, so it has to be one that
     * can show a dialog.
     */
    private Context context;
    private ProgressDialog dialog;
    private Typeface robotoCondensedBold, robotoCondensedLight;

    public AsyncTaskCrearBackup(Context context) {
        this.context = context;
        robotoCondensedBold = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Bold.ttf");
        robotoCondensedLight = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Light.ttf");

    }

    /**
     * abans del proces
     */
    @Override
    protected void onPreExecute() {
        // The message passed here is replaced at once by the custom spinner layout set on the next
        // line; the last argument makes the dialog non-cancelable.
        dialog = ProgressDialog.show(context, null, "loading...", true, false);
        dialog.setContentView(R.layout.fn_spinner_loading_full_page);
        TextView tv = (TextView) dialog.findViewById(R.id.missatgeSpinner);
        tv.setText(context.getResources().getString(R.string.creantBackup));
        tv.setTypeface(robotoCondensedBold);
        ProgressBarCircularIndeterminateMD pb = ((ProgressBarCircularIndeterminateMD) dialog.findViewById(R.id.progress));
        pb.setBackgroundColor(context.getResources().getColor(R.color.White));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Proces del backup
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // The backup path is appended to this root as a relative folder name to form
        // create_path_backup.
        File root = VariablesConfiguracioApp.getRutaSDCARDDeTreball(context);

        //crea els directoris de l'app si no existeixen
        VariablesConfiguracioApp.crearDirectorisBackupApp(context);
        String create_path_backup = root.getAbsolutePath() + File.separator + VariablesConfiguracioApp.getBackupPath(context);

        //create database backup file
        Boolean exitoCreateDataBase = false;
        DbExportImport dbManager = new DbExportImport(context, "DBNotes", "Notes");
        exitoCreateDataBase = dbManager.exportDb(create_path_backup, "backupNotesDB.db");

        //save preferences backup file
        Boolean exitoSharedpreferences = false;
        // The preferences are written only after a successful database export, so a failed export
        // leaves exitoSharedpreferences false.
        if (exitoCreateDataBase) {
            BackupPreferences backpref = new BackupPreferences();
            exitoSharedpreferences = backpref.backupPreferencesFile(context, create_path_backup, "backup");
        }

        // This one check covers both steps: true is returned only when the export and the
        // preferences backup both succeeded.
        if (!exitoSharedpreferences) {
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean backupCreat) {
        // Runs on the main thread, so the spinner is closed before the result dialog opens.
        dialog.dismiss();
        if (backupCreat) {
            Utils.mostrarDialogInformacio(context.getResources().getString(R.string.okBackup), context);
        } else {
            Utils.mostrarDialogInformacio(context.getResources().getString(R.string.errorBackup), context);
        }

    }

}
