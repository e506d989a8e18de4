package com.fl.frank.controldplan;

import android.view.View;

class SmsTabClickListener implements View.OnClickListener {
    final Primera activity;

    SmsTabClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Switches to tab index 1, counted from zero in TabHost order.
        activity.tabHost.setCurrentTab(1);
    }
}
