/*
 * Holds one pending RecyclerView scroll request and carries it out when apply is called. A pending
 * jump position takes priority over a smooth scroll. Smooth scrolls run only when the action has
 * changed, and a warning is logged when one is updated more than ten times in a row.
 */
package unnamed;

import android.util.Log;
import android.view.animation.BaseInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public final class SmoothScrollAction {
    public int consecutiveUpdates;
    public int dx;
    public int dy;
    public int duration;
    public BaseInterpolator interpolator;
    /**
     * A value of -1 or less means no jump is pending.
     */
    public int targetPosition;
    public boolean changed;

    public final void apply(RecyclerView recyclerView) {
        int jumpPosition = this.targetPosition;
        if (jumpPosition >= 0) {
            // Cleared before the jump so that it runs only once, and changed is cleared too, so
            // any smooth-scroll values set alongside it are dropped.
            this.targetPosition = -1;
            recyclerView.getLayoutManager().scrollToPosition(jumpPosition);
            this.changed = false;
            return;
        }
        if (!this.changed) {
            // The counter counts only updates applied back to back, so one apply call with no
            // change resets it.
            this.consecutiveUpdates = 0;
            return;
        }
        BaseInterpolator baseInterpolator = this.interpolator;
        // In the two invalid-duration cases changed stays true, so the same request is checked
        // again on the next apply call.
        if (baseInterpolator != null && this.duration < 1) {
            Preconditions.warn("If you provide an interpolator, you must set a positive duration");
            return;
        }
        int scrollDuration = this.duration;
        if (scrollDuration < 1) {
            Preconditions.warn("Scroll duration must be a positive number");
            return;
        }
        recyclerView.smoothScrollBy(this.dx, this.dy, baseInterpolator, scrollDuration);
        // Example: the eleventh update in a row makes the count 11, which logs the error.
        // Scrolling still goes ahead.
        if (++this.consecutiveUpdates > 10) {
            Log.e("RecyclerView",
                    "Smooth Scroll action is being updated too frequently. Make sure you are not changing it unless necessary");
        }
        this.changed = false;
    }
}
