/*
 * Joins two strings around a separator; join("a", "-", "b") gives "a-b".
 */
package strings;

public final class StringUtils {
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
