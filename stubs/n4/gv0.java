// Stand-in for the ad SDK's obfuscated int holder (package n4).
package n4;

public final class gv0 {
    public final int value;

    public gv0(int value) {
        this.value = value;
    }
}
