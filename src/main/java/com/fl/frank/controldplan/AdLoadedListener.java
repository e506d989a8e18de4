package com.fl.frank.controldplan;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards the AdListener callback a(), made once the interstitial has loaded, to
 * Primera.showInterstitial.
 */
class AdLoadedListener extends AdListener {
    final Primera primeraActiv;

    AdLoadedListener(Primera primera) {
        primeraActiv = primera;
    }

    @Override
    public void a() {
        primeraActiv.showInterstitial();
    }
}
