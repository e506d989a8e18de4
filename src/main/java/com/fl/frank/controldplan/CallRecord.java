/*
 * Holds one call's display data and works out how many of its seconds are billed. The billing
 * type, set only by the full constructor, chooses the rule in getBillableSeconds, and CallAdapter
 * formats that result with formatDuration.
 */
package com.fl.frank.controldplan;

import android.graphics.Bitmap;

public class CallRecord {

    /**
     * Defaults to 0, which getBillableSeconds turns into zero billable seconds; any type other
     * than 1 or 2 also gives zero.
     */
    private int type = 0;
    private String name;
    private String number;
    private Bitmap image;
    private float seconds;
    private String date;
    private String label;
    private long timestamp;

    public CallRecord() {

    }

    public CallRecord(String name, String number, Bitmap image, float seconds, String date, String label, int type, long timestamp) {
        this.name = name;
        this.number = number;
        this.image = image;
        this.seconds = seconds;
        this.date = date;
        this.label = label;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    /**
     * Splits seconds into whole hours, minutes and seconds by truncation: 3725.7 gives 1, 2 and 5,
     * shown as 01:02:05. Fractions of a second are dropped, and 100 or more hours print with more
     * than two digits.
     */
    public String formatDuration(float duration){

        int minutes;
        int hours;
        int seconds;

        hours = (int)(duration / 3600);
        minutes = (int)((duration - (hours * 3600)) / 60);
        seconds = (int) (duration - ((hours * 3600)+(minutes *60)));
        String formatted = String.format("%02d:%02d:%02d", hours,minutes,seconds);

        return formatted;
    }

    public String getNumber() {
        return number;
    }

    public Bitmap getImage() {
        return image;
    }

    public float getDuration() {
        return seconds;
    }

    public float getBillableSeconds() {

        int hours;
        int minutes;
        int secondsInt;

        float billableSeconds = 0.0f;

        // The same truncating split as formatDuration, applied to the stored duration.
        hours = (int)(this.seconds / 3600);
        minutes = (int)((this.seconds - (hours * 3600)) / 60);
        secondsInt = (int)(this.seconds - ((hours * 3600)+(minutes *60)));

        switch(type){
            case(0):
                // no hay facturacion
                break;
            case(1):
                // los segundos facturables son iguales a la duracion de la llamada
                billableSeconds = this.seconds;
                break;
            // Rounds up to the next whole minute when any whole second remains: 125 seconds is 2
            // min 5 s and is billed as 180, while 120 stays 120. A remainder under one second, as
            // in 120.4, truncates to 0 and is billed as 120.
            case(2):
                // los segundos facturables son siempre minutos completos
                if (secondsInt > 0) billableSeconds = (hours * 3600) + (minutes +1) * 60;
                else billableSeconds = (hours * 3600) + (minutes * (60));
                break;
        }
        return billableSeconds;
    }

    public String getDate() { return date; }

    public long getTimestamp() { return timestamp; }
}
