package app.stream;

import okhttp3.internal.cache.CacheRequest;

/**
 * The cache entry that a TimeoutSource writes; aborting it drops the entry.
 */
public interface WriteRequest extends CacheRequest {

}
