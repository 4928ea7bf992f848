/*
 * Null guards: valueOf turns null or "" into "a", nullOf turns only null into "", and any other
 * input comes back unchanged.
 */
package com.dradera.vr.utils;

public class StringUtils {

    public static  String  valueOf(String string) {

        if (string == null||string.equals("")) {
            return "a";
        }else{
            return string.toString();
        }
    }
    public static  String  nullOf(String string) {

        if (string == null) {
            return "";
        }else{
            return string.toString();
        }
    }
}
