package com.soldebex.pdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.soldebex.common.PDFNetException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

import support.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup {
    /**
     * Tag used for this class's log output and error reports.
     */
    public static final String u3 = PDFViewCtrl.class.getName();
    public ArrayList<y_2> E1;
    public boolean F;
    public CopyOnWriteArrayList<d0> G1;
    public boolean H1;
    public CopyOnWriteArrayList<j_2> M1;
    public ArrayList<b0> P1;
    public f_2 R1;
    public c0_2 W1;
    public boolean b0;
    public int b1;
    public boolean d0;
    public float d1;
    public float e1;
    public float g1;
    public com.soldebex.filters.d_2 h;
    public MotionEvent h0;
    public float h1;
    public ExternalAnnotManager i;
    public float s1;
    public Thread t3;
    public int u;
    public boolean y1;
    public final Lock o;
    public int J;
    public int K;
    public int L;
    public boolean m2;
    public int F2;
    public final r0_2 e3;
    public final u0_2 k3;
    public final v0_2 s3;
    public int S;
    public boolean U;
    public boolean i1;
    public boolean E;
    public y_2 D1;
    public int A1;
    public boolean B1;
    public boolean C1;
    public CopyOnWriteArrayList<q> I1;
    public int J1;
    public int K1;
    public r_2 L1;
    public CopyOnWriteArrayList<i_2> F1;
    public w_2 S1;
    public boolean N1;
    public l_2 O1;
    public double k1;
    public int l1;
    public double q1;
    public s Z1;
    public List<Integer> O;
    public int B;
    public int D;
    public PDFDoc g_3;
    public NativeDocHolder q;
    public Matrix k0;
    public Matrix j0;
    public boolean f0;
    public o0_2 g2;
    public com.soldebex.pdf.o_2 m;
    public int h2;
    public int i2;
    public boolean k2;
    public y0 E2;
    public long Z2;

    /**
     * Wraps a native search-result handle. The data argument is not kept; only the handle is
     * stored and passed to the static accessors.
     */
    public class x_2 {
        public long a;

        public x_2(long handle, Object data) {
            a = handle;
        }

        public String a() {
            return PDFViewCtrl.P(a);
        }

        public double[] b() {
            return PDFViewCtrl.M(a);
        }
    }

    public interface j_2 {
        void D();
    }

    public interface y_2 {
        void a();

        void b(int progress);

        void e(z_2 result);
    }

    public interface w_2 {}

    public interface q {
        void O(int oldPage, int curPage, r_2 state);
    }

    public interface b0 {
        void J(int pageNum, int[] buffer, int width, int height);
    }

    public interface d0 {
        void B(h_2 status, int value);
    }

    public interface i_2 {
        void u(k type, int pageNum, int pageDownloaded, int pageCount, String message);
    }

    /**
     * The int passed to each constant is not stored, so ordinal and identity are the only usable
     * values.
     */
    public enum h_2 {
        FINISHED(0),
        PROGRESS(1),
        FAILED(2);

        h_2(int value) {}
    }

    /**
     * Event kinds for documents that are opened or converted in the background. The code g is what
     * the event Vector carries in its first slot.
     */
    public enum k {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        // Lookup from the numeric code to the constant
        public static SparseArray<k> o = new SparseArray<>(7);
        /**
         * Numeric code matching the event Vector. It is unique per constant, so the lookup table
         * has exactly one entry per code.
         */
        public final int g;

        static {
            // Fills the lookup table once, when the class loads. A code with no constant gives
            // null from o.get, which matches none of the branches in the event handler.
            k[] types = values();
            for (k type : types) {
                o.put(type.g, type);
            }
        }

        k(int code) {
            g = code;
        }
    }

    /**
     * The constructor argument is discarded, so SILENT and ONGOING are told apart by identity, not
     * by the 0 they share. Compare with == and never by the number.
     */
    public enum r_2 {
        BEGIN(-1),
        ONGOING(0),
        END(1),
        SILENT(0);

        r_2(int value) {}
    }

    public enum z_2 {
        NOT_FOUND(0),
        FOUND(1),
        CANCELED(-1),
        INVALID_INPUT(2);

        z_2(int value) {}
    }

    /**
     * Password prompt for an encrypted document. i counts attempts for this dialog instance and h
     * is the document to unlock; a null h closes the dialog on the first attempt.
     */
    public final class h0_2 extends AlertDialog {
        public int i = 0;
        public PDFDoc h = null;
        public EditText g;

        // Checks the entered password; gives up after the third wrong attempt
        public static void a(h0_2 dialog) {
            // Counted before the check, so the third wrong entry (i == 3) ends the prompt. A count
            // above 3 is never reached, because the dialog is dismissed at 3.
            dialog.i++;
            String password = dialog.g.getText().toString();
            try {
                PDFDoc doc = dialog.h;
                if (doc != null) {
                    if (doc.o(password)) {
                        dialog.dismiss();
                        PDFViewCtrl ctrl = dialog.viewCtrl();
                        PDFDoc unlockedDoc = dialog.h;
                        // The document is handed to the view only after it has been unlocked here.
                        ctrl.m(unlockedDoc, false);
                        return;
                    }
                    // Cleared after every failed attempt so the next entry starts empty.
                    dialog.g.setText("");
                    if (dialog.i == 3) {
                        dialog.dismiss();
                        Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - incorrect password.",
                                0);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        return;
                    }
                } else {
                    dialog.dismiss();
                }
                return;
            } catch (Exception e) {
                dialog.dismiss();
                Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - unknown reason.", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        }

        public h0_2(Context context) {
            super(context);
            setTitle("Password");
            g = new EditText(context);
            g.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            g.setSingleLine();
            g.setTransformationMethod(new PasswordTransformationMethod());
            final h0_2 dialog = this;
            g.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Submits on IME action 0 or 6, or on a key event with code 66. Any other
                    // editor action is passed on by returning false.
                    if (actionId != 0 && actionId != 6 && (event == null || event.getKeyCode() != 66)) {
                        return false;
                    }
                    h0_2.a(dialog);
                    return true;
                }
            });
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The OK button checks the password instead of closing the dialog right away
                    getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            h0_2.a(dialog);
                        }
                    });
                }
            });
            setView(g, 8, 8, 8, 8);
            setButton(-1, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Handled by the listener set when the dialog is shown
                }
            });
            setButton(-2, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        }

        @Override
        public final void show() {
            // Clears any earlier entry, since one instance can be shown again after a failed or
            // cancelled attempt.
            g.setText("");
            super.show();
        }

        private PDFViewCtrl viewCtrl() {
            return PDFViewCtrl.this;
        }
    }

    /**
     * Reports search progress. Every handler below holds the view only weakly and does nothing
     * once the view has been collected, so a queued message does not keep the view alive.
     */
    public static final class v0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                if (ctrl.D1 != null) {
                    // F returns a fraction that is scaled to a percentage. A negative result means
                    // there is nothing to report, and listeners are skipped.
                    int progress = (int) (PDFViewCtrl.F(ctrl) * 100.0F);
                    if (progress >= 0) {
                        ctrl.D1.b(progress);
                    }
                }
                ArrayList<y_2> list = ctrl.E1;
                if (list != null) {
                    for (y_2 listener : list) {
                        int progress = (int) (PDFViewCtrl.F(ctrl) * 100.0F);
                        if (progress >= 0) {
                            listener.b(progress);
                        }
                    }
                }
            }
        }

        public v0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class f0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null && ctrl.R1 != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    // Slot 0 of the Vector is the finished Action. Messages whose obj is not a
                    // Vector are ignored.
                    Action action = (Action) ((Vector<?>) obj).elementAt(0);
                    ctrl.R1.onActionCompleted(action);
                }
            }
        }

        public f0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class w0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null && ctrl.P1 != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector<?> vector = (Vector<?>) obj;
                    // The Vector layout is page number, pixel buffer, width, height, in that
                    // order. Any change on the sending side must keep these slots and types.
                    int pageNum = (Integer) vector.elementAt(0);
                    int[] buffer = (int[]) vector.elementAt(1);
                    int width = (Integer) vector.elementAt(2);
                    int height = (Integer) vector.elementAt(3);
                    for (b0 listener : ctrl.P1) {
                        listener.J(pageNum, buffer, width, height);
                    }
                }
            }
        }

        public w0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class k0 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null && ctrl.O1 != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    String text = (String) ((Vector<?>) obj).elementAt(0);
                    ctrl.O1.a(text);
                }
            }
        }

        public k0(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    /**
     * Handles background-load events. The Vector slots are: type code, native doc handle, two int
     * params, path, and sequence number.
     */
    public static final class j0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector<?> vector = (Vector<?>) obj;
                    int typeCode = (Integer) vector.elementAt(0);
                    k eventType = k.o.get(typeCode);
                    Long doc = (Long) vector.elementAt(1);
                    Integer param1 = (Integer) vector.elementAt(2);
                    Integer param2 = (Integer) vector.elementAt(3);
                    String path = (String) vector.elementAt(4);
                    // Ignore stale events from a previously loaded document
                    if (((Integer) vector.elementAt(5)).intValue() != ctrl.F2) {
                        Log.i("UNIVERSAL", "Got Event for conversion but sequence number doesn't match");
                        return;
                    }
                    // Every event except FAILED must refer to the current native document. FAILED
                    // is let through so a failure is always reported.
                    if (eventType != k.FAILED && !PDFViewCtrl.L(ctrl, doc)) {
                        return;
                    }
                    if (eventType == k.PAGE) {
                        // The page is queued first and only flushed when neither g2.b nor U is
                        // set; otherwise it stays queued for a later flush.
                        ctrl.E2.d.add(new y0.b_2(doc, param1, param2));
                        if (!ctrl.g2.b && !ctrl.U) {
                            ctrl.E2.d();
                        }
                        if (ctrl.E2.a == null) {
                            // Downloaded-page count, capped at the total i2. For example, with i2
                            // = 10, an eleventh PAGE event leaves h2 at 10.
                            ctrl.h2++;
                            if (ctrl.h2 > ctrl.i2) {
                                ctrl.h2 = ctrl.i2;
                            }
                        }
                    } else if (eventType == k.THUMB) {
                        PDFViewCtrl.K(ctrl, doc, param1, param2);
                    } else if (eventType == k.OUTLINE) {
                        PDFViewCtrl.S(ctrl, doc);
                    } else if (eventType == k.FINISHED) {
                        // The finish handle is stored even when finishing is deferred, so a later
                        // flush can complete it.
                        ctrl.E2.f = doc;
                        if (!ctrl.g2.b && !ctrl.U) {
                            ctrl.E2.g();
                        }
                    } else if (eventType == k.FAILED) {
                        y0 progress = ctrl.E2;
                        // Failure listeners are told only when E2.a is set. In the other case the
                        // failure is reported below through the download listeners.
                        if (progress.a != null) {
                            progress.f();
                            CopyOnWriteArrayList<d0> list = ctrl.G1;
                            if (list != null) {
                                for (d0 listener : list) {
                                    listener.B(h_2.FAILED, 0);
                                }
                            }
                        }
                    } else if (eventType == k.OPENED) {
                        PDFViewCtrl.j0(ctrl, doc);
                        try {
                            long docHandle = doc;
                            PDFDoc currentDoc = ctrl.g_3;
                            // An already-set document is kept and reattached. Otherwise the native
                            // handle is wrapped. A null g_3 afterwards is treated as an open
                            // failure, for example a missing password.
                            ctrl.m(currentDoc == null ? new PDFDoc(docHandle) : currentDoc, true);
                            if (ctrl.g_3 == null) {
                                throw new PDFNetException("Unknown", 0L, "com.soldebex.pdf.PDFViewCtrl", "openURL()",
                                        "openURL(): unknow error, missing password?");
                            }
                            // The page total is set only after a successful open, so h2 is capped
                            // against the real count.
                            ctrl.i2 = ctrl.getPageCount();
                        } catch (PDFNetException e) {
                            e.printStackTrace();
                        }
                    }
                    if (eventType == k.FINISHED || eventType == k.FAILED) {
                        // H1 stays true until a terminal event arrives.
                        ctrl.H1 = false;
                    }
                    // Download events and the refresh go out only when E2.a is null. OPENED is
                    // left out of the listener callbacks.
                    if (ctrl.E2.a == null) {
                        if (eventType == k.PAGE || eventType == k.FINISHED || eventType == k.NAMED_DESTS
                                || eventType == k.THUMB || eventType == k.OUTLINE || eventType == k.FAILED) {
                            CopyOnWriteArrayList<i_2> list = ctrl.F1;
                            if (list != null) {
                                for (i_2 listener : list) {
                                    listener.u(eventType, param1, ctrl.h2, ctrl.i2, path);
                                }
                            }
                            c0_2 toolManager = ctrl.W1;
                            if (toolManager != null) {
                                toolManager.onDocumentDownloadEvent(eventType, param1, ctrl.h2, ctrl.i2, path);
                            }
                        }
                        // Coalesces refreshes: at most one pending message 0, sent 200 ms later,
                        // however many events arrive.
                        if (!ctrl.e3.hasMessages(0)) {
                            ctrl.e3.sendEmptyMessageDelayed(0, 200L);
                        }
                    }
                }
            }
        }

        public j0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    /**
     * Delivers the search result. The Vector holds a success flag and an x_2 result.
     */
    public static final class l0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            z_2 invalidInput = z_2.INVALID_INPUT;
            z_2 notFound = z_2.NOT_FOUND;
            z_2 canceled = z_2.CANCELED;
            z_2 found = z_2.FOUND;
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector<?> vector = (Vector<?>) obj;
                    boolean success = (Boolean) vector.elementAt(0);
                    x_2 result = (x_2) vector.elementAt(1);
                    // A1 counts running searches. It is decremented while holding the view's
                    // monitor, so other code changing A1 should take the same lock.
                    synchronized (a.get()) {
                        ctrl.A1--;
                    }
                    Thread searchThread = ctrl.t3;
                    if (searchThread != null) {
                        // Stops the search thread and drops pending progress messages so no
                        // progress report arrives after the result.
                        searchThread.interrupt();
                    }
                    ctrl.s3.removeMessages(0);
                    if (success) {
                        ctrl.S1(result);
                        // Moves the view to the result's position before listeners are told it was
                        // found.
                        if (!ctrl.e1(ctrl.Z1)) {
                            ctrl.E1();
                        }
                        ctrl.scrollTo(ctrl.y1(), ctrl.D1());
                        ctrl.invalidate();
                        y_2 listener = ctrl.D1;
                        if (listener != null) {
                            listener.e(found);
                        }
                        ArrayList<y_2> list = ctrl.E1;
                        if (list != null) {
                            for (y_2 item : list) {
                                item.e(found);
                            }
                            return;
                        }
                    } else {
                        boolean wasCanceled;
                        boolean wasInvalid = false;
                        // The cancel and invalid flags are read and reset together, so each flag
                        // affects only one result. Cancel takes precedence when both are set.
                        synchronized (this) {
                            if (ctrl.B1) {
                                ctrl.B1 = false;
                                wasCanceled = true;
                            } else {
                                wasCanceled = false;
                            }
                            if (ctrl.C1) {
                                ctrl.C1 = false;
                                wasInvalid = true;
                            }
                        }
                        y_2 listener = ctrl.D1;
                        if (listener != null) {
                            if (wasCanceled) {
                                listener.e(canceled);
                            } else if (wasInvalid) {
                                listener.e(invalidInput);
                            } else {
                                listener.e(notFound);
                            }
                        }
                        ArrayList<y_2> list = ctrl.E1;
                        if (list != null) {
                            for (y_2 item : list) {
                                if (wasCanceled) {
                                    item.e(canceled);
                                    continue;
                                }
                                if (wasInvalid) {
                                    item.e(invalidInput);
                                    continue;
                                }
                                item.e(notFound);
                            }
                        }
                    }
                }
            }
        }

        public l0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class x0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                c0_2 toolManager = ctrl.W1;
                if (toolManager != null) {
                    toolManager.onCustomEvent(null);
                }
            }
        }

        public x0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class t0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                c0_2 toolManager = ctrl.W1;
                if (toolManager != null) {
                    toolManager.onPostSingleTapConfirmed();
                }
            }
        }

        public t0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class u0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        public u0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                ctrl.J1();
            }
        }
    }

    public static final class m0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                // f0 is set after s1 has handled the saved event, so it marks that the delayed
                // handling has already run.
                ctrl.s1(ctrl.h0);
                ctrl.f0 = true;
            }
        }

        public m0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    /**
     * what == 0 does nothing beyond requiring a listener. Any other what closes the host's
     * progress dialog, but only after a PAGE or FINISHED event.
     */
    public static final class q0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                w_2 listener = ctrl.S1;
                if (listener != null) {
                    if (message.what == 0) {
                        Objects.requireNonNull(listener);
                        return;
                    }
                    // The cast assumes the registered listener is that controls class. Any other
                    // w_2 implementation would throw here.
                    com.soldebex.pdf.controls.c0_2 host = (com.soldebex.pdf.controls.c0_2) listener;
                    ProgressDialog progressDialog = host.e1_2;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        k lastEvent = host.g1;
                        if (lastEvent == k.PAGE || lastEvent == k.FINISHED) {
                            host.e1_2.dismiss();
                        }
                    }
                }
            }
        }

        public q0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    /**
     * Page-change state machine. BEGIN sends one begin callback and moves to ONGOING. ONGOING
     * reports old and current page on each message. END sends a final callback and moves to
     * SILENT.
     */
    public static final class g0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            r_2 silent = r_2.SILENT;
            r_2 ongoing = r_2.ONGOING;
            r_2 begin = r_2.BEGIN;
            r_2 end = r_2.END;
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null && ctrl.I1 != null) {
                int currentPage = ctrl.getCurrentPage();
                ctrl.K1 = currentPage;
                int oldPage = ctrl.J1;
                // If the page has not changed, only a pending BEGIN or END is delivered; ONGOING
                // and SILENT stay quiet.
                if (oldPage == currentPage) {
                    r_2 state = ctrl.L1;
                    if (state != begin && state != end) {
                        return;
                    }
                }
                // A page change while SILENT, for example one made by code rather than a gesture,
                // is reported as a single END callback.
                if (oldPage != currentPage && ctrl.L1 == silent) {
                    ctrl.L1 = end;
                }
                ctrl.J1 = currentPage;
                r_2 state = ctrl.L1;
                if (state == begin) {
                    for (q listener : ctrl.I1) {
                        listener.O(oldPage, oldPage, begin);
                    }
                    ctrl.L1 = ongoing;
                    return;
                }
                if (state == ongoing) {
                    for (q listener : ctrl.I1) {
                        listener.O(oldPage, ctrl.K1, ongoing);
                    }
                    return;
                }
                if (state == end) {
                    ctrl.L1 = silent;
                    for (q listener : ctrl.I1) {
                        int page = ctrl.K1;
                        listener.O(page, page, end);
                    }
                }
            }
        }

        public g0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class i0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                CopyOnWriteArrayList<j_2> list = ctrl.M1;
                // N1 is a one-shot flag. It is cleared before the listeners are notified, so they
                // fire once per setting. E2.e() still runs every time.
                if (list != null && ctrl.N1) {
                    ctrl.N1 = false;
                    for (j_2 listener : list) {
                        listener.D();
                    }
                }
                ctrl.E2.e();
            }
        }

        public i0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class p0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        /**
         * Marks E and posts at most one pending message 0, so repeated calls before it is handled
         * cost only one update.
         */
        public final void a() {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                ctrl.E = true;
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            // Z2 == 0 means there is no native handle, and the update is skipped.
            if (ctrl != null && ctrl.Z2 != 0L) {
                ctrl.C1();
                ctrl.m2();
            }
        }

        public p0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }

    public static final class r0_2 extends Handler {
        public final WeakReference<PDFViewCtrl> a;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = a.get();
            if (ctrl != null) {
                ctrl.J1();
                // Only what == 1 also tells the tool manager that rendering has finished. Every
                // message triggers J1.
                if (message.what == 1) {
                    c0_2 toolManager = ctrl.W1;
                    if (toolManager != null) {
                        toolManager.onRenderingFinished();
                    }
                }
            }
        }

        public r0_2(PDFViewCtrl ctrl) {
            a = new WeakReference<>(ctrl);
        }
    }
}
