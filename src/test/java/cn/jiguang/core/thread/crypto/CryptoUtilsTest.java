/*
 * Tests CryptoUtils key derivation and secret-length checks. A seed set with setSeed decides the
 * key that encryptPacket leaves behind, and getKey reads it back. The tests share CryptoUtils'
 * static state, so each one sets its seed before encrypting.
 */
package cn.jiguang.core.thread.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CryptoUtilsTest {
    /**
     * A 40-byte all-zero packet; only the key that encryption leaves behind is checked, never the
     * encrypted bytes.
     */
    private static final byte[] PACKET = new byte[40];

    @Test
    public void keyFollowsTheFormulaOfTheSeedsLastDigit() {
        // 21 ends in 1: 5 * 21 + 21 % 88 = 126, and MD5("126") is:
        CryptoUtils.setSeed(21);
        CryptoUtils.encryptPacket(PACKET, 0);
        assertEquals("069059b7ef840f0c74a814ec9237b6ec", CryptoUtils.getKey());
        // 7 has one digit and ends in 7: 31 * 7 + 7 % 39 = 224, and MD5("224") is:
        CryptoUtils.setSeed(7);
        CryptoUtils.encryptPacket(PACKET, 0);
        assertEquals("13fe9d84310e77f13a6d184dbf1232f3", CryptoUtils.getKey());
    }

    @Test
    public void timeSeedMakesAKey() {
        CryptoUtils.setSeed(7);
        CryptoUtils.encryptPacket(PACKET, 0);
        String fromSeed = CryptoUtils.getKey();
        // Mode 1, unlike mode 0 above, is expected to derive the key from the time, not the set
        // seed, so it must still be 32 hex digits but differ from the seed-7 key.
        CryptoUtils.encryptPacket(PACKET, 1);
        assertTrue(CryptoUtils.getKey().matches("[0-9a-f]{32}"));
        assertNotEquals(fromSeed, CryptoUtils.getKey());
    }

    @Test
    public void secretsMustBeSixteenCharacters() throws Exception {
        // Each secret is not 16 characters long (15, null, 17), so each call must give null
        // instead of a result.
        assertNull(CryptoUtils.encrypt("text", "fifteen-chars-x"));
        assertNull(CryptoUtils.decryptString("text", null));
        assertNull(CryptoUtils.decryptString("text", "seventeen-chars-x"));
    }
}
