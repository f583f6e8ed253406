/*
 * Saved-state registry of an activity; a provider registered under a taken key replaces the old one.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

public final class StateRegistry {
    public final SavedStateRegistry registry;

    public StateRegistry(SavedStateRegistry registry) {
        this.registry = registry;
    }

    public void registerProvider(String key, StateBundleProvider provider) {
        if (registry.getSavedStateProvider(key) != null) {
            registry.unregisterSavedStateProvider(key);
        }
        registry.registerSavedStateProvider(key, provider);
    }

    public Bundle consumeRestoredStateForKey(String key) {
        return registry.consumeRestoredStateForKey(key);
    }
}
