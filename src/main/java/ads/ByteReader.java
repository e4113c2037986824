package ads;

// Reads big-endian unsigned values from a byte array, advancing position past each one.
public class ByteReader {
    public final byte[] bytes;
    public int position;

    public ByteReader(byte[] bytes) {
        this.bytes = bytes;
    }

    public int readByte() {
        // The mask gives 0 to 255; reading past the end throws ArrayIndexOutOfBoundsException.
        return bytes[position++] & 0xFF;
    }

    public int readShort() {
        return readByte() << 8 | readByte();
    }

    public long readHeader() {
        // The cast comes before the shift, so FF FF 00 01 gives 0xFFFF0001, not a negative int.
        return (long) readShort() << 16 | readShort();
    }

    // Reads a number stored like a UTF-8 character: the leading ones of the first byte count the
    // bytes, and each following byte adds six bits.
    public long readVarLong() {
        int first = readByte();
        // Counts the first byte's leading one bits: 0xE5 gives 3.
        int length = Integer.numberOfLeadingZeros(~first << 24);
        if (length == 0) {
            return first;
        }
        if (length == 1 || length > 7) {
            throw new NumberFormatException("Invalid first byte " + first);
        }
        // Keeps the bits after the marker: for length 3, 0x7F >> 3 is 0x0F.
        long value = first & (0x7F >> length);
        for (int i = 1; i < length; i++) {
            int next = readByte();
            if ((next & 0xC0) != 0x80) {
                throw new NumberFormatException("Invalid continuation byte " + next);
            }
            value = value << 6 | (next & 0x3F);
        }
        return value;
    }
}
