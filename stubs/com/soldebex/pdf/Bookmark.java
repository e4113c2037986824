// Stand-in for the PDF engine's bookmark (the engine's library can't be had): the handle names a PDFBox outline
// item dictionary; moving a bookmark relinks the outline through PDFBox and keeps the open counts right.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.IOException;

public class Bookmark {
    public final long handle;
    public final Object owner;

    public Bookmark(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    private PDOutlineItem item() {
        return new PDOutlineItem(Obj.dict(handle));
    }

    private Bookmark linked(COSName key) {
        return new Bookmark(Obj.handleOf(Obj.dict(handle).getDictionaryObject(key)), owner);
    }

    public boolean isValid() {
        return handle != 0L;
    }

    public String getTitle() {
        return item().getTitle();
    }

    /** The outline item's flags (F): 1 italic, 2 bold. */
    public int getFlags() {
        return Obj.dict(handle).getInt(COSName.F, 0);
    }

    public Bookmark getNext() {
        return linked(COSName.NEXT);
    }

    public Bookmark getFirstChild() {
        return linked(COSName.FIRST);
    }

    /** The bookmark that holds this one; the outline itself holds the top ones. */
    public Bookmark getParent() {
        return linked(COSName.PARENT);
    }

    /** The number of the page that the bookmark goes to, or 0 when it names none. */
    public int getPageNumber() {
        PDDocument pdf = PDFDoc.pdf(((PDFDoc) owner).handle);
        try {
            PDPage page = item().findDestinationPage(pdf);
            return page == null ? 0 : pdf.getPages().indexOf(page) + 1;
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    public boolean hasChildren() {
        return item().hasChildren();
    }

    public boolean isOpen() {
        return item().isNodeOpen();
    }

    /** Takes the bookmark, with its children, out of the outline. */
    public static void Unlink(long bookmark) {
        COSDictionary item = Obj.dict(bookmark);
        COSDictionary parent = (COSDictionary) item.getDictionaryObject(COSName.PARENT);
        COSBase prev = item.getDictionaryObject(COSName.PREV);
        COSBase next = item.getDictionaryObject(COSName.NEXT);
        if (prev instanceof COSDictionary) {
            ((COSDictionary) prev).setItem(COSName.NEXT, next);
        } else if (parent != null) {
            parent.setItem(COSName.FIRST, next);
        }
        if (next instanceof COSDictionary) {
            ((COSDictionary) next).setItem(COSName.PREV, prev);
        } else if (parent != null) {
            parent.setItem(COSName.LAST, prev);
        }
        // An open node's Count is the number of its visible descendants; a closed one's is negative.
        int removed = 1 + Math.max(0, item.getInt(COSName.COUNT, 0));
        for (COSDictionary node = parent; node != null; node = (COSDictionary) node.getDictionaryObject(COSName.PARENT)) {
            int count = node.getInt(COSName.COUNT, 0);
            boolean open = count > 0 || node.getDictionaryObject(COSName.PARENT) == null;
            node.setInt(COSName.COUNT, open ? count - removed : count + removed);
            if (!open) {
                break;
            }
        }
        item.removeItem(COSName.PARENT);
        item.removeItem(COSName.PREV);
        item.removeItem(COSName.NEXT);
    }

    /** Puts an unlinked bookmark just before this one. */
    public static void AddPrev(long bookmark, long unlinked) {
        new PDOutlineItem(Obj.dict(bookmark)).insertSiblingBefore(new PDOutlineItem(Obj.dict(unlinked)));
    }

    /** Puts an unlinked bookmark just after this one. */
    public static void AddNext(long bookmark, long unlinked) {
        new PDOutlineItem(Obj.dict(bookmark)).insertSiblingAfter(new PDOutlineItem(Obj.dict(unlinked)));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Bookmark && ((Bookmark) other).handle == handle;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(handle);
    }
}
