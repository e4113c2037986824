// Stand-in for the ad SDK's obfuscated task interface (package n3): something that can be run by name.
package n3;

public interface q {
    void b();
}
