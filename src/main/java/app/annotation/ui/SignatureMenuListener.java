/*
 * Handles the toolbar's edit action on the signature screen. In typing mode it saves the
 * fragment's settings and rebuilds the signature PDF at the store's path as one page that shows
 * the typed text in the chosen color and font. It then checks page 1 and passes the path, or null,
 * to the fragment's listener with the save checkbox state. In drawing mode it finishes the ink
 * capture pad instead. The lock is held only while the file is rebuilt and saved, and the page
 * check runs after unlocking and before closing.
 */
package app.annotation.ui;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.soldebex.common.PDFNetIterator;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.FreeText;
import com.soldebex.pdf.tools.R;

import java.io.File;

import app.pdfview.DocUtils;
import app.pdfview.ErrorReporter;
import app.pdfview.SignatureStore;
import documents.FreeTextUtils;
import ink.InkCapture;
import listeners.SignatureListener;

public class SignatureMenuListener implements Toolbar.OnMenuItemClickListener {

    public final AnnotStyleFragment fragment;

    public SignatureMenuListener(AnnotStyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false for a missing content view or for any other menu item leaves the click
        // unhandled.
        if (fragment.contentView == null) {
            return false;
        }
        if (item.getItemId() != R.id.controls_action_edit) {
            return false;
        }
        if (fragment.isTypingMode()) {
            // Empty typed text does nothing more, but the click still counts as handled because
            // true is returned below.
            if (!fragment.typedSignatureText.getText().toString().isEmpty()) {
                fragment.saveSettings(fragment.typedSignatureText.getContext(),
                        fragment.saveSignatureCheckBox.isChecked());
                SignatureStore store = SignatureStore.Holder.INSTANCE;
                String path = store.getSignatureFilePath(fragment.typedSignatureText.getContext());
                TextView input = fragment.typedSignatureText;
                int color = fragment.color;
                String fontName = fragment.font.fontName;
                PDFDoc doc = null;
                // With no path, no document is opened and doc stays null, so the listener later
                // receives null.
                if (path != null) {
                    String text = input.getText().toString();
                    // The locked flag makes the finally block unlock only after Lock succeeded; if
                    // openDocument throws, doc stays null and no unlock is tried.
                    boolean locked = false;
                    try {
                        doc = store.openDocument(new File(path));
                        PDFDoc.Lock(doc.handle);
                        locked = true;
                        // Page 1 is removed, and the new page is then added with PagePushBack
                        // after any pages that remain.
                        if (doc.getPageCount() > 0) {
                            PDFNetIterator iterator = doc.getPageIterator(1);
                            PDFDoc.PageRemove(doc.handle, iterator.handle);
                        }
                        // one page holding the typed text as a flattened FreeText, cropped to the text
                        Rect rect = new Rect(0.0, 0.0, 1224.0, 792.0);
                        long pageHandle = PDFDoc.PageCreate(doc.handle, rect.handle);
                        Page page = new Page(pageHandle, doc);
                        PDFDoc.PagePushBack(doc.handle, pageHandle);
                        Rect pageRect = page.getCropBox();
                        long annotHandle = FreeText.Create(doc.handle, pageRect.handle);
                        FreeText freeText = new FreeText(annotHandle, doc);
                        FreeText.SetQuaddingFormat(freeText.handle, 1);
                        Annot.SetContents(freeText.handle, text);
                        FreeText.SetFontSize(freeText.handle, 48.0);
                        // The border style is read, its width is set to 0, and it is written back
                        // with SetBorderStyle.
                        Annot.BorderStyle borderStyle = freeText.getBorderStyle();
                        Annot.BSSetWidth(borderStyle.handle, 0.0);
                        Annot.SetBorderStyle(freeText.handle, borderStyle.handle);
                        freeText.setColor(DocUtils.toColorPt(color), 3);
                        Annot.RefreshAppearance(freeText.handle);
                        FreeTextUtils.setFont(freeText, fontName);
                        Page.AnnotPushBack(page.handle, freeText.handle);
                        // Flattening draws the text into the page content. The FreeText's content
                        // bounds are then grown by 10 with Inflate and used as both crop box and
                        // media box, so the page shrinks to the text plus a margin.
                        Annot.Flatten(freeText.handle, page.handle);
                        Rect bounds = FreeTextUtils.getContentBounds(freeText);
                        Rect.Inflate(bounds.handle, 10.0);
                        Page.SetCropBox(page.handle, bounds.handle);
                        Page.SetMediaBox(page.handle, bounds.handle);
                        doc.save(path, 2, null);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().sendException(e);
                        e.getMessage();
                        // The file wasn't written, so the listener is given no path.
                        path = null;
                    } finally {
                        if (locked) {
                            DocUtils.unlockQuietly(doc);
                        }
                    }
                }
                boolean valid;
                // Validity depends on doc.getPage(1) and page.isValid(). Any exception there counts as
                // invalid, and doc.close() is attempted whatever the outcome.
                if (doc != null) {
                    try {
                        try {
                            Page page = doc.getPage(1);
                            valid = page != null && page.isValid();
                        } catch (Exception e) {
                            ErrorReporter.getInstance().sendException(e);
                            valid = false;
                        }
                    } finally {
                        try {
                            doc.close();
                        } catch (Exception e) {
                            // closing errors are ignored
                        }
                    }
                } else {
                    valid = false;
                }
                SignatureListener listener = fragment.listener;
                if (listener != null) {
                    // The path reaches the listener only when page 1 is valid; the checkbox is
                    // read again at this point.
                    listener.onSignatureCreated(valid ? path : null, fragment.saveSignatureCheckBox.isChecked());
                }
            }
        } else {
            // With no ink capture present nothing happens, yet the click is still reported as
            // handled.
            InkCapture capture = fragment.signatureView.inkCapture;
            if (capture != null) {
                capture.pad.finish();
            }
        }
        return true;
    }
}
