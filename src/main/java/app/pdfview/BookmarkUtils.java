package app.pdfview;

import com.soldebex.pdf.Bookmark;
import com.soldebex.pdf.PDFDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a document's outline.
 */
public final class BookmarkUtils {
    private BookmarkUtils() {
    }

    /** The bookmark first and the siblings that follow it; none when first isn't valid. */
    public static List<Bookmark> getChildBookmarks(PDFDoc doc, Bookmark first) {
        List<Bookmark> bookmarks = new ArrayList<>();
        // first must not be null. The walk stops at the first bookmark that isn't valid, so an
        // invalid first gives an empty list.
        for (Bookmark bookmark = first; bookmark.isValid(); bookmark = bookmark.getNext()) {
            bookmarks.add(bookmark);
        }
        return bookmarks;
    }
}
