/*
 * Tests a source that copies what it reads into a cache sink and aborts the cache request when a
 * read fails or the source is closed before its end. The request stub counts abort calls in
 * aborts, and cacheClosed records when the cache sink is closed; each test reads these fields
 * after driving the source. The source helper gives an endless stream of 'x' bytes, or one that
 * throws the given error on every read.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

import org.junit.Test;

public class TimeoutSourceTest {

    int aborts;
    boolean cacheClosed;

    /**
     * body returns null because the tests hand the cache sink straight to the TimeoutSource
     * constructor.
     */
    final CacheRequest request = new CacheRequest() {
        @Override public Sink body() {
            return null;
        }
        @Override public void abort() {
            aborts++;
        }
    };

    /** a source whose reads never end, or fail with the given error */
    static BufferedSource source(IOException failure) {
        return Okio.buffer(new Source() {
            final Timeout timeout = new Timeout();
            @Override public long read(Buffer sink, long byteCount) throws IOException {
                if (failure != null) throw failure;
                // The source's own timeout has no deadline set, so this check does not stop the
                // reads and the stream never ends.
                timeout.throwIfReached();
                sink.writeByte('x');
                return 1;
            }
            @Override public Timeout timeout() {
                return timeout;
            }
            @Override public void close() {
            }
        });
    }

    @Test
    public void copiesIntoTheCacheAndClosesItAtTheEnd() throws IOException {
        Buffer cache = new Buffer();
        Sink cacheSink = new ForwardingSink(cache) {
            @Override public void close() throws IOException {
                cacheClosed = true;
                super.close();
            }
        };
        TimeoutSource source = new TimeoutSource(null, new Buffer().writeUtf8("hello"), request, Okio.buffer(cacheSink));

        // Reading the buffered wrapper to the end drains all five bytes, after which the cache
        // sink is expected to be closed without an abort.
        assertEquals("hello", Okio.buffer(source).readUtf8());
        assertEquals("hello", cache.readUtf8());
        assertTrue(cacheClosed);
        assertEquals(0, aborts);
    }

    @Test
    public void abortsOnceOnAReadFailure() throws IOException {
        TimeoutSource source = new TimeoutSource(null, source(new IOException("reset")), request, new Buffer());
        try {
            // The wrapped source throws on its first read, and the error is expected to pass
            // through as an IOException.
            source.read(new Buffer(), 10);
            fail();
        } catch (IOException expected) {
        }
        // Closing after the failure must not abort again, so aborts stays at one.
        source.close();
        assertEquals(1, aborts);
    }

    @Test
    public void abortsOnceWhenClosedUndrained() throws IOException {
        // Closing an endless source before it is drained is expected to abort the cache request
        // exactly once.
        new TimeoutSource(null, source(null), request, new Buffer()).close();
        assertEquals(1, aborts);
    }
}
