/*
 * Receiver of the controller's state changes and of the Wi-Fi Direct client list.
 */
package unnamed;

import java.util.List;

public interface BridgeEventHandler {
    void onStateChanged(HotspotState state);

    void update(List clients);
}
