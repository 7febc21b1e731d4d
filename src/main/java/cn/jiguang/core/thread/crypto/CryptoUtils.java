/*
 * Provides symmetric encryption helpers built on javax.crypto and Base64. encrypt and
 * decryptString form a pair: both take a 16-character key, use its bytes as both key and IV, and
 * exchange Base64 text. decrypt handles raw bytes with no IV. encryptPacket leaves a 24-byte
 * header in clear, encrypts the rest with a key that generateKey derives from a number, and then
 * rewrites the header's first two bytes. Algorithm names, charsets and the key prefix come from
 * the strings table, which the static initializer fills before any method runs. The key and seed
 * fields are shared static state across calls.
 */
package cn.jiguang.core.thread.crypto;

import android.util.Base64;

import cn.jiguang.codec.Encoder;
import cn.jiguang.core.config.CoreConfig;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /**
     * Indexes 0 and 4 are charsets passed to toKeyBytes, 2 is the SecretKeySpec algorithm, 1, 3
     * and 5 are Cipher transformations, and 6 is the prefix generateKey puts in front of the
     * number.
     */
    private static final String[] strings;
    /**
     * Holds the result of the latest generateKey call, so each encryptPacket call of type 0 or 1
     * replaces what getKey returns.
     */
    private static String key;
    /**
     * Used only by encryptPacket with type 0, and changed only through setSeed, so it stays 0
     * until setSeed is called.
     */
    private static int seed;


    public static String getKey() {
        return key;
    }

    /**
     * 生成加密密钥。
     * <p>
     * 该方法根据给定的长整型参数计算出一个工作密钥值，将其转换成字符串并加上固定前缀后编码，
     * 结果保存为当前密钥并返回。
     *
     * @param rnd 用于生成密钥的参数。
     * @return 生成的加密密钥字符串。
     */
    private static String generateKey(long rnd) {
        // The branch is chosen by the last decimal digit. For example, rnd=1234 gives "34", then
        // 34%10=4, then workKey=13*1234+1234%96=16042+82=16124.
        long workKey;
        String rndStr = String.valueOf(rnd);
        // For a negative single digit such as -7, the string "-7" has length 2, so parseInt gives
        // -7 and -7%10=-7, which falls into default.
        int length = rndStr.length();
        // 用于存储最后两位数字的字符串，不足两位时使用整个数字
        String lastTwoDigits = rndStr;

        // 检查字符串长度是否足够
        if (length >= 2) {
            // 截取后两位数字子字符串
            lastTwoDigits = rndStr.substring(length - 2, length);
        }

        // 计算后两位整数值
        int lastTwoDigitsInt = Integer.parseInt(lastTwoDigits);
        // 结合最后两位数字和常数，来计算工作密钥的基础值
        switch (lastTwoDigitsInt % 10) {
            case 1:
                workKey = 5L * rnd + rnd % 88L;
                break;
            case 2:
                workKey = 23L * rnd + rnd % 15L;
                break;
            case 3:
                workKey = 3L * rnd + rnd % 73L;
                break;
            case 4:
                workKey = 13L * rnd + rnd % 96L;
                break;
            case 5:
                workKey = 17L * rnd + rnd % 49L;
                break;
            case 6:
                workKey = 7L * rnd + rnd % 68L;
                break;
            case 7:
                workKey = 31L * rnd + rnd % 39L;
                break;
            case 8:
                workKey = 29L * rnd + rnd % 41L;
                break;
            case 9:
                workKey = 37L * rnd + rnd % 91L;
                break;
            // Reached for a last digit of 0 and for negative remainders.
            default:
                workKey = 8L * rnd + rnd % 74L;
                break;
        }

        // The result is stored in the static key as well as returned, so a later getKey call sees
        // it.
        return key = Encoder.encode(strings[6] + workKey);
    }



    /**
     * 加密文本。
     *
     * @param cleartext 需要加密的原始文本。
     * @param secretValue 16 个字符的密钥，其字节同时用作初始化向量。
     * @return 加密后的密文字符串，如果密钥长度不正确则返回null。
     * @throws UnsupportedEncodingException 如果不支持指定的字符编码。
     * @throws InvalidAlgorithmParameterException 如果初始化向量无效。
     * @throws InvalidKeyException 如果密钥无效。
     * @throws NoSuchAlgorithmException 如果不支持指定的加密算法。
     * @throws BadPaddingException 如果填充无效。
     * @throws IllegalBlockSizeException 如果输入数据长度无效。
     * @throws NoSuchPaddingException 如果不支持指定的填充模式。
     */
    public static String encrypt(String cleartext, String secretValue) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 检查密钥长度是否为16个字符
        if (secretValue.length() != 16) {
            // A non-16 length returns null instead of throwing, while a null secretValue throws
            // NullPointerException from length().
            return null;
        } else {
            // 将密钥转换为字节数组并生成密钥
            byte[] rawKey = toKeyBytes(secretValue, strings[4]);
            // Both key and IV are made from the same rawKey, so decryptString must be given the
            // identical 16 characters to reverse this.
            SecretKeySpec skey = new SecretKeySpec(rawKey, strings[2]);

            // 使用指定的加密模式和填充模式获取加密器实例
            Cipher enCipher = Cipher.getInstance(strings[3]);

            // 使用密钥字节作为初始化向量
            IvParameterSpec iv = new IvParameterSpec(rawKey);

            // 初始化加密器，使用加密模式、密钥和初始化向量
            enCipher.init(Cipher.ENCRYPT_MODE, skey, iv);

            // 将明文转换为字节数组
            byte[] clearData = cleartext.getBytes();

            // 对明文进行加密
            byte[] encryptData = enCipher.doFinal(clearData);

            // 将加密后的数据转换为Base64格式的字符串
            return Base64.encodeToString(encryptData, Base64.NO_WRAP);
        }
    }

    /**
     * Affects only later encryptPacket calls with type 0.
     */
    public static void setSeed(int newSeed) {
        seed = newSeed;
    }

    /**
     * 解密数据。
     *
     * @param k 用于解密的密钥，作为字符串输入。
     * @param cipherData 需要解密的密文，作为字节数组输入。
     * @return 解密后的明文，作为字节数组输出。如果解密过程中出现异常，将返回null。
     */
    public static byte[] decrypt(String k, byte[] cipherData) {
        // Every failure, from a bad key or algorithm to corrupt data, ends in the same null result
        // after the stack trace is printed.
        byte[] clear = null;
        try {
            // 准备密钥和算法
            SecretKeySpec skeySpec = new SecretKeySpec(toKeyBytes(k, strings[0]), strings[2]);

            // 获取解密器实例
            Cipher cipher = Cipher.getInstance(strings[1]);

            // 初始化解密器
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            // 进行解密操作
            clear = cipher.doFinal(cipherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clear;
    }

    /**
     * 对数据包进行加密。前24字节为头部，保持明文，其余部分加密。
     *
     * @param src 需要加密的原始数据包。
     * @param encryptType 加密类型，0表示使用种子生成密钥，1表示使用 CoreConfig.getCryptoSeed() 生成密钥。
     * @return 返回加密后的数据包，如果加密失败则返回null。
     */
    public static byte[] encryptPacket(byte[] src, int encryptType) {
        // When src is shorter than 24 bytes, bodyLength goes negative and the array allocation
        // throws NegativeArraySizeException before the try, so the caller gets an exception rather
        // than null.
        byte[] packet = null;
        // 计算待加密数据长度
        int bodyLength = src.length - 24;
        // 创建头部数组
        byte[] header = new byte[24];
        // 创建待加密数据数组
        byte[] body = new byte[bodyLength];
        // 复制头部数据
        System.arraycopy(src, 0, header, 0, 24);
        // 复制待加密数据
        System.arraycopy(src, 24, body, 0, bodyLength);
        // 初始化密钥
        String k = "";

        // 根据加密类型选择密钥生成方式
        if (encryptType == 1) {

            // Takes the seed from CoreConfig, and generateKey also overwrites the static key with
            // the derived value.
            long time = CoreConfig.getCryptoSeed();
            k = generateKey(time);
        } else if (encryptType == 0) {
            k = generateKey(seed);
        }

        // With any type other than 0 or 1, k stays empty, so toKeyBytes yields zero bytes,
        // SecretKeySpec throws IllegalArgumentException, and null is returned.
        try {
            // 创建密钥对象
            SecretKeySpec skey = new SecretKeySpec(toKeyBytes(k, strings[0]), strings[2]);

            // 获取加密器实例
            Cipher enCipher = Cipher.getInstance(strings[5]);
            // 初始化加密对象

            enCipher.init(Cipher.ENCRYPT_MODE, skey);

            // 执行加密操作
            byte[] encryptedBody = enCipher.doFinal(body);

            // 计算加密后数据包的长度
            int packetLength = encryptedBody.length + 24;
            // 创建新的字节数组以存储加密后的数据
            packet = new byte[packetLength];

            // 复制加密前的头部数据
            System.arraycopy(header, 0, packet, 0, 24);
            // 复制加密后的数据
            System.arraycopy(encryptedBody, 0, packet, 24, encryptedBody.length);
            // 头部前两字节写入数据包总长度
            packet[0] = (byte)(packetLength >>> 8 & 255);
            // Only the low 16 bits of the length are written. For example, 136 is 0x0088, giving
            // bytes 0x00 and 0x88, and the OR below turns the first into 0x80. Because the top bit
            // is forced, the field reads back the length only up to 32767.
            packet[1] = (byte)(packetLength & 255);
            // 设置最高位
            packet[0] |= 128;
        } catch (Exception e) {
            // On failure, the partly built packet is dropped and null is returned.
            e.printStackTrace();
        }

        return packet;
    }

    /**
     * 解密Base64编码的密文字符串。
     *
     * @param cipherText 需要解密的密文。
     * @param secretValue 16 个字符的密钥，其字节同时用作初始化向量。
     * @return 解密后的明文，如果解密失败则返回null。
     */
    public static String decryptString(String cipherText, String secretValue) {
        String clearStr = null;

        // Null or wrong-length keys, bad Base64 (IllegalArgumentException) and cipher errors all
        // end in null.
        try {
            // 检查密钥是否为空，以及其长度是否为16位
            if (secretValue == null) {
                return null;
            }
            if (secretValue.length() != 16) {
                return null;
            }

            // 将密钥转换为字节数组
            byte[] rawKey = toKeyBytes(secretValue, strings[4]);
            // 创建密钥对象
            SecretKeySpec skey = new SecretKeySpec(rawKey, strings[2]);
            // 使用指定的加密算法创建解密对象
            Cipher dcipher = Cipher.getInstance(strings[3]);
            // 初始化解密对象，设置解密模式、密钥和初始化向量
            dcipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(rawKey));
            // 解码密文
            byte[] cleartext = Base64.decode(cipherText, Base64.NO_WRAP);
            // 解密密文并转换为字符串
            clearStr = new String(dcipher.doFinal(cleartext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clearStr;
    }





    /**
     * 将字符串转换为密钥字节数组。
     *
     * @param key 用于生成密钥的字符串。
     * @param charset 字符串的字符集编码。
     * @return 生成的密钥字节数组。
     * @throws UnsupportedEncodingException 如果指定的字符集编码不被支持。
     */
    private static byte[] toKeyBytes(String key, String charset) throws UnsupportedEncodingException {
        // The buffer is sized by character count, so the copies fit only when each character
        // encodes to one byte. Multi-byte output overflows with IndexOutOfBoundsException. For an
        // odd length such as 5, the halves are 2 and 3 characters.
        byte[] clearBuff = new byte[key.length()];
        // 将字符串拆分为两个部分
        byte[] key1 = key.substring(0, key.length() / 2).getBytes(charset);
        byte[] key2 = key.substring(key.length() / 2).getBytes(charset);
        // 按顺序拼接两部分的字节
        System.arraycopy(key1, 0, clearBuff, 0, key1.length);
        System.arraycopy(key2, 0, clearBuff, key1.length, key2.length);
        return clearBuff;
    }

    /**
     * 还原混淆的字符串常量：按字符位置循环异或。
     */
    private static String decode(String encoded) {
        // XORs each character with one of five masks chosen by index % 5, so running decode twice
        // on a string returns the input.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 76;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    static {
        // Fills the table that every cipher method reads, and starts key empty and seed at 0.
        strings = new String[7];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        key = "";
        seed = 0;
    }
}
