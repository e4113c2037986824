package ads;

// CRC-8 with the polynomial x^8 + x^2 + x + 1, one table entry per byte value.
public final class CrcTable {
    public static int initialValue = 0;
    public static final int[] table = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                // Shifts left, folding in 0x07 when the top bit falls out, kept to eight bits.
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1;
            }
            table[i] = crc;
        }
    }

    private CrcTable() {}
}
