/*
 * Shared constant values.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Defaults {
    /**
     * Immutable and shared: adding to it throws UnsupportedOperationException.
     */
    public static final List<DeviceInfo> EMPTY_DEVICES = Collections.emptyList();

    private Defaults() {
    }
}
