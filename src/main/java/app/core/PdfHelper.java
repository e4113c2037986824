/*
 * Static helpers that find and apply a PDFNet license key, convert a rotation angle into a
 * resized, re-centred PDF rectangle, and wait a bounded time for a task's result. They also search
 * views by id, make random ids and call delegates while logging their failures. getLicenseKey
 * depends on initPdfNet, and rotateRectF on rotateRect. The class also implements several small
 * interfaces whose methods forward, pass through or build values.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.soldebex.pdf.PDFNet;
import com.soldebex.pdf.Rect;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import j9.b_2;
import n4.da0;
import n4.em1;
import n4.hs0;
import n4.jq0;
import n4.md2;
import n4.sw2;
import n4.tt1;
import n4.u9_2;
import n4.yi0;
import o6.i_2;

public class PdfHelper implements hs0, md2, sw2, i_2, b_2 {
    /**
     * A mutable static field shared by every caller in the process.
     */
    public static StateHolder stateHolder;
    public static final int[] BLOCK_COUNTS = {1, 2, 3, 6};
    public static final int[] SAMPLE_RATES = {48000, 44100, 32000};
    public static final int[] CHANNEL_COUNTS = {2, 1, 2, 3, 3, 4, 4, 5};
    public static final PdfHelper INSTANCE = new PdfHelper();
    public static final yi0 PRESET = new yi0(1);

    public PdfHelper() {}

    public PdfHelper(Object o) {}

    public static String getLicenseKey(Context context) {
        String licenseKey = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Any failure here, such as a missing package, is swallowed by the catch below, so the
            // method then returns whatever key it had already read, or null.
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            if (bundle != null && bundle.containsKey("soldebex_license_key")) {
                licenseKey = bundle.getString("soldebex_license_key");
                // Calling initPdfNet also initializes the library with the meta-data key. The
                // preference key is only read when that fails, and it is returned without being
                // used to initialize. If no preference key exists, the failed meta-data key is
                // still returned.
                if (initPdfNet(context, licenseKey)) {
                    // use trial key from preference instead
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                    String prefLicenseKey = settings.getString("pref_soldebex_trial_key", null);
                    if (prefLicenseKey != null) {
                        licenseKey = prefLicenseKey;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return licenseKey;
    }

    // Returns true when the key is missing or invalid
    public static boolean initPdfNet(Context context, String licenseKey) {
        // A null or whitespace-only key is rejected before any library path is set.
        if (licenseKey == null || licenseKey.trim().isEmpty()) {
            return true;
        }

        // Temporary and persistent cache paths are set before initialize, inside the app's cache
        // and files directories.
        PDFNet.setTempPath(context.getCacheDir().getPath());
        PDFNet.setPersistentCachePath(context.getFilesDir().getPath());
        try {
            PDFNet.initialize(licenseKey);
        } catch (Exception e) {
            Log.e("TrialKeyProvider", "Invalid key used to initialize");
            return true;
        }
        return false;
    }

    public static RectF rotateRectF(Rect rect, int angleToRotate) {
        // The result of rotateRect can have negative width or height, and its Y1 lies above its
        // Y2. Taking min and max puts the RectF in left ≤ right, top ≤ bottom order.
        Rect r = rotateRect(rect, angleToRotate);
        return new RectF((float) Math.min(r.getX1(), r.getX2()),
                (float) Math.min(r.getY1(), r.getY2()),
                (float) Math.max(r.getX1(), r.getX2()),
                (float) Math.max(r.getY1(), r.getY2()));
    }

    public static Rect rotateRect(Rect rect, int angleToRotate) {
        double angleRadians = angleToRotate;
        // Odd multiples of 45 degrees get one extra degree. Near 45 degrees cos² − sin² nears
        // zero, and the size equations below would then divide by almost nothing.
        if (angleToRotate == 45 || angleToRotate == 135
                || angleToRotate == 225 || angleToRotate == 315) {
            angleRadians++;
        }
        angleRadians = angleRadians * Math.PI / 180;

        Rect.Normalize(rect.handle);
        // After normalizing, X1 and Y2 give the starting corner, while the variables named x2 and
        // y2 actually hold the width and height.
        double x1 = rect.getX1();
        double y1 = rect.getY2();
        double x2 = rect.getWidth();
        double y2 = rect.getHeight();

        boolean isExceptionAngle = false;
        if (angleRadians != 0.0D) {
            // Angles on a multiple of π/4 (0 excluded) are nudged by 0.0001 radians so that tan
            // and cos avoid their exact poles and zeros, such as at 90 degrees.
            double remainder = angleRadians % (Math.PI / 4);
            if (remainder == 0.0D
                    || remainder < 0.000000001D
                    || Math.abs(remainder - Math.PI / 4) < 0.000000001D) {
                isExceptionAngle = true;
            }
        }
        if (isExceptionAngle) {
            angleRadians += 0.0001;
        }
        // factor gives the quadrant: in the second, the angle becomes π − angle, and in the fourth
        // it becomes 2π − angle, so the formulas below see an equivalent angle.
        double factor = Math.floor(angleRadians / (Math.PI / 2)) % 4.0D;
        double reducedAngle = angleRadians % (2 * Math.PI);
        if (factor == 1.0D) {
            angleRadians = reducedAngle - (reducedAngle - Math.PI / 2) * 2;
        } else if (factor == 3.0D) {
            angleRadians = reducedAngle - (reducedAngle - Math.PI) * 2;
        }

        // Solves w·cos + h·sin = width and w·sin + h·cos = height. At angle 0 this gives h =
        // height and w = width, so the rectangle comes back unchanged.
        double h = (x2 * Math.tan(angleRadians) - y2)
                / (Math.tan(angleRadians) * Math.sin(angleRadians) - Math.cos(angleRadians));
        double w = (x2 - h * Math.sin(angleRadians)) / Math.cos(angleRadians);

        // Re-centres the smaller w by h rectangle inside the original bounds. y1 moves down
        // because it is the upper edge.
        x1 += (x2 - Math.abs(w)) / 2;
        y1 -= (y2 - Math.abs(h)) / 2;

        if (factor == 2.0D) {
            x1 -= w;
            y1 += h;
        }

        return new Rect(x1, y1, x1 + w, y1 - h);
    }

    // Waits up to five seconds for the task's result, falling back to a default one
    public static u9_2 fetchWithTimeout(Context context, String s, String s1) {
        tt1 task = new tt1(context, s, s1);
        u9_2 result = null;
        try {
            // The task's queue is polled for up to 5000 ms. Both a timeout (null) and an interrupt
            // lead to the fallback from tt1.a().
            result = (u9_2) task.d.poll(5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {}
        return result == null ? tt1.a() : result;
    }

    @Override
    public void accept(Object o) {
        // A non-Throwable argument throws ClassCastException; a Throwable is wrapped in a new
        // Exception before it is handed on.
        Throwable e = (Throwable) o;
        z7.c_2.b().g(new Exception(e));
    }

    public static View findViewInChildren(View view, int id) {
        // Only the subtrees of the direct children are searched, not the view itself, and the
        // first match in child order is returned.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = group.getChildAt(index).findViewById(id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static boolean isNotRightAngle(int angle) {
        // Only these exact values count, so 360 or −90 are reported as not right angles.
        return angle != 0 && angle != 90 && angle != 180 && angle != 270;
    }

    // Returns a random positive non-zero int
    public static int generateRandomId() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[4];
        int id;
        // Clearing the top bit keeps the value non-negative, and the loop retries on zero, so the
        // result lies between 1 and 2^31 − 1.
        for (id = 0; id == 0; id = (bytes[0] & 0x7f) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff) {
            random.nextBytes(bytes);
        }
        return id;
    }

    public static void invokeDelegate(AtomicReference reference, em1 callback) {
        Object o = reference.get();
        // An empty reference makes this a no-op.
        if (o == null) {
            return;
        }
        // Remote and null-pointer failures are logged and not rethrown, so the caller goes on
        // either way.
        try {
            callback.d(o);
        } catch (RemoteException e) {
            da0.i("#007 Could not call remote method.", e);
        } catch (NullPointerException e) {
            da0.h("NullPointerException occurs when invoking a method from a delegating listener.", e);
        }
    }

    @Override
    public Object a(String s, Provider provider) throws NoSuchAlgorithmException {
        // A null provider falls back to the platform's default provider lookup for algorithm s.
        return provider == null ? KeyPairGenerator.getInstance(s) : KeyPairGenerator.getInstance(s, provider);
    }

    @Override
    public void d(Object o) {
        ((jq0) o).n();
    }

    @Override
    public long e(long l) {
        // Returns the value unchanged.
        return l;
    }

    @Override
    public Object f() {
        // Each call makes a new, empty, insertion-ordered set.
        return new LinkedHashSet<>();
    }
}
