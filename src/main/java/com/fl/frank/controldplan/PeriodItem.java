/*
 * Holds a labelled date range for PeriodAdapter; the no-argument constructor leaves the label
 * empty and both dates null.
 */
package com.fl.frank.controldplan;

import java.util.Date;

public class PeriodItem {

    String label = "";
    private Date start, end;

    public PeriodItem() {}

    public PeriodItem(String label, Date start, Date end){

        this.start = start;
        this.end = end;
        this.label = label;

    }

    public Date getEnd() {
        return end;
    }

    public Date getStart() {
        return start;
    }

    public String getLabel() {
        return label;
    }
}
