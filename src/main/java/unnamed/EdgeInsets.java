/* Left, top, right and bottom insets. */
package unnamed;

import androidx.core.graphics.Insets;

public final class EdgeInsets {
    /**
     * Shared instance with all four insets at zero.
     */
    public static final EdgeInsets NONE = new EdgeInsets(Insets.NONE);
    public final Insets insets;

    /**
     * Private, so instances come only from NONE or of().
     */
    private EdgeInsets(Insets insets) {
        this.insets = insets;
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        return new EdgeInsets(Insets.of(left, top, right, bottom));
    }
}
