/*
 * Holds one SMS as SmsAdapter shows it: name, body, image, subject, date text and number. The full
 * constructor sets them together and getters read them back. The no-argument constructor leaves
 * every field null.
 */
package com.fl.frank.controldplan;

import android.graphics.Bitmap;

public class SmsMessage {

    private String name;
    private String body;
    private Bitmap image;
    private String subject;
    private String date;
    private String number;

    public SmsMessage() {}

    public SmsMessage(String name, String body, Bitmap image, String subject, String date, String number) {
        this.name = name;
        this.body = body;
        this.image = image;
        this.subject = subject;
        this.date = date;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getNumber() { return number; }

    public String getSubject() { return subject;}

    public String getDate() { return date; }

}
