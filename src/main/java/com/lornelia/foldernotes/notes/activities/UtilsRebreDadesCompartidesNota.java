/*
 * Handles two jobs for the note editor. It turns a shared file's Uri into a display name and hands
 * both to UtilsCrearNota to attach to the note, and it gates the app behind a password dialog.
 * comprovarSessioIContrassenya reads the default SharedPreferences and opens the dialog only when
 * no session is marked as started and a password is required. The dialog counts attempts in the
 * static loginCounts and checks the MD5 of the input against both the preference hash and the
 * database hash. On the fifth failure, or on cancel, it finishes the activity and opens the home
 * screen.
 */
package com.lornelia.foldernotes.notes.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityCrearNota;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.UtilsCrearNota;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;

import java.sql.Timestamp;

public class UtilsRebreDadesCompartidesNota {

	/**
	 * Attempts made in the current password dialog. It is static, so every dialog shares it, and
	 * it is reset to 0 each time a dialog is shown. Only non-empty submissions are counted.
	 */
	static int loginCounts;
	
	public UtilsRebreDadesCompartidesNota() {
	}

	
	/**
	 * Derives the name to show for a shared file. A last path segment that starts with a
	 * 24-character date prefix (23 date characters plus a space) loses that prefix; any other
	 * segment is kept whole. Nothing is done when the Uri is null.
	 */
	public static void rebreUnFitxer(Uri fitxerRebut,
			ActivityCrearNota act,
			SharedPreferences prefe, 
			Typeface robotoMedium, 
			Typeface robotoRegular,
			Typeface robotoBold) {
		
		if (fitxerRebut != null)
		{
			String nomFitxer = fitxerRebut.getLastPathSegment();
			String dataFitxer = "";
			
			// A segment shorter than 24 characters makes substring throw, which lands in the catch
			// below and keeps the full segment as the name.
			try {
					// treu el prefix de data (23 caràcters) i l'espai que el separa del nom
					nomFitxer = fitxerRebut.getLastPathSegment().substring(24, fitxerRebut.getLastPathSegment().length());
					// The prefix is what remains after removing the name text. For example, a
					// 32-character segment gives an 8-character name (indices 24 to 31) and a
					// 24-character prefix. Timestamp.valueOf then parses characters 0-9 as the
					// date and 11-12, 14-15, 17-18 as hours, minutes and seconds. Characters 10,
					// 13, 16 and 19-23 are not checked.
					dataFitxer = fitxerRebut.getLastPathSegment().replace(nomFitxer, "");
					
					// comprova que el prefix del nom sigui una data vàlida
					Timestamp.valueOf(
							dataFitxer.substring(0,10) + " " +
							dataFitxer.substring(11,13) + ":" +
							dataFitxer.substring(14,16) + ":" +
							dataFitxer.substring(17,19)); 
			}
			catch (Exception err)
			{
				// Any failure, whether a short segment or a prefix that Timestamp.valueOf rejects,
				// falls back to the whole last segment as the name.
				err.printStackTrace();
				nomFitxer = fitxerRebut.getLastPathSegment();
			}

			UtilsCrearNota.afegirFitxerCompartitANota(fitxerRebut,nomFitxer, act, prefe, robotoMedium, robotoRegular, robotoBold);
		}
	}
	
	public static void comprovarSessioIContrassenya(final Activity actContext,
			Typeface robotoRegular, 
			Typeface robotoMedium,
			Typeface robotoBold) {
		
		SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(actContext);
		
		// Both flags default to false, so when neither key has been stored the dialog never
		// appears.
		if (!prefe.getBoolean("sessioIniciada", false) && prefe.getBoolean("demanarPassword", false))
		{
			mostrarDialogSolicitarContrassenya(prefe, actContext, robotoRegular, robotoMedium, robotoBold);
		}
	}
	
