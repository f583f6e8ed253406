/*
 * Activity callbacks that feed process-wide counters in a shared ProcessLifecycleTracker. Each
 * pre-created activity gets a PostResumeCallback that counts starts and resumes, while pauses and
 * stops here count them down. When the resumed count reaches zero, a pause runnable is posted 700
 * ms later on the tracker's handler. When the started count reaches zero after that pause was
 * sent, ON_STOP goes to the registry once.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;

public final class ActivityLifecycleObserver extends ActivityCallbacksAdapter {
    final ProcessLifecycleTracker outer;

    public ActivityLifecycleObserver(ProcessLifecycleTracker tracker) {
        this.outer = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // onActivityPreCreated only fires from API 29, so older versions give the tracker's
        // listener to the report fragment found by tag instead; the cast expects that fragment to
        // already be attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Fragment findFragmentByTag = activity.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            ((androidx.lifecycle.ReportFragment) findFragmentByTag).setProcessListener(this.outer.initListener);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ProcessLifecycleTracker tracker = this.outer;
        int i = tracker.resumedCount - 1;
        tracker.resumedCount = i;
        if (i == 0) {
            Handler handler = tracker.handler;
            // The pause is posted rather than sent at once, so it is reported 700 ms after the
            // last resumed activity pauses, not immediately.
            handler.postDelayed(tracker.delayedPauseRunnable, 700L);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        ActivityCallbacksRegistrar.register(activity, new PostResumeCallback(this.outer));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ProcessLifecycleTracker tracker = this.outer;
        int i = tracker.startedCount - 1;
        tracker.startedCount = i;
        // ON_STOP is sent only once the delayed pause has gone out, and stopSent records it so
        // PostResumeCallback can send ON_START on the next first start.
        if (i == 0 && tracker.pauseSent) {
            tracker.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            tracker.stopSent = true;
        }
    }
}
