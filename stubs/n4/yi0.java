// Stand-in for the ad SDK's obfuscated preset (package n4).
package n4;

public final class yi0 {
    public final int value;

    public yi0(int value) {
        this.value = value;
    }
}
