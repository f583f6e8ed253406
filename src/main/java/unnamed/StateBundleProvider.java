/*
 * A saved-state provider: builds the Bundle saved under its key.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

public interface StateBundleProvider extends SavedStateRegistry.SavedStateProvider {
    @Override
    Bundle saveState();
}
