package com.n1.flashlight.morse2;

import java.util.HashMap;

/**
 * <p>
 * Morse code encoder
 */
public class MorseEncoder {

    /**
     * store the Morse Code
     */
    private HashMap<Character, String> codeTable = new HashMap<>();


    public MorseEncoder() {
        codeTable = new MorseCodeTable().getCodeMap();
    }

    /**
     * Encoding from String into Morse String
     * <p>
     *
     * @param source String
     * @return Morse String
     */
    public String encode(String source) {
        // Lower-cased so upper and lower case letters look up the same table key.
        String input = source.toLowerCase();
        // A run of spaces gives empty words, and each one adds a bare '/'.
        String[] words = input.split(" ");
        StringBuilder encodedMessage = new StringBuilder();
        for (int i = 0; i < words.length; i = i + 1) {
            char[] segment = words[i].toCharArray();
            for (int j = 0; j < segment.length; j = j + 1) {

                char ch = segment[j];
                // A character with no table entry yields null, which StringBuilder appends as the
                // text "null".
                encodedMessage.append(codeTable.get(ch));
                if (j != segment.length - 1) {
                    // 字符之间用空格分隔
                    encodedMessage.append(' ');
                }

            }
            // Every word ends with '/', including the last one.
            encodedMessage.append("/");
        }
        //去掉所有“null”字符串，本身未找到对应样值的，或者是空格/等情况，添加的null字符串也被去掉/
        //未去掉的将会打错莫尔斯编码符号
        return encodedMessage.toString().replace("null", "");
    }
}
