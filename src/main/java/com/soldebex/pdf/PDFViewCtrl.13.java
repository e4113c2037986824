package com.soldebex.pdf;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

import internal.NativeDocHolder;

/**
 * View container used for the display of PDF documents.
 */
public class PDFViewCtrl extends ViewGroup {
    public CopyOnWriteArrayList<d0> G1;
    public float a1;
    public boolean b0;
    public int b1;
    public int c1;
    public boolean d0;
    public float d1;
    public float e1;
    public float f1;
    public float g1;
    public com.soldebex.filters.d_2 h;
    public float h1;
    public ExternalAnnotManager i;
    public float s1;
    public int u;
    public float w1;
    public boolean y1;
    public boolean z1;
    public final Lock o;
    public int J;
    public int M;
    public Set<Long> P;
    public int P0;
    public boolean l2;
    public boolean w2;
    public SparseIntArray y2;
    public final r0_2 e3;
    public final p0_2 f3;
    public final t0_2 l3;
    public boolean w;
    public boolean Q;
    public boolean T;
    public boolean i1;
    public y_2 D1;
    public int J1;
    public e0_2 T1;
    public double k1;
    public int l1;
    public double m1;
    public double n1;
    public double p1;
    public List<Integer> O;
    public int B;
    public Paint q0;
    public int D;
    public Paint s0;
    public com.soldebex.pdf.n_2 p;
    public NativeDocHolder q;
    public boolean e2;
    public boolean f2;
    public com.soldebex.pdf.o_2 m;
    public int i2;
    public y0 E2;

    public static final class y0 {
        public DocumentConversion a = null;
        public int b = -1;
        public Handler e = new Handler();
        public long f = 0L;
        public boolean g = false;
        public boolean i = false;
        public boolean j = false;
        public Queue<b_2> d = new LinkedList<>();
        public final WeakReference<PDFViewCtrl> c;
        public Rect h;

        public static void a(y0 state, float x1, float y1, float x2, float y2) {
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                // Bounds are forwarded only while a conversion is active and the progress UI was
                // set up by e(), as shown by g being true.
                if (!state.h() || !state.g)
                    return;

                PDFViewCtrl ctrl = state.c.get();
                if (ctrl == null) return;

                // The same Rect instance is reused and handed to the host on every update, so the
                // host receives a shared object, not a snapshot.
                state.h.h(x1, y1, x2, y2);
                ((com.soldebex.pdf.controls.c0_2) ctrl.T1).y2(state.h);
            } catch (PDFNetException e) {
            }
        }

        public static void b(y0 state, boolean visible) {
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                // Returns early when the requested visibility already matches i, so the progress
                // bar is touched only on a real change.
                if (!state.h() || !state.g || visible == state.i)
                    return;

                PDFViewCtrl ctrl = state.c.get();
                if (ctrl == null) return;
                ProgressBar progress = ((com.soldebex.pdf.controls.c0_2) ctrl.T1).w1;
                if (progress != null) {
                    progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
                state.i = visible;
            } catch (PDFNetException e) {
            }
        }

