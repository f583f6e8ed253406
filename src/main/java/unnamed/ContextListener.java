/*
 * Sets up the activity's AppCompat delegate once a context is available.
 */
package unnamed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatDelegate;

import com.tortevo.hotspot.ui.MainActivity;

public final class ContextListener implements OnContextAvailableListener {
    public final MainActivity activity;

    public ContextListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        AppCompatDelegate delegate = activity.getDelegate();
        // The view factory is installed before any inflation so that AppCompat widgets are
        // substituted.
        delegate.installViewFactory();
        // Consuming the state removes it from the registry, so a later read of the same key
        // returns null.
        delegate.onCreate(activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
    }
}
