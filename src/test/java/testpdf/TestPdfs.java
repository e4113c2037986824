/*
 * Builds small fixture PDFs with PDFBox, each showing one feature: plain pages, an outline,
 * optional-content layers, annotations, links, a signed form, or password encryption. Each builder
 * makes a new document, adds pages through page(), attaches its feature and hands the document to
 * save, which writes it under dir and closes it. signed works in two passes: it saves the unsigned
 * form, then reloads those bytes and appends a signature as an incremental update to the same
 * file. PASSWORD, URL and SIGNER are public so callers can compare what they read back against the
 * values written.
 */
package testpdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/** Builds small PDFs with PDFBox for the tests: each method writes one file into dir and returns it. */
public final class TestPdfs {
    /**
     * The user password; passwordProtected derives the owner password from it as "owner-secret".
     */
    public static final String PASSWORD = "secret";
    public static final String URL = "https://example.com/";
    /**
     * An X.500 distinguished name used as both subject and issuer, which makes the certificate in
     * signed self-signed.
     */
    public static final String SIGNER = "CN=Test Signer, O=Soldebex Tests, C=DE";

    private TestPdfs() {}

    /**
     * Closes doc after writing, so a builder must not touch its document after calling this; a
     * file of the same name in dir is overwritten.
     */
    private static File save(PDDocument doc, File dir, String name) throws IOException {
        File file = new File(dir, name);
        doc.save(file);
        doc.close();
        return file;
    }

