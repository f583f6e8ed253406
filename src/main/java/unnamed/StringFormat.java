/*
 * Three-part string concatenation.
 */
package unnamed;

public final class StringFormat {
    private StringFormat() {
    }

    public static String format(String a, String b, String c) {
        // Null arguments appear as the text "null"; for example ("a", null, "c") gives "anullc".
        return a + b + c;
    }
}
