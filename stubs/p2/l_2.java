// Stand-in for the animation library's obfuscated JSON helpers (package p2).
package p2;

import java.io.IOException;

import q2.c_2;

public final class l_2 {
    private l_2() {}

    // Reads the next JSON number.
    public static float d(c_2 input) {
        try {
            return (float) input.reader.nextDouble();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
