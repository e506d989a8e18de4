/*
 * Opens the shared date picker to change the start of the call range, after setting
 * pickingStartCall to 1 and pickingEndCall to 0 so that the flags point at the start.
 */
package com.fl.frank.controldplan;

import android.view.View;

import com.fl.frank.controldplan.fragments.DatePickerDialogFragment;

class CallStartDateClickListener implements View.OnClickListener {
    final Primera activity;

    CallStartDateClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.pickingStartCall =1;
        activity.pickingEndCall = 0;
        new DatePickerDialogFragment().show(activity.fragmentManager, "DatePickerFragment");
    }
}
