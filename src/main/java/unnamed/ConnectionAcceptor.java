/*
 * Runs one proxy accept loop: kind 0 HTTP, kind 1 SOCKS5.
 */
package unnamed;

import java.net.ServerSocket;

public final class ConnectionAcceptor implements Runnable {
    public final ProxyServer proxy;
    public final ServerSocket socket;
    public final byte kind;

    public ConnectionAcceptor(ProxyServer proxy, ServerSocket socket, byte kind) {
        this.proxy = proxy;
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 1 passes true (SOCKS5); any other kind passes false (HTTP).
        proxy.acceptLoop(socket, kind == 1);
    }
}
