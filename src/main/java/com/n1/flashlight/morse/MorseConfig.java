/*
 * Holds shared, mutable Morse timing gaps and a character-to-pattern table that starts null.
 */
package com.n1.flashlight.morse;

import java.util.Map;

public class MorseConfig {

    public static int letterGapDuration = 600;

    public static int wordGapDuration = 1400;

    public static Map<Character, String> morseCodeTable = null;

}
