// Stand-in for the PDF engine's certificate natives (the engine's library can't be had): Robolectric shadows that
// give the natives of com.soldebex.crypto's classes bodies. Their handles name a java.security X.509 certificate
// (see DigitalSignatureField.GetSignerCertificate), its subject name, the name's attributes and their identifiers,
// read with java.security and BouncyCastle.
package shadows;

import com.soldebex.common.Handles;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class CryptoShadows {

    @Implements(className = "com.soldebex.crypto.X509Certificate", isInAndroidSdk = false)
    public static class ShadowX509Certificate {
        @Implementation
        protected static long GetSubjectField(long certificate) {
            return Handles.put(Handles.get(certificate, X509Certificate.class).getSubjectX500Principal());
        }

        @Implementation
        protected static String ToString(long certificate) {
            return Handles.get(certificate, X509Certificate.class).toString();
        }
    }

    @Implements(className = "com.soldebex.crypto.X501DistinguishedName", isInAndroidSdk = false)
    public static class ShadowX501DistinguishedName {
        @Implementation
        protected static long[] GetAllAttributesAndValues(long name) {
            List<Long> handles = new ArrayList<>();
            for (RDN rdn : X500Name.getInstance(Handles.get(name, X500Principal.class).getEncoded()).getRDNs()) {
                for (AttributeTypeAndValue attribute : rdn.getTypesAndValues()) {
                    handles.add(Handles.put(attribute));
                }
            }
            return handles.stream().mapToLong(Long::longValue).toArray();
        }
    }

    @Implements(className = "com.soldebex.crypto.X501AttributeTypeAndValue", isInAndroidSdk = false)
    public static class ShadowX501AttributeTypeAndValue {
        @Implementation
        protected static long GetAttributeTypeOID(long attribute) {
            return Handles.put(Handles.get(attribute, AttributeTypeAndValue.class).getType());
        }

        @Implementation
        protected static String GetStringValue(long attribute) {
            ASN1Encodable value = Handles.get(attribute, AttributeTypeAndValue.class).getValue();
            return value instanceof ASN1String ? ((ASN1String) value).getString() : IETFUtils.valueToString(value);
        }
    }

    @Implements(className = "com.soldebex.crypto.ObjectIdentifier", isInAndroidSdk = false)
    public static class ShadowObjectIdentifier {
        @Implementation
        protected static int[] GetRawValue(long identifier) {
            String[] parts = Handles.get(identifier, ASN1ObjectIdentifier.class).getId().split("\\.");
            int[] raw = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                raw[i] = Integer.parseInt(parts[i]);
            }
            return raw;
        }
    }
}
