// Stand-in for the ad SDK's obfuscated executors (package n4); f runs each task on the calling thread.
package n4;

public final class na0 {
    public static final c32 f = Runnable::run;

    private na0() {}
}
