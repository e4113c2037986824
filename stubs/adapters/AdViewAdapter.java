// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package adapters;

import java.util.List;

public final class AdViewAdapter {
    public final List items;

    public AdViewAdapter(List items) {
        this.items = items;
    }
}
