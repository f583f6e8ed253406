/*
 * Small collection helpers.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Object firstOrNull(Iterable<?> items) {
        // Lists are answered by index without creating an iterator.
        if (items instanceof List) {
            List<?> list = (List<?>) items;
            return list.isEmpty() ? null : list.get(0);
        }
        Iterator<?> it = items.iterator();
        return it.hasNext() ? it.next() : null;
    }

    public static int collectionSizeOrDefault(Iterable<?> items) {
        // Non-collections get 10 as a guessed capacity.
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }

    public static <T> List<T> listOf(T[] items) {
        // Empty input gets the shared immutable empty list; otherwise it returns a fixed-size list
        // backed by the array.
        return items.length == 0 ? Collections.<T>emptyList() : Arrays.asList(items);
    }
}
