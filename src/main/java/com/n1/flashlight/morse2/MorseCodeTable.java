/*
 * Builds a map from each lower-case letter and digit to its Morse code of dots and dashes by
 * pairing each character of LETTERS with the code at the same position in CODES.
 */
package com.n1.flashlight.morse2;

import java.util.HashMap;

/**
 * International Morse code for the lower-case letters and the digits.
 */
public class MorseCodeTable {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static final String[] CODES = {
            ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
            "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--..",
            "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----."
    };

    /**
     * Builds a new map on every call; for example 'a' at index 0 gets ".-" and '0' at index 26
     * gets "-----".
     */
    public HashMap<Character, String> getCodeMap() {
        HashMap<Character, String> map = new HashMap<>();
        for (int i = 0; i < CODES.length; i++) {
            map.put(LETTERS.charAt(i), CODES[i]);
        }
        return map;
    }
}
