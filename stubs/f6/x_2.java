// Stand-in for the ad SDK's obfuscated lazy factory (package f6): wraps a provider so it is asked once, on first use.
package f6;

public final class x_2 implements v_2 {
    private y_2 provider;
    private Object value;

    private x_2(y_2 provider) {
        this.provider = provider;
    }

    public static v_2 a(y_2 provider) {
        return provider instanceof v_2 ? (v_2) provider : new x_2(provider);
    }

    @Override
    public synchronized Object zza_4() {
        if (provider != null) {
            value = provider.zza_4();
            provider = null;
        }
        return value;
    }
}
