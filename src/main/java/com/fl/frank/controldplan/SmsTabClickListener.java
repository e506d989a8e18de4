package com.fl.frank.controldplan;

import android.view.View;

class SmsTabClickListener implements View.OnClickListener {
    final Primera activity;

    SmsTabClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Switches to the SMS tab, index 2 in the order of the tabs added in onCreate.
        activity.tabHost.setCurrentTab(2);
    }
}
