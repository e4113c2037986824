// Stand-in for the PDF engine's external annotation manager (the engine's library can't be had): it keeps the
// undo and redo steps that the viewer records as snapshots, and finds annotations by their name (/NM).
package com.soldebex.pdf;

import com.soldebex.common.Handles;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;

import java.util.ArrayDeque;
import java.util.Deque;

public class ExternalAnnotManager {
    public final long impl;

    /** The native side: the document and the steps to undo and redo, latest first. */
    public static final class Steps {
        final long doc;
        final Deque<String> undo = new ArrayDeque<>();
        final Deque<String> redo = new ArrayDeque<>();

        Steps(long doc) {
            this.doc = doc;
        }
    }

    public ExternalAnnotManager(long impl) {
        this.impl = impl;
    }

    public static long Create(long doc) {
        return Handles.put(new Steps(doc));
    }

    private static Steps steps(long manager) {
        return Handles.get(manager, Steps.class);
    }

    /** Records a step that can be undone, and returns it. */
    public static String TakeSnapshot(long manager, String info) {
        steps(manager).undo.push(info);
        steps(manager).redo.clear();
        return info;
    }

    public static String GetNextUndoInfo(long manager) {
        String info = steps(manager).undo.peek();
        return info == null ? "" : info;
    }

    public static String GetNextRedoInfo(long manager) {
        String info = steps(manager).redo.peek();
        return info == null ? "" : info;
    }

    /** Takes back the latest step and returns it; "" when there is none. */
    public static String Undo(long manager) {
        String info = steps(manager).undo.poll();
        if (info == null) {
            return "";
        }
        steps(manager).redo.push(info);
        return info;
    }

    /** The rectangle of the annotation named id, as a handle; 0 when no page holds one. */
    public static long JumpToAnnotWithID(long manager, String id) {
        for (PDPage page : PDFDoc.pdf(steps(manager).doc).getPages()) {
            for (int i = 0; i < Page.annots(page.getCOSObject(), false).size(); i++) {
                COSDictionary annot = (COSDictionary) Page.annots(page.getCOSObject(), false).getObject(i);
                if (id.equals(annot.getString(COSName.NM))) {
                    return new Annot(Obj.handleOf(annot), null).getRect().handle;
                }
            }
        }
        return 0L;
    }
}
