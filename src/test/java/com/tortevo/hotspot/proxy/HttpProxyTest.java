/*
 * Exercises the HTTP proxy's request rewriting, CONNECT tunnelling and the pages it serves itself.
 * The origin echoes the head it received, so assertions on that echo show what the proxy
 * forwarded. An absolute URI becomes an origin-form path with a Host header, keep-alive headers
 * become Connection: close, and bare LF line endings become CRLF. Requests aimed at the proxy's
 * own ports get a PAC script or a status page. A CONNECT back into the proxy, or a line that is
 * not a request, gets no bytes at all.
 */
package com.tortevo.hotspot.proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProxyHarness.ResolvingNetwork.class)
public class HttpProxyTest {
    @Test
    public void forwardsTunnelsAndServesItsOwnPages() throws Exception {
        try (ProxyHarness h = new ProxyHarness()) {
            int o = h.origin.port();
            // Proxy-Connection and Connection keep-alive must not reach the origin, while Referer
            // and If-Modified-Since pass through unchanged.
            String r = h.get(2, "/echo?q=1", "Referer: http://site.test:81/a", "If-Modified-Since: Tue, 01 Jul 2025 08:12:31 GMT",
                    "Proxy-Connection: keep-alive", "Connection: keep-alive");
            assertTrue(r, r.startsWith("HTTP/1.1 200 OK"));
            for (String line : new String[]{"GET /echo?q=1 HTTP/1.1\r\n", "\r\nHost: 127.0.0.1:" + o + "\r\n", "\r\nReferer: http://site.test:81/a\r\n",
                    "\r\nIf-Modified-Since: Tue, 01 Jul 2025 08:12:31 GMT\r\n", "\r\nConnection: close\r\n\r\nbody=0"}) {
                assertTrue(line + " in " + r, r.contains(line));
            }
            assertFalse(r, r.contains("keep-alive"));

            // This request uses bare LF separators. The echo must show CRLF lines, with the
            // absolute URI reduced to its path.
            r = h.request(3, "GET http://127.0.0.1:" + o + "/lf HTTP/1.1\nHost: 127.0.0.1:" + o + "\nX-A: b\n\n");
            assertTrue(r, r.startsWith("HTTP/1.1 200 OK") && r.contains("GET /lf HTTP/1.1\r\n") && r.contains("\r\nX-A: b\r\n"));

            try (Socket s = h.http(2)) {
                OutputStream out = s.getOutputStream();
                InputStream in = s.getInputStream();
                out.write(("CONNECT 127.0.0.1:" + o + " HTTP/1.1\r\nHost: 127.0.0.1:" + o + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                // The exact CONNECT reply. Reading exactly its length leaves the stream at the
                // first byte sent back by the origin.
                String est = "HTTP/1.1 200 Connection Established\r\nProxy-Agent: LinkShare/1.0\r\n\r\n";
                assertEquals(est, ProxyHarness.text(ProxyHarness.readN(in, est.length())));
                out.write("POST /in-tunnel HTTP/1.1\r\nContent-Length: 5\r\n\r\nhello".getBytes(StandardCharsets.ISO_8859_1));
                r = ProxyHarness.text(ProxyHarness.readAll(in));
                assertTrue(r, r.startsWith("HTTP/1.1 200 OK") && r.contains("POST /in-tunnel HTTP/1.1") && r.endsWith("body=5"));
            }

            for (String pac : new String[]{"/proxy.pac", "/wpad.dat?x=1"}) {
                r = h.request(4, "GET " + pac + " HTTP/1.1\r\nHost: 127.0.0.1:" + h.httpPort + "\r\n\r\n");
                assertTrue(r, r.startsWith("HTTP/1.1 200 OK\r\nContent-Type: application/x-ns-proxy-autoconfig\r\n"));
                assertTrue(r, r.contains("function FindProxyForURL(url, host)")
                        && r.contains("\"PROXY 192.168.49.1:" + h.httpPort + "; SOCKS5 192.168.49.1:" + h.socksPort + "\""));
            }
            r = h.request(4, "GET http://localhost:" + h.httpPort + "/ HTTP/1.1\r\n\r\n");
            assertTrue(r, r.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/html") && r.contains("TorteVo Proxy Bridge Ready")
                    && r.contains("192.168.49.1 : " + h.httpPort));
            // A wpad.dat request naming the SOCKS port as host, sent to the HTTP proxy, is still
            // answered with the PAC script.
            assertTrue(h.request(4, "GET http://127.0.0.1:" + h.socksPort + "/wpad.dat HTTP/1.1\r\n\r\n").contains("FindProxyForURL"));
            // Both cases end with the proxy closing without any reply, which request() returns as
            // an empty string.
            assertEquals("", h.request(4, "CONNECT 127.0.0.1:" + h.httpPort + " HTTP/1.1\r\n\r\n"));
            assertEquals("", h.request(4, "HELLO\r\n\r\n"));
            // r still holds the localhost status page. Its Content-Length must equal the body's
            // byte count, measured in ISO-8859-1 so that one char is one byte.
            int len = Integer.parseInt(r.replaceAll("(?s).*Content-Length: (\\d+).*", "$1"));
            assertEquals(len, r.substring(r.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.ISO_8859_1).length);
        }
    }
}
