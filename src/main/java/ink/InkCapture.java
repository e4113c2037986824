package ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.Ink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.pdfview.DocUtils;
import app.pdfview.ErrorReporter;
import app.pdfview.SignatureStore;

/**
 * Captures a signature drawn with the finger on its pad. When the pad finishes, the strokes become a
 * one-page PDF in the signature file, as a flattened ink annotation cropped to what it shows.
 */
public class InkCapture {

    /** Told the file of the finished signature, or null when it couldn't be written. */
    public interface Callback {
        void onInkCaptured(String path);
    }

    public final Pad pad;

    public InkCapture(ViewGroup parent, int color, float thickness, Callback callback) {
        pad = new Pad(parent.getContext(), callback);
        pad.setStyle(color, thickness);
        // The pad fills its parent, so a parent with no size gives a pad with no size.
        parent.addView(pad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view drawn on: it keeps each stroke's points, in pixels from its top left corner. */
    public static class Pad extends View {
        final List<List<PointF>> strokes = new ArrayList<>();
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Callback callback;

        Pad(Context context, Callback callback) {
            super(context);
            this.callback = callback;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void setStyle(int color, float thickness) {
            paint.setColor(color);
            paint.setStrokeWidth(thickness);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each touch-down starts a new stroke, and the later events of the gesture add to it.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                strokes.add(new ArrayList<>());
                // moveTo starts a new subpath, so the line drawn on screen doesn't join one stroke
                // to the last.
                path.moveTo(event.getX(), event.getY());
            }
            path.lineTo(event.getX(), event.getY());
            // The down event adds its own point too, so every stroke it starts holds at least one
            // point.
            strokes.get(strokes.size() - 1).add(new PointF(event.getX(), event.getY()));
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        /** Writes the strokes to the signature file and hands it on; with nothing drawn it does nothing. */
        public void finish() {
            // With nothing drawn, the callback is not called at all.
            if (!strokes.isEmpty()) {
                callback.onInkCaptured(write());
            }
        }

        String write() {
            SignatureStore store = SignatureStore.Holder.INSTANCE;
            String path = store.getSignatureFilePath(getContext());
            PDFDoc doc = store.openDocument(new File(path));
            try {
                // PDF points count up from the bottom: a pixel row y is at height - y.
                long pageHandle = PDFDoc.PageCreate(doc.handle, new Rect(0.0, 0.0, getWidth(), getHeight()).handle);
                PDFDoc.PagePushBack(doc.handle, pageHandle);
                Page page = new Page(pageHandle, doc);
                // The ink's rectangle is the whole page.
                Ink ink = new Ink(Ink.Create(doc.handle, page.getCropBox().handle), doc);
                for (int i = 0; i < strokes.size(); i++) {
                    for (int j = 0; j < strokes.get(i).size(); j++) {
                        PointF point = strokes.get(i).get(j);
                        // On a pad 400 pixels high, a touch at y 30 lands at 370.
                        Ink.SetPoint(ink.handle, i, j, point.x, getHeight() - point.y);
                    }
                }
                Annot.BorderStyle borderStyle = ink.getBorderStyle();
                // The border width is the stroke width, so the PDF line is as thick as the one
                // drawn on the pad.
                Annot.BSSetWidth(borderStyle.handle, paint.getStrokeWidth());
                Annot.SetBorderStyle(ink.handle, borderStyle.handle);
                ink.setColor(DocUtils.toColorPt(paint.getColor()), 3);
                // The appearance must be drawn before flattening, because flattening keeps that
                // appearance.
                Annot.RefreshAppearance(ink.handle);
                Page.AnnotPushBack(page.handle, ink.handle);
                Annot.Flatten(ink.handle, page.handle);
                // After flattening, what the page shows is only the strokes; the box then grows by
                // a margin of 10.
                Rect bounds = page.getVisibleContentBox();
                Rect.Inflate(bounds.handle, 10.0);
                // Crop box and media box are both set, so the page itself is the size of the
                // signature.
                Page.SetCropBox(page.handle, bounds.handle);
                Page.SetMediaBox(page.handle, bounds.handle);
                doc.save(path, 2, null);
                return path;
            } catch (Exception e) {
                ErrorReporter.getInstance().sendException(e);
                // The callback then gets null instead of a path.
                return null;
            } finally {
                // The document is closed on every path, including after a successful return.
                doc.close();
            }
        }
    }
}
