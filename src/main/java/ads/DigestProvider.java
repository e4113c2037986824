/*
 * Declares one method that returns a digest object for an algorithm and a provider, and may throw
 * NoSuchAlgorithmException.
 */
package ads;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public interface DigestProvider {
    Object getDigest(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
