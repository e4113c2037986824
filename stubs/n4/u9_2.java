// Stand-in for the ad SDK's obfuscated signal result (package n4).
package n4;

public final class u9_2 {
}
