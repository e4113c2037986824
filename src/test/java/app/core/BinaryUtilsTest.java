/*
 * Checks the byte helpers against big-endian buffers built by hand: signed fixed-point reads,
 * unsigned widening reads, and the hex and colon-join formatters.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;

import org.junit.Test;

public class BinaryUtilsTest {
    private static ByteBuffer bytes(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length);
        for (int value : values) {
            buffer.put((byte) value);
        }
        // Flipping sets the limit to the bytes written and the position back to zero, so each
        // reader starts at the first byte.
        buffer.flip();
        return buffer;
    }

    @Test
    public void readsFixedPointNumbers() {
        // The expected values fit a signed big-endian int over 2^30: 0x40000000 is 2^30 and gives
        // 1.0, and 0xC0000000 is -2^30 and gives -1.0.
        assertEquals(1.0, BinaryUtils.readFixedPoint230(bytes(0x40, 0, 0, 0)), 0);
        assertEquals(-1.0, BinaryUtils.readFixedPoint230(bytes(0xC0, 0, 0, 0)), 0);
        // The same reading over 2^16: 0x00018000 is 98304, and 98304 / 65536 = 1.5; 0xFFFF8000 is
        // -32768, which gives -0.5.
        assertEquals(1.5, BinaryUtils.readFixedPoint1616(bytes(0, 1, 0x80, 0)), 0);
        assertEquals(-0.5, BinaryUtils.readFixedPoint1616(bytes(0xFF, 0xFF, 0x80, 0)), 0);
    }

    @Test
    public void readsUnsignedNumbers() {
        // High bytes must not sign-extend, so 0xFF 0xFE reads as 65534 rather than -2.
        assertEquals(0xFFFE, BinaryUtils.readUInt16(bytes(0xFF, 0xFE)));
        assertEquals(0x80FF, BinaryUtils.readUInt16(bytes(0x80, 0xFF)));
        assertEquals(0xFFFFFFFEL, BinaryUtils.readUInt32(bytes(0xFF, 0xFF, 0xFF, 0xFE)));
        assertEquals(0x1FFFFFF80L, BinaryUtils.readUInt64(bytes(0, 0, 0, 1, 0xFF, 0xFF, 0xFF, 0x80)));
        // Eight bytes with the top bit set exceed Long.MAX_VALUE, so the read must throw.
        assertThrows(RuntimeException.class, () -> BinaryUtils.readUInt64(bytes(0x80, 0, 0, 0, 0, 0, 0, 0)));
    }

    @Test
    public void formatsHexAndJoins() {
        // Each byte becomes two lower-case digits, and leading zeros are kept.
        assertEquals("007f80ff", BinaryUtils.toHex(new byte[]{0, 0x7F, (byte) 0x80, (byte) 0xFF}));
        assertEquals("id:null", BinaryUtils.joinPair("id", null));
        assertEquals("a:b:c", BinaryUtils.joinTriple("a", "b", "c"));
    }
}
