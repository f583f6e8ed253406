/*
 * Saves the activity's AppCompat delegate state.
 */
package unnamed;

import android.os.Bundle;

import com.tortevo.hotspot.ui.MainActivity;

public final class CompatStateProvider implements StateBundleProvider {
    public final MainActivity activity;

    public CompatStateProvider(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        // A fresh bundle is made on each call and filled by the AppCompat delegate.
        Bundle bundle = new Bundle();
        activity.getDelegate().onSaveInstanceState(bundle);
        return bundle;
    }
}
