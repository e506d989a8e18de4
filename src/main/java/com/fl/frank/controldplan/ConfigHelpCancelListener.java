/*
 * Positive-button handler for ConfigTab's help dialog; since that dialog is non-cancelable, this
 * cancel is what closes it.
 */
package com.fl.frank.controldplan;

import android.content.DialogInterface;

class ConfigHelpCancelListener implements DialogInterface.OnClickListener {
    final ConfigTab tab;

    ConfigHelpCancelListener(ConfigTab ct) {
        tab = ct;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
