/*
 * Click handler that reloads Primera's SMS list for the span chosen by smsPeriodKey and leaves
 * detail mode: null gives the full smsPeriodStart to smsPeriodEnd, "periodosms" the smsPeriodFrom
 * to smsPeriodTo span, and "cambiofechasms" the edited smsRangeStart to smsRangeEnd. Each branch
 * also hides the center image and restores the default contact picture.
 */
package com.fl.frank.controldplan;

import android.view.View;

class PeriodSmsApplyListener implements View.OnClickListener {
    final Primera primeraActiv;

    PeriodSmsApplyListener(Primera primera) {
        primeraActiv = primera;
    }

    @Override
    public void onClick(View v) {

        // reloadSms takes each bound as epoch milliseconds, taken from the bound's Date.
        if(primeraActiv.smsPeriodKey == null){
            primeraActiv.reloadSms(primeraActiv.smsPeriodStart.getTime().getTime(),primeraActiv.smsPeriodEnd.getTime().getTime());
            primeraActiv.smsDetailMode = false;
            primeraActiv.smsCenterImage.setVisibility(View.INVISIBLE);
            primeraActiv.smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
        }else {
            // A key matching neither case reloads nothing and leaves detail mode and the images as
            // they were.
            switch (primeraActiv.smsPeriodKey) {
                case "periodosms":
                    primeraActiv.reloadSms(primeraActiv.smsPeriodFrom.getTime().getTime(), primeraActiv.smsPeriodTo.getTime().getTime());
                    primeraActiv.smsDetailMode = false;
                    primeraActiv.smsCenterImage.setVisibility(View.INVISIBLE);
                    primeraActiv.smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
                case "cambiofechasms":
                    // Uses smsRangeStart and smsRangeEnd, which onCreate and the reset listeners
                    // set to the full period.
                    primeraActiv.reloadSms(primeraActiv.smsRangeStart.getTime().getTime(), primeraActiv.smsRangeEnd.getTime().getTime());
                    primeraActiv.smsDetailMode = false;
                    primeraActiv.smsCenterImage.setVisibility(View.INVISIBLE);
                    primeraActiv.smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
            }
        }
    }
}
