/*
 * Reloads the call list for the range that callPeriodKey selects and leaves detail mode, hiding
 * the center image and restoring the default contact icon. A null key uses callPeriodStart and
 * callPeriodEnd, "periodocall" uses callPeriodFrom and callPeriodTo, and "cambiofechacall" uses
 * callRangeStart and callRangeEnd. Any other key leaves everything unchanged.
 */
package com.fl.frank.controldplan;

import android.view.View;

class CallPeriodClickListener implements View.OnClickListener {
    final Primera activity;

    CallPeriodClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // This test must come before the switch, because a switch on a null String throws
        // NullPointerException.
        if (activity.callPeriodKey == null) {

            // Both bounds go to reloadCalls as epoch milliseconds taken from the calendars' Date
            // values.
            activity.reloadCalls(activity.callPeriodStart.getTime().getTime(), activity.callPeriodEnd.getTime().getTime());
            activity.callDetailMode = false;
            activity.callCenterImage.setVisibility(View.INVISIBLE);
            activity.callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);

        } else
            switch (activity.callPeriodKey) {
                case ("periodocall"):
                    activity.reloadCalls(activity.callPeriodFrom.getTime().getTime(), activity.callPeriodTo.getTime().getTime());
                    activity.callDetailMode = false;
                    activity.callCenterImage.setVisibility(View.INVISIBLE);
                    activity.callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
                case ("cambiofechacall"):
                    activity.reloadCalls(activity.callRangeStart.getTime().getTime(), activity.callRangeEnd.getTime().getTime());
                    activity.callDetailMode = false;
                    activity.callCenterImage.setVisibility(View.INVISIBLE);
                    activity.callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
                // An unknown key leaves the list and detail mode as they are.
                default:
                    break;
            }
    }
}
