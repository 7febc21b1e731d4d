/*
 * Turns text into its MD5 digest as lowercase hex: the text is encoded as UTF-8, hashed, and each
 * digest byte is written as two hex digits.
 */
package cn.jiguang.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Encoder {
    /**
     * 计算文本的 MD5 摘要。
     *
     * @param text 要编码的文本
     * @return 32 个小写十六进制字符
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero and prints a negative byte unsigned (-1 gives "ff"),
                // so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the algorithms every Java platform must provide.
            throw new IllegalStateException(e);
        }
    }
}
