/*
 * Starts HotspotService's bridge with chosen settings and fresh ports, and runs a local origin
 * server in place of the internet. Client sockets are bound to 127.0.0.N so that each N looks like
 * a separate device to the proxies. The constructor applies a HotspotConfig, can fake a Wi-Fi
 * Direct group with one named peer, calls startBridge, then idles the main looper and requires the
 * service to be running. The helpers write raw HTTP and SOCKS5 bytes and read replies byte by
 * byte, and info looks a device up in the client manager's snapshot. close stops the origin and
 * destroys the service.
 */
package com.tortevo.hotspot.proxy;

import android.net.Network;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.tortevo.hotspot.AppHost;
import com.tortevo.hotspot.service.HotspotService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import unnamed.DeviceInfo;
import unnamed.HotspotConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the bridge as the user does, plays the internet (an origin on 127.0.0.1) and devices (clients bound to 127.0.0.N). */
final class ProxyHarness implements AutoCloseable {
    final AppHost host = new AppHost();
    final HotspotService service = host.service;
    final Origin origin;
    /**
     * Chosen once in the constructor and reused by settings, so reapplying a config never moves
     * the listeners.
     */
    int httpPort, socksPort;

    /**
     * A non-null p2pName installs a group whose single client has that name and a fixed MAC, so
     * tests can look for them in the device list.
     */
    ProxyHarness(String p2pName, boolean socks, int maxClients, boolean blockNew) throws IOException {
        origin = new Origin("127.0.0.1");
        httpPort = freePort();
        socksPort = freePort();
        service.applySettings(new HotspotConfig(httpPort, socksPort, socks, maxClients, blockNew, "Test", "passphrase1", false));
        if (p2pName != null) {
            WifiP2pGroup group = new WifiP2pGroup();
            group.setNetworkName("DIRECT-NP-Test");
            WifiP2pDevice peer = new WifiP2pDevice();
            peer.deviceAddress = "02:11:22:33:44:55";
            peer.deviceName = p2pName;
            group.addClient(peer);
            WifiP2pManager mgr = service.getBridgeManager().p2pManager;
            shadowOf(mgr).setGroupInfo(service.getBridgeManager().p2pChannel, group);
        }
        // Idling 2.5 s of main-looper time lets any work queued there by the start run before
        // running is checked.
        service.startBridge(null);
        idle(2500);
        assertTrue("bridge running", service.running);
    }

    ProxyHarness() throws IOException {
        this(null, true, 16, false);
    }

    /**
     * Advances Robolectric's main looper clock and runs every task due within the window. No real
     * time is slept.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int freePort() throws IOException {
        // Port 0 asks the OS for a free port. The probe socket closes on return so the bridge can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Rebuilds the config with the same ports, name and passphrase, so only the SOCKS flag, the
     * device cap and blockNew change.
     */
    void settings(boolean socks, int maxClients, boolean blockNew) {
        service.applySettings(new HotspotConfig(httpPort, socksPort, socks, maxClients, blockNew, "Test", "passphrase1", false));
        idle(2500);
    }

    static Socket connect(int device, int port) throws IOException {
        Socket s = new Socket();
        // Binding the local end to 127.0.0.N makes the proxy see that address as the client. Every
        // 127.x.x.x address is loopback, so no setup is needed. The 8 s read timeout turns a hung
        // proxy into a failure instead of a stall.
        s.bind(new InetSocketAddress("127.0.0." + device, 0));
        s.connect(new InetSocketAddress("127.0.0.1", port), 3000);
        s.setSoTimeout(8000);
        return s;
    }

    Socket http(int device) throws IOException {
        return connect(device, httpPort);
    }

    /** Sends a raw request to the HTTP proxy from device 127.0.0.N and returns everything until the proxy closes. */
    String request(int device, String raw) throws IOException {
        try (Socket s = http(device)) {
            s.getOutputStream().write(raw.getBytes(StandardCharsets.ISO_8859_1));
            return text(readAll(s.getInputStream()));
        }
    }

    String get(int device, String path, String... headers) throws IOException {
        // Builds an absolute-form GET to the origin. Each extra header gets its own CRLF, and a
        // final CRLF ends the head.
        return request(device, "GET http://127.0.0.1:" + origin.port() + path + " HTTP/1.1\r\nHost: 127.0.0.1:" + origin.port()
                + "\r\n" + String.join("", Arrays.stream(headers).map(h -> h + "\r\n").toArray(String[]::new)) + "\r\n");
    }

    /** Opens a SOCKS5 tunnel; returns the socket and leaves the reply in reply[0]. */
    Socket socks(int device, byte[] request, byte[][] reply) throws IOException {
        Socket s = connect(device, socksPort);
        OutputStream out = s.getOutputStream();
        InputStream in = s.getInputStream();
        // The greeting offers one method, 0 (no authentication). If fewer than 2 bytes come back,
        // the proxy has closed, and the request is never sent.
        out.write(new byte[]{5, 1, 0});
        byte[] method = readN(in, 2);
        reply[0] = method;
        if (method.length < 2) return s;
        out.write(request);
        // 10 bytes is the length of a reply with an IPv4 bound address. A shorter array means the
        // proxy closed early.
        reply[0] = readN(in, 10);
        return s;
    }

