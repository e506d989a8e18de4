package com.fl.frank.controldplan.dialogs;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * The billing periods that SimpleListDialogFragment lists, and what a pick does.
 */
public interface PeriodSource {
    List buildPeriodList();

    void onPeriodItemClick(AdapterView<?> parent, View view, int position, long id);
}
