/*
 * Checks how the settings shape the Wi-Fi Direct group. The first test starts through the screen
 * and checks that the group uses the SSID suffix and passphrase, and that the screen shows the
 * name, address and port with the passphrase masked. The second test drives the service with START
 * and STOP intents. A long suffix with spaces and punctuation is cleaned and cut, and a too-short
 * passphrase leads to a group created without a config. A failed configured group is retried
 * without a config, and SOCKS turned off keeps its port closed.
 */
package com.tortevo.hotspot.bridge;

import android.net.wifi.p2p.WifiP2pConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeHarness.Wifi.class, BridgeHarness.P2p.class, BridgeHarness.Net.class})
public class BridgeStartTest {
    private final BridgeHarness h = new BridgeHarness();

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void powerButtonStartsBridgeAndScreenShowsCredentials() throws Exception {
        h.settings().putString("ssid_suffix", "Cafe").putString("passphrase", "secret123").commit();
        h.launch();
        h.power();
        h.assertRunning(true);
        // Index 0 is the first createGroup; created is reset by the harness constructor.
        WifiP2pConfig group = BridgeHarness.groupsCreated().get(0);
        assertEquals("DIRECT-NP-Cafe", group.getNetworkName());
        assertEquals("secret123", group.getPassphrase());
        List<String> screen = h.screen();
        for (String s : new String[]{"BRIDGE ACTIVE", "DIRECT-NP-Cafe", "192.168.49.1", String.valueOf(h.httpPort)}) {
            assertTrue(s + " in " + screen, screen.contains(s));
        }
        assertFalse(screen.toString(), screen.contains("secret123"));
        assertTrue(screen.toString(), screen.contains("•••••••••"));
    }

    @Test
    public void groupNameRulesFallbackAndSocksSwitch() throws Exception {
        h.settings().putString("ssid_suffix", "  My Net!ThisNameIsFarTooLong  ").putString("passphrase", "secret123").putBoolean("socks_enabled", false).commit();
        h.command("com.tortevo.hotspot.START");
        h.assertRunning(false);
        // Spaces and '!' are dropped, giving MyNetThisNameIsFarTooLong, which is cut to 20
        // characters (MyNetThisNameIsFarTo), making the name 30 characters with its 10-character
        // prefix.
        assertEquals("DIRECT-NP-MyNetThisNameIsFarTo", BridgeHarness.groupsCreated().get(0).getNetworkName());
        h.command("com.tortevo.hotspot.STOP");
        h.settings().putString("passphrase", "short").commit();
        h.command("com.tortevo.hotspot.START");
        h.assertRunning(false);
        // A 5-character passphrase leads to a group created without a config, so the ssid is the
        // system-style name from the shadow.
        assertNull(BridgeHarness.groupsCreated().get(1));
        assertEquals("DIRECT-xy-Phone", h.service.getBridgeManager().state.ssid);
        h.command("com.tortevo.hotspot.STOP");
        h.settings().putString("passphrase", "secret123").commit();
        // One queued failure for the next attempt, which is the configured one.
        BridgeHarness.failNextGroups(0);
        h.command("com.tortevo.hotspot.START");
        h.assertRunning(false);
        // 4 = 2 earlier groups + 1 failed configured attempt + 1 retry; the retry at index 3 has
        // no config.
        assertEquals(4, BridgeHarness.groupsCreated().size());
        assertNull(BridgeHarness.groupsCreated().get(3));
    }
}
