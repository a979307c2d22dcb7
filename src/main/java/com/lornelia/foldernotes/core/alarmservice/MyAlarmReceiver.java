/*
 * Turns a fired note alarm into a status-bar notification. onReceive reads the note id from the
 * ID_NOTA extra, loads the note, cancels the matching alarm and builds a notification whose tap
 * opens the list viewer or the plain note viewer. Its custom RemoteViews layout shows a colour
 * circle from crearCercleColorNota, the name's initial drawn by escriureNomNotambFont, and the
 * note text or its list items. On Jelly Bean and later this layout becomes the expanded view with
 * the alarm date, and on earlier versions it replaces the compact view. The note id serves as
 * request code and notification id throughout.
 */
package com.lornelia.foldernotes.core.alarmservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.Utils;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.activities.crear_editar_nota.ActivityVisualitzarNota;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ActivityVisualitzarNotaAmbLlista;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

public class MyAlarmReceiver extends BroadcastReceiver {

    /**
     * The received intent must carry ID_NOTA as a numeric string, as AlarmReceiverOnBootPhone sets
     * it.
     */
    @SuppressWarnings("resource")
    @Override
    public void onReceive(Context context, final Intent intent) {

        // Agafar ID de la nota de l'alarma
        Long idNota = Long.valueOf(intent.getExtras().getString("ID_NOTA"));

        // Recuperar la nota a partir del seu ID
        NotesDBSQLLiteHelper notesDB = new NotesDBSQLLiteHelper(context, null);
        ObjecteNota nota = notesDB.retrieveNota(idNota);

        //PendingIntent per desactivar l'alarma passada

        Integer idRequest = Integer.valueOf(nota.getId().toString());
        // Rebuilds a broadcast PendingIntent from the received intent with the note id as request
        // code, matching the one the alarm was set with, so the cancel below finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idRequest, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling clears this note's alarm registration now that it has fired.
        alarmManager.cancel(pendingIntent);


        //PendingIntent per obrir una activitat continguda a la notificacio que es crearà despres
        Intent intentClickNotificacio = null;
        // List notes open the viewer with list support, and all other notes open the plain viewer.
        if (nota.getEsLlista()) {
            intentClickNotificacio = new Intent(context, ActivityVisualitzarNotaAmbLlista.class);

        } else {
            intentClickNotificacio = new Intent(context, ActivityVisualitzarNota.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Extras are copied from the received intent, then ID_NOTA is set again from the loaded
        // note so the viewer receives the note id.
        Bundle extres = intent.getExtras();
        extres.putString("ID_NOTA", nota.getId().toString());
        intentClickNotificacio.putExtras(extres);

        // It uses the same request code as the alarm, but getActivity keeps it separate from the
        // broadcast PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras if one already exists.
        PendingIntent pendingIntentClick = PendingIntent.getActivity(context, idRequest, intentClickNotificacio, PendingIntent.FLAG_UPDATE_CURRENT);


        // DEFINIR NOTIFICACIO
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per note, so a later alarm for the same note replaces the one already
        // shown.
        int notifyID = idRequest;

        //Titol per la barra de notificacions
        String titolNotificacio = context.getResources().getString(R.string.missatgeNou);
        // A note with an empty name falls back to the generic new-message string.
        if (nota.getNom().length() > 0) {
            titolNotificacio = nota.getNom();
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        mBuilder.setContentText(titolNotificacio);
        mBuilder.setSmallIcon(R.drawable.small);
        mBuilder.setAutoCancel(true).build();
        mBuilder.setContentIntent(pendingIntentClick);


        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.fn_notificacio_barra_alarma_nota);
        // The Utils.DpToPx results are passed as the size arguments, which the helper then
        // multiplies by the screen density.
        contentView.setImageViewBitmap(R.id.cercle, crearCercleColorNota(nota.getColor(), (int) Utils.DpToPx(40, context), (int) Utils.DpToPx(40, context), context));
        if (nota.getNom().length() > 0) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "actionj.ttf");
            int fontSize = (int) getPixelsFromDP(45, context);
            // Only the first character of the name, upper-cased, is drawn in white over the
            // circle, at a text size of 45 dp scaled by getPixelsFromDP.
            contentView.setImageViewBitmap(R.id.lletra, escriureNomNotambFont(nota.getNom().substring(0, 1).toUpperCase(), font, (int) Utils.DpToPx(40, context), (int) Utils.DpToPx(40, context), fontSize, context.getResources().getColor(R.color.White), context));

            contentView.setViewVisibility(R.id.nom, View.VISIBLE);

        } else contentView.setViewVisibility(R.id.nom, View.GONE);
        contentView.setTextViewText(R.id.nom, nota.getNom());
        String contingut = "";

        if (nota.getEsLlista()){
            Cursor cursor = notesDB.llegirItemsNota(nota.getId());
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Each item is prefixed with a newline, so items a and b give "\na\nb", which
                    // starts with an empty line.
                    contingut = contingut + "\n" + cursor.getString(cursor.getColumnIndex("descripcio"));
                }  while (cursor.moveToNext());
            }
            // Closing the items cursor before the notification is built releases it on every path
            // that reaches this point.
            cursor.close();

