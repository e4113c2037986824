/*
 * Numbered digest choices with a reverse lookup from each code to its constant.
 */
package com.soldebex.crypto;

import java.util.HashMap;

public enum DigestAlgorithm {
    e_sha1(0),
    e_sha256(1),
    e_sha384(2),
    e_sha512(3),
    e_ripemd160(4),
    e_unknown_digest_algorithm(5);

    /**
     * Filled once at class load from values(), so get(3) yields e_sha512 and a code with no
     * constant yields null.
     */
    public static HashMap<Integer, DigestAlgorithm> algorithmsByCode;

    static {
        algorithmsByCode = new HashMap<Integer, DigestAlgorithm>();
        for (DigestAlgorithm i : DigestAlgorithm.values()) {
            algorithmsByCode.put(i.code, i);
        }
    }

    private DigestAlgorithm(int value) {
        this.code = value;
    }

    public final int code;
}
