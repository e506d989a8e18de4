/*
 * Click handler that resets Primera's call view to the full period: it leaves detail mode, clears
 * and hides the date error, writes callPeriodStart and callPeriodEnd into the date labels and into
 * callRangeStart and callRangeEnd, restores the default contact picture, reloads calls over the
 * whole period in epoch milliseconds and then shows a SimpleListDialogFragment.
 */
package com.fl.frank.controldplan;

import android.view.View;

import com.fl.frank.controldplan.dialogs.SimpleListDialogFragment;

class CallOriginalDatesListener implements View.OnClickListener {
    final Primera primeraActiv;

    CallOriginalDatesListener(Primera primera) {
        primeraActiv = primera;
    }

    @Override
    public void onClick(View v) {
        primeraActiv.callDetailMode = false;
        primeraActiv.callDateError = false;
        primeraActiv.callDateErrorText.setVisibility(View.INVISIBLE);
        primeraActiv.callCenterImage.setVisibility(View.INVISIBLE);
        primeraActiv.callDateErrorIcon.setVisibility(View.INVISIBLE);
        primeraActiv.startDateText.setText(primeraActiv.dateFormat.format(primeraActiv.callPeriodStart.getTime()));
        primeraActiv.endDateText.setText(primeraActiv.dateFormat.format(primeraActiv.callPeriodEnd.getTime()));
        // Copying the full period into the range bounds means a later "cambiofechacall" apply in
        // PeriodCallApplyListener reloads this same span.
        primeraActiv.callRangeStart.setTime(primeraActiv.callPeriodStart.getTime());
        primeraActiv.callRangeEnd.setTime(primeraActiv.callPeriodEnd.getTime());
        primeraActiv.callContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
        primeraActiv.reloadCalls(primeraActiv.callPeriodStart.getTime().getTime(), primeraActiv.callPeriodEnd.getTime().getTime());
        SimpleListDialogFragment listaDialogo = new SimpleListDialogFragment();
        listaDialogo.show(primeraActiv.fragmentManager, "SimpleListDialog");
    }
}
