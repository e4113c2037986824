// Stand-in for the ad SDK's obfuscated listener runnable (package n4): hands a finished result to its callback.
package n4;

public final class pk0 implements Runnable {
    public final b32 target;
    public final sa callback;
    public final int kind;

    public pk0(b32 target, sa callback, int kind) {
        this.target = target;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.a(target);
    }
}
