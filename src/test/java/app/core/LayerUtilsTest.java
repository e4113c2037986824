/*
 * Tests three LayerUtils routines. The first is a frame-header check that reads through a byte
 * reader and stores a computed value. The second is chain layout, which turns linked widgets into
 * solver rows. The third is layer listing from a PDF's optional-content order. Headers and chains
 * are built by small helpers, and rows are found by content because their order in the system is
 * not checked. The layer test writes a PDF with PDFBox to memory and reads it back through the
 * viewer library.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldebex.pdf.PDFDoc;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import ads.ByteReader;
import ads.ParseConfig;
import ads.ValueHolder;
import app.layers.LayerInfo;
import solver.ArrayRow;
import solver.LinearSystem;
import solver.SolverVariable;
import widgets.ChainHead;
import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.ConstraintWidgetContainer;

public class LayerUtilsTest {
    // Fixed block size, block size code 12 (4096), sample-rate code 9, two channels, sample-size code 4, frame 293.
    private static final int[] HEADER = {0xFF, 0xF8, 0xC9, 0x18, 0xC4, 0xA5, 0x8B};

    /**
     * The int table keeps the constants free of casts; each entry is cut to its low byte before
     * the reader sees it.
     */
    private static boolean check(int[] header, ValueHolder result) {
        byte[] bytes = new byte[header.length];
        for (int i = 0; i < header.length; i++) {
            bytes[i] = (byte) header[i];
        }
        ParseConfig config = new ParseConfig();
        config.kind = 2;
        config.variantLimit = 4;
        config.limit = 4096;
        config.expectedFormat = 9;
        // The sync value 0xFFF8 matches the header's first two bytes.
        return LayerUtils.decodeMatch(new ByteReader(bytes), config, 0xFFF8, result);
    }

    @Test
    public void checksFrameHeaders() {
        ValueHolder result = new ValueHolder();
        assertTrue(check(HEADER, result));
        // Worked value: 293 * 4096 = 1,200,128.
        assertEquals(293L * 4096, result.value);
        int[] badCrc = HEADER.clone();
        // Only the last byte changes, so a failure here shows that byte is checked against the
        // bytes before it.
        badCrc[6] = 0x8C;
        assertFalse(check(badCrc, new ValueHolder()));
        // Block size code 15 (32768) is over the limit; the CRC is right for these bytes.
        assertFalse(check(new int[]{0xFF, 0xF8, 0xF9, 0x18, 0xC4, 0xA5, 0x22}, new ValueHolder()));
    }

    private static ConstraintWidget widget(int size) {
        ConstraintWidget widget = new ConstraintWidget();
        widget.mWidth = size;
        widget.mHeight = size;
        return widget;
    }

    private static void connect(ConstraintAnchor anchor, ConstraintAnchor target, int margin) {
        anchor.mTarget = target;
        anchor.mMargin = margin;
    }

    // Ties a and b into a chain between the container's edges: begin/end are the anchors' indices.
    private static void chain(ConstraintWidgetContainer c, ConstraintWidget a, ConstraintWidget b, int begin) {
        // The margins 5, 2, 3 and 4 are all different, so each row's constant shows which link it
        // came from.
        connect(a.mListAnchors[begin], c.mListAnchors[begin], 5);
        connect(a.mListAnchors[begin + 1], b.mListAnchors[begin], 2);
        // b's start points back at a's end, which links the pair both ways.
        connect(b.mListAnchors[begin], a.mListAnchors[begin + 1], 3);
        connect(b.mListAnchors[begin + 1], c.mListAnchors[begin + 1], 4);
    }

    // Fails unless the system holds a row with these variables, coefficients, constant and kind.
    private static void assertRow(LinearSystem system, boolean inequality, int strength, float constant, Object... terms) {
        for (ArrayRow row : system.rows) {
            Map<SolverVariable, Float> vars = row.variables;
            // Kind, strength and constant must all match, and the variable count must equal the
            // number of term pairs, so a row with extra variables is not taken.
            boolean same = row.inequality == inequality && row.strength == strength
                    && Math.abs(row.constantValue - constant) < 1e-4 && vars.size() == terms.length / 2;
            for (int i = 0; same && i < terms.length; i += 2) {
                // Terms alternate an anchor and a boxed Float. An int literal would fail the Float
                // cast, which is why callers write 1f and .5f.
                Float coefficient = vars.get(((ConstraintAnchor) terms[i]).mSolverVariable);
                same = coefficient != null && Math.abs(coefficient - (Float) terms[i + 1]) < 1e-4;
            }
            if (same) {
                return;
            }
        }
        // Reached only when no row in the system matches.
        fail("no such row");
    }

    @Test
    public void buildsHorizontalSpreadChain() {
        ConstraintWidgetContainer c = new ConstraintWidgetContainer();
        ConstraintWidget a = widget(10), b = widget(20);
        chain(c, a, b, 0);
        // The head's second argument matches the orientation given to buildChain: 0 here, and 1 in
        // the vertical test.
        ChainHead head = new ChainHead(a, 0, false);
        c.mHorizontalChainsArray[0] = head;
        c.mHorizontalChainsSize = 1;
        LinearSystem system = new LinearSystem();
        LayerUtils.buildChain(c, system, null, 0);

        assertSame(b, head.mLast);
        assertSame(b, a.mNextChainWidget[0]);
        // 35 = the widths 10 + 20 plus the inner margins 2 + 3; the outer margins 5 and 4 are left
        // out.
        assertEquals(10 + 20 + 2 + 3, head.mTotalSize);
        // 14 = 5 + 2 + 3 + 4, every margin in the chain.
        assertEquals(14, head.mTotalMargins);
        ConstraintAnchor[] ca = c.mListAnchors, aa = a.mListAnchors, ba = b.mListAnchors;
        // The outer gaps become inequality rows at strength 6, with constants -5 and -4 from the
        // outer margins.
        assertRow(system, true, 6, -5, aa[0], 1f, ca[0], -1f);
        // The inner gap's row, at strength 8, carries both inner margins: 2 + 3 = 5.
        assertRow(system, true, 8, -5, ba[0], 1f, aa[1], -1f);
        assertRow(system, true, 6, -4, ca[1], 1f, ba[1], -1f);
        // Spread: each gap is centred between its neighbours.
        assertRow(system, false, 5, 0, aa[0], .5f, ca[0], -.5f, ba[0], -.5f, aa[1], .5f);
        assertRow(system, false, 5, -2.5f + 2, ba[0], .5f, aa[1], -.5f, ca[1], -.5f, ba[1], .5f);
    }

    @Test
    public void buildsVerticalPackedChain() {
        ConstraintWidgetContainer c = new ConstraintWidgetContainer();
        ConstraintWidget a = widget(10), b = widget(20);
        chain(c, a, b, 2);
        // Style and bias are set on a, the chain's first widget, and the expected packed row uses
        // this 0.3.
        a.mVerticalChainStyle = 2;
        a.mVerticalBiasPercent = 0.3f;
        c.mVerticalChainsArray[0] = new ChainHead(a, 1, false);
        c.mVerticalChainsSize = 1;
        LinearSystem system = new LinearSystem();
        LayerUtils.buildChain(c, system, null, 1);

        ConstraintAnchor[] ca = c.mListAnchors, aa = a.mListAnchors, ba = b.mListAnchors;
        // In the packed chain the inner gap is an equality row at strength 8, still with the
        // summed inner margins 5.
        assertRow(system, false, 8, -5, ba[2], 1f, aa[3], -1f);
        // The end gap is an equality at strength 4 with constant 4, the margin of b's bottom.
        assertRow(system, false, 4, 4, ba[3], 1f, ca[3], -1f);
        // Packed: the block sits between the container's edges by the head's bias.
        assertRow(system, false, 7, -.7f * 5 + .3f * 4, aa[2], .7f, ca[2], -.7f, ca[3], -.3f, ba[3], .3f);
    }

    @Test
    public void listsLayers() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            PDOptionalContentProperties properties = new PDOptionalContentProperties();
            PDOptionalContentGroup a = new PDOptionalContentGroup("A"), b = new PDOptionalContentGroup("B"), c = new PDOptionalContentGroup("C");
            for (PDOptionalContentGroup group : new PDOptionalContentGroup[]{a, b, c}) {
                properties.addGroup(group);
            }
            // An array holding only b, placed after a in the order, becomes a's children.
            COSArray nested = new COSArray();
            nested.add(b);
            // An array that begins with a string forms a labelled group: the string is its title
            // and the groups after it are its children.
            COSArray labelled = new COSArray();
            labelled.add(new COSString("Label"));
            labelled.add(c);
            COSArray order = new COSArray();
            order.add(a);
            order.add(nested);
            order.add(labelled);
            COSArray locked = new COSArray();
            locked.add(c);
            // The default configuration dictionary sits under D. Order and Locked are raw COS
            // entries set on it directly.
            COSDictionary config = (COSDictionary) properties.getCOSObject().getDictionaryObject(COSName.D);
            config.setItem(COSName.getPDFName("Order"), order);
            config.setItem(COSName.getPDFName("Locked"), locked);
            pdf.getDocumentCatalog().setOCProperties(properties);
            // The document is saved to memory, and try-with-resources closes the PDFBox document
            // after the save.
            pdf.save(out);
        }
        // No viewer is passed, so groups report checked as FALSE.
        List<LayerInfo> layers = LayerUtils.getLayers(null, new PDFDoc(new ByteArrayInputStream(out.toByteArray())));

        // Three groups give two top-level entries, because b sits under a and c sits under the
        // label.
        assertEquals(2, layers.size());
        LayerInfo a = layers.get(0), label = layers.get(1);
        assertEquals("A", a.title);
        assertEquals(Boolean.FALSE, a.checked);
        assertEquals("B", a.children.get(0).title);
        assertSame(a, a.children.get(0).parent);
        // A child of a top-level entry has level 1.
        assertEquals(1, a.children.get(0).level);
        assertEquals("Label", label.title);
        // The label entry has checked null rather than FALSE, which keeps it apart from a layer
        // that is off.
        assertNull(label.checked);
        LayerInfo c = label.children.get(0);
        assertEquals("C", c.title);
        assertTrue(c.locked);
        // Only c is listed under Locked.
        assertFalse(a.locked);
    }
}
