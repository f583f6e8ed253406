/*
 * Wraps a Throwable as a serializable failure value whose equality and hash come from the
 * exception.
 */
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object obj) {
        // Throwable does not override equals, so two Failures are equal only when they hold the
        // same exception instance, unless a subclass defines value equality. A null exception
        // makes this throw.
        return (obj instanceof Failure) && this.exception.equals(((Failure) obj).exception);
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException when exception is null.
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
