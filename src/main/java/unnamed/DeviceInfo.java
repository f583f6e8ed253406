/*
 * Immutable row describing one client for the UI, with value equality.
 */
package unnamed;

import java.util.Arrays;

/**
 * Value object for one client row; equals, hashCode and toString all read the same array from
 * values(), so they always agree on which fields count.
 */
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
    /**
     * Also the tie-breaker in DeviceComparator, which puts the larger usedBytes first when the
     * first comparator returns 0.
     */
    public final long usedBytes;
    public final long bytesIn;
    public final long bytesOut;
    public final long rateIn;
    public final long rateOut;
    public final int connections;
    /** Holding a connection or seen within the grace period, and allowed to connect. */
    public final boolean isActive;

    public DeviceInfo(String address, String mac, String title, String nickname, boolean isBlocked, boolean isPaused,
                      int downKbps, int upKbps, long quotaMb, long usedBytes, long bytesIn, long bytesOut,
                      long rateIn, long rateOut, int connections, boolean isActive) {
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
        this.isActive = isActive;
    }

    /**
     * Packs all sixteen fields, in constructor order and with primitives boxed, into a fresh array
     * on each call; a field added to the class but left out here would be ignored by equals,
     * hashCode and toString.
     */
    private Object[] values() {
        return new Object[]{address, mac, title, nickname, isBlocked, isPaused, downKbps, upKbps, quotaMb,
                usedBytes, bytesIn, bytesOut, rateIn, rateOut, connections, isActive};
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares element by element with equals, so two rows for the same client
        // that differ only in usedBytes are unequal; null or another class fails the instanceof
        // check and gives false.
        return this == o || (o instanceof DeviceInfo && Arrays.equals(values(), ((DeviceInfo) o).values()));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        // Prints the field values in values() order, inside square brackets, after the class name.
        return "DeviceInfo" + Arrays.toString(values());
    }
}
