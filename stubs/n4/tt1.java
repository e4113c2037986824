// Stand-in for the ad SDK's obfuscated signal task (package n4). The SDK's service that would answer it can't be
// had, so its queue stays empty and callers fall back to the default result.
package n4;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class tt1 {
    public final BlockingQueue<u9_2> d = new LinkedBlockingQueue<>();

    public tt1(Context context, String packageName, String version) {
    }

    public static u9_2 a() {
        return new u9_2();
    }
}
