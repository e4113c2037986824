/*
 * One-method interface: subscribe hands an implementation a KeyListener.
 */
package callbacks;

public interface ConsumerCallback {
    void subscribe(KeyListener listener);
}
