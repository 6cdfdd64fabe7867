/*
 * Checks toBigEndianBytes: 0x01020304 gives 1, 2, 3, 4, and -2 gives its two's-complement bytes FF
 * FF FF FE.
 */
package util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class IntByteConverterTest {
    @Test
    public void splitsBigEndian() {
        assertArrayEquals(new byte[] {1, 2, 3, 4}, IntByteConverter.toBigEndianBytes(0x01020304));
    }

    @Test
    public void negativeInputKeepsTheLowEightBits() {
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, IntByteConverter.toBigEndianBytes(-2));
    }
}
