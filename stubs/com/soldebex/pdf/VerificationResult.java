// Stand-in for the PDF engine's check of one signature (the engine's library can't be had): verifies the CMS blob of a
// signature dictionary over the bytes its /ByteRange names, with BouncyCastle, and checks the signer's certificate
// chain against the system's trusted certificates with java.security's PKIX validator.
package com.soldebex.pdf;

import com.soldebex.crypto.DigestAlgorithm;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.security.KeyStore;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class VerificationResult {
    /** The CMS signature checks out with the signer's key over the signed bytes. */
    public boolean signatureValid;
    /** The signed bytes hash to the digest that the signer signed. */
    public boolean digestValid = true;
    /** A DigestAlgorithm code. */
    public int digestAlgorithm = DigestAlgorithm.e_unknown_digest_algorithm.code;
    /** The signer's certificate chains to a trusted certificate. */
    public boolean trusted;
    public final Date verificationTime = new Date();
    /** The DocMDP permission: 0 none set, 1 no changes, 2 form filling and signing, 3 also annotating. */
    public int permission;
    /** Bytes follow the signed revision, so the document was changed after it was signed. */
    public boolean modifiedAfterSigning;
    /** What failed, one line each. */
    public final List<String> errors = new ArrayList<>();

    public VerificationResult(COSDictionary signature, byte[] file) {
        try {
            PDSignature pdSignature = new PDSignature(signature);
            int[] byteRange = pdSignature.getByteRange();
            modifiedAfterSigning = byteRange[2] + byteRange[3] < file.length;
            permission = docMdpPermission(signature);
            CMSSignedData signedData;
            // The blob is padded with zeros to the room kept for it, so only its first object is read.
            try (ASN1InputStream in = new ASN1InputStream(pdSignature.getContents())) {
                signedData = new CMSSignedData(new CMSProcessableByteArray(pdSignature.getSignedContent(file)),
                        ContentInfo.getInstance(in.readObject()));
            }
            SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
            digestAlgorithm = digestAlgorithmCode(signer.getDigestAlgOID());
            List<X509Certificate> chain = new ArrayList<>();
            for (Object holder : signedData.getCertificates().getMatches(signer.getSID())) {
                chain.add(new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) holder));
            }
            for (Object holder : signedData.getCertificates().getMatches(null)) {
                X509Certificate certificate = new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) holder);
                if (!chain.contains(certificate)) {
                    chain.add(certificate);
                }
            }
            try {
                signatureValid = signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(chain.get(0)));
            } catch (CMSSignerDigestMismatchException e) {
                digestValid = false;
                errors.add("The document's digest doesn't match the signed digest.");
            } catch (CMSException e) {
                errors.add("The signature doesn't verify: " + e.getMessage());
            }
            if (!signatureValid && errors.isEmpty()) {
                errors.add("The signature doesn't verify with the signer's key.");
            }
            try {
                PKIXParameters parameters = new PKIXParameters(trustAnchors());
                parameters.setRevocationEnabled(false);
                CertPathValidator.getInstance("PKIX").validate(
                        CertificateFactory.getInstance("X.509").generateCertPath(chain), parameters);
                trusted = true;
            } catch (Exception e) {
                errors.add("The signer's certificate isn't trusted: " + e.getMessage());
            }
        } catch (Exception e) {
            errors.add("The signature can't be read: " + e.getMessage());
        }
        if (modifiedAfterSigning) {
            errors.add("The document was changed after it was signed.");
        }
    }

    private static Set<TrustAnchor> trustAnchors() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        Set<TrustAnchor> anchors = new HashSet<>();
        for (X509Certificate certificate : ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()) {
            anchors.add(new TrustAnchor(certificate, null));
        }
        return anchors;
    }

    /** P of the signature's DocMDP transform, 2 when it gives none; 0 without a DocMDP transform. */
    private static int docMdpPermission(COSDictionary signature) {
        COSBase references = signature.getDictionaryObject(COSName.getPDFName("Reference"));
        for (int i = 0; references instanceof COSArray && i < ((COSArray) references).size(); i++) {
            COSBase reference = ((COSArray) references).getObject(i);
            if (reference instanceof COSDictionary && COSName.DOCMDP.equals(
                    ((COSDictionary) reference).getCOSName(COSName.getPDFName("TransformMethod")))) {
                COSBase params = ((COSDictionary) reference).getDictionaryObject(COSName.getPDFName("TransformParams"));
                int p = params instanceof COSDictionary ? ((COSDictionary) params).getInt(COSName.P, 2) : 2;
                return p >= 1 && p <= 3 ? p : 2;
            }
        }
        return 0;
    }

    private static int digestAlgorithmCode(String oid) {
        DigestAlgorithm algorithm = DigestAlgorithm.e_unknown_digest_algorithm;
        if (oid.equals(OIWObjectIdentifiers.idSHA1.getId())) {
            algorithm = DigestAlgorithm.e_sha1;
        } else if (oid.equals(NISTObjectIdentifiers.id_sha256.getId())) {
            algorithm = DigestAlgorithm.e_sha256;
        } else if (oid.equals(NISTObjectIdentifiers.id_sha384.getId())) {
            algorithm = DigestAlgorithm.e_sha384;
        } else if (oid.equals(NISTObjectIdentifiers.id_sha512.getId())) {
            algorithm = DigestAlgorithm.e_sha512;
        } else if (oid.equals(TeleTrusTObjectIdentifiers.ripemd160.getId())) {
            algorithm = DigestAlgorithm.e_ripemd160;
        }
        return algorithm.code;
    }
}
