/*
 * Tests PdfHelper's rectangle rotation, licence-key lookup and nested view search under
 * Robolectric, along with the app's start-up. The licence steps change the application's manifest
 * meta-data through a package-manager shadow, and also change the default shared preferences.
 * Because of this, getLicenseKey's answer depends on what the earlier steps have stored. The
 * start-up test drives StarterActivity, then reads the log and a static ad-settings flag.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldebex.pdf.Rect;

import adsdk.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.StarterActivity;

@RunWith(RobolectricTestRunner.class)
public class PdfHelperTest {
    /**
     * The 0.05 tolerance allows for float rounding in RectF.
     */
    private static void assertRect(RectF r, double left, double top, double right, double bottom) {
        assertEquals(left, r.left, 0.05);
        assertEquals(top, r.top, 0.05);
        assertEquals(right, r.right, 0.05);
        assertEquals(bottom, r.bottom, 0.05);
    }

    // A 100 x 90 rectangle centred on (60, 65).
    private static Rect rect() {
        return new Rect(10, 20, 110, 110);
    }

    @Test
    public void rotatesRectangles() {
        assertRect(PdfHelper.rotateRectF(rect(), 0), 10, 20, 110, 110);
        // A quarter turn swaps the sides about the same centre. A box 90 wide and 100 high around
        // (60, 65) gives 15, 15, 105, 115.
        assertRect(PdfHelper.rotateRectF(rect(), 90), 15, 15, 105, 115);
        // A half turn gives back the same box.
        assertRect(PdfHelper.rotateRectF(rect(), 180), 10, 20, 110, 110);
        assertRect(PdfHelper.rotateRectF(rect(), 270), 15, 15, 105, 115);
        // Turned by 10 degrees, the result fills the given rectangle: w cos + h sin = 100, w sin + h cos = 90.
        Rect r = PdfHelper.rotateRect(rect(), 10);
        double w = Math.abs(r.getX2() - r.getX1()), h = Math.abs(r.getY2() - r.getY1());
        double sin = Math.sin(Math.toRadians(10)), cos = Math.cos(Math.toRadians(10));
        assertEquals(100, w * cos + h * sin, 1e-6);
        assertEquals(90, w * sin + h * cos, 1e-6);
        // The centre stays at (60, 65).
        assertEquals(60, (r.getX1() + r.getX2()) / 2, 1e-6);
        assertEquals(65, (r.getY1() + r.getY2()) / 2, 1e-6);
    }

    /**
     * Puts a meta-data bundle on the app's package info, so manifest meta-data lookups see
     * manifest-key, and returns the same application context.
     */
    private static Context withManifestKey() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("soldebex_license_key", "manifest-key");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        return context;
    }

    @Test
    public void refusesLicenceKeys() {
        Context context = RuntimeEnvironment.getApplication();
        // initPdfNet returns true for any key, including a blank one.
        assertTrue(PdfHelper.initPdfNet(context, "any-key"));
        assertTrue(PdfHelper.initPdfNet(context, " "));
        // With no manifest meta-data and no stored trial key, there is no key.
        assertNull(PdfHelper.getLicenseKey(context));

        // The change lands on the shared application's info, so context sees the key without using
        // the return value.
        withManifestKey();
        assertEquals("manifest-key", PdfHelper.getLicenseKey(context));
        // A refused manifest key gives way to the trial key kept in the preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_soldebex_trial_key", "trial-key").commit();
        assertEquals("trial-key", PdfHelper.getLicenseKey(context));
    }

    @Test
    public void findsNestedView() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setId(42);
        row.addView(label);
        // The plain View without the id comes first, so the search must go past it and into the
        // row.
        root.addView(new View(context));
        root.addView(row);
        assertSame(label, PdfHelper.findViewInChildren(root, 42));
        // An id that no view has gives null.
        assertNull(PdfHelper.findViewInChildren(root, 7));
    }

    // The start tries the manifest's licence key, and switches ad debug logging on as the developer settings ask.
    @Test
    public void appStartBootstrapsLicenceAndAdLogging() {
        Context context = withManifestKey();
        // Turns on the developer-options global setting.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        // The flag is static and outlives a single test, so it is reset first; that way the
        // assertion below shows the start turned it on.
        AdSettings.loggingEnabled = false;
        // setup() runs the activity through create, start and resume.
        Robolectric.buildActivity(StarterActivity.class).setup();
        // The first line logged under this tag is the invalid-key message.
        assertEquals("Invalid key used to initialize", ShadowLog.getLogsForTag("TrialKeyProvider").get(0).msg);
        assertTrue(AdSettings.loggingEnabled);
    }
}
