/*
 * Runs a local HTTP proxy. Accept loops hand each client socket to executor tasks, and requests
 * are rewritten for forwarding. Upstream sockets are opened through the network the provider
 * returns, and bytes are relayed under per-device rate limits with byte counters. Requests aimed
 * at the proxy itself get a PAC script or a status page, and refusals get a 403 page. Every loop
 * shares the active flag; stop clears it first, then closes the listening sockets, every
 * registered device and the executor.
 */
package unnamed;

import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProxyServer {
    public final DeviceRegistry registry;
    public final ClipboardCopyListener networkProvider;
    /**
     * Shared stop signal checked by the accept loops and data pumps; in this class only stop
     * clears it.
     */
    public final AtomicBoolean active;
    /**
     * Null after stop; while it is null, accepted sockets and upload tasks are not submitted.
     */
    public ExecutorService executor;
    public ServerSocket httpSocket;
    public ServerSocket socksSocket;
    /**
     * Controls whether socksPort counts as a local proxy port in isLocalProxyTarget.
     */
    public volatile boolean socksRunning;
    /**
     * The ports are volatile because worker threads read them when building the PAC script and
     * checking local targets.
     */
    public volatile int httpPort = 8282;
    public volatile int socksPort = 1080;

    public ProxyServer(DeviceRegistry registry, ClipboardCopyListener networkProvider) {
        this.registry = registry;
        this.networkProvider = networkProvider;
        this.active = new AtomicBoolean(false);
    }

    public static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Splits an authority into host and port, returning null for blank input or a "[" with no
     * closing "]". "[::1]:8080" gives ("::1", 8080), and "host:abc" gives ("host", defaultPort)
     * because an unparsable port falls back to defaultPort. Input with no colon, or one starting
     * with a colon, is returned whole with port defaultPort.
     */
    public static Pair parseHostPort(String authority, int defaultPort) {
        String trimmed = StringUtils.trim(authority).toString();
        if (trimmed.length() == 0) {
            return null;
        }
        if (StringUtils.startsWith(trimmed, "[", false)) {
            int closingBracket = StringUtils.lastIndexOf(trimmed, ']');
            if (closingBracket < 0) {
                return null;
            }
            String host = trimmed.substring(1, closingBracket);
            String rest = trimmed.substring(closingBracket + 1);
            if (StringUtils.startsWith(rest, ":", false)) {
                Integer parsedPort = StringUtils.parseIntOrNull(rest.substring(1));
                if (parsedPort != null) {
                    defaultPort = parsedPort.intValue();
                }
            }
            return new Pair(host, Integer.valueOf(defaultPort));
        }
        int colonIndex = StringUtils.indexOf(trimmed, ':');
        if (colonIndex <= 0) {
            return new Pair(trimmed, Integer.valueOf(defaultPort));
        }
        String host = trimmed.substring(0, colonIndex);
        Integer parsedPort = StringUtils.parseIntOrNull(trimmed.substring(colonIndex + 1));
        return new Pair(host, Integer.valueOf(parsedPort != null ? parsedPort.intValue() : defaultPort));
    }

    /**
     * Loops because read may return fewer bytes than requested; reaching end of stream before data
     * is full throws EOFException.
     */
    public static void readFully(InputStream stream, byte[] data) throws IOException {
        int offset = 0;
        while (offset < data.length) {
            int n = stream.read(data, offset, data.length - offset);
            if (n < 0) {
                throw new EOFException();
            }
            offset += n;
        }
    }

    /**
     * Reads one byte at a time, so nothing after the header block is taken from the stream, up to
     * a limit of 16384 bytes. crlf is 1 after "\r", 2 after "\n", 3 after "\r\n\r" and 4 after the
     * final "\n"; at 2 or 4 the block end ("\r\n\r\n" or "\n\n") is checked. Returns null on
     * end of stream or when the limit is reached first.
     */
    public static byte[] readHeaderBlock(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        int crlf = 0;
        while (out.size() < 16384) {
            int b = stream.read();
            if (b == -1) {
                return null;
            }
            out.write(b);
            if (b == 10) {
                crlf = (crlf == 1 || crlf == 3) ? crlf + 1 : 2;
                if (crlf == 2 || crlf == 4) {
                    byte[] bytes = out.toByteArray();
                    int size = bytes.length;
                    if (size >= 4 && bytes[size - 4] == 13 && bytes[size - 3] == 10 && bytes[size - 2] == 13 && bytes[size - 1] == 10) {
                        return bytes;
                    }
                    if (size >= 2 && bytes[size - 2] == 10 && bytes[size - 1] == 10) {
                        return bytes;
                    }
                }
            } else {
                crlf = b == 13 ? (crlf == 2 ? 3 : 1) : 0;
            }
        }
        return null;
    }

    public static RequestLine buildForwardRequest(String method, String target, String version, List headers) {
        String hostName = "";
        int targetPort = 80;
        boolean isProxyUrl = StringUtils.startsWith(target, "http://", true);
        String urlString = target;
        if (isProxyUrl) {
            URI uri = null;
            try {
                uri = new URI(target);
            } catch (Exception ignored) {
            }
            if (uri != null) {
                String rawHost = uri.getHost();
                if (rawHost != null && !StringUtils.isBlank(rawHost)) {
                    int uriPort = uri.getPort();
                    targetPort = uriPort > 0 ? uriPort : 80;
                    String rawPath = uri.getRawPath();
                    if (rawPath == null) {
                        rawPath = "";
                    }
                    if (rawPath.length() == 0) {
                        rawPath = "/";
                    }
                    String rawQuery = uri.getRawQuery();
                    urlString = rawQuery != null && rawQuery.length() != 0
                            ? StringFormat.format(rawPath, "?", rawQuery)
                            : rawPath;
                    hostName = rawHost;
                }
            }
        }
        StringBuilder output = new StringBuilder(method).append(' ').append(urlString).append(' ').append(version).append("\r\n");
        int size = headers.size();
        // Entry 0 is skipped; only entries from index 1 onward are treated as header lines.
        for (int index = 1; index < size; index++) {
            String header = (String) headers.get(index);
            if (!StringUtils.isBlank(header)) {
                // Splits at the first colon in the line, and a line whose first colon is the first
                // character, or that has none, is dropped.
                int colonIndex = StringUtils.indexOf(header, ':');
                if (colonIndex > 0) {
                    String name = StringUtils.trim(header.substring(0, colonIndex)).toString();
                    String value = StringUtils.trim(header.substring(colonIndex + 1)).toString();
                    // The Host header is used only when the URL supplied no host, so an absolute
                    // URL takes precedence.
                    if (name.equalsIgnoreCase("Host") && StringUtils.isBlank(hostName)) {
                        Pair result = ProxyServer.parseHostPort(value, 80);
                        if (result != null) {
                            hostName = (String) result.first;
                            targetPort = ((Number) result.second).intValue();
                        }
                    }
                    // Client connection headers are dropped and replaced by the single
                    // "Connection: close" below, so each upstream exchange ends with its socket.
                    if (name.equalsIgnoreCase("Proxy-Connection") || name.equalsIgnoreCase("Connection")) {
                        continue;
                    }
                    output.append(name).append(": ").append(value).append("\r\n");
                }
            }
        }
        if (StringUtils.isBlank(hostName)) {
            return null;
        }
        output.append("Connection: close\r\n\r\n");
        return new RequestLine(hostName, targetPort, urlString, output.toString());
    }

    /**
     * Sends a 403 response whose reason phrase is the title, with Content-Length counting the
     * UTF-8 bytes of the HTML body. Write failures are swallowed, and the socket is left open
     * either way.
     */
    public static void sendErrorPage(Socket client, String title, String message) {
        try {
            String errorHtml = "<html><body style='font-family:sans-serif;background:#080c14;color:#f43f5e;text-align:center;padding:48px'><h2>" + title + "</h2><p style='color:#94a3b8'>" + message + "</p></body></html>";
            byte[] htmlBytes = errorHtml.getBytes(TextEncoding.UTF8);
            String response = "HTTP/1.1 403 " + title + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + htmlBytes.length + "\r\nConnection: close\r\n\r\n" + errorHtml;
            OutputStream out = client.getOutputStream();
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] responseBytes = response.getBytes(utf8);
            out.write(responseBytes);
            client.getOutputStream().flush();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs until active is cleared or the server socket closes, passing each accepted socket to an
     * ActionRunnable with the isSocks flag. When stop closes the socket, accept throws, active is
     * already false, and the loop exits.
     */
    public final void acceptLoop(ServerSocket serverSocket, boolean isSocks) {
        while (active.get() && !serverSocket.isClosed()) {
            try {
                Socket clientSocket = serverSocket.accept();
                ExecutorService exec = executor;
                if (exec != null) {
                    exec.execute(new ActionRunnable((byte) 1, this, clientSocket, isSocks));
                }
            } catch (Exception ignored) {
                if (!active.get()) break;
            }
        }
    }

    public final void serveLocalPage(OutputStream out, String host, String path) throws IOException {
        // Removing the query first means "/proxy.pac?x=1" still matches; any other path gets the
        // status page.
        String cleanPath = StringUtils.substringBefore(path, '?');
        String payload;
        String type;
        if (cleanPath.equalsIgnoreCase("/proxy.pac") || cleanPath.equalsIgnoreCase("/wpad.dat")) {
            // The script names the request's host as the proxy address when it has the 192.168.49.
            // prefix, and otherwise the fixed 192.168.49.1.
            String sender = StringUtils.startsWith(host, "192.168.49.", false) ? host : "192.168.49.1";
            payload = TextTemplates.stripIndent(
                    "\n                function FindProxyForURL(url, host) {\n                    if (isPlainHostName(host) || shExpMatch(host, \"192.168.49.*\") || isInNet(host, \"127.0.0.0\", \"255.0.0.0\")) {\n                        return \"DIRECT\";\n                    }\n                    return \"PROXY " + sender + ":" + httpPort + "; SOCKS5 " + sender + ":" + socksPort + "\";\n                }\n            ");
            type = "application/x-ns-proxy-autoconfig";
        } else {
            payload = TextTemplates.stripIndent("\n            <html><body style='font-family:sans-serif;background:#070b12;color:#f8fafc;text-align:center;padding:40px'>\n            <h2 style='color:#00e5ff'>TorteVo Proxy Bridge Ready</h2>\n            <p style='color:#94a3b8'>Your device reached the TorteVo host successfully.</p>\n            <p style='color:#10b981'>Set Manual HTTP Proxy: <b>192.168.49.1 : " + httpPort + "</b></p>\n            <p style='color:#94a3b8'>Or PAC Script URL: <b>http://192.168.49.1:" + httpPort + "/proxy.pac</b></p>\n            </body></html>\n        ");
            type = "text/html; charset=utf-8";
        }

        Charset utf8 = StandardCharsets.UTF_8;
        byte[] payloadBytes = payload.getBytes(utf8);

        // Headers are encoded as ISO-8859-1 and the body as UTF-8, and Content-Length uses the
        // encoded body length rather than the string length.
        String response = "HTTP/1.1 200 OK\r\nContent-Type: " + type +
                "\r\nContent-Length: " + payloadBytes.length +
                "\r\nConnection: close\r\n\r\n";

        Charset latin = StandardCharsets.ISO_8859_1;
        byte[] headerBytes = response.getBytes(latin);

        out.write(headerBytes);
        out.write(payloadBytes);
        out.flush();
    }

    /** Returns true if the requested host:port refers to this proxy itself — never chain locally. */
    public final boolean isLocalProxyTarget(String host, int port) {
        // The port must equal httpPort, or socksPort while socksRunning, before the host is checked;
        // then the loopback names and the 192.168.49. prefix count as local.
        if (port != httpPort && (!socksRunning || port != socksPort)) return false;
        return ObjectUtils.equal(host, "127.0.0.1")
                || ObjectUtils.equal(host, "localhost")
                || StringUtils.startsWith(host, "192.168.49.", false);
    }

    /**
     * Opens an upstream TCP socket, bound to and resolved through the network supplied by
     * the provider when there is one.
     */
    public final Socket connectSocket(String host, int port, int timeoutMs) throws IOException {
        // When the provider returns null, the socket uses the default route and resolver.
        Network carrier = (Network) networkProvider.call();
        Socket socket = new Socket();
        socket.setTcpNoDelay(true);
        try {
            socket.setReceiveBufferSize(128 * 1024);
            socket.setSendBufferSize(128 * 1024);
        } catch (Exception ignored) {
        }
        if (carrier != null) {
            try {
                // Binding before connecting routes the socket through that network; if binding
                // fails, the connect goes ahead unbound.
                carrier.bindSocket(socket);
            } catch (Exception ignored) {
            }
            InetAddress address = null;
            try {
                InetAddress[] resolved = carrier.getAllByName(host);
                // Only the first resolved address is tried, and if resolution fails or returns
                // nothing, InetSocketAddress resolves the name itself.
                address = resolved.length == 0 ? null : resolved[0];
            } catch (Exception ignored) {
            }
            InetSocketAddress target = address != null ? new InetSocketAddress(address, port)
                    : new InetSocketAddress(host, port);
            // The connect timeout is fixed at 12000 ms; timeoutMs only sets the read timeout
            // afterwards.
            socket.connect(target, 12000);
        } else {
            socket.connect(new InetSocketAddress(host, port), 12000);
        }
        socket.setSoTimeout(timeoutMs);
        return socket;
    }

    /**
     * Relays between client and upstream: one direction runs as an executor task, while
     * upstream-to-client runs on the calling thread.
     */
    public final void relay(Device device, Socket client, Socket upstream) throws IOException {
        ExecutorService exec = executor;
        Future uploadTask = exec != null
                ? exec.submit(new RelayTask(this, device, client, upstream, (byte) 0))
                : null;

        // Blocks until the upstream side ends or the pump stops.
        pumpData(device, upstream.getInputStream(), client.getOutputStream(), device.downloadLimiter, true);

        try {
            // Half-closing the client output signals the end of the response while the upload task
            // may still be reading from the client.
            client.shutdownOutput();
        } catch (Exception ignored) {
        }

        if (uploadTask != null) {
            try {
                // Waiting here means relay returns only after both directions stop, and any
                // failure of the upload task is ignored.
                uploadTask.get();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies source to sink until end of stream, the proxy or device goes inactive, the limiter
     * refuses a chunk, or the device's quota runs out. With a rate set, each read asks for rate/16
     * bytes passed through ShellExecutor.clamp with bounds 512 and 65536, so 160000 bytes per
     * second gives 10000-byte reads. With no rate, the full buffer is used, and any exception ends
     * the copy silently.
     */
    public final void pumpData(Device device, InputStream source, OutputStream sink, RateLimiter limiter, boolean isDownload) {
        byte[] buffer = new byte[65536];
        try {
            while (active.get() && device.canConnect()) {
                long rate = limiter.ratePerSecond;
                int chunkSize = rate <= 0 ? buffer.length
                        : ShellExecutor.clamp((int) (rate / 16), 512, buffer.length);
                int bytesRead = source.read(buffer, 0, chunkSize);
                if (bytesRead <= 0) break;
                // The limiter is checked after the read, so a refused chunk has already left the
                // source and is never written.
                if (!device.canConnect() || !limiter.tryAcquire(bytesRead)) break;
                sink.write(buffer, 0, bytesRead);
                // isDownload picks the counter, true adding to bytesIn and false to bytesOut, and
                // lastSeen is refreshed on every chunk.
                if (isDownload) {
                    device.bytesIn.addAndGet(bytesRead);
                } else {
                    device.bytesOut.addAndGet(bytesRead);
                }
                device.lastSeen = System.currentTimeMillis();
                if (device.isQuotaExceeded()) {
                    device.closeConnections();
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clearing active first makes accept loops and pumps exit once their blocking calls return.
     * Closing the server sockets unblocks accept, and closing each device ends its transfers.
     * shutdownNow drops queued tasks and interrupts running ones.
     */
    public final void stop() {
        active.set(false);
        socksRunning = false;
        try { if (httpSocket != null) httpSocket.close(); } catch (Exception ignored) {}
        try { if (socksSocket != null) socksSocket.close(); } catch (Exception ignored) {}
        httpSocket = null;
        socksSocket = null;
        for (Device device : registry.devices.values()) {
            device.closeConnections();
        }
        ExecutorService exec = executor;
        if (exec != null) exec.shutdownNow();
        executor = null;
    }

}
