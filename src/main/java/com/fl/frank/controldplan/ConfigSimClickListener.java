/*
 * Click handler for one SIM, given by the serial it was built with. It shows the billing controls,
 * empties the tab's call, prefix item and prefix lists, and makes this SIM current. It then loads
 * that SIM's calls, groups them by prefix, and shows the prefix items in the filter list.
 */
package com.fl.frank.controldplan;

import android.view.View;

class ConfigSimClickListener implements View.OnClickListener {
    final ConfigTab tab;
    final String sim;

    ConfigSimClickListener(ConfigTab tab, String simSerial) {
        this.tab = tab;
        this.sim = simSerial;
    }

    @Override
    public void onClick(View view) {

        tab.billingLabel.setVisibility(View.VISIBLE);
        tab.billingSpinner.setVisibility(View.VISIBLE);

        // Clearing first means each load starts from empty lists.
        tab.callItems.clear();
        tab.prefixItems.clear();
        tab.prefixes.clear();

        tab.simSerial = sim;

        tab.loadCallsForSim(sim);
        tab.groupCallsByPrefix();
        tab.filterList.setAdapter(new FilterAdapter(tab, tab.prefixItems));

        // Both branches enable the label; only its text separates an empty prefix list from a
        // non-empty one.
        if (tab.prefixItems.toArray().length == 0) {
            tab.filterLabel.setText(R.string.sinfiltros);
            tab.filterLabel.setEnabled(true);
        } else {
            tab.filterLabel.setText(R.string.filtrosok);
            tab.filterLabel.setEnabled(true);
        }
    }
}
