package callbacks;

// Receives the outcome of a subscription.
public interface KeyListener {
}
