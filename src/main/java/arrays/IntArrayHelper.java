package arrays;

public final class IntArrayHelper {
    /** The ids 1 to count, in order. */
    public static int[] create(int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = i + 1;
        }
        return ids;
    }
}
