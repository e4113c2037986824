package app.treeview;

import com.soldebex.pdf.Bookmark;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.tools.R;

/**
 * Tree row content for one bookmark; a null bookmark makes the "PLACEHOLDER" item.
 */
public class BookmarkItem implements TreeItem {

    public final PDFDoc doc;
    public final Bookmark bookmark;
    public String title;
    public boolean checked;
    public boolean expanded;
    // 0 normal, 1 italic, 2 bold, 3 bold italic
    public int style;

    public BookmarkItem(PDFDoc doc, Bookmark bookmark) {
        this.doc = doc;
        this.bookmark = bookmark;
        // A placeholder gets style 0. Otherwise the bookmark's flags are read once here; refresh
        // doesn't read them again.
        style = bookmark == null ? 0 : bookmark.getFlags();
        refresh();
    }

    /** Reads the title from the bookmark again. */
    public void refresh() {
        title = (bookmark == null) ? "PLACEHOLDER" : bookmark.getTitle();
    }

    @Override
    public int getLayoutId() {
        // This is the same layout as BookmarkRowHolder's layout id, so that binder binds this row.
        return R.layout.pdf_layer_tree_view_list_item;
    }
}
