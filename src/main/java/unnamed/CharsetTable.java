/* Charset encoders by level. */
package unnamed;

import java.nio.charset.CharsetEncoder;

public final class CharsetTable {
    /**
     * The array is indexed by level and kept exactly as passed in.
     */
    public final CharsetEncoder[] entries;

    public CharsetTable(CharsetEncoder[] entries) {
        this.entries = entries;
    }
}
