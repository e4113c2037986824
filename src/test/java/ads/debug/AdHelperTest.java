/*
 * Robolectric tests for AdHelper's colour helpers, its key fetch and its debug-logging switch. The
 * key test points the helper at a local key server through a system property. It expects a key
 * first and an error once the server stops. It always stops the server and clears the property at
 * the end.
 */
package ads.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adsdk.AdSettings;
import keys.KeyTask;
import keyserver.KeyServer;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    @Test
    public void judgesAndBlendsColours() {
        assertTrue(AdHelper.isLightColor(Color.WHITE));
        assertTrue(AdHelper.isLightColor(Color.YELLOW));
        assertFalse(AdHelper.isLightColor(Color.BLUE));
        // Transparent is zero in every channel, and it must count as dark.
        assertFalse(AdHelper.isLightColor(Color.TRANSPARENT));
        // Black at alpha 200, halved to 100, over white: 255 * 155 / 255 in each channel.
        assertEquals(0xFF9B9B9B, AdHelper.blendColorWithAlpha(Color.WHITE, 0xC8000000, 0.5f));
        // A factor of 0 gives the overlay no weight, so the base colour comes back unchanged.
        assertEquals(Color.RED, AdHelper.blendColorWithAlpha(Color.RED, Color.BLUE, 0f));
    }

    private static final class Result implements KeyTask.KeyCallback {
        String key;
        Exception error;

        @Override
        public void onSuccess(String key) {
            this.key = key;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }
    }

    @Test
    public void fetchesKey() throws Exception {
        KeyServer server = new KeyServer(0);
        System.setProperty("ads.key.url", server.url());
        try {
            Result result = new Result();
            AdHelper.instance.subscribe(result);
            // The callback is expected to have run before subscribe returns, so the result can be
            // checked straight away.
            assertEquals(server.key, result.key);
            assertNull(result.error);

            server.stop();
            Result down = new Result();
            AdHelper.instance.subscribe(down);
            assertNull(down.key);
            assertNotNull(down.error);
        } finally {
            // Stopping again here covers a failure before the first stop, so the test relies on a
            // second stop doing no harm.
            server.stop();
            System.clearProperty("ads.key.url");
        }
    }

    @Test
    public void updatesDebugLoggingFromDeveloperSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // Starting from false shows that the developer setting, not a leftover value, turns
        // logging on.
        AdSettings.loggingEnabled = false;
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        AdHelper.updateAdDebugLogging(context);
        assertFalse(AdSettings.loggingEnabled);

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        AdHelper.updateAdDebugLogging(context);
        assertTrue(AdSettings.loggingEnabled);
    }
}
