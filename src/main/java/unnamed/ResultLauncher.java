/*
 * Launches a registered activity-result request.
 */
package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Wraps one launcher registered through ServiceHost.ResultRegistry.register, so callers can start
 * the request without holding the AndroidX type.
 */
public final class ResultLauncher {
    public final ActivityResultLauncher<Object> launcher;

    public ResultLauncher(ActivityResultLauncher<Object> launcher) {
        this.launcher = launcher;
    }

    public void launch(Object input) {
        // The result arrives later at the callback that was given when the request was registered,
        // not here.
        launcher.launch(input);
    }
}
