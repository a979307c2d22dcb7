package com.lornelia.foldernotes.preferencies;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornelia.foldernotes.R;

public class RestaurarBackupDialogs {	
		
		// DIALOG CONFIRMACIO RESTAURAR BACKUP
		public static void mostrarDialogConfirmarRestaurarBackup(final Activity activity, int mida_text, Typeface robotoMedium, Typeface robotoRegular, Typeface robotoBold){	
			
		final Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitar el titulo del dialog
	
		LayoutInflater inflater = activity.getLayoutInflater();              
        View dialoglayout = inflater.inflate(R.layout.fn_alertdialog_confirmacio, null);
        
        //inicialitzar elements del dialog
        final TextView titol = (TextView) dialoglayout.findViewById(R.id.atencio);          
        TextView contingut = (TextView) dialoglayout.findViewById(R.id.mensaje);	        
        final TextView BtnOk = (TextView) dialoglayout.findViewById(R.id.BtnOk); 
        final TextView BtnCancel = (TextView) dialoglayout.findViewById(R.id.BtnCancel); 
       
        //posar textos als elements
        titol.setVisibility(View.GONE);
        contingut.setText(activity.getResources().getString(R.string.confirmRestaurarBackup));
        BtnOk.setText(activity.getResources().getString(R.string.Si));
        BtnCancel.setText(activity.getResources().getString(R.string.No));

        //aplicar fonts als elements
        titol.setTypeface(robotoMedium); 
        contingut.setTypeface(robotoRegular);
        BtnOk.setTypeface(robotoBold);           	 
        BtnCancel.setTypeface(robotoBold); 
       
        dialog.setContentView(dialoglayout);	            
     
        dialog.setCancelable(false); //Para que al hacer click fuera del dialog no se destruya
 
        //mostrar el dialeg
        dialog.show();	      
        
        
		 // posar la mida de text segons la mida triada
	        if (mida_text == 0){
	        		      
		       titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); 	    	     
		       contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		       BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);	
			   BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	        }else{ 
		        	        
	        if (mida_text == 1){
	        	
		        titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); 	    	     
		        contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		        BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);	
			    BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        
	        }else{
		     
		     	if (mida_text == 2){
			     
			     	titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); 	    	     
			     	contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			     	BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);	
			    	BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		     	
			      }else{
			      if (mida_text == 3){
				      
				      	titol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22); 	    	     
				      	contingut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				      	BtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);	
				    	BtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				      
			      	}
			    } 
		     }
	        }
        		        
       //CONFIGURACIÓ BOTO OK
       BtnOk.setOnClickListener(new View.OnClickListener() {
       	
           @Override
           public void onClick(View v) {	
           
           	dialog.dismiss(); //tencar el dialog quan es fice click al 'si'
           	
           	//llançar la restauració del backup a segon pla
           	new AsyncTaskRestaurarBackup(activity).execute();
        	
           }                          
       });      
       // quan es fici click al boto el color de fons es grisClar, d'aquesta forma s'efecte al premer el Boto Ok, canvian el color de fons al premer, i tornan a blanc al no premer.
       BtnOk.setOnTouchListener(new View.OnTouchListener() {			
	       public boolean onTouch(View v, MotionEvent event) {		                          
	        	switch( event.getAction()){
		        	case MotionEvent.ACTION_DOWN:
		        	BtnOk.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent)); //gris Clar
		        	break;
		        	
		        	case MotionEvent.ACTION_CANCEL:
		        	BtnOk.setBackgroundColor(v.getResources().getColor(R.color.White));
		        	break;
		        	
		        	case MotionEvent.ACTION_UP:
		        	BtnOk.setBackgroundColor(v.getResources().getColor(R.color.White));
		        	break;
	        	}
	        	return false;
	        }});
//********************************************************************************* 
 
       //CONFIGURACIÓ BOTO CANCEL
       BtnCancel.setOnClickListener(new View.OnClickListener() {	        	
	       @Override
	       public void onClick(View v) {		       		           
	       	dialog.dismiss();	           
	       }                          
       });	      
       // quan es fici click al boto el color de fons es grisClar, d'aquesta forma s'efecte al premer al boto, canvian el color de fons al premer, i tornen a blanc al no premer.
       BtnCancel.setOnTouchListener(new View.OnTouchListener() {		
           public boolean onTouch(View v, MotionEvent event) {		                          
        	switch( event.getAction()){
	        	case MotionEvent.ACTION_DOWN:
	        	BtnCancel.setBackgroundColor(v.getResources().getColor(R.color.grisItemClickTransparent)); //gris Clar
	        	break;
	        	
	        	case MotionEvent.ACTION_CANCEL:
	        	BtnCancel.setBackgroundColor(v.getResources().getColor(R.color.White));
	        	break;
	        	
	        	case MotionEvent.ACTION_UP:
	        	BtnCancel.setBackgroundColor(v.getResources().getColor(R.color.White));
	        	break;
        	}
        	return false;
        }});
        //*********************************************************************************
        
        					
		}	
		
	}
