/*
 * Controls the system bars' appearance for a window; also the window and view-lookup statics the
 * main activity calls.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

public abstract class InsetsController {
    protected final Window window;

    protected InsetsController(Window window) {
        this.window = window;
    }

    public abstract void setLightStatusBars(boolean light);

    /** Turns light navigation bars off, so the bar icons stay light on the dark theme. */
    public abstract void clearLightNavigationBars();

    public static void setDecorFitsSystemWindows(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }

    public static int coerceIn(int value, int min, int max) {
        return ShellExecutor.clamp(value, min, max);
    }

    public static View findChildViewById(View root, int id) {
        return ShellExecutor.findChildViewById(root, id);
    }
}
