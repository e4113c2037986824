// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
// Whether ad debug logging has been switched on, guarded by lock.
package adsdk;

public final class AdSettings {
    public static final Object lock = new Object();
    public static boolean loggingEnabled;

    private AdSettings() {}
}
