/*
 * Hashes any string into a fixed 32-character lowercase hex name, which HttpCache uses for its
 * file names.
 */
package library.encode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 把任意字符串（如图片地址）变成固定长度、可作文件名的摘要：UTF-8 字节的 MD5，32 位小写十六进制。
 */
public class EncodeUtil {

    public static String encode(String value) {
        try {
            // String.valueOf turns null into the text "null" and hashes that instead of throwing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte gives two hex digits, high nibble first. Masking with 0xF drops the
                // sign bits, so byte -1 becomes "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
