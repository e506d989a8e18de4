/*
 * Broadcast receiver that starts the MyPorcientoConsumo service for every broadcast it gets,
 * whatever the intent's action.
 */
package com.fl.frank.controldplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoArranque extends BroadcastReceiver {
    public AutoArranque() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent serviceIntent = new Intent(context,MyPorcientoConsumo.class);
        context.startService(serviceIntent);

    }
}
