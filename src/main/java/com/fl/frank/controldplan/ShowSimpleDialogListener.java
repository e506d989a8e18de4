/*
 * Dialog button handler that shows a SimpleDialog and marks a call deletion as pending in Primera,
 * storing the timestamp given at construction as callTimestamp and setting the redo flag.
 */
package com.fl.frank.controldplan;

import android.content.DialogInterface;

import com.fl.frank.controldplan.dialogs.SimpleDialog;

class ShowSimpleDialogListener implements DialogInterface.OnClickListener {
    final Primera primeraActiv;
    final long timestamp;

    ShowSimpleDialogListener(Primera primera, long timestamp) {
        primeraActiv = primera;
        this.timestamp = timestamp;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        primeraActiv.callDeleteRedo = true;
        new SimpleDialog().show(primeraActiv.fragmentManager, "SimpleDialog");
        primeraActiv.callTimestamp = timestamp;
        primeraActiv.callDeletePending = true;
    }
}
