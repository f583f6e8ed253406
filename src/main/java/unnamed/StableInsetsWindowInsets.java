/*
 * Insets implementation backed by a platform WindowInsets. The consume calls delegate to the
 * platform object and wrap the result with a null second argument. Stable insets are read once
 * from the platform's four stable edges and cached until setStableInsets replaces them.
 */
package unnamed;

import android.view.WindowInsets;

public class StableInsetsWindowInsets extends InsetsImplBase {
    public EdgeInsets stableInsets = null;

    public StableInsetsWindowInsets(InsetsCompat host, WindowInsets windowInsets) {
        super(host, windowInsets);
    }

    @Override
    public InsetsCompat consumeStableInsets() {
        return InsetsCompat.wrap(this.platformInsets.consumeStableInsets(), null);
    }

    @Override
    public InsetsCompat consumeSystemWindowInsets() {
        return InsetsCompat.wrap(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final EdgeInsets getStableInsets() {
        // Computed lazily; a value set through setStableInsets takes precedence, and setting null
        // makes the next call recompute from the platform.
        if (this.stableInsets == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsets = EdgeInsets.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(EdgeInsets insets) {
        this.stableInsets = insets;
    }
}
