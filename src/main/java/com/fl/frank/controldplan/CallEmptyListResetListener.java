/*
 * Performs the same reset as CallDateErrorResetListener, step for step, so a change to one should
 * be mirrored in the other. It restores the date labels and the range, query and cycle calendars
 * to the period start and end, clears the range flag, the error flag and the period key, hides the
 * error text and icon, and reloads the calls for the period.
 */
package com.fl.frank.controldplan;

import android.view.View;

class CallEmptyListResetListener implements View.OnClickListener {
    final Primera activity;

    CallEmptyListResetListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.startDateText.setText(activity.dateFormat.format(activity.callPeriodStart.getTime()));
        activity.endDateText.setText(activity.dateFormat.format(activity.callPeriodEnd.getTime()));

        activity.callRangeStart.setTime(activity.callPeriodStart.getTime());
        activity.callRangeEnd.setTime(activity.callPeriodEnd.getTime());
        activity.callQueryStart.setTime(activity.callPeriodStart.getTime());
        activity.callQueryEnd.setTime(activity.callPeriodEnd.getTime());

        activity.callCycleStart.setTime(activity.callPeriodStart.getTime());
        activity.callCycleEnd.setTime(activity.callPeriodEnd.getTime());

        activity.callRangeSet = false;
        activity.callDateError = false;
        activity.callPeriodKey = null;
        activity.callDateErrorText.setVisibility(View.INVISIBLE);
        activity.callDateErrorIcon.setVisibility(View.INVISIBLE);
        activity.reloadCalls(activity.callPeriodStart.getTime().getTime(), activity.callPeriodEnd.getTime().getTime());

    }
}
