package com.n1.flashlight.morse;

/**
 * The items of the mode wheel. Item 0 is the steady light, sosIndex plays SOS, and every other
 * item strobes at the interval of the same index, in ms.
 */
public class FrequencyValues {

    public static final String[] frequencies = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "SOS"};

    public static final int sosIndex = 10;

    public static final int[] strobeIntervals = {0, 1000, 800, 600, 500, 400, 300, 200, 100, 50, 0};

}
