package app.stream;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Source;
import okio.Timeout;

public class TimeoutSource implements Source {

    public final CacheRequest timeoutCallback;
    public final BufferedSource source;
    public final BufferedSink sink;
    /**
     * Set once shutdown or abort has happened so the sink close or abort runs at most once.
     */
    public boolean closed;

    /** @noinspection unused*/
    public TimeoutSource(StreamOwner wrapper, BufferedSource source, CacheRequest timeoutCallback, BufferedSink sink) {
        this.source = source;
        this.timeoutCallback = timeoutCallback;
        this.sink = sink;
    }

    @Override
    public void close() throws IOException {
        //ignore if it has already been closed
        if (!closed) {
            //try to drain the remaining data within the time limit
            if (Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                //all good
            } else if (!closed) {
                //data could not be drained in time; a failed read may have aborted already
                closed = true;
                //abort the request
                timeoutCallback.abort();
            }
        }
        // The underlying source is closed on every call, even when already closed.
        source.close();
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long readBytes;
        try {
            readBytes = source.read(sink, byteCount);
        } catch (IOException ex) {
            // A read failure aborts once, then the exception still propagates.
            if (!closed) {
                closed = true;
                //abort the request on read failure
                timeoutCallback.abort();
            }
            throw ex;
        }

        //no more data is to be read
        if (readBytes == -1) {
            // End of stream closes the sink once instead of aborting.
            if (!closed) {
                closed = true;
                this.sink.close();
            }
            return -1;
        }
        // Copies just the bytes read, taken from the end of the destination buffer.
        sink.copyTo(this.sink.buffer(), sink.size() - readBytes, readBytes);
        // Pushes the copied bytes on after each read.
        this.sink.emitCompleteSegments();
        return readBytes;
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

}
