// Stand-in for the ad SDK's obfuscated component type (package n4).
package n4;

public interface jx1 {
}
