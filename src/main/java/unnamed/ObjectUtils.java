/*
 * Null-safe equality.
 */
package unnamed;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /**
     * True when both are null or a.equals(b); a null a does not throw.
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
