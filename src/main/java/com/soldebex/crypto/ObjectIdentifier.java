/*
 * Holds a handle for the static native calls; finalize passes a nonzero handle to Destroy once,
 * then zeroes it so later calls do nothing.
 */
package com.soldebex.crypto;

public class ObjectIdentifier {

    public static native void Destroy(long j);

    public static native int[] GetRawValue(long j);

    public long m_imp;

    @Override
    public void finalize() {
        if (m_imp != 0) {
            Destroy(m_imp);
            m_imp = 0L;
        }
    }

    public ObjectIdentifier(long imp) {
        m_imp = imp;
    }
}
