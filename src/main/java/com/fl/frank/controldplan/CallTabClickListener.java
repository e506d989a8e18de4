package com.fl.frank.controldplan;

import android.view.View;

class CallTabClickListener implements View.OnClickListener {
    final Primera activity;

    CallTabClickListener(Primera activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Switches to the calls tab, index 1 in the order of the tabs added in onCreate.
        activity.tabHost.setCurrentTab(1);
    }
}
