// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package adsdk;

public final class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
