package com.fl.frank.controldplan;

import android.graphics.Bitmap;

/**
 * Plain holder for one SMS row. Only the six-argument constructor sets fields, so the no-arg form
 * leaves every getter returning null.
 */
public class SmsMessage {

    private String name;
    private String sender;
    private Bitmap image;
    private String subject;
    private String date;
    private String number;

    public SmsMessage() {}

    public SmsMessage(String name, String sender, Bitmap imageId, String subject, String date, String number) {
        this.name = name;
        this.sender = sender;
        this.image = imageId;
        this.subject = subject;
        this.date = date;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getSender() {
        return sender;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getNumber() { return number; }

    public String getSubject() { return subject;}

    public String getDate() { return date; }

}
