/*
 * Sets up the mobile ads SDK with the app id from string resources and builds banner views that
 * start loading at once. createBannerAd sets size, unit id and a listener that only logs load,
 * failure, close and impression events. It then loads a plain request from buildAdRequest, so the
 * caller only has to attach the returned view.
 */
package com.n1.flashlight.ads;

import android.content.Context;

import com.bigweb.flashlight.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.n1.flashlight.util.Logger;

/**
 * 广告帮助类
 */
public class AdsHelper {
    public static void initialize(Context context) {
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
    }

    /**
     * 创建小窗口广告
     */
    public static AdView createBannerAd(Context context) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(context.getString(R.string.admob_banner_unit_id));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.debug("googleadmob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.debug("googleadmob", "code :" + errorCode);
            }

            @Override
            public void onAdClosed() {
                Logger.debug("googleadmob", "onAdClosed");
            }

            @Override
            public void onAdImpression() {
                Logger.debug("googleadmob", "onAdImpression");
            }
        });
        // Loading starts before the view is attached to any layout; its outcome is seen only
        // through the logging listener above.
        mAdView.loadAd(buildAdRequest(context));
        return mAdView;
    }

    /**
     * 构建广告请求
     */
    public static AdRequest buildAdRequest(Context context) {
        // A new request on each call, with no keywords, targeting or test-device settings.
        return new AdRequest.Builder()
                .build();
    }
}
