/*
 * Holds one static method whose body is empty and does nothing.
 */
package app.home;

public abstract class EmptyUtils {

    public static void noop() {
    }
}
