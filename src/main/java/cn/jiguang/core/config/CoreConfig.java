/*
 * Returns the current time in milliseconds as the crypto seed, so successive calls can differ.
 */
package cn.jiguang.core.config;

public final class CoreConfig {
    /**
     * 加密种子：当前时间（毫秒）。
     */
    public static long getCryptoSeed() {
        return System.currentTimeMillis();
    }
}
