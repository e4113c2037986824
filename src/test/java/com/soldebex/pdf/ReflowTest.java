/*
 * Checks the HTML that a Reflow builds for a single page. A page with text gives only that page's
 * text in a paragraph, and a page with no text gives the message set for that case.
 */
package com.soldebex.pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class ReflowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void htmlHoldsTheTextOfItsPageOnly() throws Exception {
        PDFDoc doc = new PDFDoc(TestPdfs.twoPages(folder.getRoot()).getPath());
        // getPage takes a 1-based number here, so 2 is the last page of the two-page document.
        Reflow reflow = new Reflow(doc.getPage(2).handle);
        assertEquals("<html><body><p>Beta</p></body></html>", Reflow.GetHtml(reflow.m_imp));
        doc.close();
    }

    @Test
    public void pageWithoutTextShowsTheNoContentMessage() throws Exception {
        PDFDoc doc = new PDFDoc();
        long page = PDFDoc.PageCreate(doc.handle, new Rect(0, 0, 612, 792).handle);
        // The new page is added to the document with no content, so the reflow finds no text on
        // it.
        PDFDoc.PagePushBack(doc.handle, page);
        Reflow reflow = new Reflow(page);
        Reflow.SetMessageWhenNoReflowContent(reflow.m_imp, "Nothing to reflow");
        assertEquals("<html><body>Nothing to reflow</body></html>", Reflow.GetHtml(reflow.m_imp));
        reflow.release();
    }
}
