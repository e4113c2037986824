// Stand-in for the ad SDK's obfuscated supplier interface (package n4).
package n4;

public interface sw2 {
    Object f();
}
