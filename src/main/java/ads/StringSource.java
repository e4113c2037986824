/*
 * Declares indexed character access: a length, and an int character for each index.
 */
package ads;

public interface StringSource {
    int length();

    int charAt(int index);
}
