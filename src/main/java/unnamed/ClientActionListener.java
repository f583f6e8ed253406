/*
 * Resets one client's data usage, live and saved.
 */
package unnamed;

import android.widget.Toast;

import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

import kotlin.Unit;

/**
 * Resets one client either through its live Device or through its saved rule alone.
 */
public final class ClientActionListener implements Task {
    public final HotspotService service;
    public final DeviceInfo device;
    public final MainActivity activity;

    public ClientActionListener(HotspotService service, DeviceInfo device, MainActivity activity) {
        this.service = service;
        this.device = device;
        this.activity = activity;
    }

    @Override
    public Object call() {
        DeviceRegistry registry = service.getClientManager();
        // A connected client is reset in memory, then that single device is saved.
        Device d = registry.devices.get(device.address);
        if (d != null) {
            d.resetUsage();
            registry.saveDevice(d);
        } else {
            // A client that is not live exists only as a rule, so the rule is rebuilt with
            // usedBytes 0 and the whole rule map is saved.
            ClientRule rule = registry.savedRules.get(device.address);
            if (rule != null) {
                registry.savedRules.put(device.address, new ClientRule(rule.ip, rule.nickname, rule.blocked,
                        rule.downLimit, rule.upLimit, rule.dataLimitMb, 0L));
                registry.store.saveRules(registry.savedRules);
            }
        }
        // Refresh and toast run even when neither a device nor a rule was found.
        activity.refreshStats();
        Toast.makeText(activity, "Usage reset for " + device.title, Toast.LENGTH_SHORT).show();
        // Returns Unit to meet the Task contract.
        return Unit.INSTANCE;
    }
}
