/*
 * Callback that refreshes the owner's screen whenever it receives a value, ignoring the value
 * itself. Mode only marks which event it was registered for, because both branches do exactly the
 * same.
 */
package unnamed;

public final class RefreshListener implements Callback {
    public final byte mode;
    public final ServiceHost owner;

    public RefreshListener(ServiceHost owner, byte mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0: {
                // Configuration change.
                this.owner.screen.refresh();
                return;
            }
            default: {
                // New intent.
                this.owner.screen.refresh();
                return;
            }
        }
    }
}
