/*
 * Wraps a handle for the static native calls, released through Destroy on finalization unless it
 * is already zero.
 */
package com.soldebex.crypto;

public class X501DistinguishedName {

    public static native void Destroy(long j);

    public static native long[] GetAllAttributesAndValues(long j);

    public long m_imp;

    @Override
    public void finalize() {
        if (m_imp != 0) {
            Destroy(m_imp);
            m_imp = 0L;
        }
    }

    public X501DistinguishedName(long imp) {
        m_imp = imp;
    }
}
