/*
 * Checks that BitmapCache sizes entries in kilobytes and stays within its limit by dropping its
 * oldest entry. Each dropped bitmap is handed to the listener given at construction.
 */
package app.pdfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    /** 100 x 100 ARGB pixels are 39 KB; a tiny bitmap counts as 1 KB. */
    @Test
    public void keepsDrawablesWithinItsSizeInKbAndHandsEvictedBitmapsOn() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        List<Bitmap> evicted = new ArrayList<>();
        // evicted::add receives the bitmap behind each dropped drawable, and 100 is the cap in KB.
        BitmapCache cache = new BitmapCache(evicted::add, 100);
        Bitmap first = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cache.put("1", new BitmapDrawable(resources, first));
        cache.put("2", new BitmapDrawable(resources, second));
        cache.put("tiny", new BitmapDrawable(resources, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        // 39 + 39 + 1 = 79, which is under 100.
        assertEquals(79, cache.size());
        // 79 + 39 = 118 is over 100. Dropping "1", which was put first and never read, brings the
        // total back to 79.
        cache.put("3", new BitmapDrawable(resources, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(Arrays.asList(first), evicted);
        assertNull(cache.get("1"));
        assertEquals(79, cache.size());
    }
}
