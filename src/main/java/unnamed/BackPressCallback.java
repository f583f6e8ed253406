/*
 * Back press on the main screen: moves the task to the background instead of finishing, so the
 * activity stays bound to the running bridge.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.tortevo.hotspot.ui.MainActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.moveTaskToBack(true);
    }
}
