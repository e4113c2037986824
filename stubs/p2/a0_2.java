// Stand-in for the animation library's obfuscated value parser (package p2): turns the next JSON value into an object.
package p2;

import q2.c_2;

public interface a0_2 {
    Object c(c_2 input, float scale);
}
