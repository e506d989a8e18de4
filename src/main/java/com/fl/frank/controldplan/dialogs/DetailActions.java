package com.fl.frank.controldplan.dialogs;

/**
 * What ActionDialog's two choices ask of its activity: details, or delete (through the delete
 * confirmation).
 */
public interface DetailActions {
    void onDetailsRequested();

    void showSimpleDialog();
}
