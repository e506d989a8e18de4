package com.google.android.gms.c;

/**
 * Stand-in for a Google Play services (ads SDK) internal: the round that im, ip, iq, iu and iv
 * implement.
 */
interface ij {
    void a(byte[] in, byte[] out);
}
