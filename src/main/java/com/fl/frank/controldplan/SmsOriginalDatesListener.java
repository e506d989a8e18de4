/*
 * Click handler that resets Primera's SMS view to the full period: it leaves detail mode, clears
 * and hides the date error, writes smsPeriodStart and smsPeriodEnd into the date labels and into
 * smsRangeStart and smsRangeEnd, restores the default contact picture, reloads messages over the
 * whole period in epoch milliseconds and then shows a SimpleListDialogFragment.
 */
package com.fl.frank.controldplan;

import android.view.View;

import com.fl.frank.controldplan.dialogs.SimpleListDialogFragment;

class SmsOriginalDatesListener implements View.OnClickListener {
    final Primera primeraActiv;

    SmsOriginalDatesListener(Primera primera) {
        primeraActiv = primera;
    }

    @Override
    public void onClick(View v) {
        primeraActiv.smsDetailMode = false;
        primeraActiv.smsDateError = false;
        primeraActiv.smsDateErrorText.setVisibility(View.INVISIBLE);
        primeraActiv.smsCenterImage.setVisibility(View.INVISIBLE);
        primeraActiv.smsDateErrorIcon.setVisibility(View.INVISIBLE);
        primeraActiv.smsStartDateText.setText(primeraActiv.dateFormat.format(primeraActiv.smsPeriodStart.getTime()));
        primeraActiv.smsEndDateText.setText(primeraActiv.dateFormat.format(primeraActiv.smsPeriodEnd.getTime()));
        // Copying the full period into the range bounds means a later "cambiofechasms" apply in
        // PeriodSmsApplyListener reloads this same span.
        primeraActiv.smsRangeStart.setTime(primeraActiv.smsPeriodStart.getTime());
        primeraActiv.smsRangeEnd.setTime(primeraActiv.smsPeriodEnd.getTime());
        primeraActiv.smsContactImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
        primeraActiv.reloadSms(primeraActiv.smsPeriodStart.getTime().getTime(), primeraActiv.smsPeriodEnd.getTime().getTime());
        SimpleListDialogFragment listaDialogo = new SimpleListDialogFragment();
        listaDialogo.show(primeraActiv.fragmentManager, "SimpleListDialog");
    }
}
