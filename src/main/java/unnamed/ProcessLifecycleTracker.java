/* Process-wide started/resumed activity counts driving one lifecycle registry. */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

/**
 * Counts started and resumed activities across the process and turns each zero-to-one change into
 * one lifecycle event; pauseSent and stopSent start true, so the first start and resume send their
 * events.
 */
public final class ProcessLifecycleTracker implements LifecycleOwner {
    public int resumedCount;
    public int startedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    /**
     * Runs from the handler after a delay; pause is sent only if no activity resumed since, and
     * stop only when none is started and pause has gone out, so stop never precedes pause.
     */
    public final Runnable delayedPauseRunnable = () -> {
        if (resumedCount == 0) {
            pauseSent = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (startedCount == 0 && pauseSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            stopSent = true;
        }
    };
    public final ReportFragment.ActivityInitializationListener initListener = new ReportFragment.ActivityInitializationListener() {
        @Override public void onCreate() {}

        @Override public void onStart() {
            // Only the change from 0 to 1 sends ON_START, and only if stop was reported, e.g. a
            // second activity starting takes the count to 2 and sends nothing.
            if (++startedCount == 1 && stopSent) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                stopSent = false;
            }
        }

        @Override public void onResume() {
            activityResumed();
        }
    };

    public void activityResumed() {
        if (++resumedCount == 1) {
            // When pause was never sent, the pending delayed pause is cancelled instead, so a
            // resume arriving before the delayed check keeps the registry resumed with no events.
            if (pauseSent) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                pauseSent = false;
            } else {
                handler.removeCallbacks(delayedPauseRunnable);
            }
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