    static byte[] socksConnect(byte atyp, byte[] addr, int port) {
        // The layout is VER 5, CMD 1 (connect), RSV 0, ATYP, address, then the port high byte
        // first. For example, port 8080 gives 0x1F, 0x90. Callers edit r[1] to try other commands.
        byte[] r = new byte[4 + addr.length + 2];
        r[0] = 5; r[1] = 1; r[3] = atyp;
        System.arraycopy(addr, 0, r, 4, addr.length);
        r[r.length - 2] = (byte) (port >> 8);
        r[r.length - 1] = (byte) port;
        return r;
    }

    /**
     * Stops on EOF or on a non-timeout IOException such as a reset, so a short result shows that
     * the peer closed. A timeout is rethrown so that a stalled peer fails the test.
     */
    static byte[] readN(InputStream in, int n) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < n) {
            int b;
            try {
                b = in.read();
            } catch (java.net.SocketTimeoutException e) {
                throw e;
            } catch (IOException e) {
                b = -1;
            }
            if (b < 0) break;
            out.write(b);
        }
        return out.toByteArray();
    }

    /** Reads until EOF (or a reset, as when the proxy cuts the client off); a timeout fails. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            // The loop ends on -1. With a non-empty buffer, read never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (java.net.SocketTimeoutException e) {
            throw e;
        } catch (IOException reset) {
        }
        return out.toByteArray();
    }

    static String text(byte[] b) {
        // ISO-8859-1 maps each byte to one char, so string lengths equal byte counts and binary
        // bodies compare exactly.
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    DeviceInfo info(String ip) {
        // A linear search over the snapshot. It returns null when no device has that address.
        for (DeviceInfo d : service.getClientManager().snapshot(0L).devices) if (d.address.equals(ip)) return d;
        return null;
    }

    /** Android resolves names on a Network through libcore, which the JVM lacks; this plays that part. */
    @Implements(Network.class)
    public static class ResolvingNetwork extends ShadowNetwork {
        @Implementation
        protected InetAddress[] getAllByName(String host) throws IOException {
            return InetAddress.getAllByName(host);
        }
    }

    @Override
    public void close() throws IOException {
        // Closing the origin ends its accept loop. Destroying the service lets a second harness
        // start a new bridge later in the same test, as RegistryTest does.
        origin.close();
        host.serviceController.destroy();
    }

    /** The internet: answers GET /bytes/N with N bytes, anything else with the request it got (and the body length). */
    static final class Origin implements AutoCloseable {
        final ServerSocket server;
        final Thread thread;

        Origin(String address) throws IOException {
            // Backlog 50 on the given address. Binding ::1 throws when the machine has no IPv6
            // loopback, and SocksProxyTest relies on that.
            server = new ServerSocket(0, 50, InetAddress.getByName(address));
            thread = new Thread(() -> {
                // accept throws once close shuts the server socket, which ends the loop. Each
                // connection is served on its own thread, so a slow client holds up no other.
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        new Thread(() -> serve(s)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        int port() {
            return server.getLocalPort();
        }

        private static void serve(Socket s) {
            try (Socket c = s) {
                c.setSoTimeout(8000);
                InputStream in = c.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                String h = "";
                // Reads one byte at a time until the blank line after the head, accepting CRLF or
                // bare LF, so no body bytes are swallowed with the head. EOF also stops the loop.
                for (int b; !h.endsWith("\r\n\r\n") && !h.endsWith("\n\n") && (b = in.read()) >= 0; ) {
                    head.write(b);
                    h = text(head.toByteArray());
                }
                int length = 0;
                for (String line : h.split("\r?\n")) {
                    // substring(15) skips "content-length:", which is 15 chars. Without the header
                    // the length stays 0.
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                // got can be smaller than length if the client stops early. It is echoed as body=N
                // so tests see how much arrived.
                int got = readN(in, length).length;
                // Takes the second space-separated token of the request line, e.g. "/bytes/100"
                // from "GET /bytes/100 HTTP/1.1". An empty head gives "" and falls to the echo
                // branch.
                String path = h.isEmpty() ? "" : h.split(" ")[1];
                byte[] body;
                if (path.startsWith("/bytes/")) {
                    // N bytes of 'x', so /bytes/3145728 returns 3 MiB.
                    body = new byte[Integer.parseInt(path.substring(7))];
                    Arrays.fill(body, (byte) 'x');
                } else {
                    body = (h + "body=" + got).getBytes(StandardCharsets.ISO_8859_1);
                }
                OutputStream out = c.getOutputStream();
                // Content-Length with Connection: close, followed by the socket closing when
                // try-with-resources ends, lets clients read to EOF.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }
}
