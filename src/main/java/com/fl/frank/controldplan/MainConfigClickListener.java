/*
 * Starts the ConfigTab activity from the given MainControl activity on each click, using an
 * explicit intent with no extras.
 */
package com.fl.frank.controldplan;

import android.content.Intent;
import android.view.View;

class MainConfigClickListener implements View.OnClickListener {
    final MainControl activity;

    MainConfigClickListener(MainControl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent setupIntent = new Intent(activity,
                ConfigTab.class);
        activity.startActivity(setupIntent);

    }
}
