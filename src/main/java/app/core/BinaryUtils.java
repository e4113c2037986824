/*
 * Static helpers read big-endian unsigned integers and signed fixed-point numbers from a
 * ByteBuffer, hex-encode bytes and join strings with colons. Each reader takes its bytes from the
 * buffer's current position and advances it. The class also implements several small interfaces:
 * one method returns its input unchanged, one scales a value and one forwards a call. It has no
 * instance fields, so its four shared instances behave alike.
 */
package app.core;

import com.soldebex.pdf.tools.R;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import factory.AdDisplayMode;

import n3.q;
import n4.b32;
import n4.c32;
import n4.gv0;
import n4.hs0;
import n4.jx1;
import n4.kx1;
import n4.ll;
import n4.na0;
import n4.pk0;
import n4.sa;
import o3.b0;
import p2.a0_2;
import p2.l_2;
import q2.c_2;

public class BinaryUtils implements IdResolver, b0, hs0, a0_2 {
    /**
     * These four instances are distinct objects, so comparing them by identity tells them apart
     * even though none holds state.
     */
    public static final BinaryUtils INSTANCE = new BinaryUtils();
    public static final BinaryUtils DEFAULT = new BinaryUtils();
    public static final gv0 ZERO_HOLDER = new gv0(0);
    public static final ll ONE_HOLDER = new ll(1);
    public static final BinaryUtils SHARED = new BinaryUtils();
    public static final BinaryUtils COMMON = new BinaryUtils();
    public static final AdDisplayMode noOpHandler = AdDisplayMode.NONE;
    // Styleable attributes of a card view
    public static final int[] CARD_VIEW_ATTRS = {android.R.attr.minWidth, android.R.attr.minHeight,
            R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding,
            R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight,
            R.attr.contentPaddingTop};

    @Override
    public void d(final Object obj) {
        ((q) obj).b();
    }

    /**
     * Returns n unchanged and ignores s, so any lookup through this method is the identity.
     */
    @Override
    public int a(final int n, final String s) {
        return n;
    }

    @Override
    public Object c(final c_2 input, final float n) {
        // Multiplies the number l_2.d derives from the input by n; the product is returned boxed.
        return l_2.d(input) * n;
    }

    public static void addListener(final b32 target, final String s) {
        sa value;
        c32 executor;
        pk0 listener;
        // Wraps s in an sa, then registers a pk0 (mode 3) built from the target and that value
        // back on the same target, run by the executor na0.f.
        value = new sa(s);
        executor = na0.f;
        listener = new pk0(target, value, 3);
        target.a(listener, executor);
    }

    // Reads a signed 2.30 fixed-point number
    public static double readFixedPoint230(final ByteBuffer byteBuffer) {
        double n;
        // The four bytes are assembled by hand as big-endian, so the buffer's own byte order is
        // ignored; fewer than four remaining bytes throws BufferUnderflowException.
        final byte[] dst = new byte[4];
        byteBuffer.get(dst);
        n = (double) ((dst[0] << 24 & 0xFF000000) | (dst[1] << 16 & 0xFF0000) | (dst[2] << 8 & 0xFF00) | (dst[3] & 0xFF));
        // Divides by 2^30 to leave 30 fraction bits: bytes 40 00 00 00 give 1073741824, so 1.0,
        // and C0 00 00 00 gives -1.0.
        return n / 1.073741824E9;
    }

    public static String joinPair(final String s, final String s2) {
        final String value = String.valueOf(s2);
        // Capacity counts one separator; String.valueOf makes a null s2 count and print as "null",
        // while a null s throws. For example, ("a", "b") gives "a:b".
        final StringBuilder sb = new StringBuilder(s.length() + 1 + value.length());
        sb.append(s);
        sb.append(":");
        sb.append(s2);
        return sb.toString();
    }

    public static String toHex(final byte[] array) {
        // Two lowercase hex digits per byte, high nibble first: {0x0F, (byte) 0xA0} gives "0fa0",
        // and an empty array gives "".
        final StringBuilder sb = new StringBuilder(array.length + array.length);
        for (int length = array.length, i = 0; i < length; ++i) {
            // Masking with 0xFF turns negative bytes into 0–255 before they are split into
            // nibbles.
            final int n = array[i] & 0xFF;
            sb.append("0123456789abcdef".charAt(n >> 4));
            sb.append("0123456789abcdef".charAt(n & 0xF));
        }
        return sb.toString();
    }

    public static jx1 combine(final jx1 first, final jx1 second) {
        // Both parts must be non-null; the kx1 receives them as a fixed-size list in the order
        // first, second.
        Objects.requireNonNull(first);
        Objects.requireNonNull(second);
        List list = Arrays.asList(new jx1[]{first, second});
        return new kx1(list);
    }

    // Reads a signed 16.16 fixed-point number
    public static double readFixedPoint1616(final ByteBuffer byteBuffer) {
        double n;
        final byte[] dst = new byte[4];
        byteBuffer.get(dst);
        n = (double) ((dst[0] << 24 & 0xFF000000) | (dst[1] << 16 & 0xFF0000) | (dst[2] << 8 & 0xFF00) | (dst[3] & 0xFF));
        // Divides by 2^16: bytes 00 01 80 00 give 98304, so 1.5, and FF FF 00 00 give -1.0.
        return n / 65536.0;
    }

    public static String joinTriple(final String s, String valueOf, final String s2) {
        final int middleLength = String.valueOf(valueOf).length();
        final int lastLength = String.valueOf(s2).length();
        // Capacity counts two separators; a null middle or last part is appended as "null", so
        // ("a", "b", "c") gives "a:b:c".
        final StringBuilder sb = new StringBuilder(s.length() + 2 + middleLength + lastLength);
        sb.append(s);
        sb.append(":");
        sb.append(valueOf);
        sb.append(":");
        sb.append(s2);
        return sb.toString();
    }

    public static int readUInt16(final ByteBuffer byteBuffer) {
        int value = byteBuffer.get();
        // Adding 256 undoes sign extension, so bytes FF 01 give 255 << 8 plus 1, which is 65281.
        int high = (value < 0 ? value + 256 : value) << 8;
        int low = byteBuffer.get();
        return high + (low < 0 ? low + 256 : low);
    }

    public static long readUInt32(final ByteBuffer byteBuffer) {
        // Unlike the other readers, getInt follows the buffer's byte order, which is big-endian
        // unless changed.
        final long n = byteBuffer.getInt();
        if (n < 0L) {
            // Adding 2^32 maps negative ints back to 0–4294967295, so FF FF FF FF reads as
            // 4294967295.
            return n + 4294967296L;
        }
        return n;
    }

    public static long readUInt64(final ByteBuffer byteBuffer) {
        // The high word is read first. If it is 2^31 or more, the shift overflows into the sign
        // bit and the method throws after consuming only those four bytes, so readable values stop
        // at 2^63 − 1.
        final long n = readUInt32(byteBuffer) << 32;
        if (n < 0L) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        return readUInt32(byteBuffer) + n;
    }
}