    /** A letter-size page showing one word. */
    public static PDPage page(PDDocument doc, String word) throws IOException {
        // LETTER is 612 by 792 points.
        PDPage page = new PDPage(PDRectangle.LETTER);
        doc.addPage(page);
        // The stream must be closed before the document is saved, or the page's content would be
        // left unfinished; try-with-resources closes it before the page is returned.
        try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
            content.beginText();
            content.setFont(PDType1Font.HELVETICA, 24);
            // 72 points is one inch, so the word starts an inch from the left edge and 92 points
            // below the top.
            content.newLineAtOffset(72, 700);
            content.showText(word);
            content.endText();
        }
        return page;
    }

    /** Two pages: "Alpha" on page 1, "Beta" on page 2. */
    public static File twoPages(File dir) throws IOException {
        PDDocument doc = new PDDocument();
        page(doc, "Alpha");
        page(doc, "Beta");
        return save(doc, dir, "two-pages.pdf");
    }

    private static PDOutlineItem bookmark(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        // A fit destination shows the whole target page in the window.
        PDPageFitDestination destination = new PDPageFitDestination();
        destination.setPage(page);
        item.setDestination(destination);
        return item;
    }

    /**
     * Two pages. Outline: "Chapter 1" (open, page 1) with "Section 1.1" (italic, page 1) and "Section 1.2"
     * (page 2), then "Chapter 2" (closed, bold, page 2) with "Section 2.1" (page 2).
     */
    public static File outline(File dir) throws IOException {
        PDDocument doc = new PDDocument();
        PDPage first = page(doc, "Outline");
        PDPage second = page(doc, "Second");
        PDDocumentOutline outline = new PDDocumentOutline();
        PDOutlineItem chapter = bookmark("Chapter 1", first);
        chapter.addLast(bookmark("Section 1.1", first));
        // Only "Section 1.1" has been added so far, so getFirstChild returns it.
        chapter.getFirstChild().setItalic(true);
        chapter.addLast(bookmark("Section 1.2", second));
        outline.addLast(chapter);
        PDOutlineItem chapter2 = bookmark("Chapter 2", second);
        chapter2.addLast(bookmark("Section 2.1", second));
        chapter2.setBold(true);
        outline.addLast(chapter2);
        // "Chapter 1" and the outline root are opened after their children are added; "Chapter 2"
        // stays closed because openNode is never called on it.
        chapter.openNode();
        outline.openNode();
        doc.getDocumentCatalog().setDocumentOutline(outline);
        return save(doc, dir, "outline.pdf");
    }

    /** Two optional-content layers, "Layer A" on and "Layer B" off and locked; B is nested under A. */
    public static File layers(File dir) throws IOException {
        PDDocument doc = new PDDocument();
        page(doc, "Layers");
        PDOptionalContentProperties properties = new PDOptionalContentProperties();
        PDOptionalContentGroup layerA = new PDOptionalContentGroup("Layer A");
        PDOptionalContentGroup layerB = new PDOptionalContentGroup("Layer B");
        properties.addGroup(layerA);
        properties.addGroup(layerB);
        // Disabling the group puts it in the OFF list of the default configuration, so "Layer B"
        // starts hidden.
        properties.setGroupEnabled(layerB, false);
        COSArray locked = new COSArray();
        locked.add(layerB.getCOSObject());
        // D is the default configuration dictionary; Locked and Order are written into it as raw
        // COS entries.
        COSDictionary config = (COSDictionary) properties.getCOSObject().getDictionaryObject(COSName.D);
        config.setItem("Locked", locked);
        COSArray order = new COSArray();
        order.add(layerA.getCOSObject());
        COSArray nested = new COSArray();
        nested.add(layerB.getCOSObject());
        // Order becomes [A, [B]]: an array that follows a group lists that group's children, which
        // nests B under A in a viewer's layer tree.
        order.add(nested);
        config.setItem("Order", order);
        doc.getDocumentCatalog().setOCProperties(properties);
        return save(doc, dir, "layers.pdf");
    }

    /** Page 1 holds a text note ("Note") at 100 600 120 620 and a square at 200 400 300 500. */
    public static File annotations(File dir) throws IOException {
        PDDocument doc = new PDDocument();
        PDPage page = page(doc, "Annotations");
        PDAnnotationText note = new PDAnnotationText();
        // PDRectangle takes x, y, width and height: 100, 600, 20, 20 spans 100 600 to 120 620.
        note.setRectangle(new PDRectangle(100, 600, 20, 20));
        note.setContents("Note");
        PDAnnotationSquareCircle square = new PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE);
        square.setRectangle(new PDRectangle(200, 400, 100, 100));
        page.getAnnotations().add(note);
        page.getAnnotations().add(square);
        return save(doc, dir, "annotations.pdf");
    }

    /** Two pages, "Alpha" and "Beta"; page 1 links 72 500 272 550 to page 2 and 72 400 272 450 to URL. */
    public static File links(File dir) throws IOException {
        PDDocument doc = new PDDocument();
        PDPage first = page(doc, "Alpha");
        PDPageFitDestination destination = new PDPageFitDestination();
        // Creating the "Beta" page here makes it page 2, and the destination points at it.
        destination.setPage(page(doc, "Beta"));
        PDActionGoTo goTo = new PDActionGoTo();
        goTo.setDestination(destination);
        PDActionURI uri = new PDActionURI();
        uri.setURI(URL);
        PDAnnotationLink toPage2 = new PDAnnotationLink();
        // 72, 500, 200, 50 gives the box 72 500 272 550.
        toPage2.setRectangle(new PDRectangle(72, 500, 200, 50));
        toPage2.setAction(goTo);
        PDAnnotationLink toUrl = new PDAnnotationLink();
        toUrl.setRectangle(new PDRectangle(72, 400, 200, 50));
        toUrl.setAction(uri);
        first.getAnnotations().add(toPage2);
        first.getAnnotations().add(toUrl);
        return save(doc, dir, "links.pdf");
    }

    /** An unsigned signature field "Unsigned", then a field signed by a self-made SIGNER certificate. */
    public static File signed(File dir) throws Exception {
        PDDocument doc = new PDDocument();
        PDPage page = page(doc, "Signed");
        PDAcroForm form = new PDAcroForm(doc);
        doc.getDocumentCatalog().setAcroForm(form);
        PDSignatureField unsigned = new PDSignatureField(form);
        unsigned.setPartialName("Unsigned");
        // A new PDSignatureField comes with one widget, so get(0) is safe to call here.
        PDAnnotationWidget widget = unsigned.getWidgets().get(0);
        widget.setRectangle(new PDRectangle(72, 100, 200, 50));
        widget.setPage(page);
        // The widget needs both its page reference and an entry in that page's annotation list to
        // appear on the page.
        page.getAnnotations().add(widget);
        form.getFields().add(unsigned);
        // save closes doc, so the signing pass below reloads the file into a fresh document.
        File file = save(doc, dir, "signed.pdf");

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The same signer self-signs the certificate and later signs the CMS data.
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate());
        X500Name name = new X500Name(SIGNER);
        Date now = new Date();
        // The certificate has serial 1 and is valid from now until now plus 86400000 ms, which is
        // 24 hours.
        X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now,
                new Date(now.getTime() + 86400000L), name, keys.getPublic()).build(signer);
        CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
        cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(signer, certificate));
        // The certificate is embedded in the CMS so a verifier can find the signer's key without
        // any outside store.
        cms.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));

        // Loading from an in-memory copy lets the incremental save below truncate and rewrite the
        // same file while doc is still open.
        doc = PDDocument.load(Files.readAllBytes(file.toPath()));
        PDSignature signature = new PDSignature();
        signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
        // Detached means the CMS does not contain the signed bytes, which is why generate is
        // called with false.
        signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
        signature.setName("Test Signer");
        signature.setReason("Approval");
        signature.setLocation("Test Lab");
        signature.setContactInfo("signer@example.com");
        signature.setSignDate(Calendar.getInstance());
        // PDFBox passes in the file's bytes apart from the Contents placeholder and embeds the
        // DER-encoded CMS that is returned.
        doc.addSignature(signature, content -> {
            try {
                return cms.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
            } catch (Exception e) {
                // The callback may throw only IOException, so checked CMS and encoding errors are
                // wrapped.
                throw new IOException(e);
            }
        });
        try (OutputStream out = new FileOutputStream(file)) {
            // An incremental save keeps the first revision byte for byte and appends the signature
            // revision after it, which keeps the signed byte ranges intact.
            doc.saveIncremental(out);
        }
        // The document is closed here directly, because save, which would close it, is not used
        // for this pass.
        doc.close();
        return file;
    }

    /** One page, "Locked", that opens only with PASSWORD. */
    public static File passwordProtected(File dir) throws IOException {
        PDDocument doc = new PDDocument();
        page(doc, "Locked");
        // The owner password is "owner-secret" and the user password is "secret"; a new
        // AccessPermission grants every permission.
        StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + PASSWORD, PASSWORD, new AccessPermission());
        policy.setEncryptionKeyLength(128);
        // protect only records the policy; PDFBox encrypts the document when save writes it.
        doc.protect(policy);
        return save(doc, dir, "password.pdf");
    }
}
