/*
 * Reloads the SMS list for the range that smsPeriodKey picks and leaves detail mode, hiding the
 * center image and restoring the default contact icon. A null key uses smsPeriodStart and
 * smsPeriodEnd, "periodosms" uses smsPeriodFrom and smsPeriodTo, and "cambiofechasms" uses
 * smsRangeStart and smsRangeEnd. Any other key changes nothing.
 */
package com.fl.frank.controldplan;

import android.view.View;

class SmsPeriodClickListener implements View.OnClickListener {
    final Primera activity;

    SmsPeriodClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Tested before the switch, because a switch on a null String throws NullPointerException.
        if (activity.smsPeriodKey == null) {

            // The bounds go to reloadSms as epoch milliseconds taken from the calendars' Date
            // values.
            activity.reloadSms(activity.smsPeriodStart.getTime().getTime(), activity.smsPeriodEnd.getTime().getTime());
            activity.smsDetailMode = false;
            activity.smsCenterImage.setVisibility(View.INVISIBLE);
            activity.smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);

        } else
            switch (activity.smsPeriodKey) {
                case ("periodosms"):
                    activity.reloadSms(activity.smsPeriodFrom.getTime().getTime(), activity.smsPeriodTo.getTime().getTime());
                    activity.smsDetailMode = false;
                    activity.smsCenterImage.setVisibility(View.INVISIBLE);
                    activity.smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
                case ("cambiofechasms"):
                    activity.reloadSms(activity.smsRangeStart.getTime().getTime(), activity.smsRangeEnd.getTime().getTime());
                    activity.smsDetailMode = false;
                    activity.smsCenterImage.setVisibility(View.INVISIBLE);
                    activity.smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
                // An unknown key leaves the list and detail mode untouched.
                default:
                    break;
            }
    }
}
