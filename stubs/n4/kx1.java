// Stand-in for the ad SDK's obfuscated composite (package n4): one component made of several.
package n4;

import java.util.List;

public final class kx1 implements jx1 {
    public final List<jx1> parts;

    public kx1(List<jx1> parts) {
        this.parts = parts;
    }
}
