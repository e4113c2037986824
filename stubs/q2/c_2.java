// Stand-in for the animation library's obfuscated JSON reader (package q2): reads values from JSON text.
package q2;

import android.util.JsonReader;

import java.io.Reader;

public class c_2 {
    public final JsonReader reader;

    public c_2(Reader in) {
        reader = new JsonReader(in);
    }
}
