package com.google.android.gms.ads;

/**
 * Stand-in for Google's ads SDK: the listener of an InterstitialAd. a() is called once the
 * requested ad has loaded.
 */
public abstract class AdListener {
    public void a() {
    }
}
