/*
 * Keeps a handle that the static native getters take as their argument.
 */
package com.soldebex.crypto;

public class X501AttributeTypeAndValue {

    public static native void Destroy(long j);

    public static native long GetAttributeTypeOID(long j);

    public static native String GetStringValue(long j);

    public long m_imp;

    @Override
    public void finalize() {
        // A zero handle is skipped, and zeroing it after Destroy stops a second release.
        if (m_imp != 0) {
            Destroy(m_imp);
            m_imp = 0L;
        }
    }

    public X501AttributeTypeAndValue(long imp) {
        m_imp = imp;
    }
}
