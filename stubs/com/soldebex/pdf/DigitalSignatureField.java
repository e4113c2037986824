// Stand-in for the PDF engine's signature field (the engine's library can't be had): the handle names the PDFBox
// field dictionary; its value, when there is one, is the signature dictionary with the CMS blob in /Contents.
package com.soldebex.pdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class DigitalSignatureField {
    public final long handle;
    public final Object owner;

    public DigitalSignatureField(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    private static COSBase signature(long field) {
        return Obj.dict(field).getDictionaryObject(COSName.V);
    }

    /** Whether the field holds a signature dictionary with signature bytes in it. */
    public static boolean HasCryptographicSignature(long field) {
        COSBase signature = signature(field);
        return signature instanceof COSDictionary
                && ((COSDictionary) signature).getDictionaryObject(COSName.CONTENTS) instanceof COSString
                && ((COSString) ((COSDictionary) signature).getDictionaryObject(COSName.CONTENTS)).getBytes().length > 0;
    }

    /** The field's dictionary. */
    public static long GetSDFObj(long field) {
        return field;
    }

    /** The signer's X.509 certificate read from the CMS blob, as a handle; 0 when the field isn't signed. */
    public static long GetSignerCertificate(long field) {
        if (!HasCryptographicSignature(field)) {
            return 0L;
        }
        byte[] cms = ((COSString) ((COSDictionary) signature(field)).getDictionaryObject(COSName.CONTENTS)).getBytes();
        try {
            Collection<? extends java.security.cert.Certificate> certificates =
                    CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(cms));
            return certificates.isEmpty() ? 0L : Handles.put((X509Certificate) certificates.iterator().next());
        } catch (CertificateException e) {
            throw new PDFNetException(e);
        }
    }
}
