/*
 * Dialog button handler that cancels the dialog that raised the click, whatever the button index.
 */
package com.fl.frank.controldplan;

import android.content.DialogInterface;

class CallDetailsCancelListener implements DialogInterface.OnClickListener {
    final Primera activity;

    CallDetailsCancelListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
