/*
 * Performs the same reset as SmsDateErrorResetListener, step for step, so the two should change
 * together. It restores the SMS date labels and the range and query calendars to the period,
 * clears the flags and the SMS period key, hides the error views, and reloads the SMS list.
 */
package com.fl.frank.controldplan;

import android.view.View;

class SmsEmptyListResetListener implements View.OnClickListener {
    final Primera activity;

    SmsEmptyListResetListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.smsStartDateText.setText(activity.dateFormat.format(activity.smsPeriodStart.getTime()));
        activity.smsEndDateText.setText(activity.dateFormat.format(activity.smsPeriodEnd.getTime()));

        activity.callRangeSet = false;
        activity.smsDateError = false;
        // A null key makes SmsPeriodClickListener fall back to smsPeriodStart and smsPeriodEnd.
        activity.smsPeriodKey = null;

        // The range and query calendars take the period times by value; the reload runs last,
        // after the errors are hidden.
        activity.smsRangeStart.setTime(activity.smsPeriodStart.getTime());
        activity.smsRangeEnd.setTime(activity.smsPeriodEnd.getTime());
        activity.smsQueryStart.setTime(activity.smsPeriodStart.getTime());
        activity.smsQueryEnd.setTime(activity.smsPeriodEnd.getTime());

        activity.smsDateErrorText.setVisibility(View.INVISIBLE);
        activity.smsDateErrorIcon.setVisibility(View.INVISIBLE);
        activity.reloadSms(activity.smsPeriodStart.getTime().getTime(),activity.smsPeriodEnd.getTime().getTime());


    }
}
