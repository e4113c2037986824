// Stand-in for the ad SDK's obfuscated marker interface (package o3); no member of it is called.
package o3;

public interface b0 {
}
