/*
 * Second name under which callers reach the StringUtils helpers.
 */
package unnamed;

public final class StringExtensions extends StringUtils {
    private StringExtensions() {
    }
}
