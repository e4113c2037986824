/*
 * Checks that the certificate taken from a signed field of a test PDF exposes its subject name.
 * The test walks the document's signature fields in order, collects each field's signer
 * certificate handle, wraps the second one and reads every attribute of its subject into a map
 * keyed by dotted object identifier. It then checks three attribute values, the type of the first
 * attribute and the certificate's text form.
 */
package com.soldebex.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldebex.common.PDFNetIterator;
import com.soldebex.pdf.DigitalSignatureField;
import com.soldebex.pdf.DigitalSignatureFieldIterator;
import com.soldebex.pdf.PDFDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class X509CertificateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signerCertificateOfASignedFieldGivesItsSubject() throws Exception {
        PDFDoc doc = new PDFDoc(TestPdfs.signed(folder.getRoot()).getPath());
        List<Long> certificates = new ArrayList<>();
        PDFNetIterator fields = new DigitalSignatureFieldIterator(PDFDoc.GetDigitalSignatureFieldIteratorBegin(doc.handle), doc);
        while (fields.hasNext()) {
            // Each field's certificate is kept as a raw handle in iteration order, so indexes 0
            // and 1 below follow the fields' order in the document.
            certificates.add(DigitalSignatureField.GetSignerCertificate(PDFNetIterator.Next(fields.handle)));
        }
        // The unsigned field comes first and has no certificate.
        assertEquals(0L, (long) certificates.get(0));

        X509Certificate certificate = new X509Certificate(certificates.get(1));
        X501DistinguishedName subject = new X501DistinguishedName(X509Certificate.GetSubjectField(certificate.m_imp));
        Map<String, String> attributes = new LinkedHashMap<>();
        for (long handle : X501DistinguishedName.GetAllAttributesAndValues(subject.m_imp)) {
            X501AttributeTypeAndValue attribute = new X501AttributeTypeAndValue(handle);
            ObjectIdentifier type = new ObjectIdentifier(X501AttributeTypeAndValue.GetAttributeTypeOID(attribute.m_imp));
            int[] raw = ObjectIdentifier.GetRawValue(type.m_imp);
            attributes.put(raw[0] + "." + raw[1] + "." + raw[2] + "." + raw[3], X501AttributeTypeAndValue.GetStringValue(attribute.m_imp));
        }
        assertEquals("Test Signer", attributes.get("2.5.4.3"));
        assertEquals("Soldebex Tests", attributes.get("2.5.4.10"));
        assertEquals("DE", attributes.get("2.5.4.6"));
        // The map is only looked up by key, so this separately pins that the first attribute
        // listed in the subject has type 2.5.4.3.
        assertArrayEquals(new int[] {2, 5, 4, 3}, ObjectIdentifier.GetRawValue(
                X501AttributeTypeAndValue.GetAttributeTypeOID(X501DistinguishedName.GetAllAttributesAndValues(subject.m_imp)[0])));
        assertTrue(certificate.toString().contains("CN=Test Signer"));
        doc.close();
    }
}
