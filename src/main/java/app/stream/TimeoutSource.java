package app.stream;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ka.a0_2;
import ka.e_2;
import ka.f_2;
import ka.g_2;
import ka.z_2;

public class TimeoutSource implements z_2 {

    public final WriteRequest timeoutCallback;
    public final g_2 source;
    public final f_2 sink;
    /**
     * Set once shutdown or abort has happened so the sink close or abort runs at most once.
     */
    public boolean closed;

    /** @noinspection unused*/
    public TimeoutSource(StreamOwner wrapper, g_2 source, WriteRequest timeoutCallback, f_2 sink) {
        this.source = source;
        this.timeoutCallback = timeoutCallback;
        this.sink = sink;
    }

    @Override
    public void close() {
        //ignore if it has already been closed
        if (!closed) {
            //try to drain the remaining data within the time limit
            if (aa.c_2.j(this, 100, TimeUnit.MILLISECONDS)) {
                //all good
            } else {
                //data could not be drained in time
                closed = true;
                //abort the request
                ((z9.c_2.b_2) timeoutCallback).a();
            }
        }
        // The underlying source is closed on every call, even when already closed.
        source.close();
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public long D(e_2 sink, long byteCount) throws IOException {
        long readBytes;
        try {
            readBytes = source.D(sink, byteCount);
        } catch (IOException ex) {
            // A read failure aborts once, then the exception still propagates.
            if (!closed) {
                closed = true;
                //abort the request on read failure
                ((z9.c_2.b_2) timeoutCallback).a();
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
        sink.v(this.sink.a(), sink.h - readBytes, readBytes);
        // Pushes the copied bytes on after each read.
        this.sink.G();
        return readBytes;
    }

    @Override
    public a0_2 b() {
        return source.b();
    }

}
