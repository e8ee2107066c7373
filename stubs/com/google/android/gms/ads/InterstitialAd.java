/*
 * Stand-in for the ad service's interstitial ad, which is not served here. It shows no ads and
 * sends nothing anywhere; it only keeps its ad unit id and listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Never calls the listener, unlike the real loadAd, which reports load or failure.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
