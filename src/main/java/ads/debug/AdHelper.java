/*
 * Collects static helpers and a callback object used by the ad and debug code. The helpers cover
 * color luminance and alpha blending, theme attribute lookup, adapter construction over
 * AdFactory.parse with different scale and display-mode arguments, and integer type ranking. The
 * callback methods from the implemented interfaces work only on their arguments and read no
 * instance fields. One method makes a blocking HTTP request for a key and reports the outcome to a
 * callback. Another refreshes debug logging only when developer settings are on and the logging
 * flag is not yet set.
 */
package ads.debug;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import app.core.AdFormat;
import app.core.AdSpec;
import app.core.BinaryUtils;

import app.pdfview.DocUtils;
import app.pdfview.ErrorReporter;

import com.soldebex.pdf.PDFViewCtrl;

import params.AdParams;

import callbacks.ConsumerCallback;
import callbacks.KeyListener;

import json.JsonConverter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import adapters.AdAdapter;
import adapters.AdItem;
import adapters.AdListAdapter;
import adapters.AdViewAdapter;

import events.AdEventHandler;

import adsdk.AdDebugInfo;
import adsdk.AdLog;
import adsdk.AdSettings;
import adsdk.DebugFlags;
import adsdk.IntHolder;
import adsdk.NoOpCallback;
import adsdk.ResponseConverter;
import adsdk.ResultHandler;
import adsdk.Strings;

import settings.DebugSettingsUpdater;

import org.json.JSONObject;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import factory.AdDisplayMode;
import factory.AdFactory;

import parsing.AdContext;

import options.AdOptions;

import keys.KeyTask.KeyCallback;

import sizes.AdSizeSpec;

import androidx.core.graphics.ColorUtils;

import color.ColorMath;

import attr.AttrResolver;

public class AdHelper implements OnApplyWindowInsetsListener, JsonConverter, ResponseConverter, ResultHandler, ConsumerCallback {
    /**
     * The class has no instance fields, so these separate instances behave the same way and any of
     * them can be passed where one of the implemented interfaces is expected.
     */
    public static final AdHelper instance = new AdHelper();
    public static final NoOpCallback noOpCallback = new NoOpCallback();
    public static final AdHelper secondInstance = new AdHelper();
    public static final IntHolder zeroHolder = new IntHolder(0);

    // Reusable instances
    public final static AdHelper thirdInstance = new AdHelper();
    public final static AdHelper fourthInstance = new AdHelper();

