package com.fl.frank.controldplan;

import android.view.View;

class MainRefreshClickListener implements View.OnClickListener {
    final MainControl activity;

    MainRefreshClickListener(MainControl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Refresh is handled by calling requestAllPermissions; nothing is reloaded here.
        activity.requestAllPermissions();

    }
}
