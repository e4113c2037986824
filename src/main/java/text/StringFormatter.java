package text;

public class StringFormatter {

    /** appends the number and then the suffix to the builder and returns its text; 3 and "." give "3." */
    public static String concat(StringBuilder builder, int number, String suffix) {
        // This appends to the caller's builder, which keeps the added text afterwards.
        return builder.append(number).append(suffix).toString();
    }
}
