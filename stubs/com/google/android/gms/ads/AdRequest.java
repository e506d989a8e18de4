package com.google.android.gms.ads;

/**
 * Stand-in for Google's ads SDK (not served here, and an ad service): an ad request, made by its
 * Builder. It carries nothing and asks no server.
 */
public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
