/* Base insets implementation over platform insets; by default nothing is consumed or stable. */
package unnamed;

import android.view.WindowInsets;

/**
 * Defaults for insets with nothing to consume: both consume calls return the same host wrapper,
 * stable insets are empty and isConsumed is false.
 */
public class InsetsImplBase {
    public final InsetsCompat host;
    public final WindowInsets platformInsets;

    public InsetsImplBase(InsetsCompat host, WindowInsets platformInsets) {
        this.host = host;
        this.platformInsets = platformInsets;
    }

    public InsetsCompat consumeStableInsets() {
        return host;
    }

    public InsetsCompat consumeSystemWindowInsets() {
        return host;
    }

    public EdgeInsets getStableInsets() {
        return EdgeInsets.NONE;
    }

    public boolean isConsumed() {
        return false;
    }

    /**
     * Nothing is stored here, so getStableInsets still returns NONE after this call.
     */
    public void setStableInsets(EdgeInsets insets) {}
}
