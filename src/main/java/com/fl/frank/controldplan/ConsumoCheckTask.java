/*
 * Background check that reads plan usage from the PreferenciasUsuario preferences. Once the
 * consumed share passes 85 percent, it posts one notification and stops the MyPorcientoConsumo
 * service. The owner's started flag is set before the notification is built, so later runs skip
 * the alert while the flag stays true.
 */
package com.fl.frank.controldplan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

class ConsumoCheckTask extends AsyncTask {

    final MyPorcientoConsumo consumer;
    /**
     * Read from key "minutos"; when the key is unset it is 0, which blocks the alert.
     */
    private int minutesTotal;
    /**
     * Read from "minutosconsumidos" and divided by 60 before being compared with the total.
     */
    private float minutesConsumed;
    Float minutesFloat;
    private Set filters;
    private int expiration = 0;
    private String lastCallNumber;
    private String lastCallDate;
    private boolean notified;
    NotificationManager notificationManager;

    ConsumoCheckTask(MyPorcientoConsumo consumo){
        this.consumer = consumo;
        filters = new HashSet<>();
    }

    /**
     * Overwrites the fields on every call, and missing keys give 0 or null. filters becomes null
     * when "filtros" is absent, replacing the empty set made in the constructor.
     */
    public void loadPreferences(){

        SharedPreferences myPreferences = consumer
                .getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);

        minutesTotal = myPreferences.getInt("minutos", 0);
        minutesConsumed = myPreferences.getFloat("minutosconsumidos", 0);
        minutesFloat = (float) minutesTotal;
        expiration = myPreferences.getInt("vencimiento", 0);
        filters = myPreferences.getStringSet("filtros", null);
        lastCallNumber = myPreferences.getString("numeroultimallamada",null);
        lastCallDate = myPreferences.getString("fechaultimallamada", null);
    }


    @Override
    protected Object doInBackground(Object[] objects) {

        // Preferences are read again on the worker thread for each execution, so the check sees
        // values saved after the task was built.
        loadPreferences();

        // This is float division, e.g. 5400 consumed against a total of 100 gives 90. A total of 0
        // gives an extreme value rather than an exception, so the alert also needs a total.
        int percent = (int)((minutesConsumed/60) * 100 / minutesTotal);
        // The truncated percent must be above 85, so 85.9 percent becomes 85 and does not alert,
        // while 86 does.
        if (percent > 85 && minutesTotal > 0 && !consumer.started){
            consumer.started =true;
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(consumer.getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(String.valueOf(percent) + "% consumido")
                    .setContentText(consumer.getString(R.string.expporcientomayor80));

            Intent mainIntent = new Intent(consumer, Primera.class);
            // When the notification is tapped, these flags open Primera in a fresh task with no
            // other activities above or below it.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent pMainIntent = PendingIntent.getActivity(consumer.getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);

            notifyBuilder.setContentIntent(pMainIntent);
            notifyBuilder.setAutoCancel(true);
            notifyBuilder.setSound(sound);

            // Gets an instance of the NotificationManager service
            notificationManager =
                    (NotificationManager) consumer.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            int mId = 1;
            // Fixed id 1: a later notify with the same id replaces this notification instead of
            // adding a second one.
            notificationManager.notify(mId, notifyBuilder.build());
            Intent consumoIntent = new Intent(consumer.getApplicationContext(), MyPorcientoConsumo.class);
            // The notification has already been posted at this point, so stopping the service does
            // not prevent it.
            consumer.stopService(consumoIntent);
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        notified = false;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        notified = true;

    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        Toast.makeText(consumer.getApplicationContext(), "OnProgressUpdate", Toast.LENGTH_SHORT).show();

        super.onProgressUpdate(values);
    }
}
