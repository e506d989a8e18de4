package com.fl.frank.controldplan;

import android.view.View;

import com.fl.frank.controldplan.fragments.DatePickerDialogFragment;

class SmsStartDateClickListener implements View.OnClickListener {
    final Primera activity;

    SmsStartDateClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Sets pickingStartSms and clears pickingEndSms, so exactly one of the pair is 1.
        activity.pickingStartSms =1;
        activity.pickingEndSms = 0;
        new DatePickerDialogFragment().show(activity.fragmentManager, "DatePickerFragment");
    }
}
