/*
 * Passes a frame content velocity to a NestedScrollView and swallows LinkageError, so runtimes
 * without that method just skip the call.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public abstract class ScrollVelocityHelper {
    public static void setContentVelocity(NestedScrollView scrollView, float velocity) {
        try {
            scrollView.setFrameContentVelocity(velocity);
        } catch (LinkageError unused) {
            // Ignored when the method is unavailable at runtime.
        }
    }
}
