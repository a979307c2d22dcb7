/*
 * Restores a backup saved on the device, off the UI thread, and then offers to restart the app.
 * onPreExecute shows a spinner that cannot be cancelled. doInBackground restores the database and
 * then the user preferences from the backup folder, but only when both backup files are present.
 * onPostExecute closes the spinner and shows a one-button dialog with the result. When the restore
 * worked, pressing OK relaunches the app. The typefaces are loaded in the constructor, and the
 * spinner dialog created in onPreExecute is the one dismissed in onPostExecute, so the AsyncTask
 * call order has to hold.
 */
package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.DbExportImport;
import com.lornelia.foldernotes.personallayouts.ProgressBarCircularIndeterminateMD;

import java.io.File;

public class AsyncTaskRestaurarBackup extends AsyncTask<Void, Void, Boolean> {

    /**
     * Must be an Activity and not a plain Context, because the success path calls finish() on it.
     * It also supplies the assets, resources and dialog windows for every step.
     */
    private Activity context;
    /**
     * Set in onPreExecute and dismissed in onPostExecute. AsyncTask runs both on the UI thread in
     * that order, so the field is always assigned before it is dismissed.
     */
    private ProgressDialog dialog;

    //variables per als tipus de lletra de dialogs
    private Typeface robotoCondensedBold;
    private Typeface robotoMedium;
    private Typeface robotoBold;
    private Typeface robotoRegular;

    public AsyncTaskRestaurarBackup(Activity context) {
        this.context = context;

        //llegeixo els diferents tipus de lletra que necessito en els dialogs
        robotoCondensedBold = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Bold.ttf");
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        robotoBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

    }

    //Progress bar while processing the backup database
    protected void onPreExecute() {
        // The dialog is shown right away and its default message view is then replaced by the
        // custom spinner layout. Not cancellable, so the user cannot close it while the restore is
        // running.
        dialog = ProgressDialog.show(context, null,
                "loading..." , true, false);
        dialog.setContentView(R.layout.fn_spinner_loading_full_page);

        // Looked up only after setContentView, because this view exists only in the custom layout.
        TextView txtMissatge = (TextView) dialog.findViewById(R.id.missatgeSpinner);
        txtMissatge.setText(context.getResources().getString(R.string.restaurantBackup));
        txtMissatge.setTypeface(robotoCondensedBold);

        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        ProgressBarCircularIndeterminateMD mProgressView = (ProgressBarCircularIndeterminateMD) dialog.findViewById(R.id.progress);
        // The circular progress view also comes from the custom layout and gets a white background
        // here.
        mProgressView.setBackgroundColor(context.getResources().getColor(R.color.White));
    }

    protected Boolean doInBackground(Void... args) {
        boolean procesCorrecte = false;
        // The backup path's absolute form is appended to the working root as text rather than
        // resolved on its own. The database file and the preferences file are both located under
        // it.
        String prefspath = VariablesConfiguracioApp.getRutaSDCARDDeTreball(context).getAbsolutePath() + File.separator + VariablesConfiguracioApp.getBackupPath(context).getAbsolutePath();

        //cerco el directori de backup de la base de dades
        String dbpath = prefspath + File.separator + "backupNotesDB.db";

        //cerco el directori de backup de les preferències de l'usuari
        prefspath = prefspath + File.separator + "backup";

        // Only used for the existence checks below; the restore calls receive the path strings.
        File dbfile = new File(dbpath);
        File prefsfile = new File(prefspath);
        // Both the database file and the preferences file must exist. Otherwise nothing is
        // touched and the user sees the error message.
        if ((dbfile.exists()) && (prefsfile.exists())) {
            // Built with the same two name arguments as the Drive restore, so both restore paths
            // write to the same database.
            DbExportImport dbhelper = new DbExportImport(context, "DBNotes", "Notes");
            //restuaro la base de dades
            procesCorrecte = dbhelper.restoreDb(dbpath);

            //restauro les preferències de l'usuari si el backup a la base de dades ha sigut correcte
            BackupPreferences restorePreferences = new BackupPreferences();
            if (procesCorrecte) {
                procesCorrecte = restorePreferences.restoreUserPrefs(context, prefspath);
            }

        }//end if
        // True only when both files exist, the database restore succeeds and the preferences
        // restore succeeds. Any missing file or failed step returns false.
        return procesCorrecte;
    }

