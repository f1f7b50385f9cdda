// Stand-in for the ads SDK, which is not rebuilt here: the settings behind an ad view.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class ani {
    private String adUnitId;
    private AdListener adListener;
    private AdSize[] adSizes;

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String e() {
        return adUnitId;
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener b() {
        return adListener;
    }

    public void a(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize c() {
        return adSizes == null ? null : adSizes[0];
    }
}
