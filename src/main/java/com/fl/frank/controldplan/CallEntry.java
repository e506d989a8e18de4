package com.fl.frank.controldplan;

/**
 * One row of ConfigTab's lists: the number of an outgoing call, or a prefix shown as a filter.
 */
public class CallEntry {

    private String number;
    private int imageId;

    public CallEntry(String number, int imageId) {
        this.number = number;
        this.imageId = imageId;
    }

    public String getNumber() {
        return number;
    }
}
