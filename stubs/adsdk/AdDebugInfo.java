// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
// The result of a debug-setting update, finished when it is made: a listener runs at once on its executor.
package adsdk;

import n4.b32;
import n4.c32;
import n4.pk0;

public final class AdDebugInfo implements b32 {
    @Override
    public void a(pk0 listener, c32 executor) {
        executor.execute(listener);
    }
}
