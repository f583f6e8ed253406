/*
 * Upload half of a relay: pumps client bytes to the upstream socket under the upload limit.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public final class RelayTask implements Runnable {
    public final ProxyServer proxy;
    public final Device device;
    public final Socket client;
    public final Socket upstream;
    public final byte kind;

    public RelayTask(ProxyServer proxy, Device device, Socket client, Socket upstream, byte kind) {
        this.proxy = proxy;
        this.device = device;
        this.client = client;
        this.upstream = upstream;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            proxy.pumpData(device, client.getInputStream(), upstream.getOutputStream(), device.uploadLimiter, false);
        } catch (IOException ignored) {
        }
    }
}
