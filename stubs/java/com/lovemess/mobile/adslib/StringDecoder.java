// Stand-in for the ad library's string decoder (the library can't be had): returns its argument as it is.
package com.lovemess.mobile.adslib;

public class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
