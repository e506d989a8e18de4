/*
 * Opens the shared date picker to change the end of the call range, after setting pickingEndCall
 * to 1 and pickingStartCall to 0 so that only the end flag is set.
 */
package com.fl.frank.controldplan;

import android.view.View;

import com.fl.frank.controldplan.fragments.DatePickerDialogFragment;

class CallEndDateClickListener implements View.OnClickListener {
    final Primera activity;

    CallEndDateClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.pickingEndCall =1;
        activity.pickingStartCall = 0;
        new DatePickerDialogFragment().show(activity.fragmentManager, "DatePickerFragment");
    }
}