    // View attributes
    public final static int[] adViewAttrs = new int[]{android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public final static int[] nameTagAttrs = new int[]{android.R.attr.name, android.R.attr.tag};

    public AdHelper() {

    }

    public AdHelper(Object o) {

    }

    /**
     * Resolves the style attribute e against the view's own context and passes the view's
     * canonical class name along to the resolver.
     */
    public static int resolveViewStyle(View v, int e) {
        return AttrResolver.resolveOrThrow(v.getContext(), e, v.getClass().getCanonicalName());
    }

    /**
     * A color counts as light when its CIE XYZ Y value, scaled from 0–100 down to 0–1, is above
     * 0.5. For example, white gives Y = 100, so 1.0 returns true, and black gives 0, so it returns
     * false. Only the exact value Color.TRANSPARENT (0) skips the conversion and returns false.
     */
    public static boolean isLightColor(int primaryColor) {
        if (primaryColor != Color.TRANSPARENT) {
            // The scratch array is kept per thread so concurrent callers never share it, and it is
            // created lazily on each thread's first call.
            ThreadLocal tempArray = ColorMath.tempArray;
            double[] xyz = (double[]) tempArray.get();
            if (xyz == null) {
                xyz = new double[3];
                tempArray.set(xyz);
            }
            ColorUtils.RGBToXYZ(Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor), xyz);
            // The Y component of XYZ gives the relative luminance.
            if (xyz[1] / 100.0 > 0.5) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p> Returns bkgColor, with its alpha multiplied by alphaF, composited over the reference color. </p>
     *
     * @param reference The color underneath.
     * @param bkgColor The color drawn on top.
     * @param alphaF The factor applied to the alpha of bkgColor.
     */
    public static int blendColorWithAlpha(int reference, int bkgColor, float alphaF) {
        // Example: with a bkgColor alpha of 200 and an alphaF of 0.5, the alpha rounds to 100, and
        // that half-faded color is then composited over reference.
        int transparentBackground = ColorUtils.setAlphaComponent(bkgColor, Math.round(Color.alpha(bkgColor) * alphaF));
        return ColorUtils.compositeColors(transparentBackground, reference);
    }

    public static AdAdapter createAdAdapter(AdContext adContext, AdParams adParams, boolean override) {
        // When override is true the parse uses the AdOptions scale, otherwise 1.0. The display
        // mode is always BinaryUtils.noOpHandler and the final flag is false.
        return new AdAdapter(AdFactory.parse(adContext, adParams, override ? AdOptions.scale() : 1.0F, BinaryUtils.noOpHandler, false));
    }

    public static void updateAdDebugLogging(Context c) {
        // Developer setting enablement.
        boolean isEnabled = false;
        // Developer options are consulted only when this debug flag is on. Otherwise isEnabled
        // stays false and the method returns without changing anything.
        if ((Boolean) DebugFlags.checkDeveloperSettings.value()) {
            try {
                // A missing setting reads as 0, meaning disabled. Any exception is logged and also
                // leaves logging disabled.
                if (Settings.Global.getInt(c.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
                    isEnabled = true;
                }
            } catch (Exception e) {
                AdLog.warn("Fail to determine debug setting.", e);
            }
        }

        if (!isEnabled) {
            return;
        }

        // Lock the ad setting
        boolean isLoggingUpdated;
        // The lock covers only reading the flag, not the update that follows.
        synchronized (AdSettings.lock) {
            isLoggingUpdated = AdSettings.loggingEnabled;
        }

        // If ad logging has not yet been updated, update it.
        if (!isLoggingUpdated) {
            // The update result is registered with BinaryUtils under a fixed tag string.
            AdDebugInfo adDebugInfo = new DebugSettingsUpdater(c).update();
            AdLog.info("Updating ad debug logging enablement.");
            BinaryUtils.addListener(adDebugInfo, "AdDebugLogUpdater.updateEnablement");
        }
    }

    /**
     * A non-Throwable argument fails the cast with ClassCastException. Throwables are wrapped in a
     * RuntimeException before being reported.
     */
    @Override
    public void accept(Object o) {
        Throwable e = (Throwable) o;
        ErrorReporter.getInstance().sendException(new RuntimeException(e));
    }

    @Override
    public Object convert(JSONObject object) {
        // Serializes the JSON to text and encodes it with Strings.charset into an in-memory
        // stream.
        return new ByteArrayInputStream(object.toString().getBytes(Strings.charset));
    }

    // Fetches a key from the server and passes it, or an error, to the callback.
    @Override
    public void subscribe(KeyListener callback) {
        // Fetch key
        String aesKey = null;
        HttpURLConnection urlConnection = null;
        try {
            // The key endpoint can be overridden through the ads.key.url system property. This is
            // a blocking network call, so on Android it must not run on the main thread.
            URL keyURL = new URL(System.getProperty("ads.key.url", "https://pws-collect.soldebex.com/api/key"));
            urlConnection = (HttpURLConnection)keyURL.openConnection();
            // Only an HTTP 200 response body is read. Any other status, and any exception here,
            // leaves aesKey null.
            if (urlConnection.getResponseCode() == 200) {
                InputStream inStream = new BufferedInputStream(urlConnection.getInputStream());
                String keyResult = PDFViewCtrl.readStreamToString(inStream);

                try {
                    JSONObject responseJSON = new JSONObject(keyResult);
                    // optString gives an empty string when the key field is absent, and the
                    // emptiness check below treats that the same as a failure.
                    aesKey = responseJSON.optString("key");
                } catch (Exception ignored) {
                    // Doesn't matter
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on both success and failure, so the connection is released whatever
                // happened above.
                urlConnection.disconnect();
            }
        }

        // The callback must be a KeyCallback, and exactly one of onSuccess or onError is called.
        if (!DocUtils.isNullOrEmpty(aesKey)) {
            ((KeyCallback) callback).onSuccess(aesKey);
        } else {
            Exception ex = new Exception("Could not generate key");
            ((KeyCallback) callback).onError(ex);
        }
    }

    /**
     * Returns the raw data word of the resolved attribute, such as a color int, or defaultValue
     * when the attribute does not resolve.
     */
    public static int resolveAttrData(Context context, int attr, int defaultValue) {
        TypedValue value = AttrResolver.resolve(context, attr);
        if (value != null) {
            return value.data;
        }
        return defaultValue;
    }

    public static List parseList(AdContext adContext, AdParams adParams, AdDisplayMode displayMode) {
        // Uses a fixed scale of 1.0 and a false final flag, unlike createAdViewAdapter, which
        // passes the AdOptions scale and true.
        return AdFactory.parse(adContext, adParams, 1.0F, displayMode, false);
    }

    public static AdItem createAdItem(AdContext adContext, AdParams adParams) {
        return new AdItem(parseList(adContext, adParams, AdSpec.displayMode));
    }

    public static AdAdapter createScaledAdAdapter(AdContext adContext, AdParams adParams) {
        return createAdAdapter(adContext, adParams, true);
    }

    public static AdListAdapter createAdListAdapter(AdContext adContext, AdParams adParams) {
        return new AdListAdapter(parseList(adContext, adParams, AdSizeSpec.displayMode));
    }

    public static AdViewAdapter createAdViewAdapter(AdContext adContext, AdParams adParams) {
        return new AdViewAdapter(AdFactory.parse(adContext, adParams, AdOptions.scale(), AdFormat.displayMode, true));
    }

    public static boolean isMinorType(int type) {
        // Types 2, 3 and 7 are minor here and 4, 5 and 6 are major below; types 1 and 8 belong to
        // neither group.
        return type == 2 || type == 7 || type == 3;
    }

    // Whether the first type takes precedence over the second one.
    public static boolean takesPrecedence(int type, int otherType) {
        // Traced rules: 5 beats any other type; 6 beats everything except 5 and 6; 4 beats
        // anything but 4, so both (4,5) and (5,4) return true; 3 beats 1, 2, 7 and 8; 2 beats 1
        // and 8. Equal types, and types 1, 7 and 8 in the first position, always return false. For
        // example, (3,7) is true and (7,3) is false.
        if (type == 5) {
            if (otherType != 5) {
                return true;
            }
            type = 5;
        }
        if (type == 6) {
            if (otherType != 6 && otherType != 5) {
                return true;
            }
            type = 6;
        }
        if (type == 4 && otherType != 4) {
            return true;
        }
        if (type == 3 && (otherType == 2 || otherType == 7 || otherType == 1 || otherType == 8)) {
            return true;
        }
        return type == 2 && (otherType == 1 || otherType == 8);
    }

    public static boolean isMajorType(int type) {
        return type == 5 || type == 6 || type == 4;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        // Returns the insets unchanged, so none are consumed or altered.
        return windowInsets;
    }

    /**
     * The argument must be an AdEventHandler; this casts it and fires its event.
     */
    @Override
    public void handle(Object settings) {
        ((AdEventHandler) settings).handleEvent();
    }
}
