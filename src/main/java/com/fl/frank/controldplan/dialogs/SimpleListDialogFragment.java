/*
 * Fills a ListView through PeriodAdapter with the periods the hosting PeriodSource activity
 * builds, and wraps it in an AlertDialog; each tap is forwarded to the activity and then closes
 * the dialog.
 */
package com.fl.frank.controldplan.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.fl.frank.controldplan.PeriodAdapter;

/**
 * Lists the billing periods; a pick is handed to the activity and closes the list.
 */
public class SimpleListDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PeriodSource source = (PeriodSource) getActivity();
        ListView periodList = new ListView(getActivity());
        periodList.setAdapter(new PeriodAdapter(getActivity(), source.buildPeriodList()));
        periodList.setOnItemClickListener((parent, view, position, id) -> {
            source.onPeriodItemClick(parent, view, position, id);
            // The dialog closes only after the activity has handled the pick.
            dismiss();
        });
        return new AlertDialog.Builder(getActivity()).setView(periodList).create();
    }
}
