/*
 * Pads the main content column by a base padding plus the system-bar insets.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.tortevo.hotspot.ui.MainActivity;

/**
 * Pads the main activity's root container by a fixed base padding plus the system-bar insets; it
 * reads activity.binding on every inset pass, so the binding must be set before insets are
 * dispatched.
 */
public final class InsetListener implements OnApplyWindowInsetsListener {
    public final MainActivity activity;
    public final int basePadding;

    public InsetListener(MainActivity activity, int basePadding) {
        this.activity = activity;
        this.basePadding = basePadding;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Each side adds its own bar inset, e.g. basePadding 16 and a top inset of 24 give a top
        // padding of 40.
        activity.binding.rootContainer.setPadding(basePadding + bars.left, basePadding + bars.top, basePadding + bars.right, basePadding + bars.bottom);
        // The insets are returned unchanged rather than consumed.
        return insets;
    }
}
