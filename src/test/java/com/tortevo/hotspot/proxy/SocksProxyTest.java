/*
 * Checks the SOCKS5 listener. CONNECT by IPv4, domain name and IPv6 must relay data both ways. A
 * tunnel into the proxy's own HTTP port is refused, and an unsupported command gets a failure
 * reply. Turning SOCKS off must close its port while HTTP keeps serving. Each tunnel is tested by
 * sending a short POST through it to the origin and reading the echo.
 */
package com.tortevo.hotspot.proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProxyHarness.ResolvingNetwork.class)
public class SocksProxyTest {
    /**
     * A success reply with all-zero IPv4 bound address and port: VER 5, REP 0, RSV 0, ATYP 1, then
     * six zero bytes.
     */
    static final byte[] OK = {5, 0, 0, 1, 0, 0, 0, 0, 0, 0};

    /** Sends an HTTP request through an open tunnel and returns the origin's reply. */
    static String through(Socket s, String path) throws IOException {
        s.getOutputStream().write(("POST " + path + " HTTP/1.1\r\nContent-Length: 3\r\n\r\nabc").getBytes(StandardCharsets.ISO_8859_1));
        return ProxyHarness.text(ProxyHarness.readAll(s.getInputStream()));
    }

    @Test
    public void socksConnectsByIpv4DomainAndIpv6AndRelaysBothWays() throws Exception {
        try (ProxyHarness h = new ProxyHarness()) {
            int o = h.origin.port();
            byte[][] reply = new byte[1][];
            byte[] v4 = ProxyHarness.socksConnect((byte) 1, new byte[]{127, 0, 0, 1}, o);
            byte[] name = "localhost".getBytes(StandardCharsets.US_ASCII);
            // Domain form is one length byte, then the name: here 9 followed by the 9 bytes of
            // localhost.
            byte[] domain = new byte[name.length + 1];
            domain[0] = (byte) name.length;
            System.arraycopy(name, 0, domain, 1, name.length);
            // ATYP 1 is IPv4 and ATYP 3 is a domain name. ResolvingNetwork lets the proxy resolve
            // localhost under Robolectric.
            for (byte[] req : new byte[][]{v4, ProxyHarness.socksConnect((byte) 3, domain, o)}) {
                try (Socket s = h.socks(2, req, reply)) {
                    assertArrayEquals(OK, reply[0]);
                    String r = through(s, "/socks");
                    assertTrue(r, r.startsWith("HTTP/1.1 200 OK") && r.contains("POST /socks HTTP/1.1") && r.endsWith("body=3"));
                }
            }

            // When ::1 cannot be bound, the request targets a free port there instead, and the
            // proxy must then send no reply.
            ProxyHarness.Origin v6 = null;
            try {
                v6 = new ProxyHarness.Origin("::1");
            } catch (IOException noIpv6Loopback) {
            }
            byte[] six = InetAddress.getByName("::1").getAddress();
            // ATYP 4 carries the 16-byte address of ::1.
            try (Socket s = h.socks(3, ProxyHarness.socksConnect((byte) 4, six, v6 != null ? v6.port() : ProxyHarness.freePort()), reply)) {
                if (v6 != null) {
                    assertArrayEquals(OK, reply[0]);
                    assertTrue(through(s, "/six").contains("POST /six HTTP/1.1"));
                } else {
                    assertEquals("no success reply when ::1 is unreachable", 0, reply[0].length);
                }
            } finally {
                if (v6 != null) v6.close();
            }

            // Targeting the proxy's own HTTP port must end with no reply at all.
            h.socks(2, ProxyHarness.socksConnect((byte) 1, new byte[]{127, 0, 0, 1}, h.httpPort), reply).close();
            assertEquals("no tunnel into the proxy itself", 0, reply[0].length);
            byte[] bind = v4.clone();
            // CMD 2 is BIND. Reply code 7 means the command is not supported, and the proxy must
            // then close the stream.
            bind[1] = 2;
            try (Socket s = h.socks(2, bind, reply)) {
                assertArrayEquals(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0}, reply[0]);
                assertEquals(-1, s.getInputStream().read());
            }

            // Switching SOCKS off must close its listener without stopping the bridge, so
            // connecting afterwards throws ConnectException.
            h.settings(false, 16, false);
            assertTrue(h.service.running);
            try {
                ProxyHarness.connect(2, h.socksPort).close();
                fail("SOCKS port still open after SOCKS was turned off");
            } catch (ConnectException expected) {
            }
            assertTrue(h.get(2, "/still-http").startsWith("HTTP/1.1 200 OK"));
        }
    }
}
