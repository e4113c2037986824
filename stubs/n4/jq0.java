// Stand-in for the ad SDK's obfuscated task interface (package n4).
package n4;

public interface jq0 {
    void n();
}
