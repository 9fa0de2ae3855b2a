// Stand-in for Google Mobile Ads (AdMob): no network, shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

/** A load completes at once; showing the ad uses it up until the next load. */
public class InterstitialAd {

    private boolean mLoaded = false;

    public InterstitialAd(final Context pContext) {
    }

    public void setAdUnitId(final String pAdUnitId) {
    }

    public void loadAd(final AdRequest pAdRequest) {
        this.mLoaded = true;
    }

    public boolean isLoaded() {
        return this.mLoaded;
    }

    public void show() {
        this.mLoaded = false;
    }
}
