/*
 * Wraps the view that the hosting activity builds through DialogTrigger in an AlertDialog; the
 * accept button has no listener and only closes the dialog.
 */
package com.fl.frank.controldplan.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fl.frank.controldplan.R;

/**
 * Shows the saved plan, as the activity's createConfigView gives it.
 */
public class ConfigDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A host activity that does not implement DialogTrigger fails this cast with
        // ClassCastException.
        return new AlertDialog.Builder(getActivity())
                .setView(((DialogTrigger) getActivity()).createConfigView())
                .setPositiveButton(R.string.aceptar, null)
                .create();
    }
}
