/*
 * View helpers: window-insets listener and elevation.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Static pass-throughs to ViewCompat that install a window-insets listener and read a view's Z.
 */
public final class ViewZUtils {
    private ViewZUtils() {
    }

    public static void setInsetListener(View view, InsetListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    /**
     * Z is the view's elevation plus its translationZ.
     */
    public static float getZ(View view) {
        return ViewCompat.getZ(view);
    }
}
