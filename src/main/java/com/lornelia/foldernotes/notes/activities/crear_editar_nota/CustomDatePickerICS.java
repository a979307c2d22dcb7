/*
 * Restyles the platform DatePicker and TimePicker by walking their inner view trees. Each
 * NumberPicker found gets its selection divider swapped through reflection and its visible text
 * recoloured and resized. Its up and down buttons are blanked and made inert, and any loose
 * TextView in the time picker, such as the separator, is styled directly. Results depend on the
 * widget layout used by the running Android version.
 */
package com.lornelia.foldernotes.notes.activities.crear_editar_nota;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornelia.foldernotes.R;

import java.lang.reflect.Field;

//Clase que realiza la personalización de un datepicker en la versión de android 4.0+, esta clase
//la utilizamos para DatePickers y TimePickers.

public class CustomDatePickerICS {

	
	//Método utilizado para personalizr el datePicker en la versión ICS
	public static void personalitzarDatePickerEnICS(Activity activityAccedida, DatePicker datePicker, Drawable divisor, int colorText, Typeface tipoLetra){
				
		// Expects the date picker's first child to be a LinearLayout whose first child holds the
		// field pickers; a different tree throws a ClassCastException here, which is not caught.
		LinearLayout ll = (LinearLayout)((LinearLayout)datePicker.getChildAt(0)).getChildAt(0); 		 		             
		for (int i=0; i <= ll.getChildCount(); i++){ 
			if(ll.getChildAt(i) instanceof NumberPicker) { 
				NumberPicker mNumberPicker= (NumberPicker) ll.getChildAt(i);
				// Date fields use 20 sp text, smaller than the 35 sp used for time fields.
				CustomDatePickerICS.customizeNumberPicker(activityAccedida, mNumberPicker, divisor, colorText, tipoLetra, 20);
			}
		}
	}
	
	
	public static void personalitzarTimePickerEnICS(Activity activityAccedida, TimePicker timePicker, Drawable divisor, int colorText, Typeface tipoLetra){
		
		LinearLayout llNew = (LinearLayout) timePicker.getChildAt(0);
						
		for (int i = 0; i <= llNew.getChildCount(); i++){
			if(llNew.getChildAt(i) instanceof NumberPicker) {
				NumberPicker mNumberPicker = (NumberPicker) llNew.getChildAt(i); 
				CustomDatePickerICS.customizeNumberPicker(activityAccedida, mNumberPicker, divisor, colorText, tipoLetra, 35);
			}
			else if(llNew.getChildAt(i) instanceof TextView) {
				TextView ts = (TextView) llNew.getChildAt(i);
				ts.setTextColor(colorText);
				ts.setTypeface(tipoLetra);
				ts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
		}		
	}
	
	
	private static void customizeNumberPicker(Activity activityAccedida, NumberPicker numberPicker, Drawable divisor, int colorText, Typeface tipoLetra, int tamanyTexto){
		
		try{
			
			//Cambiar Divisor Dial
			Field fieldDividerNumberPicker = NumberPicker.class.getDeclaredField("mSelectionDivider");
			fieldDividerNumberPicker.setAccessible(true);
			fieldDividerNumberPicker.set(numberPicker, divisor);
			
			//Texto visible del dial
			for (int j = 0; j <= numberPicker.getChildCount() ; j++){
    			if(numberPicker.getChildAt(j) instanceof TextView) { 
    				TextView numberTextView = (TextView) numberPicker.getChildAt(j);
    				numberTextView.setTextColor(colorText);
    				numberTextView.setTypeface( tipoLetra );
    				numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanyTexto);
    			}
			}
			
			numberPicker.invalidate();
		
		}
			
		catch(Exception e){
		
			e.printStackTrace();
		
		}
		
		//BOTONES ARRIABA Y ABAJO DEL DIAL
		for (int j = 0; j <= numberPicker.getChildCount() ; j++){
			if(numberPicker.getChildAt(j) instanceof ImageButton) { 
				ImageButton btn = (ImageButton) numberPicker.getChildAt(j);
				// Blank icon plus an empty click listener means tapping these buttons neither
				// shows an arrow nor changes the value; only scrolling the dial does.
				btn.setImageDrawable(activityAccedida.getResources().getDrawable(R.drawable.empty_icon));
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
				    public void onClick(View v){}
			    });
				
		     }
		  }
	}

}
