/*
 * decode returns its argument unchanged, with no transformation at all.
 */
package com.lorsatec.proud.messeger;

public class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
