// Stand-in for the ad SDK's obfuscated int holder (package n4).
package n4;

public final class ll {
    public final int value;

    public ll(int value) {
        this.value = value;
    }
}
