// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package adsdk;

public final class DebugFlags {
    // Whether the developer settings may switch ad debug logging on.
    public static final Flag checkDeveloperSettings = new Flag(Boolean.TRUE);

    private DebugFlags() {}

    public static final class Flag {
        private final Object value;

        public Flag(Object value) {
            this.value = value;
        }

        public Object value() {
            return value;
        }
    }
}
