/*
 * Map sizing helper.
 */
package unnamed;

public final class MapUtils {
    private MapUtils() {
    }

    /** Initial HashMap capacity that holds n entries without rehashing. */
    public static int mapCapacity(int n) {
        if (n < 0) return n;
        if (n < 3) return n + 1;
        return n < (1 << 30) ? (int) (n / 0.75f + 1f) : Integer.MAX_VALUE;
    }
}
