package com.fl.frank.controldplan.dialogs;

/**
 * Answers of SimpleDialog, the delete confirmation.
 */
public interface DeleteCallback {
    void onDeleteRequested();

    void onDeleteCancelled();
}