	/**
	 * Builds, styles and shows the password dialog on the given activity, then wires its buttons.
	 * The click handlers keep state in loginCounts and the shared preferences.
	 */
	private static void mostrarDialogSolicitarContrassenya(final SharedPreferences prefs, 
			final Activity actContext,
			Typeface robotoRegular, 
			Typeface robotoMedium,
			Typeface robotoBold) {

		// Starts a fresh budget of five attempts for this dialog.
		loginCounts = 0;
		
		// dialog pel password 
		final Dialog dialog = new Dialog(actContext,R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflaterpass = actContext.getLayoutInflater();
		View viewpass = inflaterpass.inflate(R.layout.fn_alertdialog_solicitar_contrassenya, null);

		TextView lblTitolDialegPass = (TextView) viewpass.findViewById(R.id.titol);
		TextView lblMissatge = (TextView) viewpass.findViewById(R.id.msg);
		TextView lblPWactual = (TextView) viewpass.findViewById(R.id.msgPassActual);
		EditText edtPassActual = (EditText) viewpass.findViewById(R.id.passActual);
		TextView btnOk = (TextView) viewpass.findViewById(R.id.BtnOk);
		TextView btnCancel = (TextView) viewpass.findViewById(R.id.BtnCancel);
		
		btnOk.setText(actContext.getResources().getString(R.string.login));
		
		lblTitolDialegPass.setTypeface(robotoMedium);
		lblPWactual.setTypeface(robotoRegular);
		edtPassActual.setTypeface(robotoRegular);
		lblMissatge.setTypeface(robotoRegular);
		btnOk.setTypeface(robotoBold);
		btnCancel.setTypeface(robotoBold);

		dialog.setContentView(viewpass);
		// Neither touching outside nor pressing back closes the dialog, so the user must either
		// log in or press cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		
		// midaText selects one of four text-size sets, from 0 (small) to 3 (very large). The
		// default 1 is the normal set; any other value leaves the layout's own sizes.
		final int mida = prefs.getInt("midaText", 1);
		
		if (mida == 0) // mida petita
		{
			lblTitolDialegPass.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			lblPWactual.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			lblMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			edtPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		}
		else if (mida == 1) // mida mitjana - normal
		{
			lblTitolDialegPass.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
			lblPWactual.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			lblMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			edtPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		}
		else if (mida == 2) // mida gran
		{
			lblTitolDialegPass.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			lblPWactual.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			lblMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			edtPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		}
		else if (mida == 3) // mida molt gran
		{
			lblTitolDialegPass.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
			lblPWactual.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
			lblMissatge.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			edtPassActual.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
			btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		}
		
		final Activity act = actContext;
		// Mostrem el teclat ...
		InputMethodManager imm =(InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This SHOW_FORCED toggle opens the keyboard now. The same toggle is repeated on success
        // and on cancel to close it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
        // Below Ice Cream Sandwich the field gets custom background drawables, 5dp top and bottom
        // margins and 8dp side padding.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
        	// l'estil del control de text en Ice
    			edtPassActual.setBackgroundDrawable(actContext.getResources().getDrawable(R.drawable.fn_estil_edittext_ics));
    			TableLayout.LayoutParams params = new TableLayout.LayoutParams();
    			params.setMargins(0, (int)Utils.DpToPx(5, actContext), 0, (int)Utils.DpToPx(5, actContext));
    			edtPassActual.setLayoutParams(params);
    			edtPassActual.setPadding((int)Utils.DpToPx(8, actContext), 0, (int)Utils.DpToPx(8, actContext), 0);
   			
    			edtPassActual.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    				
    				@Override
    				public void onFocusChange(View v, boolean hasFocus) {
    					if (hasFocus)
    					{
    						v.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.fn_estil_edittext_ics_focused));
    					}
    					else
    					{
    						v.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.fn_estil_edittext_ics));
    					}
    					// Swapping the background drawable can replace the view's padding, so the
    					// 8dp side padding is applied again after every swap.
    					v.setPadding((int)Utils.DpToPx(8, v.getContext()),0,(int)Utils.DpToPx(8, v.getContext()),0);
    				}
    			});	
        }
        
        btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Empty input only shows the prompt text and does not use up an attempt.
				if (edtPassActual.length() > 0)
				{
					boolean bSortir = true;
					loginCounts ++;
					
					String pwActual = prefs.getString("password", null);
					String pwIntroduit = GenerateHash.generateMD5(edtPassActual.getText().toString());
					String pwGuardat = new NotesDBSQLLiteHelper(actContext, null).llegirPasswordUsuariEncriptat();
					// Login succeeds only when three values are all non-null and equal after
					// trimming: the MD5 of the typed password, the hash in preferences and the
					// hash read from the database.
					if (pwActual != null && pwGuardat != null && pwIntroduit != null && pwActual.trim().compareTo(pwIntroduit.trim()) == 0 && pwGuardat.trim().compareTo(pwActual.trim()) == 0)
					{
						// Marks the session as started, so comprovarSessioIContrassenya skips the
						// dialog on later calls.
						SaveSharedPreferences pref = new SaveSharedPreferences(actContext);
						pref.setSessioIniciada(true);
						pref.save();
						
						Toast.makeText(v.getContext(), "Login OK ...", Toast.LENGTH_SHORT).show();
						
						InputMethodManager inmm =(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        inmm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					    // Setting bSortir to false means a success on the fifth attempt, with
					    // loginCounts at 5, does not trigger the exit below.
					    bSortir = false;
						dialog.dismiss();
					}
					else
					{
						edtPassActual.setText("");
						// Remaining attempts are 5 minus the count, so after the third failure the
						// message shows (2).
						lblMissatge.setText(v.getContext().getResources().getString(R.string.incorrectLogin) + " (" + (5 - loginCounts) + ") " + v.getContext().getResources().getString(R.string.intents));
						lblMissatge.setVisibility(View.VISIBLE);
						bSortir = true;
					}

					// On the fifth failed attempt the dialog is dismissed, the activity finished
					// and the home screen started in a new task.
					if (loginCounts == 5 && bSortir == true)
					{
						Toast.makeText(v.getContext(), "Incorrect login (BYE) ...", Toast.LENGTH_SHORT).show();
						Intent mn = new Intent(Intent.ACTION_MAIN);
						mn.addCategory(Intent.CATEGORY_HOME);
						mn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mn.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						dialog.dismiss();
						act.finish();
						v.getContext().startActivity(mn);
					}
				}
				else
				{
					lblMissatge.setText(v.getContext().getResources().getString(R.string.loginText));
					lblMissatge.setVisibility(View.VISIBLE);
					
				}
			}
		});

        // Gives press feedback by tinting on down and restoring white on up or cancel. Returning
        // false lets the click listener still run.
        btnOk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) 
				{
					case MotionEvent.ACTION_DOWN:
						btnOk.setBackgroundColor(v.getContext().getResources().getColor(R.color.grisItemClickTransparent));
						break;
					case MotionEvent.ACTION_UP:
						btnOk.setBackgroundColor(v.getContext().getResources().getColor(R.color.White));
						break;
					case MotionEvent.ACTION_CANCEL:
						btnOk.setBackgroundColor(v.getContext().getResources().getColor(R.color.White));
						break;
				} 
				return false;
			}
		});
        
        // Cancel closes the keyboard, dismisses the dialog, finishes the activity and opens the
        // home screen, without using up any attempt.
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm =(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				
				Intent mn = new Intent(Intent.ACTION_MAIN);
				mn.addCategory(Intent.CATEGORY_HOME);
				mn.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mn.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				
				dialog.dismiss();
				act.finish();
				act.startActivity(mn);
			
			}
		});
        
        // Same press feedback as the OK button, applied to cancel.
        btnCancel.setOnTouchListener(new View.OnTouchListener() {
        	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) 
				{
					case MotionEvent.ACTION_DOWN:
						btnCancel.setBackgroundColor(v.getContext().getResources().getColor(R.color.grisItemClickTransparent));
						break;
					case MotionEvent.ACTION_UP:
						btnCancel.setBackgroundColor(v.getContext().getResources().getColor(R.color.White));
						break;
					case MotionEvent.ACTION_CANCEL:
						btnCancel.setBackgroundColor(v.getContext().getResources().getColor(R.color.White));
						break;
				} 
				return false;
			}
		});
        
        // setOnClickListener keeps only the last listener set, so this one, with the same steps as
        // the earlier one, is what runs on cancel.
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm =(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				
				Intent mn = new Intent(Intent.ACTION_MAIN);
				mn.addCategory(Intent.CATEGORY_HOME);
				mn.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mn.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				
				dialog.dismiss();
				act.finish();
				act.startActivity(mn);
			
			}
		});

	}

}
