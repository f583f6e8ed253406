/*
 * Baseline-profile format version keys read by AssetLoader.
 */
package unnamed;

public final class BindingUtils {
    /**
     * Each key is three ASCII digit characters followed by a zero byte, four bytes in all.
     */
    public static final byte[] KEY_API31 = {'0', '1', '5', 0};
    public static final byte[] KEY_API28_30 = {'0', '1', '0', 0};
    public static final byte[] KEY_API27 = {'0', '0', '9', 0};
    public static final byte[] KEY_API26 = {'0', '0', '5', 0};

    private BindingUtils() {
    }
}