    protected void onPostExecute(final Boolean resultat) {
        // The spinner is closed before the result dialog is built, so the two dialogs are never
        // shown together.
        dialog.dismiss();

        //variables de la resta de controls dels dialegs
        final Dialog dialogMsg = new Dialog(context, R.style.ThemeDialogCustom);
        dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflaterMsg = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vistaDialegAlertaMsg = inflaterMsg.inflate(R.layout.fn_alertdialog_confirmacio, null);

        TextView txtMensaje = (TextView) vistaDialegAlertaMsg.findViewById(R.id.mensaje);
        TextView txtTitol = (TextView) vistaDialegAlertaMsg.findViewById(R.id.atencio);
        final TextView txtBtnOk = (TextView) vistaDialegAlertaMsg.findViewById(R.id.BtnOk);
        TextView txtBtnCancel = (TextView) vistaDialegAlertaMsg.findViewById(R.id.BtnCancel);

        // resultat is never null here, because doInBackground always returns a primitive boolean,
        // so unboxing it is sound.
        String strMissatge = "";

        if (resultat) {
            strMissatge = context.getResources().getString(R.string.okRestore);
        } else {
            strMissatge = context.getResources().getString(R.string.errorRestore);
        }

        // The title and Cancel button are hidden, which turns the confirmation layout into a
        // one-button notice.
        txtTitol.setVisibility(View.GONE);
        txtBtnCancel.setVisibility(View.GONE);
        txtMensaje.setText(strMissatge);
        txtBtnOk.setText(context.getResources().getString(R.string.deacuerdo));

        //assigno tipografia als texts de la finestra de dialeg
        txtTitol.setTypeface(robotoMedium);
        txtMensaje.setTypeface(robotoRegular);
        txtBtnOk.setTypeface(robotoBold);
        txtBtnCancel.setTypeface(robotoBold);
        dialogMsg.setContentView(vistaDialegAlertaMsg);
        // Cancellable, so Back closes the dialog without restarting, even after a successful
        // restore.
        dialogMsg.setCancelable(true);
        dialogMsg.show();

        //Mida de la lletra del dialog
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Saved text size, from 0 to 3, with 1 used when nothing is saved. For example, 2 gives a
        // 20sp title, 18sp message and 15sp buttons. Any other value keeps the layout's own sizes.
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
            public void onClick(View v) {

                dialogMsg.dismiss();
                // The app restarts only after a successful restore; after a failure OK just closes
                // the dialog.
                if (resultat) {
                    //reinicio la app
                    Intent mStartActivity = context.getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(context.getBaseContext().getPackageName());
                    // NEW_TASK together with CLEAR_TOP starts the launcher activity fresh, so the
                    // restored database and preferences are read again from the start.
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The current activity finishes before the launch intent starts, so it does
                    // not stay on the back stack.
                    context.finish();
                    context.startActivity(mStartActivity);
                }

            }

        });

        //assignem el touch listener del boto ok per cambiar el background
        txtBtnOk.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Gray on press, white on release or cancel, giving visible touch feedback on a
                // plain TextView.
                switch (event.getAction()) {
                    // poso el background del botó en gris
                    case MotionEvent.ACTION_DOWN:
                        txtBtnOk.setBackgroundColor(context.getResources().getColor(R.color.grisItemClickTransparent));
                        break;

                    // torno a posar el background blanc
                    case MotionEvent.ACTION_UP:
                        txtBtnOk.setBackgroundColor(context.getResources().getColor(R.color.White));

                        break;
                    // torno a posar el background blanc
                    case MotionEvent.ACTION_CANCEL:
                        txtBtnOk.setBackgroundColor(context.getResources().getColor(R.color.White));
                        break;
                }

                // Returning false leaves the event unconsumed, so the click listener above still
                // receives the tap.
                return false;
            }
        });

    }
}
