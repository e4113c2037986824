/*
 * Declares one method, a, that takes an int id and a name and returns an int.
 */
package app.core;

public interface IdResolver {
    int a(int id, String name);
}
