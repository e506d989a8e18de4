/*
 * Button handler that cancels the dialog it belongs to when clicked, closing it with no further
 * action.
 */
package com.fl.frank.controldplan;

import android.content.DialogInterface;

class AboutCancelListener implements DialogInterface.OnClickListener {
    final Primera primeraActiv;

    AboutCancelListener(Primera primera) {
        primeraActiv = primera;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
