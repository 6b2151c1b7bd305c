/*
 * Hashes bytes with MD5 and writes the 16-byte digest as 32 uppercase hex characters, or returns
 * "" if hashing fails. The String overload first encodes with the platform default charset.
 */
package main.opalyer.rbrs.utils;

import java.security.MessageDigest;

public class EncryptUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 加密, 返回大写十六进制
     */
    public static String encryptMD5ToString(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[md5.length * 2];
            for (int i = 0; i < md5.length; i++) {
                // The high nibble goes first, so a byte 0x3C becomes "3C"; the mask undoes sign
                // extension on negative bytes.
                out[i * 2] = HEX[(md5[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[md5[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptMD5ToString(String data) {
        return encryptMD5ToString(data.getBytes());
    }
}
