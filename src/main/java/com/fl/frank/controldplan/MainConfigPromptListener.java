/*
 * Launches ConfigTab from the given MainControl with an explicit intent, behaving the same as the
 * other MainConfig listeners.
 */
package com.fl.frank.controldplan;

import android.content.Intent;
import android.view.View;

class MainConfigPromptListener implements View.OnClickListener {
    final MainControl activity;

    MainConfigPromptListener(MainControl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent setupIntent = new Intent(activity,
                ConfigTab.class);
        activity.startActivity(setupIntent);

    }
}
