package com.fl.frank.controldplan;

import android.view.View;

class MainPermissionsClickListener implements View.OnClickListener {
    final MainControl activity;

    MainPermissionsClickListener(MainControl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Asks for the first missing permission; the answers ask for the rest.
        activity.requestAllPermissions();

    }
}
