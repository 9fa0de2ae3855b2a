// Stand-in for Google Mobile Ads (AdMob): no network, shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner-sized view; a load completes at once. */
public class AdView extends View {

    private AdSize mAdSize;
    private boolean mLoaded = false;

    public AdView(final Context pContext) {
        super(pContext);
    }

    /**
     * The ad unit id is ignored here, while the real AdView uses it to choose which ad to request.
     */
    public void setAdUnitId(final String pAdUnitId) {
    }

    public void setAdSize(final AdSize pAdSize) {
        this.mAdSize = pAdSize;
    }

    public void loadAd(final AdRequest pAdRequest) {
        this.mLoaded = true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        final float density = this.getResources().getDisplayMetrics().density;
        this.setMeasuredDimension(this.mLoaded ? Math.round(this.mAdSize.getWidth() * density) : 0,
                this.mLoaded ? Math.round(this.mAdSize.getHeight() * density) : 0);
    }
}
