/*
 * Joins items as text with a separator (no prefix, postfix or limit).
 */
package unnamed;

public final class CollectionJoiner {
    private CollectionJoiner() {
    }

    public static String join(Iterable<?> items, CharSequence separator, Object transform, int mask) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            sb.append(String.valueOf(item));
            first = false;
        }
        return sb.toString();
    }
}
