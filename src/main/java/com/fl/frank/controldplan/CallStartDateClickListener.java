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

        // Sets the SMS pair, not the call pair: pickingStartSms becomes 1 and pickingEndSms 0.
        activity.pickingStartSms =1;
        activity.pickingEndSms = 0;
        new DatePickerDialogFragment().show(activity.fragmentManager, "DatePickerFragment");
    }
}
