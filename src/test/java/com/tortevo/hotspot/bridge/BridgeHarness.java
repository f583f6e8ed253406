/*
 * Simulates the phone around HotspotService for the bridge tests, and gives them one-line actions
 * and checks. Three Robolectric shadows, enabled by each test class's Config, replace the system
 * hotspot flag, name lookup and Wi-Fi Direct group creation. Their state is static, so the
 * constructor resets it, and without that reset one test's state would carry into the next. Each
 * instance builds an AppHost, writes two free loopback ports into the service's settings, grants
 * permissions and sets a Wi-Fi upstream; launch must run before power, screen or anything else
 * that uses activity. Timing mixes Robolectric's paused main looper, which advances only through
 * idle, with real sleeps for the service's one-second tick. close belongs in each test's teardown.
 */
package com.tortevo.hotspot.bridge;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.tortevo.hotspot.AppHost;
import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone for the bridge tests: permissions, Wi-Fi, upstream, the system hotspot and Wi-Fi Direct. */
public final class BridgeHarness {
    @Implements(WifiManager.class)
    public static class Wifi extends ShadowWifiManager {
        /**
         * volatile so a value set on the test thread is visible to other threads that read it.
         */
        static volatile boolean apOn;

        @Implementation
        protected boolean isWifiApEnabled() {
            return apOn;
        }
    }

    /** Resolves names as the phone's network would (Android's libcore call is missing on the JVM). */
    @Implements(Network.class)
    public static class Net extends ShadowNetwork {
        @Implementation
        protected InetAddress[] getAllByName(String host) throws java.io.IOException {
            return InetAddress.getAllByName(host);
        }
    }

    /** Records each createGroup (null config = system-named group), plays queued failures, and on success reports the group. */
    @Implements(WifiP2pManager.class)
    public static class P2p extends ShadowWifiP2pManager {
        /**
         * Each createGroup call's config, in call order, with null for the overload that takes
         * none; failed attempts are recorded too.
         */
        static final List<WifiP2pConfig> created = new ArrayList<>();
        /**
         * Reason codes consumed one per createGroup, first in first out; when it is empty the call
         * succeeds.
         */
        static final Deque<Integer> failures = new ArrayDeque<>();
        /**
         * Counts removeGroup calls; the constructor resets it to 0.
         */
        static int removed;

        @Implementation
        protected void createGroup(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
            create(c, null, l);
        }

        @Implementation
        protected void createGroup(WifiP2pManager.Channel c, WifiP2pConfig config, WifiP2pManager.ActionListener l) {
            create(c, config, l);
        }

