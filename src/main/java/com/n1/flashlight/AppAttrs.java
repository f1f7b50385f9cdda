package com.n1.flashlight;

import com.bigweb.flashlight.R;

/**
 * Attribute arrays that the app's views read by index.
 */
public class AppAttrs {

    public static final class styleable {
        /**
         * BatteryView's attributes (res/values/attrs.xml): 0 fill colour, 1 frame colour, 2 style,
         * 3 power.
         */
        public static final int[] BatteryView = R.styleable.BatteryView;
    }
}
