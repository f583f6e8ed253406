/*
 * Immutable row describing one client for the UI, with value equality.
 */
package unnamed;

import java.util.Arrays;

public final class DeviceInfo {
    public final String address;
    public final String mac;
    public final String title;
    public final String nickname;
    public final boolean isBlocked;
    public final boolean isPaused;
    public final int downKbps;
    public final int upKbps;
    public final long quotaMb;
    public final long usedBytes;
    public final long bytesIn;
    public final long bytesOut;
    public final long rateIn;
    public final long rateOut;
    public final int connections;
    public final boolean selected;

    public DeviceInfo(String address, String mac, String title, String nickname, boolean isBlocked, boolean isPaused,
                      int downKbps, int upKbps, long quotaMb, long usedBytes, long bytesIn, long bytesOut,
                      long rateIn, long rateOut, int connections, boolean selected) {
        this.address = address;
        this.mac = mac;
        this.title = title;
        this.nickname = nickname;
        this.isBlocked = isBlocked;
        this.isPaused = isPaused;
        this.downKbps = downKbps;
        this.upKbps = upKbps;
        this.quotaMb = quotaMb;
        this.usedBytes = usedBytes;
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
        this.rateIn = rateIn;
        this.rateOut = rateOut;
        this.connections = connections;
        this.selected = selected;
    }

    private Object[] values() {
        return new Object[]{address, mac, title, nickname, isBlocked, isPaused, downKbps, upKbps, quotaMb,
                usedBytes, bytesIn, bytesOut, rateIn, rateOut, connections, selected};
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof DeviceInfo && Arrays.equals(values(), ((DeviceInfo) o).values()));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        return "DeviceInfo" + Arrays.toString(values());
    }
}
