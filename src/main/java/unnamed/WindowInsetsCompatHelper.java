/*
 * Thin static calls into the platform insets, animation and controller classes; each takes its
 * target as a parameter and keeps no state.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

/**
 * Static wrappers around platform WindowInsets APIs.
 */
public abstract class WindowInsetsCompatHelper {

    public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    /**
     * Duration is in milliseconds; typeMask selects the inset types the animation covers.
     */
    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void setInset(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    /**
     * setSystemBarsAppearance takes the new value and then the mask of bits to change; passing the
     * flag as both turns light status bars on and leaves other appearance bits alone.
     */
    public static void setLightStatusBar(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    /**
     * A value of 0 with only the status-bar mask clears just that bit, so the navigation bar
     * appearance is left unchanged.
     */
    public static void clearLightStatusBar(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    /**
     * Same pattern for the navigation bar; this class has no matching call to turn it on.
     */
    public static void clearLightNavigationBar(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }

    public static void noop() {
        // Intentionally empty.
    }
}
