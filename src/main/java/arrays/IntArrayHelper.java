package arrays;

/** Constants coded as ints that count from 1: their list, and the position of one. */
public final class IntArrayHelper {
    /** The ids 1 to count, in order. */
    public static int[] create(int count) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = i + 1;
        }
        return ids;
    }

    /** The position of a constant among create's ids: 1 is 0. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
