/*
 * Asks for delete confirmation and hands the answer to the hosting activity as a DeleteCallback:
 * the positive button calls onDeleteRequested, the negative onDeleteCancelled.
 */
package com.fl.frank.controldplan.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fl.frank.controldplan.R;

/**
 * The delete confirmation.
 */
public class SimpleDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is cast when the dialog is built, so a host without DeleteCallback fails
        // here.
        final DeleteCallback callback = (DeleteCallback) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirmaeliminar)
                .setPositiveButton(R.string.eliminar, (dialog, which) -> callback.onDeleteRequested())
                .setNegativeButton(R.string.cancelar, (dialog, which) -> callback.onDeleteCancelled())
                .create();
    }
}
