/*
 * Charset constants.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextEncoding {
    /**
     * The same object as StandardCharsets.UTF_8, so using it needs no charset lookup by name.
     */
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    private TextEncoding() {
    }
}
