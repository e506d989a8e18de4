package com.fl.frank.controldplan;

import android.content.DialogInterface;

class CancelDialogAltListener implements DialogInterface.OnClickListener {
    final Primera activity;

    CancelDialogAltListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Cancelling, rather than dismissing, also fires the dialog's OnCancelListener if one is
        // set.
        dialogInterface.cancel();
    }
}
