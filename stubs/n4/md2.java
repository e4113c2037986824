// Stand-in for the ad SDK's obfuscated crypto factory interface (package n4): makes an engine for an algorithm.
package n4;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public interface md2 {
    Object a(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
