/*
 * Runnable by kind: 1 resolves a new client's MAC and name, 2 shows the hotspot-stopped message.
 */
package unnamed;

import com.tortevo.hotspot.ui.MainActivity;

import java.util.Locale;

/**
 * One class covers two jobs chosen by kind; owner and arg are cast to the types that kind needs,
 * so a mismatched owner throws a ClassCastException.
 */
public final class LookupTask implements Runnable {
    public final Object owner;
    public final Object arg;
    public final byte kind;

    public LookupTask(Object owner, Object arg, byte kind) {
        this.owner = owner;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 2 runs outside the try block, so a failure there is not swallowed; every other kind
        // takes the lookup path.
        if (kind == 2) {
            ((MainActivity) owner).showHotspotStopped((String) arg);
            return;
        }
        try {
            DeviceRegistry registry = (DeviceRegistry) owner;
            Device device = (Device) arg;
            // The ARP table is read and names resolved before device.mac is checked below.
            registry.readArpTable();
            registry.resolveNames(device);
            String mac = device.mac;
            // NetBIOS discovery runs only when the MAC is blank or no hostname is stored under its
            // lowercase form, so "AA:BB" and "aa:bb" find the same entry.
            if (StringUtils.isBlank(mac) || StringUtils.isBlank(registry.hostnames.get(mac.toLowerCase(Locale.ROOT)))) {
                String name = DeviceRegistry.discoverNetbios(device.ip);
                // A blank discovered name leaves deviceType unchanged.
                if (!StringUtils.isBlank(name)) device.deviceType = name;
            }
        } catch (Exception ignored) {
        }
    }
}
