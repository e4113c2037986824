// Stand-in for the PDF engine's document (the engine's library can't be had): the handle names a Document, which
// holds the PDFBox document, its file name and its lock; pages, outline, layers and signature fields are read and
// changed through PDFBox.
package com.soldebex.pdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;
import com.soldebex.common.PDFNetIterator;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PDFDoc {
    public final long handle;

    /** The native side of a document. pdf stays null while the file waits for its password. */
    public static final class Document {
        public PDDocument pdf;
        public final String fileName;
        public final byte[] source;
        public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

        Document(PDDocument pdf, String fileName, byte[] source) {
            this.pdf = pdf;
            this.fileName = fileName;
            this.source = source;
        }
    }

    private static final List<Document> openDocuments = new ArrayList<>();

    /** A new document with no pages. */
    public PDFDoc() {
        this(register(new Document(new PDDocument(), "", null)));
    }

    public PDFDoc(String filePath) {
        this(open(readFile(filePath), filePath));
    }

    public PDFDoc(InputStream stream) {
        this(open(readStream(stream), ""));
    }

    public PDFDoc(long handle) {
        this.handle = handle;
    }

    private static byte[] readFile(String filePath) {
        try {
            return Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    private static byte[] readStream(InputStream stream) {
        try {
            return IOUtils.toByteArray(stream);
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    // The file is read whole, so that saving over it later doesn't pull it away under PDFBox.
    private static long open(byte[] bytes, String fileName) {
        PDDocument pdf;
        try {
            pdf = PDDocument.load(bytes);
        } catch (InvalidPasswordException e) {
            pdf = null;
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
        return register(new Document(pdf, fileName, bytes));
    }

    private static long register(Document document) {
        synchronized (openDocuments) {
            openDocuments.add(document);
        }
        return Handles.put(document);
    }

    public static Document document(long handle) {
        return Handles.get(handle, Document.class);
    }

    public static PDDocument pdf(long handle) {
        PDDocument pdf = document(handle).pdf;
        if (pdf == null) {
            throw new PDFNetException("Password required", 0L, "PDFDoc", "pdf", "the document needs its password");
        }
        return pdf;
    }

    public PDDocument getPDDocument() {
        return pdf(handle);
    }

    /** The key of a COS object in the open document that holds it, or null. */
    public static COSObjectKey keyOf(COSBase base) {
        synchronized (openDocuments) {
            for (Document document : openDocuments) {
                COSObjectKey key = document.pdf == null ? null : document.pdf.getDocument().getKey(base);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    /** The open document that holds a page. */
    public static PDDocument holderOf(PDPage page) {
        synchronized (openDocuments) {
            for (Document document : openDocuments) {
                if (document.pdf != null && document.pdf.getPages().indexOf(page) >= 0) {
                    return document.pdf;
                }
            }
        }
        throw new PDFNetException("Page not in a document", 0L, "PDFDoc", "holderOf", "the page is in no open document");
    }

    public String getFileName() {
        return document(handle).fileName;
    }

    /** Opens a password-protected document; false when the password is wrong. */
    public boolean unlockWithPassword(String password) {
        Document document = document(handle);
        if (document.pdf != null) {
            return true;
        }
        try {
            document.pdf = PDDocument.load(document.source, password);
            return true;
        } catch (InvalidPasswordException e) {
            return false;
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    public int getPageCount() {
        return pdf(handle).getNumberOfPages();
    }

    /** Page pageNumber, counted from 1, or null when the document has no such page. */
    public Page getPage(int pageNumber) {
        PDDocument pdf = pdf(handle);
        if (pageNumber < 1 || pageNumber > pdf.getNumberOfPages()) {
            return null;
        }
        return new Page(Handles.put(pdf.getPage(pageNumber - 1).getCOSObject()), this);
    }

    /** An iterator over the pages, standing at page pageNumber. */
    public PDFNetIterator getPageIterator(int pageNumber) {
        List<COSDictionary> pages = new ArrayList<>();
        for (PDPage page : pdf(handle).getPages()) {
            pages.add(page.getCOSObject());
        }
        return new PDFNetIterator(Handles.put(new PDFNetIterator.Cursor(pages, pageNumber - 1)), this);
    }

    /** A new page of the given media box, not yet in the document. */
    public static long PageCreate(long doc, long mediaBox) {
        return Handles.put(new PDPage(Rect.toPDRectangle(mediaBox)).getCOSObject());
    }

    public static void PagePushBack(long doc, long page) {
        pdf(doc).addPage(new PDPage(Obj.dict(page)));
    }

    /** Removes the page that a page iterator stands at. */
    public static void PageRemove(long doc, long pageIterator) {
        COSDictionary page = (COSDictionary) Handles.get(pageIterator, PDFNetIterator.Cursor.class).current();
        pdf(doc).removePage(new PDPage(page));
    }

    public Bookmark getFirstBookmark() {
        PDDocumentOutline outline = pdf(handle).getDocumentCatalog().getDocumentOutline();
        return new Bookmark(outline == null ? 0L : Obj.handleOf(outline.getCOSObject().getDictionaryObject(COSName.FIRST)), this);
    }

    /** An iterator over the document's signature fields. */
    public static long GetDigitalSignatureFieldIteratorBegin(long doc) {
        List<COSDictionary> fields = new ArrayList<>();
        PDAcroForm form = pdf(doc).getDocumentCatalog().getAcroForm();
        if (form != null) {
            for (PDField field : form.getFieldTree()) {
                if (field instanceof PDSignatureField) {
                    fields.add(field.getCOSObject());
                }
            }
        }
        return Handles.put(new PDFNetIterator.Cursor(fields, 0));
    }

    public static boolean HasOC(long doc) {
        return pdf(doc).getDocumentCatalog().getOCProperties() != null;
    }

    /** The default optional-content configuration, or 0 when there is none. */
    public static long GetOCGConfig(long doc) {
        COSBase properties = pdf(doc).getDocumentCatalog().getCOSObject().getDictionaryObject(COSName.OCPROPERTIES);
        return properties instanceof COSDictionary ? Obj.handleOf(((COSDictionary) properties).getDictionaryObject(COSName.D)) : 0L;
    }

    /** Saves to path; flags and progress are taken and not used. */
    public void save(String path, int flags, Object progress) {
        try {
            pdf(handle).save(new File(path));
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    public void close() {
        Document document = document(handle);
        synchronized (openDocuments) {
            openDocuments.remove(document);
        }
        Handles.release(handle);
        try {
            if (document.pdf != null) {
                document.pdf.close();
            }
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    // Locks: a write lock (Lock) or a read lock (LockRead), each counted, so a thread may take it again.

    public static void Lock(long doc) {
        document(doc).lock.writeLock().lock();
    }

    public static void Unlock(long doc) {
        document(doc).lock.writeLock().unlock();
    }

    public static boolean TryLock(long doc, int milliseconds) {
        try {
            return document(doc).lock.writeLock().tryLock(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    public static void LockRead(long doc) {
        document(doc).lock.readLock().lock();
    }

    public static void UnlockRead(long doc) {
        document(doc).lock.readLock().unlock();
    }

    public static boolean TryLockRead(long doc, int milliseconds) {
        try {
            return document(doc).lock.readLock().tryLock(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }
}
