/*
 * Makes named daemon threads: kind 0 name lookups, 2 the stats tick, 3 the proxy workers.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DaemonThreadFactory implements ThreadFactory {
    public final byte kind;
    /**
     * A separate counter per factory, so the first thread is named, for example,
     * "TorteVo-Proxy-1".
     */
    private final AtomicInteger count = new AtomicInteger();

    public DaemonThreadFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Kind 1 and any other unlisted kind fall through to the Worker prefix.
        String name = kind == 0 ? "TorteVo-Lookup-" : kind == 2 ? "TorteVo-Stats-" : kind == 3 ? "TorteVo-Proxy-" : "TorteVo-Worker-";
        Thread t = new Thread(r, name + count.incrementAndGet());
        // Daemon threads do not keep the process alive at exit.
        t.setDaemon(true);
        return t;
    }
}
