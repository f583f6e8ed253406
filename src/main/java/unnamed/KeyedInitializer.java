/* Creates a value for an owner; kind 3 gives the owner's saved-state handles holder. */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

public final class KeyedInitializer {
    public final ViewModelOwner owner;
    public final byte kind;

    public KeyedInitializer(ViewModelOwner owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public Object invoke() {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory())
                .get("androidx.lifecycle.internal.SavedStateHandlesVM", HandlesHolder.class);
    }
}
