/*
 * Opens the date picker for the SMS end date, setting Primera's picking flags before the picker is
 * shown so the picked date can be told apart from a start pick.
 */
package com.fl.frank.controldplan;

import android.view.View;

import com.fl.frank.controldplan.fragments.DatePickerDialogFragment;

class SmsEndDateClickListener implements View.OnClickListener {
    final Primera activity;

    SmsEndDateClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Mirror of the start listener: pickingEndSms becomes 1 and pickingStartSms 0.
        activity.pickingStartSms =0;
        activity.pickingEndSms = 1;
        new DatePickerDialogFragment().show(activity.fragmentManager, "DatePickerFragment");
    }
}
