package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google Play services app indexing (not served here): a viewed page, as handed to
 * AppIndex.AppIndexApi.
 */
public final class Action {

    private Action() {
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
