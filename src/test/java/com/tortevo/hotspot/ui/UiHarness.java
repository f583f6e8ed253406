/*
 * Test fixture that launches the app and acts both as the user and as network clients. The
 * constructor writes a free HTTP port and SOCKS off into prefs, then grants permissions, turns
 * Wi-Fi on and launches MainActivity. idle, tap and await advance Robolectric's paused main
 * looper. startBridge taps the power button and feeds the Wi-Fi Direct manager a fake group.
 * connect, tunnel and get open real sockets to the proxy from 127.0.0.x addresses. Every socket it
 * opens is kept in open, and close() shuts them, stops the bridge and destroys the activity and
 * service, so each test uses one harness.
 */
package com.tortevo.hotspot.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tortevo.hotspot.AppHost;
import com.tortevo.hotspot.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DeviceRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launches the app with permissions and Wi-Fi on; starts the bridge from the power button; loopback clients through the proxy. */
final class UiHarness implements AutoCloseable {
    final AppHost host;
    /**
     * The launched MainActivity, whose binding views the tests tap and read.
     */
    final MainActivity a;
    /**
     * Sockets and the echo server, closed in close().
     */
    final List<AutoCloseable> open = new ArrayList<>();
    /**
     * Echo server created on the first tunnel and shared by later tunnels.
     */
    ServerSocket echo;

