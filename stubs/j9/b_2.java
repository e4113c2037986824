// Stand-in for the ad SDK's obfuscated consumer interface (package j9).
package j9;

public interface b_2 {
    void accept(Object o);
}
