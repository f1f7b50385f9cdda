/*
 * Compile-time feature switches; both always return false.
 */
package com.n1.flashlight.feature;

public class FeatureFlags {

    public static boolean isLegacyModeEnabled() {
        return false;
    }

    public static boolean isTestModeEnabled() {
        return false;
    }

}
