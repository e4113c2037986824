/*
 * Holds a handle that finalization releases through Destroy and that toString forwards to the
 * native ToString.
 */
package com.soldebex.crypto;

public class X509Certificate {

    public static native void Destroy(long j);

    public static native long GetSubjectField(long j);

    public static native String ToString(long j);

    public long m_imp;

    @Override
    public void finalize() {
        if (m_imp != 0) {
            Destroy(m_imp);
            m_imp = 0L;
        }
    }
    
    /**
     * The handle is stored unchecked; zero marks an object with nothing to release.
     */
    public X509Certificate(long imp) {
        m_imp = imp;
    }
    
    @Override
    public String toString() {
        return ToString(m_imp);
    }
}
