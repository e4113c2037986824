// Stand-in for the ad SDK's obfuscated consumer interface (package n4).
package n4;

public interface hs0 {
    void d(Object o);
}
