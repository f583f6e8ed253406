/*
 * Expanded-text style of a notification; the constructor arguments are unused.
 */
package unnamed;

public final class BigTextStyle {
    public CharSequence bigText;

    public BigTextStyle(byte kind, boolean summarySet) {
    }
}
