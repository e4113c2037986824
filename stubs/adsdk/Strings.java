// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package adsdk;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Strings {
    public static final Charset charset = StandardCharsets.UTF_8;

    private Strings() {}
}
