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

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Calendar;

public class DigitalSignatureField {
    public final long handle;
    public final Object owner;

    public DigitalSignatureField(long handle, Object owner) {
        // The engine refuses a field whose value is there but isn't a signature dictionary.
        COSBase value = signature(handle);
        if (value != null && !(value instanceof COSDictionary)) {
            throw new PDFNetException("Invalid field", 0L, "DigitalSignatureField", "DigitalSignatureField",
                    "the field's value isn't a signature dictionary");
        }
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

    /** A text entry of the field's signature dictionary (Reason, Location, ContactInfo, ...), or null. */
    public static String GetSignatureText(long field, String key) {
        return HasCryptographicSignature(field) ? ((COSDictionary) signature(field)).getString(key) : null;
    }

    /** The signing time that the signature dictionary gives (M), or null. */
    public static Calendar GetSigningTime(long field) {
        return HasCryptographicSignature(field) ? ((COSDictionary) signature(field)).getDate(COSName.M) : null;
    }

    /** Verifies the field's signature over the bytes of the document that was opened. */
    public static VerificationResult Verify(long field, long doc) {
        return new VerificationResult((COSDictionary) signature(field), PDFDoc.document(doc).source);
    }

    /** The signer's java.security X.509 certificate, read from the CMS blob, as a handle; 0 when the field isn't signed. */
    public static long GetSignerCertificate(long field) {
        if (!HasCryptographicSignature(field)) {
            return 0L;
        }
        byte[] cms = ((COSString) ((COSDictionary) signature(field)).getDictionaryObject(COSName.CONTENTS)).getBytes();
        // The blob is padded with zeros to the room kept for it, so only its first object is read.
        try (ASN1InputStream in = new ASN1InputStream(cms)) {
            CMSSignedData signedData = new CMSSignedData(ContentInfo.getInstance(in.readObject()));
            SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
            for (Object certificate : signedData.getCertificates().getMatches(signer.getSID())) {
                return Handles.put(new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) certificate));
            }
            return 0L;
        } catch (IOException | CMSException | CertificateException e) {
            throw new PDFNetException(e);
        }
    }
}
