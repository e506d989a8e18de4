package com.fl.frank.controldplan.dialogs;

import android.view.View;

/**
 * The activity that opens ConfigDialog gives it the view to show.
 */
public interface DialogTrigger {
    View createConfigView();
}
