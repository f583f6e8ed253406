/* Failure and warning helpers. */
package unnamed;

import android.util.Log;

public final class Preconditions {
    private Preconditions() {}

    /**
     * Throws IllegalStateException with the message; it never returns.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * The no-message form throws NullPointerException instead.
     */
    public static void fail() {
        throw new NullPointerException();
    }

    /**
     * Warnings are logged under the RecyclerView tag whatever the caller.
     */
    public static void warn(String message) {
        Log.w("RecyclerView", message);
    }
}
