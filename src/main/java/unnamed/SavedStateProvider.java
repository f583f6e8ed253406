/*
 * Builds a saved-state Bundle from any pending state plus the handles in a lazily created holder;
 * the holder comes from a KeyedInitializer for the owner and is built on first save.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;

import java.util.Iterator;
import java.util.Map;

public final class SavedStateProvider implements StateBundleProvider {
    public Bundle pendingState;
    public final StateRegistry registry;
    public boolean restorePending;
    public final LazyValue dataStore;

    public SavedStateProvider(StateRegistry registry, ViewModelOwner owner) {
        this.registry = registry;
        this.dataStore = new LazyValue(new KeyedInitializer(owner, (byte) 3));
    }

    @Override
    public final Bundle saveState() {
        Bundle result = new Bundle();
        Bundle bundle = this.pendingState;
        if (bundle != null) {
            result.putAll(bundle);
        }
        Iterator it = ((HandlesHolder) this.dataStore.get()).handles.entrySet().iterator();
        // With no handles, the copied pending state is the whole result and restorePending is
        // cleared.
        if (!it.hasNext()) {
            this.restorePending = false;
            return result;
        }
        do {
            Map.Entry entry = (Map.Entry) it.next();
            result.putBundle((String) entry.getKey(), ((SavedStateHandle) entry.getValue()).savedStateProvider().saveState());
        } while (it.hasNext());
        this.restorePending = false;
        return result;
    }
}
