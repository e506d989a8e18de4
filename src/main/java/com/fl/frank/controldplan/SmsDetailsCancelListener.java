/*
 * Dialog button handler that cancels the dialog that raised the click, for any button index.
 */
package com.fl.frank.controldplan;

import android.content.DialogInterface;

class SmsDetailsCancelListener implements DialogInterface.OnClickListener {
    final Primera activity;

    SmsDetailsCancelListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
