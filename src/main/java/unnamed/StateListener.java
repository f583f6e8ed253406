/*
 * Service-side BridgeEventHandler by kind: 0 refreshes the ongoing notification on a state change,
 * 1 feeds the Wi-Fi Direct client names into the device registry.
 */
package unnamed;

import com.tortevo.hotspot.service.HotspotService;

import java.util.List;
import java.util.Locale;

/**
 * One class covers both roles, chosen by kind. Each callback returns at once unless kind matches,
 * so an instance acts on only one of the two events.
 */
public final class StateListener implements BridgeEventHandler {
    public final HotspotService service;
    public final byte kind;

    public StateListener(HotspotService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(HotspotState state) {
        // A stopped service is skipped, so a late state change cannot post the ongoing
        // notification again.
        if (kind != 0 || !service.running) {
            return;
        }
        try {
            // Id 1001 replaces the existing notification instead of adding another. A failure to
            // build or post it is dropped.
            new NotificationManagerHolder(service).notificationManager.notify(1001, service.buildNotification());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void update(List clients) {
        if (kind != 1) {
            return;
        }
        DeviceRegistry registry = service.getClientManager();
        // Names are rebuilt from scratch on each call, so a client that left loses its name. Keys
        // are lowercased so addresses with different case still match.
        registry.hostnames.clear();
        for (Object o : clients) {
            Pair p = (Pair) o;
            String address = (String) p.first;
            if (!StringUtils.isBlank(address)) {
                registry.hostnames.put(address.toLowerCase(Locale.ROOT), (String) p.second);
            }
        }
        // The ARP read runs after the name map is filled, so resolveNames sees this call's names
        // for every known device.
        registry.readArpTable();
        for (Device d : registry.devices.values()) {
            registry.resolveNames(d);
        }
    }
}
