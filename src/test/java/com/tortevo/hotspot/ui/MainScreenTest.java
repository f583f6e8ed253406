/*
 * Robolectric tests that drive MainActivity through a UiHarness and check the main screen: the
 * back press, the copy buttons, the password mask, the filter tabs, the client rows and resetting
 * usage. Each test opens the harness in try-with-resources, so sockets, the bridge, the activity
 * and the service are torn down even when an assertion fails. Most tests first start the bridge
 * with startBridge, then tap views and read the clipboard, the latest toast, the latest dialog,
 * registry state and the stored client_rules_json preference. Proxy behaviour is checked with real
 * loopback sockets bound to 127.0.0.x, so each address counts as a separate device.
 */
package com.tortevo.hotspot.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.tortevo.hotspot.AppHost;
import com.tortevo.hotspot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void backPressKeepsBridgeRunning() throws Exception {
        try (UiHarness h = new UiHarness()) {
            h.startBridge("DIRECT-NP-Back", "secret123");
            // The back press goes through the dispatcher, as a real key would. The task must move
            // to the back instead of finishing, so the bridge service keeps running.
            h.a.getOnBackPressedDispatcher().onBackPressed();
            // Lets callbacks posted by the back handling run before the checks.
            h.idle(10);
            assertFalse(h.a.isFinishing());
            assertTrue(shadowOf(h.a).isTaskMovedToBack());
            assertTrue(h.host.service.running);
            assertTrue(h.get("127.0.0.2", "http://127.0.0.1:" + h.port() + "/").startsWith("HTTP/1.1 200"));
        }
    }

    @Test
    public void copyButtonsPutValuesOnClipboardAndNothingWhenBlank() throws Exception {
        try (UiHarness h = new UiHarness()) {
            // Before the bridge runs there is nothing to copy. The clipboard stays empty (clip()
            // returns null) and no toast is shown.
            h.tap(h.a.binding.btnCopySsid);
            h.tap(h.a.binding.btnCopyPass);
            assertNull(h.clip());
            assertNull(UiHarness.toast());
            h.startBridge("DIRECT-NP-Copy", "pass1234");
            // Each row pairs a toast label with the expected clipboard text, in the same order as
            // the buttons array. The IP is fixed, while the port comes from the free port the
            // harness wrote to prefs.
            String[][] cases = {{"SSID", "DIRECT-NP-Copy"}, {"Password", "pass1234"}, {"Proxy IP", "192.168.49.1"}, {"Proxy Port", String.valueOf(h.port())}};
            View[] buttons = {h.a.binding.btnCopySsid, h.a.binding.btnCopyPass, h.a.binding.btnCopyIp, h.a.binding.btnCopyPort};
            // Each tap overwrites the clipboard and the latest toast, so both are checked right
            // after each tap.
            for (int i = 0; i < 4; i++) {
                h.tap(buttons[i]);
                assertEquals(cases[i][1], h.clip());
                assertEquals(cases[i][0] + " copied", UiHarness.toast());
            }
        }
    }

    @Test
    public void showHidePasswordFlipsMask() throws Exception {
        try (UiHarness h = new UiHarness()) {
            h.startBridge("DIRECT-NP-Mask", "abcdefghijklmnop");
            // The mask is 12 bullets even though the password has 16 characters, so the masked
            // text is expected to have a fixed length.
            String mask = String.join("", Collections.nCopies(12, "\u2022"));
            assertEquals(mask, h.a.binding.tvPassword.getText().toString());
            h.tap(h.a.binding.btnTogglePass);
            assertEquals("abcdefghijklmnop", h.a.binding.tvPassword.getText().toString());
            // A stats refresh must keep the revealed password and not mask it again.
            h.a.refreshStats();
            assertEquals("abcdefghijklmnop", h.a.binding.tvPassword.getText().toString());
            h.tap(h.a.binding.btnTogglePass);
            assertEquals(mask, h.a.binding.tvPassword.getText().toString());
        }
    }

    @Test
    public void filterTabsHighlightAndFilterWithEmptyState() throws Exception {
        try (UiHarness h = new UiHarness()) {
            // No bridge is started here. The rows come only from entries created directly in the
            // registry.
            h.registry().getOrCreate("127.0.0.2");
            h.registry().getOrCreate("127.0.0.3");
            h.registry().setBlocked("127.0.0.3", true);
            h.a.refreshStats();
            // Used only to wait until the list has laid out the row for the blocked device.
            h.row("127.0.0.3");
            // The test does not fix the row order, so the addresses are sorted before comparing.
            assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3"), sorted(h.rows()));
            // The selected tab's text uses accent_cyan and the others use text_secondary.
            int cyan = h.a.getColor(R.color.accent_cyan), grey = h.a.getColor(R.color.text_secondary);
            h.tap(h.a.binding.tabActive);
            // Filtering reaches the list asynchronously, so the test polls until only the active
            // device is listed.
            h.await(() -> h.rows().equals(List.of("127.0.0.2")));
            // Colors are listed in All, Active, Blocked order (see colors()).
            assertEquals(Arrays.asList(grey, cyan, grey), colors(h));
            h.tap(h.a.binding.tabBlocked);
            h.await(() -> h.rows().equals(List.of("127.0.0.3")));
            assertEquals(Arrays.asList(grey, grey, cyan), colors(h));
            assertEquals(View.GONE, h.a.binding.layoutEmptyUsers.getVisibility());
            h.registry().setBlocked("127.0.0.3", false);
            h.a.refreshStats();
            assertEquals(View.VISIBLE, h.a.binding.layoutEmptyUsers.getVisibility());
            assertEquals(View.GONE, h.a.binding.rvClients.getVisibility());
            // Going back to All brings both rows and the list back.
            h.tap(h.a.binding.tabAll);
            h.await(() -> h.rows().size() == 2);
            assertEquals(Arrays.asList(cyan, grey, grey), colors(h));
            assertEquals(View.VISIBLE, h.a.binding.rvClients.getVisibility());
        }
    }

    /**
     * Reads the current text color of the three tabs in All, Active, Blocked order, which is the
     * order of the expected lists.
     */
    private static List<Integer> colors(UiHarness h) {
        return Arrays.asList(h.a.binding.tabAll.getCurrentTextColor(), h.a.binding.tabActive.getCurrentTextColor(), h.a.binding.tabBlocked.getCurrentTextColor());
    }

    /**
     * Sorts in place and returns the same list. rows() builds a new ArrayList, so the caller's
     * data is not affected.
     */
    private static List<String> sorted(List<String> l) {
        Collections.sort(l);
        return l;
    }

    @Test
    public void rowBlockToggleBlocksClosesAndSavesAndRowTapOpensClientSheet() throws Exception {
        try (UiHarness h = new UiHarness()) {
            h.startBridge("DIRECT-NP-Rows", "secret123");
            Socket tunnel = h.tunnel("127.0.0.2");
            UiHarness.echo(tunnel, 100);
            h.a.refreshStats();
            View row = h.row("127.0.0.2");
            // A device that is not blocked offers "Block" on its row.
            assertTrue(AppHost.texts(row).contains("Block"));
            h.tap(row.findViewById(R.id.btnClientBlock));
            assertEquals("Device 2 blocked", UiHarness.toast());
            assertTrue(h.registry().devices.get("127.0.0.2").blocked);
            // Blocking closes the live tunnel from the host side.
            assertTrue(UiHarness.closedByPeer(tunnel));
            // The block rule is already in the saved JSON, without any other save step.
            assertTrue(h.host.service.getClientManager().store.prefs.getString("client_rules_json", "").contains("\"blocked\":true"));
            // A new request from the blocked address gets the block page from the proxy. The
            // target URL does not matter.
            assertTrue(h.get("127.0.0.2", "http://127.0.0.1:1/").contains("Access blocked by host."));
            // The row is bound again asynchronously, so it is looked up afresh each time until its
            // button reads "Unblock".
            h.await(() -> AppHost.texts(h.row("127.0.0.2")).contains("Unblock"));
            h.tap(h.row("127.0.0.2").findViewById(R.id.btnClientBlock));
            assertEquals("Device 2 unblocked", UiHarness.toast());
            assertFalse(h.registry().devices.get("127.0.0.2").blocked);
            assertTrue(h.registry().store.prefs.getString("client_rules_json", "").contains("\"blocked\":false"));
            // dialog() returns the latest dialog ever shown, so the identity before and after the
            // row tap proves that a new sheet opened.
            Dialog before = UiHarness.dialog();
            h.tap(h.row("127.0.0.2"));
            Dialog sheet = UiHarness.dialog();
            assertNotSame(before, sheet);
            assertTrue(sheet.isShowing());
            assertTrue(UiHarness.texts(sheet).contains("Device 2"));
        }
    }

    @Test
    public void resetAllAsksThenZeroesEveryClientsUsage() throws Exception {
        try (UiHarness h = new UiHarness()) {
            h.startBridge("DIRECT-NP-Reset", "secret123");
            // Echoing 1000 and 500 bytes is expected to count at least 2000 and 1000 bytes, i.e.
            // both directions of each exchange.
            UiHarness.echo(h.tunnel("127.0.0.2"), 1000);
            UiHarness.echo(h.tunnel("127.0.0.3"), 500);
            h.await(() -> h.registry().devices.get("127.0.0.2").totalBytes() >= 2000 && h.registry().devices.get("127.0.0.3").totalBytes() >= 1000);
            h.tap(h.a.binding.btnResetAll);
            Dialog ask = UiHarness.dialog();
            // The dialog's texts are used as the failure message.
            assertTrue(UiHarness.texts(ask).toString(), UiHarness.texts(ask).contains("Reset All Usage?"));
            // Cancelling the confirmation must leave usage untouched.
            h.press(ask, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(h.registry().devices.get("127.0.0.2").totalBytes() >= 2000);
            h.tap(h.a.binding.btnResetAll);
            // A second tap opens a new confirmation, and only the positive button resets usage.
            h.press(UiHarness.dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals("Usage reset for all devices", UiHarness.toast());
            for (Device d : h.registry().devices.values()) assertEquals(0L, d.totalBytes());
            // The total-shared counter on screen drops to "0 B".
            assertEquals("0 B", h.a.binding.tvTotalShared.getText().toString());
            assertTrue(h.registry().store.prefs.getString("client_rules_json", "").contains("\"usedBytes\":0"));
            // No saved usedBytes value may start with a non-zero digit, so every device was reset
            // in storage too.
            assertFalse(h.registry().store.prefs.getString("client_rules_json", "").matches(".*\"usedBytes\":[1-9].*"));
        }
    }
}
