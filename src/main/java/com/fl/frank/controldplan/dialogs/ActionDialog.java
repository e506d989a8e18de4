package com.fl.frank.controldplan.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fl.frank.controldplan.R;

/**
 * Opened by a tap on a grouped call: details narrows the list to that number, delete asks for
 * confirmation.
 */
public class ActionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DetailActions actions = (DetailActions) getActivity();
        String[] choices = {getString(R.string.detallesllamada), getString(R.string.eliminar)};
        return new AlertDialog.Builder(getActivity())
                .setItems(choices, (dialog, which) -> {
                    if (which == 0) {
                        actions.onDetailsRequested();
                    } else {
                        actions.showSimpleDialog();
                    }
                })
                .create();
    }
}
