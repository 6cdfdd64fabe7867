/*
 * Splits an int into four bytes, most significant first; for example 258 gives {0, 0, 1, 2}.
 */
package util;

public class IntByteConverter {

    public static byte[] toBigEndianBytes(int data) {
        byte[] bytes = new byte[4];
        // For negative input % yields a negative remainder, but it has the same low eight bits, so
        // the byte cast still holds the right value; -1 gives four 0xFF bytes.
        bytes[0] = (byte) ((data >> 24) % 0x100);
        bytes[1] = (byte) ((data >> 16) % 0x100);
        bytes[2] = (byte) ((data >> 8) % 0x100);
        bytes[3] = (byte) (data % 0x100);
        return bytes;
    }


}
