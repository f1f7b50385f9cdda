// Stand-in for the ads SDK, which is not rebuilt here: an ad's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** The banner, 320 x 50 dp. */
    public static final AdSize g = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return (int) (width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density);
    }
}
