package com.fl.frank.controldplan;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards the AdListener callback a() to Primera.showInterstitial.
 */
class AdClosedListener extends AdListener {
    final Primera primeraActiv;

    AdClosedListener(Primera primera) {
        primeraActiv = primera;
    }

    @Override
    public void a() {
        primeraActiv.showInterstitial();
    }
}