        public final void c(boolean busy) {
            PDFViewCtrl ctrl = c.get();
            if (ctrl == null) return;
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                // The busy flag is set only while h() holds, but it is cleared whenever busy is
                // false and a host exists. This lets the flag reset after the conversion has
                // already ended.
                if (h() && busy && !j) {
                    Objects.requireNonNull(ctrl.T1);
                    j = true;
                } else if (!busy && j) {
                    e0_2 controlHost = ctrl.T1;
                    if (controlHost != null) {
                        Objects.requireNonNull(controlHost);
                        j = false;
                    }
                }
            } catch (PDFNetException e) {
            }
        }

        public final void d() {
            if (d.size() > 0) {
                PDFViewCtrl ctrl = c.get();
                if (ctrl == null) return;
                boolean needsDelayedProcessing = false;
                boolean layoutReady = false;
                try {
                    if (false) {
                        throw (PDFNetException) null;
                    }
                    // Queued pages are processed only when this call returns true, and s0() in the
                    // finally block runs only in that case, so the two calls stay paired even if
                    // drawing throws.
                    layoutReady = ctrl.q0(50);
                    if (layoutReady) {
                        int numDrawn = 0;
                        // Without a conversion, at most 100 queued pages are handled per pass
                        while (d.size() > 0) {
                            // The cap applies only when no conversion is attached; during a
                            // conversion the whole queue is drained in one pass. Example: 250
                            // queued pages with no conversion means 100 now and the rest on later
                            // passes 50 ms apart.
                            if (numDrawn >= 100 && ctrl.E2.a == null) {
                                needsDelayedProcessing = true;
                                break;
                            }
                            b_2 pendingPage = d.remove();
                            PDFViewCtrl.w(ctrl, pendingPage.a, pendingPage.b, pendingPage.c);
                            numDrawn++;
                        }
                    }
                } catch (PDFNetException e) {
                } finally {
                    if (layoutReady) {
                        ctrl.s0();
                    }
                }

                // The retry is posted on this state's own handler, so the remaining pages are
                // handled on the thread that created it and not inside this call.
                if (needsDelayedProcessing) {
                    // Handle the rest of the queue later
                    e.postDelayed(() -> d(), 50L);
                }

                // The page count, listeners, scroll positions and zoom are refreshed after every
                // pass, including one that processed nothing because q0 returned false.
                int pages = ctrl.getPageCount();
                ctrl.i2 = pages;
                if (ctrl.G1 != null) {
                    for (d0 listener : ctrl.G1) {
                        listener.B(h_2.PROGRESS, pages);
                    }
                }

                c(false);

                // Holds one past the current page count, so it points at the first page not yet
                // seen.
                b = pages + 1;

                ctrl.Q();
                ctrl.setHScrollPos(ctrl.y1());
                ctrl.setVScrollPos(ctrl.D1());

                ctrl.n1 = ctrl.b(ctrl.m1 = ctrl.k1());

                ctrl.E2.e();

                ctrl.J1();

                // Finishing happens only once the queue is empty, so a pass that stopped at the
                // cap leaves the conversion open for the delayed pass.
                if (d.size() == 0) {
                    g();
                }

                // Message 0 is sent only if none is pending, so repeated passes within 200 ms
                // produce a single delayed message.
                if (!ctrl.e3.hasMessages(0)) {
                    ctrl.e3.sendEmptyMessageDelayed(0, 200L);
                }
            }
        }

        /**
         * f() runs first so any earlier progress bar is detached before the host sets it up again,
         * and the bar starts out hidden.
         */
        public final void e() {
            f();

            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                PDFViewCtrl ctrl = c.get();
                if (ctrl == null) return;
                // The g flag ensures w2() runs at most once per setup, until f() clears g again.
                if (h() && !g) {
                    ((com.soldebex.pdf.controls.c0_2) ctrl.T1).w2();
                    g = true;
                    ProgressBar progress = ((com.soldebex.pdf.controls.c0_2) ctrl.T1).w1;
                    if (progress != null) {
                        progress.setVisibility(View.INVISIBLE);
                    }
                    i = false;
                }
            } catch (PDFNetException e) {
            }
        }

        public final void f() {
            PDFViewCtrl ctrl = c.get();
            if (ctrl == null) return;
            if (g && ctrl.T1 != null) {
                com.soldebex.pdf.controls.c0_2 controlHost = (com.soldebex.pdf.controls.c0_2) ctrl.T1;
                ProgressBar progress = controlHost.w1;
                if (progress != null) {
                    ViewGroup group = controlHost.P0;
                    // The view is removed only if it is still a child of P0, so calling this twice
                    // or after the parent changed does nothing.
                    if (group != null && group.indexOfChild(progress) >= 0) {
                        controlHost.P0.removeView(controlHost.w1);
                    }
                }
                g = false;
                i = false;
            }
        }

        /**
         * f is a native handle and 0 means none. It is released through p() and then zeroed, so a
         * second call does nothing.
         */
        public final void g() {
            if (f != 0L) {
                PDFViewCtrl ctrl = c.get();
                if (ctrl == null) return;
                PDFViewCtrl.p(ctrl, f);
                ctrl.E2.f();
                f = 0L;

                c(false);

                // FINISHED is reported only when a conversion is attached, and it comes after the
                // busy flag is cleared.
                if (ctrl.E2.a != null && ctrl.G1 != null) {
                    for (d0 listener : ctrl.G1) {
                        listener.B(h_2.FINISHED, 0);
                    }
                }
            }
        }

        // True while a conversion in state 1 is set and the control has a host
        public final boolean h() {
            PDFViewCtrl ctrl = c.get();
            DocumentConversion conversion = a;
            return conversion != null && conversion.a() == 1 && ctrl != null && ctrl.T1 != null;
        }

        public y0(PDFViewCtrl ctrl) {
            // A weak reference is used so this state does not keep the control alive. Every method
            // returns early once the control has been collected.
            c = new WeakReference<>(ctrl);
            try {
                h = new Rect();
            } catch (Exception e) {
            }
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * A queued page entry holding a handle and two ints, passed in order to PDFViewCtrl.w by
         * d().
         */
        public static final class b_2 {
            public long a;
            public int b;
            public int c;

            public b_2(long a, int b, int c) {
                this.a = a;
                this.b = b;
                this.c = c;
            }
        }
    }

    public static class LinkInfo {
        private LinkInfo() {
        }

        /**
         * Returns a new Rect on every call, built in the order x1, y1, x2, y2, so callers may
         * change it freely.
         */
        public Rect getRect()
        {
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                return new Rect(mX1, mY1, mX2, mY2);
            }
            catch (PDFNetException e)
            {
                return null;
            }
        }
        public String getURL() {
            return mUrl;
        }

        private double mX1  = 0;
        private double mX2 = 0;
        private double mY1 = 0;
        private double mY2 = 0;
        /**
         * Stays empty unless a link target has been filled in.
         */
        private String mUrl = "";

    }

    public class x_2 {
        public long a;

        public x_2(long handle, Object unused) {
            a = handle;
        }

        public String a() {
            return PDFViewCtrl.P(a);
        }

        public double[] b() {
            return PDFViewCtrl.M(a);
        }
    }

    public static class m_2 {
        public ObjSet b;
        public Obj a;

        public m_2() {
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                // b holds the set and a is the object created from it. If creation fails, both
                // stay null and only a message is printed.
                a = (b = new ObjSet()).a();
            } catch (PDFNetException e) {
                System.err.println("Error Occurred when creating HTTPRequestOptions.");
            }
        }
    }

    public interface c0_2 {
        boolean isCreatingAnnotation();

        void onAnnotPainterUpdated(int selection, long annotation, com.soldebex.pdf.b_2 td);

        void onChangePointerIcon(PointerIcon pi);

        void onClose();

        void onConfigurationChanged(Configuration config);

        void onControlReady();

        void onCustomEvent(Object event);

        void onDestroy();

        void onDocumentDownloadEvent(k doc_event, int progressStatus, int pageNumber, int errorStatus, String errorString);

        boolean onDoubleTap(MotionEvent e);

        void onDoubleTapEnd(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);

        void onDoubleTapZoomAnimationBegin();

        void onDoubleTapZoomAnimationEnd();

        boolean onDown(MotionEvent e);

        void onDraw(Canvas canvas, Matrix matrix);

        boolean onDrawEdgeEffects(Canvas canvas, int scrollX, int scrollY);

        boolean onFlingStop();

        boolean onGenericMotionEvent(MotionEvent e);

        boolean onKeyUp(int keyCode, KeyEvent event);

        void onLayout(boolean changed, int l, int t, int r, int b);

        boolean onLongPress(MotionEvent e);

        boolean onMove(MotionEvent e1, MotionEvent e2, float x_distance, float y_distance);

        void onPageTurning(int old_page, int cur_page);

        void onPause();

        boolean onPointerDown(MotionEvent e);

        void onPostSingleTapConfirmed();

        void onPullEdgeEffects(int edge, float delta_distance);

        void onReleaseEdgeEffects();

        void onRenderingFinished();

        void onResume();

        boolean onScale(float x, float y);

        boolean onScaleBegin(float x, float y);

        boolean onScaleEnd(float x, float y);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onSetDoc();

        boolean onShowPress(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onUp(MotionEvent e, v_2 reason);
    }

    public interface e0_2 {
    }

    public interface j_2 {
        void D();
    }

    public interface y_2 {
        void a();

        void b(int mode);

        void e(z_2 result);
    }

    public interface w_2 {
    }

    public interface o_2 {
        void onCanvasSizeChanged();
    }

    public interface q {
        void O(int old_page, int cur_page, r_2 type);
    }

    public interface f_2 {
        void onActionCompleted(Action action);
    }

    public interface b0 {
        void J(int advance, int[] data, int width, int height);
    }

    public interface t_2 {
        void onScrollOffsetChanged(int x, int y);
    }

    public interface l_2 {
        void a(String error_message);
    }

    public interface d0 {
        void B(h_2 status, int pages);
    }

    public interface i_2 {
        void u(k type, int status, int done, int total, String info);
    }

    public enum g_2 {
        ADMIN_UNDO_OTHERS(1),
        ADMIN_UNDO_OWN(2);

        /**
         * Reverse lookup from the numeric code. An unknown code returns null from get().
         */
        public static final SparseArray<g_2> i = new SparseArray<>(2);
        public final int g;

        static {
            g_2[] modes = values();
            for (g_2 mode : modes) {
                i.put(mode.g, mode);
            }
        }

        g_2(int code) {
            g = code;
        }
    }

    public enum h_2 {
        FINISHED(0),
        PROGRESS(1),
        FAILED(2);

        h_2(int code) {
        }
    }

    public enum k {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        public static SparseArray<k> o = new SparseArray<>(7);
        public final int g;

        static {
            k[] types = values();
            for (k type : types) {
                o.put(type.g, type);
            }
        }

        k(int code) {
            g = code;
        }
    }

    public enum r_2 {
        BEGIN(-1),
        ONGOING(0),
        END(1),
        /**
         * SILENT reuses code 0 like ONGOING, but the code is not stored, so the two remain
         * separate constants.
         */
        SILENT(0);

        r_2(int code) {
        }
    }

    public enum p_2 {
        OFF(0),
        ON(1),
        PDFX(2);

        public final int g;

        p_2(int code) {
            g = code;
        }
    }

    public enum a0_2 {
        STRUCTURAL(0),
        RECTANGULAR(1);

        public final int g;

        a0_2(int code) {
            g = code;
        }
    }

    public enum z_2 {
        NOT_FOUND(0),
        FOUND(1),
        CANCELED(-1),
        INVALID_INPUT(2);

        z_2(int code) {
        }
    }

    public enum s {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        public static SparseArray<s> q = new SparseArray<>(9);
        public final int g;

        static {
            s[] modes = values();
            for (s mode : modes) {
                q.put(mode.g, mode);
            }
        }

        s(int code) {
            g = code;
        }

        /**
         * Returns null for any code outside 1 to 9.
         */
        public static s a(int code) {
            return q.get(code);
        }
    }

    public enum u_2 {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        public static SparseArray<u_2> m = new SparseArray<>(5);
        public final int g;

        static {
            u_2[] modes = values();
            for (u_2 mode : modes) {
                m.put(mode.g, mode);
            }
        }

        u_2(int code) {
            g = code;
        }

        /**
         * Valid codes run from -1 to 3. Any other code returns null.
         */
        public static u_2 a(int code) {
            return m.get(code);
        }
    }

    public enum v_2 {
        SCROLLING(1),
        PINCH(2),
        FLING(3),
        DOUBLE_TAP(4),
        PAGE_SLIDING(5),
        OTHER(0);

        v_2(int code) {
        }
    }

    public static final class s0_2 {
        /**
         * Four values, 1 to 4, exposed as a mutable shared array.
         */
        public static final int[] g = {1, 2, 3, 4};

        protected s0_2() {
        }
    }

    private void super$scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
