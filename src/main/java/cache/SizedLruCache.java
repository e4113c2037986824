package cache;

import android.util.LruCache;

/**
 * A least-recently-used cache whose size is what {@link #sizeOf} counts for its entries; it is
 * Android's LruCache.
 */
public class SizedLruCache<K, V> extends LruCache<K, V> {
    public SizedLruCache(int maxSize) {
        // Without a sizeOf override each entry counts as 1, so maxSize is an entry count.
        super(maxSize);
    }
}
