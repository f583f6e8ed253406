/*
 * Thrown for a client-list filter with no matching branch.
 */
package unnamed;

public final class IllegalFilterException extends RuntimeException {
    public IllegalFilterException() {
        super();
    }
}
