/*
 * Wraps an array as a fixed-size list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayWrapper {
    private ArrayWrapper() {
    }

    public static <T> List<T> wrap(T[] items) {
        return Arrays.asList(items);
    }
}
