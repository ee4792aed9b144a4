package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial (the ad network is not rebuilt): a requested ad is
 * loaded at once; show() shows nothing and reports the ad closed to its listener at once.
 */
public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the ad library, this loads at once.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
