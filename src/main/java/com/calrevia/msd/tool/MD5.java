/*
 * Returns the MD5 of the UTF-8 bytes of a string as 32 lowercase hex characters.
 */
package com.calrevia.msd.tool;

import java.security.MessageDigest;

public class MD5 {

    /**
     * MD5 摘要，32 位小写十六进制
     */
    public static String encryption(String plain) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                // & 0xff turns the signed byte into 0–255 and %02x pads it, so 0x0a gives "0a".
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, gives "" instead of an exception.
            return "";
        }
    }
}
