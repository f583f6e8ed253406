/*
 * Renders one service state update on the UI thread.
 */
package unnamed;

import com.tortevo.hotspot.ui.MainActivity;

/**
 * Captures the values of one update so that they can be rendered later on another thread.
 */
public final class UpdateRunnable implements Runnable {
    public final MainActivity activity;
    public final HotspotState state;
    public final DeviceSnapshot snapshot;
    public final boolean running;

    public UpdateRunnable(MainActivity activity, HotspotState state, DeviceSnapshot snapshot, boolean running) {
        this.activity = activity;
        this.state = state;
        this.snapshot = snapshot;
        this.running = running;
    }

    @Override
    public void run() {
        // Renders the values captured at construction, so a later update never changes what this
        // one shows. Renders happen in the order the runnables run.
        activity.renderState(state, snapshot, running);
    }
}
