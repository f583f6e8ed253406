/*
 * Per-activity callback that counts started activities in the shared tracker and passes
 * post-resume events to its activityResumed method.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

public final class PostResumeCallback extends ActivityCallbacksAdapter {
    final ProcessLifecycleTracker outer;

    public PostResumeCallback(ProcessLifecycleTracker tracker) {
        this.outer = tracker;
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        this.outer.activityResumed();
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        ProcessLifecycleTracker tracker = this.outer;
        int i = tracker.startedCount + 1;
        tracker.startedCount = i;
        // Only a 0→1 transition of the started count, with a stop already reported, emits ON_START
        // and clears stopSent.
        if (i == 1 && tracker.stopSent) {
            tracker.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            tracker.stopSent = false;
        }
    }
}
