// Stand-in for the PDF engine's low-level object (the engine's library can't be had): the handle names a PDFBox COS
// object, read and changed through PDFBox.
package com.soldebex.sdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;
import com.soldebex.common.PDFNetIterator;
import com.soldebex.pdf.PDFDoc;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Obj {
    public final long handle;
    public final Object owner;

    public Obj(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    /** The object under a handle, or null for handle 0. */
    public static Obj create(long handle, Object owner) {
        return handle == 0L ? null : new Obj(handle, owner);
    }

    /** The handle of a COS object, indirect references followed. */
    public static long handleOf(COSBase base) {
        return Handles.put(base instanceof COSObject ? ((COSObject) base).getObject() : base);
    }

    public static COSBase cos(long handle) {
        return Handles.get(handle, COSBase.class);
    }

    public static COSDictionary dict(long handle) {
        return Handles.get(handle, COSDictionary.class);
    }

    public COSBase cos() {
        return cos(handle);
    }

    /** The entry under key of a dictionary, or 0 when there is none. */
    public static long FindObj(long dict, String key) {
        return handleOf(dict(dict).getDictionaryObject(key));
    }

    /** A null key (as the status line's among an HTTP response's headers) names no entry: nothing is put. */
    public static void PutString(long dict, String key, String value) {
        if (key != null) {
            dict(dict).setItem(key, value == null ? null : new COSString(value.getBytes(StandardCharsets.ISO_8859_1)));
        }
    }

    public static void PutString(long dict, String key, byte[] value) {
        dict(dict).setItem(key, new COSString(value));
    }

    public static void PutNumber(long dict, String key, double value) {
        dict(dict).setItem(key, new COSFloat((float) value));
    }

    /** Puts a new dictionary under key and returns its handle. */
    public static long PutDict(long dict, String key) {
        COSDictionary child = new COSDictionary();
        dict(dict).setItem(key, child);
        return Handles.put(child);
    }

    /** The bytes of a string, or the decoded data of a stream. */
    public static byte[] GetBuffer(long handle) {
        COSBase base = cos(handle);
        if (base instanceof COSString) {
            return ((COSString) base).getBytes();
        }
        try (InputStream in = ((COSStream) base).createInputStream()) {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    public void putString(String key, String value) {
        PutString(handle, key, value);
    }

    /** The string's bytes, one char a byte. */
    public String getAsString() {
        return new String(((COSString) cos()).getBytes(), StandardCharsets.ISO_8859_1);
    }

    /** The string as text, decoded from PDFDocEncoding or UTF-16. */
    public String getAsPDFText() {
        return ((COSString) cos()).getString();
    }

    public String getName() {
        return ((COSName) cos()).getName();
    }

    public boolean isArray() {
        return cos() instanceof COSArray;
    }

    public boolean isString() {
        return cos() instanceof COSString;
    }

    /** The number of an array's elements or a dictionary's entries. */
    public int size() {
        COSBase base = cos();
        return base instanceof COSArray ? ((COSArray) base).size() : ((COSDictionary) base).size();
    }

    public Obj getAt(int index) {
        return create(handleOf(((COSArray) cos()).getObject(index)), owner);
    }

    public DictIterator getDictIterator() {
        COSDictionary dict = dict(handle);
        return new DictIterator(Handles.put(new PDFNetIterator.Cursor(new ArrayList<>(dict.entrySet()), 0)), owner);
    }

    /** The object number in the document that holds it, or 0 for a direct or new object. */
    public long getObjNum() {
        COSObjectKey key = PDFDoc.keyOf(cos());
        return key == null ? 0L : key.getNumber();
    }
}
