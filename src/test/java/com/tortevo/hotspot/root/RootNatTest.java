/*
 * Checks root-assisted NAT. With root, START installs forwarding, masquerade and routing rules in
 * one shell command, and STOP removes them exactly once. When the root shell refuses, nothing is
 * installed and nothing is removed. Without root, the settings switch is disabled and no shell
 * runs. Shell commands are read back from the file named by the SU_RECORD environment variable,
 * and the tests create a .refuse file beside it to make the shell refuse. Rule work runs on new
 * threads, so every command waits in awaitRules before the record is read.
 */
package com.tortevo.hotspot.root;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tortevo.hotspot.AppHost;
import com.tortevo.hotspot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.HotspotNetworkRules;
import unnamed.HotspotState;
import unnamed.ShellExecutor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootNatTest {
    /**
     * SU_RECORD must be set. new File(null) throws NullPointerException, which fails class
     * initialisation.
     */
    static final File RECORD = new File(System.getenv("SU_RECORD"));
    static final File REFUSE = new File(RECORD.getPath() + ".refuse");
    AppHost host;
    int startId;

    @Before
    public void setUp() {
        // Each test starts with no record, no refusal file and no interfaces left in the static
        // fields by an earlier test.
        RECORD.delete();
        REFUSE.delete();
        ShellExecutor.inIface = ShellExecutor.outIface = null;
        host = new AppHost();
        // Written before the service starts: root assist on, HTTP port 0, SOCKS off.
        host.app.getSharedPreferences("tortevo_prefs", 0).edit().putBoolean("root_assist", true)
                .putInt("http_port", 0).putBoolean("socks_enabled", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        host.serviceController.destroy();
        awaitRules();
        REFUSE.delete();
    }

    void setRoot(boolean rooted) {
        // Replaces the bridge state so that the test, not the device, decides whether root is
        // available.
        host.service.getBridgeManager().state = new HotspotState(383, rooted);
    }

    void command(String action) throws Exception {
        // Every command gets a new start id. The looper is then idled 5 s and rule threads are
        // awaited, so the record is complete before any assertion reads it.
        host.serviceController.withIntent(new Intent(action)).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitRules();
    }

    /** Waits for the app's rule threads (HotspotNetworkRules run on new Threads) to finish. */
    static void awaitRules() throws InterruptedException {
        // Polls every 20 ms for up to 15 s. A thread counts as busy if a HotspotNetworkRules frame
        // is on its stack, or if it has a default Thread-N name and an empty stack, which is taken
        // to mean it has not started its body yet.
        long end = System.currentTimeMillis() + 15000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            busy = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                boolean starting = e.getValue().length == 0 && e.getKey().getName().matches("Thread-\\d+");
                for (StackTraceElement s : e.getValue()) starting |= s.getClassName().equals(HotspotNetworkRules.class.getName());
                busy |= starting;
            }
            if (busy) Thread.sleep(20);
        }
    }

    static List<String> recorded() throws Exception {
        return RECORD.exists() ? Files.readAllLines(RECORD.toPath()) : new ArrayList<>();
    }

    /** The machine's Wi-Fi Direct and upstream interface, by the app's rule; upstream null when none (or a system hotspot is seen). */
    static String[] interfaces() throws Exception {
        List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
        String p2p = "p2p-wlan0-0", up = null;
        // Uses the first up interface with p2p in its name, falling back to p2p-wlan0-0.
        for (NetworkInterface n : all) {
            if (n.isUp() && n.getName().toLowerCase(Locale.ROOT).contains("p2p")) { p2p = n.getName(); break; }
        }
        for (NetworkInterface n : all) {
            String l = n.getName().toLowerCase(Locale.ROOT);
            if (!n.isUp() || n.isLoopback()) continue;
            // Any up ap, softap or swlan0 interface means a system hotspot, and the method returns
            // no upstream at once.
            if (l.startsWith("ap") || l.startsWith("softap") || l.equals("swlan0")) return new String[]{p2p, null};
            if (n.getName().equals(p2p)) continue;
            // wlan, eth, rmnet and ccmni names qualify as upstream. Once a wlan or eth interface
            // is chosen it is kept, while an rmnet or ccmni choice can be replaced by a later
            // match.
            if (up == null || !up.toLowerCase(Locale.ROOT).matches("(wlan|eth).*")) {
                if (l.startsWith("wlan") || l.startsWith("eth") || l.startsWith("rmnet") || l.startsWith("ccmni")) up = n.getName();
            }
        }
        return new String[]{p2p, up};
    }

    @Test
    public void startInstallsNatRulesAndStopRemovesThem() throws Exception {
        String[] i = interfaces();
        String p2p = i[0], up = i[1];
        setRoot(true);
        command("com.tortevo.hotspot.START");
        assertTrue(host.service.running);
        List<String> lines = recorded();
        // cmd wifi lines are dropped, since only NAT commands are counted here.
        lines.removeIf(l -> l.startsWith("cmd wifi"));
        if (up == null) {
            assertEquals(Collections.emptyList(), lines);
        } else {
            assertEquals(lines.toString(), 1, lines.size());
            String install = lines.get(0);
            // Forwarding is enabled first and the rules are chained after it with &&, so one
            // recorded line holds the whole install.
            assertTrue(install, install.startsWith("sysctl -w net.ipv4.ip_forward=1 && "));
            for (String rule : new String[]{"iptables -t nat -A POSTROUTING -s 192.168.49.0/24 -o " + up + " -j MASQUERADE",
                    "iptables -I FORWARD 1 -i " + p2p + " -o " + up + " -j ACCEPT",
                    "iptables -I FORWARD 1 -i " + up + " -o " + p2p + " -m state --state RELATED,ESTABLISHED -j ACCEPT",
                    "ip rule add from 192.168.49.0/24 lookup main pref 9000"}) {
                assertTrue(rule + " in " + install, install.contains(rule));
            }
        }
        command("com.tortevo.hotspot.STOP");
        assertFalse(host.service.running);
        List<String> after = recorded();
        after.removeIf(l -> l.startsWith("cmd wifi"));
        if (up == null) {
            assertEquals(Collections.emptyList(), after);
            return;
        }
        // Two lines: the install and the removal. Each delete is silenced and followed by || true,
        // so one missing rule doesn't stop the rest.
        assertEquals(after.toString(), 2, after.size());
        assertEquals("iptables -t nat -D POSTROUTING -s 192.168.49.0/24 -o " + up + " -j MASQUERADE 2>/dev/null || true; "
                + "iptables -D FORWARD -i " + p2p + " -o " + up + " -j ACCEPT 2>/dev/null || true; "
                + "iptables -D FORWARD -i " + up + " -o " + p2p + " -m state --state RELATED,ESTABLISHED -j ACCEPT 2>/dev/null || true; "
                + "ip rule del from 192.168.49.0/24 lookup main 2>/dev/null || true", after.get(1));
        // A second STOP must not run the removal again.
        command("com.tortevo.hotspot.STOP");
        assertEquals("rules removed once", 2, recorded().stream().filter(l -> !l.startsWith("cmd wifi")).count());
    }

    @Test
    public void refusedRootShellInstallsNothingAndRemovesNothing() throws Exception {
        setRoot(true);
        // The refusal file exists during START and is gone before STOP. inIface staying null and
        // the record staying empty show that no install and no removal were recorded.
        assertTrue(REFUSE.createNewFile());
        command("com.tortevo.hotspot.START");
        assertTrue(host.service.running);
        assertTrue(REFUSE.delete());
        command("com.tortevo.hotspot.STOP");
        assertNull(ShellExecutor.inIface);
        assertEquals(Collections.emptyList(), recorded());
    }

    @Test
    public void withoutRootTheSwitchIsDisabledAndNoShellRuns() throws Exception {
        setRoot(false);
        host.launch();
        // Opens the settings sheet from the main screen. The root switch must be disabled and off,
        // and the status line must describe the no-root mode.
        host.activityController.get().findViewById(R.id.btnSettings).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        CompoundButton rootSwitch = sheet.findViewById(R.id.swRootNat);
        assertFalse(rootSwitch.isEnabled());
        assertFalse(rootSwitch.isChecked());
        assertEquals("Mode: No-Root Bridge (True kernel NAT requires Root)", ((TextView) sheet.findViewById(R.id.tvRootStatus)).getText().toString());
        command("com.tortevo.hotspot.START");
        command("com.tortevo.hotspot.STOP");
        // The record file must not exist at all, so no shell command was recorded for either START
        // or STOP.
        assertFalse(RECORD.exists());
    }
}
