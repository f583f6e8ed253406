/*
 * Maps keys to Handle values in a plain HashMap; lookup returns null for an unknown key.
 */
package unnamed;

import java.util.HashMap;

public final class ViewHolderRegistry extends HolderRegistryBase {
    public final HashMap entries;

    public ViewHolderRegistry() {
        this.entries = new HashMap();
    }

    public final Handle lookup(Object key) {
        return (Handle) this.entries.get(key);
    }
}