    UiHarness() throws Exception {
        // Prefs are written before the app starts, so it picks up the free port and SOCKS off.
        // commit() makes the write finish first.
        RuntimeEnvironment.getApplication().getSharedPreferences("tortevo_prefs", 0).edit().putInt("http_port", freePort()).putBoolean("socks_enabled", false).commit();
        host = new AppHost();
        shadowOf(host.app).grantPermissions("android.permission.NEARBY_WIFI_DEVICES", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS");
        ((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // launch() is expected to return the MainActivity.
        a = (MainActivity) host.launch();
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free loopback port, which is read and then
        // released.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void tap(View v) {
        // A CompoundButton may not report the click as handled, e.g. when it reacts only to
        // checked changes, so only other views must return true.
        boolean handled = v.performClick();
        if (!(v instanceof CompoundButton)) assertTrue(handled);
        // Lets the click's posted work run.
        idle(10);
    }

    /** Runs the main looper until the condition holds (background diffs and proxy threads post to it). */
    void await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of a 10 ms real sleep plus 10 ms of looper time, about 2 s, giving
        // both background threads and the main looper time to progress.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Checks once more after the loop, so a timeout fails with this message.
        assertTrue("condition not reached", condition.call());
    }

    /** Power button press, as the user does; the Wi-Fi Direct group then reports this name and passphrase. */
    void startBridge(String ssid, String pass) throws Exception {
        tap(a.binding.btnPowerRing);
        // Gives the service started by the tap time to come up.
        idle(200);
        assertTrue(host.service.running);
        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName(ssid);
        group.setPassphrase(pass);
        // The fake group is attached to the service's own p2p channel, so its group-info request
        // returns this name and passphrase.
        shadowOf((WifiP2pManager) host.app.getSystemService(Context.WIFI_P2P_SERVICE)).setGroupInfo(host.service.getBridgeManager().p2pChannel, group);
        // Moves the looper clock ahead so delayed group-info work can run before the stats are
        // refreshed.
        idle(1600);
        a.refreshStats();
        // Shows that the fake group reached the activity's state.
        assertEquals(ssid, a.hotspotState.ssid);
        // Robolectric's Network.getAllByName calls a libcore method the JVM lacks: with no active network the proxy dials directly.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    int port() {
        // Reads the live proxy port, so after a restart on a new port it returns the new value.
        return host.service.getProxyServer().httpPort;
    }

    DeviceRegistry registry() {
        return host.service.getClientManager();
    }

    String clip() {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first item's text of the primary clip, or null when there is none.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    static String toast() {
        // The latest toast of the whole run. Callers compare it only right after an action.
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        // The latest dialog ever shown, even after it was dismissed.
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog d) {
        // Collects the texts under the dialog window's decor view.
        return AppHost.texts(d.getWindow().getDecorView());
    }

    void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        idle(10);
    }

    /** A client at 127.0.0.x: CONNECT tunnel through the proxy to a loopback echo server. */
    Socket tunnel(String clientIp) throws Exception {
        // The echo server is created once, lazily, and listens on a system-chosen loopback port.
        if (echo == null) {
            echo = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
            open.add(echo);
            // The accept loop runs until accept fails, for example when close() shuts the server.
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = echo.accept();
                        // The 5 s timeout ends a connection thread that waits too long.
                        s.setSoTimeout(5000);
                        new Thread(() -> {
                            try (Socket c = s) {
                                byte[] b = new byte[4096];
                                // Writes back each chunk it reads until the peer closes.
                                for (int n; (n = c.getInputStream().read(b)) > 0; ) c.getOutputStream().write(b, 0, n);
                            } catch (Exception ignored) {
                            }
                        }).start();
                    }
                } catch (Exception ignored) {
                }
            });
            // Daemon, so the accept loop does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }
        Socket s = connect(clientIp);
        // The CONNECT target is the echo server. ISO_8859_1 gives one byte per character.
        s.getOutputStream().write(("CONNECT 127.0.0.1:" + echo.getLocalPort() + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        String head = readHead(s.getInputStream());
        // The proxy must accept the tunnel with a 200 status before bytes are echoed.
        assertTrue(head, head.startsWith("HTTP/1.1 200"));
        return s;
    }

    Socket connect(String clientIp) throws Exception {
        Socket s = new Socket();
        open.add(s);
        s.setSoTimeout(5000);
        // Binding the local side to the given 127.0.0.x address makes the proxy see that address
        // as the client.
        s.bind(new InetSocketAddress(clientIp, 0));
        // The connect and every read time out after 5 s, so a stuck proxy fails the test instead
        // of hanging it.
        s.connect(new InetSocketAddress("127.0.0.1", port()), 5000);
        return s;
    }

    /** Sends n bytes through the tunnel and reads them back. */
    static void echo(Socket s, int n) throws Exception {
        OutputStream out = s.getOutputStream();
        // Sends n zero bytes.
        out.write(new byte[n]);
        out.flush();
        InputStream in = s.getInputStream();
        // Reads until n bytes have come back, because the echo may arrive in several chunks. Only
        // the counts are kept.
        for (int got = 0; got < n; ) {
            int r = in.read(new byte[n]);
            // End of stream before n bytes fails the test.
            assertTrue(r > 0);
            got += r;
        }
    }

    static boolean closedByPeer(Socket s) {
        try {
            // -1 means the peer closed the socket. If a byte arrives instead, the result is false.
            return s.getInputStream().read() == -1;
        } catch (java.io.IOException reset) {
            // A reset or any other I/O error counts as closed, but a read timeout means the
            // connection is still open.
            return !(reset instanceof java.net.SocketTimeoutException);
        }
    }

    /** Full reply of one plain request through the proxy from the client IP. */
    String get(String clientIp, String url) throws Exception {
        // The Host header is a dummy value. The proxy route is chosen by the absolute URL.
        Socket s = connect(clientIp);
        s.getOutputStream().write(("GET " + url + " HTTP/1.1\r\nHost: x\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // Reads to end of stream, so this relies on the proxy closing the connection after its
        // reply.
        return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    static String readHead(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Reads one byte at a time so no tunnel data after the blank line is consumed. EOF stops
        // the loop early.
        while (!sb.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) break;
            sb.append((char) c);
        }
        return sb.toString();
    }

    /** The client row whose address starts with the IP, after the list has settled. */
    View row(String ip) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        await(() -> {
            ViewGroup rv = a.binding.rvClients;
            // Measures 1080 wide and at most 2400 tall and lays out, so the list creates child
            // rows. Rows beyond that height are not found.
            a.binding.rvClients.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView addr = rv.getChildAt(i).findViewById(R.id.tvClientAddress);
                // Matches by prefix because the address text may carry more after the IP.
                if (addr.getText().toString().startsWith(ip)) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Texts of the listed client rows. */
    List<String> rows() {
        ViewGroup rv = a.binding.rvClients;
        // Uses the same layout as row(), so only rows that fit in 2400 pixels are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvClientAddress)).getText().toString());
        return out;
    }

    @Override
    public void close() throws Exception {
        // Closes the client sockets and the echo server first, then stops the bridge, then takes
        // the activity down in lifecycle order and destroys the service.
        for (AutoCloseable c : open) c.close();
        host.service.stopBridge();
        host.activityController.pause().stop().destroy();
        host.serviceController.destroy();
        // Lets work posted during teardown run.
        idle(10);
    }
}
