package com.telvonix.sdk.util;

/**
 * Stand-in for the TPF host framework's TPFUtil.
 */
public class TPFUtil {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