            contentView.setTextViewText(R.id.contingut, contingut);
        } else {
            contentView.setTextViewText(R.id.contingut, nota.getContingut());
        }

        Notification notification = null;
        // bigContentView, the expanded layout, exists only from API 16, so the date row is shown
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.f, so characters 11 to 15 give
            // hh:mm, which follows the locale-formatted date.
            contentView.setTextViewText(R.id.dataAlarma, DateFormat.getDateFormat(context).format(nota.getDataAlarma()) + " " + nota.getDataAlarma().toString().substring(11, 16));
            contentView.setViewVisibility(R.id.dataAlarma, View.VISIBLE);
            contentView.setViewVisibility(R.id.barraInferior,View.VISIBLE);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon));

            notification = mBuilder.build();
            notification.bigContentView = contentView;
        } else {
            // Older versions have only the compact view, so the name is held to one line, the
            // content to two, and the date bar is hidden.
            contentView.setInt(R.id.nom, "setLines", 1);
            contentView.setBoolean(R.id.nom, "setSingleLine", true);
            contentView.setInt(R.id.contingut, "setLines", 2);
            contentView.setViewVisibility(R.id.dataAlarma, View.GONE);
            contentView.setViewVisibility(R.id.barraInferior,View.GONE);

            notification = mBuilder.build();
            notification.contentView = contentView;
        }


        // Activar vibracio i to amb notificacio
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The OR keeps any defaults already set and adds vibration and lights to the sound.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // FI DEFINIR NOTIFICACIO

        // ENVIAR NOTIFICACIO
        notificationManager.notify(notifyID, notification);
        // FI ENVIAR NOTIFICACIO

    }

    /**
     * Draws the text centred in a transparent bitmap whose width and height are multiplied by the
     * screen density before allocation.
     */
    public Bitmap escriureNomNotambFont(String nomNota, Typeface font, int widthDP, int heightDP, int font_size, int colorText, Context context) {
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(font);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(colorText);
        textPaint.setTextSize(font_size);
        float scale = context.getResources().getDisplayMetrics().density;
        int width = Math.round(widthDP * scale);
        int height = Math.round(heightDP * scale);

        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myBitmap);
        // The integer division happens before the float conversion, so an odd width of 81 gives a
        // centre of 40.
        float centreX = myCanvas.getWidth() / 2;
        // ascent is negative, so subtracting the mean of descent and ascent puts the text's
        // vertical middle on the bitmap's middle; height 100, ascent -30 and descent 10 give a
        // baseline of 60.
        int centreY = (int) (myCanvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);

        myCanvas.drawText(nomNota, centreX, centreY, textPaint);
        return myBitmap;
    }


    /**
     * Paints a radial gradient oval from a darker to a lighter shade of the note colour with a
     * white 2 px border, filling the whole bitmap, and returns null if anything throws.
     */
    public static Bitmap crearCercleColorNota(int color, int widthDP, int heightDP, Context context) {
        try {
            int radi = 100;
            int alpha = Color.alpha(color);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);

            // Brightness drops by 0.1 for the darker shade and then rises 0.3 from there, a net
            // +0.2 for the lighter one; a value of 0.7 gives 0.6 and 0.9.
            hsv[2] = (float) (hsv[2] - 0.1);
            int colorMenysClar = Color.HSVToColor(alpha, hsv);
            hsv[2] = (float) (hsv[2] + 0.3);
            int colorClar = Color.HSVToColor(alpha, hsv);
            GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorMenysClar, colorClar});
            mGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            mGradientDrawable.setShape(GradientDrawable.OVAL);
            mGradientDrawable.setBounds(0, 0, radi, radi);
            mGradientDrawable.setStroke(2, context.getResources().getColor(R.color.White));

            mGradientDrawable.setGradientRadius(radi);
            mGradientDrawable.setGradientCenter(radi / 4, radi / 4);
            float scale = context.getResources().getDisplayMetrics().density;
            int width = Math.round(widthDP * scale);
            int height = Math.round(heightDP * scale);
            Bitmap cercle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cercle);
            // These bounds replace the 100 px ones set above, so the oval fills the density-scaled
            // bitmap.
            mGradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mGradientDrawable.draw(canvas);

            return cercle;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Scales a dp size by fixed factors for the five listed density buckets, and any other
     * density, medium included, returns the size unchanged; 45 dp becomes 90 at xhdpi and stays 45
     * at mdpi.
     */
    double getPixelsFromDP(double size, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XXXHIGH:
                size = size * 4;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                size = size * 3;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                size = size * 2;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size = size * 1.5;
                break;
            case DisplayMetrics.DENSITY_LOW:
                size = size * 0.75;
                break;
        }
        return size;
    }
}
