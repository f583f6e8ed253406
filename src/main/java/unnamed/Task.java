/*
 * A deferred action returning a value.
 */
package unnamed;

public interface Task {
    Object call();
}
