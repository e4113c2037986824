// Stand-in for the ad SDK's obfuscated value mapper interface (package o6).
package o6;

public interface i_2 {
    long e(long value);
}
