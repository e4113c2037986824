package app.pdfview;

public final class DocUtils {
    private DocUtils() {}

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
