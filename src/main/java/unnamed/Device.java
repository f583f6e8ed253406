/*
 * Live state of one proxy client (keyed by IP): rule settings, byte counters, rates and open sockets.
 */
package unnamed;

import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Settings fields are volatile so that writes from the UI thread are seen by other threads without
 * locking.
 */
public final class Device {
    public final String ip;
    public volatile String nickname;
    public volatile boolean blocked;
    public volatile int downLimit;
    public volatile int upLimit;
    public volatile long dataLimitMb;
    /**
     * Usage carried in from the saved rule; totalBytes adds the live in and out counters on top of
     * it.
     */
    public volatile long baseUsedBytes;
    public volatile String mac = "";
    public volatile String deviceType = "";
    /**
     * Atomic so that concurrent additions are not lost.
     */
    public final AtomicLong bytesIn = new AtomicLong();
    public final AtomicLong bytesOut = new AtomicLong();
    public volatile long prevIn;
    public volatile long prevOut;
    public volatile long rateIn;
    public volatile long rateOut;
    public volatile long lastSeen = System.currentTimeMillis();
    /**
     * A concurrent set lets closeConnections iterate while sockets are being added or removed.
     */
    public final Set<Socket> sockets = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final AtomicInteger connections = new AtomicInteger();
    /** Paces the download direction (downLimit). */
    public final RateLimiter downloadLimiter = new RateLimiter(0L);
    /** Paces the upload direction (upLimit). */
    public final RateLimiter uploadLimiter = new RateLimiter(0L);

    public Device(String ip, String nickname, boolean blocked, int downLimit, int upLimit, long dataLimitMb, long usedBytes) {
        this.ip = ip;
        this.nickname = nickname;
        this.blocked = blocked;
        this.downLimit = downLimit;
        this.upLimit = upLimit;
        this.dataLimitMb = dataLimitMb;
        this.baseUsedBytes = usedBytes;
        // Limits are applied only here; a later change to downLimit or upLimit must also call
        // setRateKilobytes, as ClientSaveCallback does.
        downloadLimiter.setRateKilobytes(downLimit);
        uploadLimiter.setRateKilobytes(upLimit);
    }

    public long totalBytes() {
        return baseUsedBytes + bytesIn.get() + bytesOut.get();
    }

    /** Zeroes the usage counters and rates (Reset usage, Reset All Usage). */
    public void resetUsage() {
        baseUsedBytes = 0L;
        bytesIn.set(0L);
        bytesOut.set(0L);
        prevIn = 0L;
        prevOut = 0L;
        rateIn = 0L;
        rateOut = 0L;
    }

    public boolean isQuotaExceeded() {
        // A limit of 100 MB trips at 104,857,600 bytes in total, including the carried usage; 0
        // means no quota.
        return dataLimitMb > 0 && totalBytes() >= dataLimitMb * 1048576L;
    }

    public boolean canConnect() {
        // A client is refused when it is blocked or has used up its quota.
        return !blocked && !isQuotaExceeded();
    }

    public void closeConnections() {
        // Sockets are closed but not removed from the set here.
        for (Socket socket : sockets) {
            ProxyServer.closeQuietly(socket);
        }
    }
}
