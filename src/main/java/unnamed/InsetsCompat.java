/* Window insets as a WindowInsetsCompat. */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/**
 * The constructor is private, so instances come only from wrap.
 */
public final class InsetsCompat {
    public final WindowInsetsCompat insets;

    private InsetsCompat(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    /**
     * Passing the view lets the conversion take root-level inset details from the window that view
     * is attached to.
     */
    public static InsetsCompat wrap(WindowInsets insets, View view) {
        return new InsetsCompat(WindowInsetsCompat.toWindowInsetsCompat(insets, view));
    }
}
