// Stand-in for the ad SDK's obfuscated pending result (package n4): runs a listener once the result is there.
package n4;

public interface b32 {
    void a(pk0 listener, c32 executor);
}