        private void create(WifiP2pManager.Channel c, WifiP2pConfig config, WifiP2pManager.ActionListener l) {
            created.add(config);
            // poll gives null when no failure is queued, which selects the success branch.
            Integer failure = failures.poll();
            // Posted to the main looper, so the listener runs only when the test idles, just as
            // the platform answers asynchronously.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) {
                    l.onFailure(failure);
                    return;
                }
                WifiP2pGroup g = new WifiP2pGroup();
                // Without a config the group gets a fixed system-style name and passphrase;
                // BridgeStartTest reads this name back as the bridge's ssid.
                g.setNetworkName(config == null ? "DIRECT-xy-Phone" : config.getNetworkName());
                g.setPassphrase(config == null ? "sysPass12" : config.getPassphrase());
                // The group info is stored before onSuccess, so a group-info request made from the
                // success callback finds this group.
                setGroupInfo(c, g);
                l.onSuccess();
            });
        }

        @Implementation
        protected void removeGroup(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
            removed++;
            // Clears the group info right away; the listener is optional, and its success is
            // posted to the main looper.
            setGroupInfo(c, null);
            if (l != null) new Handler(Looper.getMainLooper()).post(l::onSuccess);
        }
    }

    public final AppHost host = new AppHost();
    public final HotspotService service = host.service;
    /**
     * Each harness gets its own HTTP and SOCKS ports, which the constructor writes into the
     * settings.
     */
    public final int httpPort = freePort();
    public final int socksPort = freePort();
    public MainActivity activity;

    public BridgeHarness() {
        // Resets the static shadow state, since it is shared by every harness in the JVM.
        Wifi.apOn = false;
        P2p.created.clear();
        P2p.failures.clear();
        P2p.removed = 0;
        // commit writes synchronously, so the service reads these ports when it next starts; the
        // editor comes from the service's store, so the service must already exist.
        settings().putInt("http_port", httpPort).putInt("socks_port", socksPort).commit();
        // Everything is granted up front; tests that need a refusal call denyPermissions
        // afterwards.
        shadowOf(host.app).grantPermissions("android.permission.NEARBY_WIFI_DEVICES", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS");
        // A Wi-Fi upstream by default, so the internet check passes unless a test changes it.
        upstream(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Ends the activity and the service, so no tick or listener outlives the test. */
    public void close() {
        // The guard skips an activity the test has already destroyed, as BridgeConflictTest does
        // before relaunching.
        if (activity != null && !activity.isDestroyed()) host.activityController.pause().stop().destroy();
        host.serviceController.destroy();
        // Lets the service's teardown run whatever it posted.
        idle(1000);
    }

    public android.content.SharedPreferences.Editor settings() {
        return service.getClientManager().store.prefs.edit();
    }

    public static int freePort() {
        // Port 0 lets the OS choose a free port; the socket is closed on return and only the
        // number is kept.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public MainActivity launch() throws Exception {
        activity = (MainActivity) host.launch();
        return activity;
    }

    /** Sets the active network's transport (-1 = none). */
    public void upstream(int transport) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService("connectivity");
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Any negative value adds no transport, leaving capabilities with none.
        if (transport >= 0) shadowOf(caps).addTransportType(transport);
        // Replaces the capabilities of the current active network; the network itself stays
        // active.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    public void wifi(boolean on) {
        wifiManager().setWifiEnabled(on);
    }

    public static void hotspot(boolean on) {
        Wifi.apOn = on;
    }

    /**
     * Appended after any codes already queued.
     */
    public static void failNextGroups(Integer... reasons) {
        for (Integer r : reasons) P2p.failures.add(r);
    }

    public static List<WifiP2pConfig> groupsCreated() {
        // The shared list itself, so later calls keep showing up in it.
        return P2p.created;
    }

    public static int groupsRemoved() {
        return P2p.removed;
    }

    public WifiManager wifiManager() {
        return (WifiManager) host.app.getSystemService("wifi");
    }

    public static void idle(long ms) {
        // Advances the paused main looper's clock and runs the tasks due within it; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Presses the power ring and lets the press animation, the callbacks, the group info and a service tick run. */
    public void power() throws InterruptedException {
        // The 3000 ms idle covers the press animation and the posted callbacks, then tick waits
        // for the service's real-time tick.
        activity.binding.btnPowerRing.performClick();
        idle(3000);
        tick();
    }

    /** Waits (real time) for the service's one-second tick and runs what it posted. */
    public static void tick() throws InterruptedException {
        // 1200 ms of real time exceeds one second, so at least one tick occurs; the short idle
        // then runs what that tick posted to the main looper.
        Thread.sleep(1200);
        idle(100);
    }

    /** Hands every service intent the app started (also through PendingIntents) to the service, as Android would. */
    public void deliverServiceIntents() {
        Intent i;
        // Each call pops one queued intent and gives null once the queue is empty, so every
        // pending start is delivered in order.
        while ((i = shadowOf(host.app).getNextStartedService()) != null) {
            host.serviceController.withIntent(i).startCommand(0, 1);
        }
        idle(3000);
    }

    public void command(String action) {
        // Sends an action straight to the service without the activity; BridgeStartTest starts and
        // stops this way.
        host.serviceController.withIntent(new Intent(host.app, HotspotService.class).setAction(action)).startCommand(0, 1);
        idle(3000);
    }

    public List<String> screen() {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    public static AlertDialog dialog() {
        // The latest dialog may already be dismissed, so callers check isShowing; anything other
        // than an AlertDialog fails the cast.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return (AlertDialog) d;
    }

    public static List<String> texts(Dialog d) {
        return AppHost.texts(d.getWindow().getDecorView());
    }

    public static void click(AlertDialog d, int which) {
        // Refuses to click a hidden button; the idle then runs what the click triggers.
        assertTrue(d.getButton(which).getVisibility() == android.view.View.VISIBLE);
        d.getButton(which).performClick();
        idle(3000);
    }

    public static String button(AlertDialog d, int which) {
        android.widget.Button b = d.getButton(which);
        // null stands for a hidden button, which expectDialog compares against.
        return b.getVisibility() == android.view.View.VISIBLE ? b.getText().toString() : null;
    }

    public Notification notification(int id) {
        return shadowOf((NotificationManager) host.app.getSystemService("notification")).getNotification(id);
    }

    public static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Asserts the whole bridge is up: proxies, foreground, locks, a group. */
    public void assertRunning(boolean socks) {
        assertTrue(service.running);
        assertTrue(listening(httpPort));
        assertEquals(socks, listening(socksPort));
        assertFalse(shadowOf(service).isForegroundStopped());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(service.wakeLock.isHeld());
        assertTrue(service.wifiLock.isHeld());
    }

    /** Asserts nothing of the bridge is left: no listener, no foreground, no lock. */
    public void assertNothingStarted() {
        assertFalse(service.running);
        assertFalse(listening(httpPort));
        assertFalse(listening(socksPort));
        // The foreground is either never entered or already left; the locks may be null if the
        // service never created them.
        assertTrue(shadowOf(service).getLastForegroundNotification() == null || shadowOf(service).isForegroundStopped());
        assertTrue(service.wakeLock == null || !service.wakeLock.isHeld());
        assertTrue(service.wifiLock == null || !service.wifiLock.isHeld());
    }

    /** One GET through the HTTP proxy to a loopback server that answers with {@code size} bytes; returns the bytes read. */
    public int fetchThroughProxy(int size) throws Exception {
        // The timeouts keep accept and reads from blocking the test for more than 5 s.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            Thread t = new Thread(() -> {
                try (Socket c = server.accept()) {
                    c.setSoTimeout(5000);
                    InputStream in = c.getInputStream();
                    StringBuilder head = new StringBuilder();
                    while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.read());
                    OutputStream out = c.getOutputStream();
                    // Connection: close lets the client's read loop end at end of stream.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + size + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(new byte[size]);
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            t.start();
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", httpPort), 2000);
                s.setSoTimeout(5000);
                // Uses the absolute-URI request form, so the proxy must forward the request to the
                // loopback server.
                s.getOutputStream().write(("GET http://127.0.0.1:" + server.getLocalPort() + "/ HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                InputStream in = s.getInputStream();
                int n = 0;
                byte[] buf = new byte[8192];
                // Counts the response header as well as the body, so a fully relayed size of
                // 200000 returns 200000 plus the header length.
                for (int r; (r = in.read(buf)) > 0; ) n += r;
                // Waits up to 5 s for the server thread to finish.
                t.join(5000);
                return n;
            }
        }
    }
}
