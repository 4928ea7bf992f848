/*
 * Builds the request token the server checks: the MD5 of the action name followed by MsgType.KEY,
 * written as 32 lowercase hex digits.
 */
package com.dradera.vr.utils;

import com.dradera.vr.http.MsgType;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 接口签名: md5(act + KEY)，小写十六进制
     */
    public static String toMD5Sign(String act) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((act + MsgType.KEY).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0..255, and %02x pads, so each byte
                // gives exactly two digits; 0x0a gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
