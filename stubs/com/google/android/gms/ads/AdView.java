// Stand-in for the ads SDK, which is not rebuilt here: a banner view that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends e {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        delegate.a(new AdSize[]{adSize});
    }

    public void setAdUnitId(String adUnitId) {
        delegate.a(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        delegate.a(adListener);
    }

    /**
     * No ad is served: the listener hears that none loaded.
     */
    public void loadAd(AdRequest request) {
        if (delegate.b() != null) {
            delegate.b().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
