/*
 * Click handler that reloads Primera's call list for the span chosen by callPeriodKey and leaves
 * detail mode: null gives the full callPeriodStart to callPeriodEnd, "periodocall" the
 * callPeriodFrom to callPeriodTo span, and "cambiofechacall" the edited callRangeStart to
 * callRangeEnd. Each branch also hides the center image and restores the default contact picture.
 */
package com.fl.frank.controldplan;

import android.view.View;

class PeriodCallApplyListener implements View.OnClickListener {
    final Primera primeraActiv;

    PeriodCallApplyListener(Primera primera) {
        primeraActiv = primera;
    }

    @Override
    public void onClick(View v) {

        // reloadCalls takes each bound as epoch milliseconds, taken from the bound's Date.
        if(primeraActiv.callPeriodKey == null){
            primeraActiv.reloadCalls(primeraActiv.callPeriodStart.getTime().getTime(),primeraActiv.callPeriodEnd.getTime().getTime());
            primeraActiv.callDetailMode = false;
            primeraActiv.callCenterImage.setVisibility(View.INVISIBLE);
            primeraActiv.callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
        }else {
            // A key matching neither case reloads nothing and leaves detail mode and the images as
            // they were.
            switch (primeraActiv.callPeriodKey) {
                case "periodocall":
                    primeraActiv.reloadCalls(primeraActiv.callPeriodFrom.getTime().getTime(), primeraActiv.callPeriodTo.getTime().getTime());
                    primeraActiv.callDetailMode = false;
                    primeraActiv.callCenterImage.setVisibility(View.INVISIBLE);
                    primeraActiv.callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
                case "cambiofechacall":
                    // Uses callRangeStart and callRangeEnd, which onCreate and the reset listeners
                    // set to the full period.
                    primeraActiv.reloadCalls(primeraActiv.callRangeStart.getTime().getTime(), primeraActiv.callRangeEnd.getTime().getTime());
                    primeraActiv.callDetailMode = false;
                    primeraActiv.callCenterImage.setVisibility(View.INVISIBLE);
                    primeraActiv.callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                    break;
            }
        }
    }
}
