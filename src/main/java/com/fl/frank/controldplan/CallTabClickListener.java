package com.fl.frank.controldplan;

import android.view.View;

class CallTabClickListener implements View.OnClickListener {
    final Primera activity;

    CallTabClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Switches to tab index 2, while SmsTabClickListener uses index 1.
        activity.tabHost.setCurrentTab(2);
    }
}
