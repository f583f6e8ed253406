/*
 * Result of a bridge start: on success starts root NAT when asked and reports to the caller; on
 * failure undoes the start first.
 */
package unnamed;

import com.tortevo.hotspot.service.HotspotService;

public final class StartCallback {
    public final HotspotService service;
    public final HotspotConfig config;
    public final UserActionHandler callback;

    public StartCallback(HotspotService service, HotspotConfig config, UserActionHandler callback) {
        this.service = service;
        this.config = config;
        this.callback = callback;
    }

    public void onResult(Boolean ok, String message) {
        HotspotController controller = service.getBridgeManager();
        controller.handler.post(() -> {
            if (ok) {
                if (config.rootAssist && controller.state.rootAvailable) {
                    // Waits for the p2p interface to come up before the rules look for it.
                    controller.handler.postDelayed(() -> {
                        if (service.running) {
                            new Thread(new HotspotNetworkRules((byte) 1)).start();
                        }
                    }, 2000L);
                }
            } else {
                service.stopBridge();
            }
            if (callback != null) {
                callback.postStatus(ok, message);
            }
        });
    }
}
