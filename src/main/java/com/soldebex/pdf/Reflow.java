/*
 * Forwards each setting, annotation call and HTML request to static native methods keyed by the
 * stored handle. release lets callers free the handle early, and finalize calls the same release,
 * so zeroing the handle keeps the two from destroying it twice.
 */
package com.soldebex.pdf;

public class Reflow {

    public static native void Destroy(long j);

    public static native String SetAnnot(long j, String str);

    public static native String GetAnnot(long j, String str);

    public static native String GetHtml(long j);

    public static native void SetDoNotReflowTextOverImages(long j, boolean z);

    public static native void SetHTMLOutputTextMarkup(long j, boolean z);

    public static native void SetHideBackgroundImages(long j, boolean z);

    public static native void SetHideImagesUnderText(long j, boolean z);

    public static native void SetHideImagesUnderInvisibleText(long j, boolean z);

    public static native void SetIncludeImages(long j, boolean z);

    public static native void SetMessageWhenNoReflowContent(long j, String str);

    public static native void SetMessageWhenReflowFailed(long j, String str);

    public long m_imp;

    /**
     * Can be called any number of times, because after the first call the zeroed handle makes it
     * do nothing.
     */
    public void release() {
        if (m_imp != 0) {
            Destroy(m_imp);
            m_imp = 0L;
        }
    }

    @Override
    public void finalize() {
        release();
    }

    public Reflow(long imp) {
        m_imp = imp;
    }
}
