/*
 * Robolectric tests of the bottom sheets opened from MainActivity: the QR code, the setup guide,
 * settings, credentials and per-client settings. open() taps a button, takes the latest dialog and
 * can screenshot its sheet. text() and type() read and write fields by id, decodeQr() reads the QR
 * image back with ZXing, and steps() binds every row of the guide list. Each test then checks the
 * sheet's fields, the toasts, the saved preference keys and, through UiHarness sockets, how the
 * running proxy reacts to saved changes.
 */
package com.tortevo.hotspot.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tortevo.hotspot.AppHost;
import com.tortevo.hotspot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.Socket;
import java.util.List;
import java.util.Map;

import unnamed.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes views draw real pixels, which decodeQr() needs for the QR bitmap and
 * shoot() needs for screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetsTest {

    /** Opens the sheet with a tap and writes its screenshot. */
    private static Dialog open(UiHarness h, View button, String shot) throws Exception {
        // Any button that opens a sheet works here, including a client row.
        h.tap(button);
        // The latest dialog is taken as the sheet that the tap just showed.
        Dialog d = UiHarness.dialog();
        assertTrue(d.isShowing());
        // design_bottom_sheet is the Material container inside the dialog that holds the sheet's
        // content. A null name skips the screenshot.
        if (shot != null) shoot(d.findViewById(com.google.android.material.R.id.design_bottom_sheet), shot);
        return d;
    }

    /** Screenshot of the whole sheet, laid out at its full height. */
    private static void shoot(View sheet, String name) throws Exception {
        // The width is kept exact and the height is unspecified, so the sheet measures its full
        // content height instead of being clipped to the window.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(sheet.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The sheet must be laid out at the measured size before the capture, or the screenshot
        // would keep the old bounds.
        sheet.layout(0, 0, sheet.getMeasuredWidth(), sheet.getMeasuredHeight());
        AppHost.screenshot(sheet, name);
    }

    /**
     * Casting to TextView also works for EditText fields, which extend it.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text directly, with no key events. The sheet reads it when a save button is
     * tapped.
     */
    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private static String decodeQr(ImageView iv) throws Exception {
        // The image view is expected to hold a BitmapDrawable with the generated code.
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // The bitmap is scaled four times without filtering, so each module stays a sharp block of
        // pixels for the decoder.
        b = Bitmap.createScaledBitmap(b, b.getWidth() * 4, b.getHeight() * 4, false);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the ARGB pixels into the black and white matrix that QRCodeReader
        // needs.
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        // The PURE_BARCODE hint tells the reader the image holds only the code, which suits a
        // generated bitmap.
        return new QRCodeReader().decode(bb, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void qrSheetOnlyWhileRunningWithScannableEscapedWifiCode() throws Exception {
        try (UiHarness h = new UiHarness()) {
            // Records the latest dialog before the tap. Seeing the same one after the tap proves
            // no sheet opened while the bridge was stopped.
            Dialog none = UiHarness.dialog();
            h.tap(h.a.binding.btnShowQr);
            assertEquals("Start the bridge first to generate QR", UiHarness.toast());
            assertSame(none, UiHarness.dialog());
            // The name and password contain ;, comma, :, a double quote and a backslash, which the
            // Wi-Fi code must escape.
            h.startBridge("DIRECT-NP-a;b,c", "p:w\"d\\x12");
            Dialog d = open(h, h.a.binding.btnShowQr, "sheet_qr");
            // In the Wi-Fi payload each of those characters gets a backslash in front of it: a;b,c
            // becomes a\;b\,c and p:w"d\x12 becomes p\:w\"d\\x12. The Java literal doubles every
            // backslash.
            assertEquals("WIFI:T:WPA;S:DIRECT-NP-a\\;b\\,c;P:p\\:w\\\"d\\\\x12;;", decodeQr(d.findViewById(R.id.ivQrCode)));
            // The labels show the raw, unescaped values.
            assertEquals("SSID: DIRECT-NP-a;b,c", text(d, R.id.tvQrSsid));
            assertEquals("Password: p:w\"d\\x12", text(d, R.id.tvQrPass));
            assertEquals("Proxy IP: 192.168.49.1  \u2022  Port: " + h.port(), text(d, R.id.tvQrProxyInfo));
            h.tap(d.findViewById(R.id.btnQrCopyIp));
            assertEquals("192.168.49.1", h.clip());
            assertEquals("Proxy IP copied", UiHarness.toast());
            h.tap(d.findViewById(R.id.btnQrCopyPort));
            assertEquals(String.valueOf(h.port()), h.clip());
            assertEquals("Proxy Port copied", UiHarness.toast());
            // The close button dismisses the sheet.
            h.tap(d.findViewById(R.id.btnQrClose));
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void qrSheetForGroupWithoutPassphraseIsOpenNetworkCode() throws Exception {
        try (UiHarness h = new UiHarness()) {
            // A group with an empty passphrase is expected to produce an open-network code.
            h.startBridge("DIRECT-NP-Open", "");
            Dialog d = open(h, h.a.binding.btnShowQr, null);
            // With no password the payload uses T:nopass and has no P field.
            assertEquals("WIFI:T:nopass;S:DIRECT-NP-Open;;", decodeQr(d.findViewById(R.id.ivQrCode)));
            // An empty password is shown as "(Generating...)".
            assertEquals("Password: (Generating...)", text(d, R.id.tvQrPass));
        }
    }

    /** Steps of the guide's list, each row bound by the list's adapter with its title and image. */
    @SuppressWarnings("unchecked")
    private static int steps(Dialog d) {
        RecyclerView rv = d.findViewById(R.id.rvGuideSteps);
        // Unchecked cast: the adapter's real view-holder type is not known here.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is created and bound by hand with view type 0, so every step is
            // checked, including rows a laid-out list would not create.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(row, i);
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.ivStepImage)).getDrawable());
            // Titles must be numbered from 1 in list order, e.g. position 0 must start with "Step
            // 1:".
            assertTrue(((TextView) row.itemView.findViewById(R.id.tvStepTitle)).getText().toString().startsWith("Step " + (i + 1) + ":"));
        }
        return adapter.getItemCount();
    }

    @Test
    public void setupGuideChooserFlowsBackCopiesAndClose() throws Exception {
        try (UiHarness h = new UiHarness()) {
            h.startBridge("DIRECT-NP-Guide", "secret123");
            Dialog d = open(h, h.a.binding.btnGuide, "sheet_guide_chooser");
            // The guide opens on the chooser, with the detail layout hidden.
            assertEquals(View.VISIBLE, d.findViewById(R.id.layoutGuideChooser).getVisibility());
            assertEquals(View.GONE, d.findViewById(R.id.layoutGuideDetail).getVisibility());
            assertEquals("Setup Guide", text(d, R.id.tvGuideHeaderTitle));
            // Choosing PC switches to the detail view: the chooser hides, the back button shows
            // and the header title changes.
            h.tap(d.findViewById(R.id.cardChoosePc));
            assertEquals(View.GONE, d.findViewById(R.id.layoutGuideChooser).getVisibility());
            assertEquals(View.VISIBLE, d.findViewById(R.id.btnGuideBack).getVisibility());
            assertEquals("Connect a Windows PC", text(d, R.id.tvGuideHeaderTitle));
            shoot(d.findViewById(com.google.android.material.R.id.design_bottom_sheet), "sheet_guide_pc");
            // The PC guide is expected to have 9 steps and the phone guide 4.
            assertEquals(9, steps(d));
            h.tap(d.findViewById(R.id.btnGuideBack));
            assertEquals(View.VISIBLE, d.findViewById(R.id.layoutGuideChooser).getVisibility());
            assertEquals("Setup Guide", text(d, R.id.tvGuideHeaderTitle));
            h.tap(d.findViewById(R.id.cardChooseMobile));
            assertEquals("Connect a Phone", text(d, R.id.tvGuideHeaderTitle));
            // The phone guide shows the proxy address with the live port.
            assertEquals("HTTP proxy: 192.168.49.1:" + h.port(), text(d, R.id.tvGuideConnectHint));
            shoot(d.findViewById(com.google.android.material.R.id.design_bottom_sheet), "sheet_guide_phone");
            assertEquals(4, steps(d));
            h.tap(d.findViewById(R.id.btnGuideCopyIp));
            assertEquals("192.168.49.1", h.clip());
            h.tap(d.findViewById(R.id.btnGuideCopyPort));
            assertEquals(String.valueOf(h.port()), h.clip());
            // toast() gives only the latest toast, so just the port copy's toast is checked. The
            // IP copy is checked through the clipboard.
            assertEquals("Proxy Port copied", UiHarness.toast());
            h.tap(d.findViewById(R.id.btnGuideTopClose));
            assertFalse(d.isShowing());
            // The no-internet help button opens a new guide dialog that starts at the chooser
            // again.
            Dialog help = open(h, h.a.binding.btnNoInternetHelp, null);
            assertNotSame(d, help);
            assertEquals("Setup Guide", text(help, R.id.tvGuideHeaderTitle));
            h.tap(help.findViewById(R.id.cardChoosePc));
            // btnCloseGuide, reached from the detail view, dismisses the guide as btnGuideTopClose
            // did.
            h.tap(help.findViewById(R.id.btnCloseGuide));
            assertFalse(help.isShowing());
        }
    }

    @Test
    public void settingsSheetFilledSavedAndRestartsOnlyOnRunSettingChange() throws Exception {
        try (UiHarness h = new UiHarness()) {
            h.startBridge("DIRECT-NP-Set", "secret123");
            SharedPreferences prefs = h.registry().store.prefs;
            Dialog d = open(h, h.a.binding.btnSettings, "sheet_settings");
            // The fields start from the saved values: the harness's port, 16 clients, the default
            // SSID suffix and the stored passphrase.
            assertEquals(String.valueOf(h.port()), text(d, R.id.etHttpPort));
            assertEquals("16", text(d, R.id.etMaxClients));
            assertEquals("TorteVo", text(d, R.id.etSsidSuffix));
            assertEquals(prefs.getString("passphrase", null), text(d, R.id.etPassphrase));
            // SOCKS is off because the harness saved socks_enabled as false.
            assertFalse(((CompoundButton) d.findViewById(R.id.swSocks)).isChecked());
            // Without root the root NAT switch is disabled and the status text says so.
            assertFalse(d.findViewById(R.id.swRootNat).isEnabled());
            assertEquals("Mode: No-Root Bridge (True kernel NAT requires Root)", text(d, R.id.tvRootStatus));
            // Keeps the listening socket so a proxy restart can be detected by identity.
            Object listen = h.host.service.getProxyServer().httpSocket;
            // Changing the client limit and the block-new switch saves and closes the sheet.
            // Because the socket is the same afterwards, they do not restart the proxy.
            type(d, R.id.etMaxClients, "5");
            h.tap(d.findViewById(R.id.swBlockNew));
            h.tap(d.findViewById(R.id.btnSaveSettings));
            assertEquals("Settings saved", UiHarness.toast());
            assertFalse(d.isShowing());
            assertEquals(5, prefs.getInt("max_clients", 0));
            assertTrue(prefs.getBoolean("block_new", false));
            assertSame(listen, h.host.service.getProxyServer().httpSocket);
            // A new free port is a setting that does require a restart.
            int newPort = UiHarness.freePort();
            d = open(h, h.a.binding.btnSettings, null);
            assertTrue(((CompoundButton) d.findViewById(R.id.swBlockNew)).isChecked());
            type(d, R.id.etHttpPort, String.valueOf(newPort));
            h.tap(d.findViewById(R.id.btnSaveSettings));
            assertEquals(newPort, prefs.getInt("http_port", 0));
            assertTrue(h.host.service.running);
            // After the port change the service is still running, but with a new listening socket
            // on the new port.
            assertNotSame(listen, h.host.service.getProxyServer().httpSocket);
            assertEquals(newPort, h.port());
            // With block_new saved, an address the proxy has not seen before is refused with the
            // "not accepting new devices" reply.
            assertTrue(h.get("127.0.0.1", "http://127.0.0.1:" + newPort + "/").contains("Host is not accepting new devices."));
        }
    }

    @Test
    public void settingsInputRulesClampDefaultAndRefuseShortPassword() throws Exception {
        try (UiHarness h = new UiHarness()) {
            SharedPreferences prefs = h.registry().store.prefs;
            String oldPass = prefs.getString("passphrase", "");
            Dialog d = open(h, h.a.binding.btnSettings, null);
            // Out-of-range and blank inputs on the first save.
            type(d, R.id.etHttpPort, "80");
            type(d, R.id.etMaxClients, "0");
            type(d, R.id.etSsidSuffix, "  ");
            type(d, R.id.etPassphrase, "");
            h.tap(d.findViewById(R.id.btnSaveSettings));
            // Port 80 is clamped up to 1024 and 0 clients up to 1.
            assertEquals(1024, prefs.getInt("http_port", 0));
            assertEquals(1, prefs.getInt("max_clients", 0));
            // A blank suffix falls back to the default name.
            assertEquals("TorteVo", prefs.getString("ssid_suffix", null));
            String generated = prefs.getString("passphrase", "");
            // An empty passphrase is replaced by a generated one of at least 8 characters that
            // differs from the old one.
            assertTrue(generated, generated.length() >= 8 && !generated.equals(oldPass));
            d = open(h, h.a.binding.btnSettings, null);
            type(d, R.id.etHttpPort, "70000");
            type(d, R.id.etMaxClients, "100");
            // A 5-character password is refused: the sheet stays open, the field shows an error, a
            // toast explains, and nothing is saved, so the port is still 1024.
            type(d, R.id.etPassphrase, "short");
            h.tap(d.findViewById(R.id.btnSaveSettings));
            assertTrue(d.isShowing());
            assertEquals("Minimum 8 characters required", ((EditText) d.findViewById(R.id.etPassphrase)).getError().toString());
            assertEquals("Password must be at least 8 characters", UiHarness.toast());
            assertEquals(1024, prefs.getInt("http_port", 0));
            // Once the password is long enough, the same inputs save with upper clamps: 70000
            // becomes 65535 and 100 clients become 64.
            type(d, R.id.etPassphrase, "longenough1");
            h.tap(d.findViewById(R.id.btnSaveSettings));
            assertEquals(65535, prefs.getInt("http_port", 0));
            assertEquals(64, prefs.getInt("max_clients", 0));
            assertEquals("longenough1", prefs.getString("passphrase", null));
            d = open(h, h.a.binding.btnSettings, null);
            // An empty port and a non-numeric client count fall back to the defaults 8282 and 16.
            type(d, R.id.etHttpPort, "");
            type(d, R.id.etMaxClients, "x");
            h.tap(d.findViewById(R.id.btnSaveSettings));
            assertEquals(8282, prefs.getInt("http_port", 0));
            assertEquals(16, prefs.getInt("max_clients", 0));
        }
    }

    @Test
    public void credentialsSheetRandomPasswordMinimumAndSave() throws Exception {
        try (UiHarness h = new UiHarness()) {
            SharedPreferences prefs = h.registry().store.prefs;
            // Stored so the test can confirm that saving credentials leaves the port alone.
            int port = prefs.getInt("http_port", 0);
            Dialog d = open(h, h.a.binding.btnChangePassword, "sheet_credentials");
            assertEquals("TorteVo", text(d, R.id.etCredSsid));
            assertEquals(prefs.getString("passphrase", null), text(d, R.id.etCredPassword));
            // The random button fills in a new password of at least 8 characters.
            h.tap(d.findViewById(R.id.btnUseRandomPass));
            String random = text(d, R.id.etCredPassword);
            assertTrue(random.length() >= 8);
            assertNotEquals(prefs.getString("passphrase", null), random);
            // A 7-character password is refused: the sheet stays open, the error text shows and
            // the stored passphrase is unchanged.
            type(d, R.id.etCredPassword, "abc1234");
            h.tap(d.findViewById(R.id.btnSaveCreds));
            assertTrue(d.isShowing());
            assertEquals(View.VISIBLE, d.findViewById(R.id.tvPassError).getVisibility());
            assertNotEquals("abc1234", prefs.getString("passphrase", null));
            // Generating a random password hides the error again.
            h.tap(d.findViewById(R.id.btnUseRandomPass));
            assertEquals(View.GONE, d.findViewById(R.id.tvPassError).getVisibility());
            // The name field is saved as ssid_suffix.
            type(d, R.id.etCredSsid, "Home");
            type(d, R.id.etCredPassword, "newpass99");
            h.tap(d.findViewById(R.id.btnSaveCreds));
            assertFalse(d.isShowing());
            assertEquals("Hotspot name & password saved", UiHarness.toast());
            assertEquals("Home", prefs.getString("ssid_suffix", null));
            assertEquals("newpass99", prefs.getString("passphrase", null));
            assertEquals(port, prefs.getInt("http_port", 0));
        }
    }

    @Test
    public void clientSheetPresetsSaveAppliesAtOnceAndResetUsage() throws Exception {
        try (UiHarness h = new UiHarness()) {
            h.startBridge("DIRECT-NP-Client", "secret123");
            Socket tunnel = h.tunnel("127.0.0.2");
            // Traffic makes the device show usage (at least 2000 bytes for a 1000-byte echo)
            // before its sheet is opened.
            UiHarness.echo(tunnel, 1000);
            h.await(() -> h.registry().devices.get("127.0.0.2").totalBytes() >= 2000);
            h.a.refreshStats();
            Dialog d = open(h, h.row("127.0.0.2"), "sheet_client");
            assertEquals("Device 2", text(d, R.id.tvSheetTitle));
            assertTrue(text(d, R.id.tvSheetSubtitle).startsWith("127.0.0.2 \u2022 Used "));
            // A new device starts with 0 and the unlimited chips checked for speed and quota.
            assertEquals("0", text(d, R.id.etDownKbps));
            assertTrue(((CompoundButton) d.findViewById(R.id.chDownUnl)).isChecked());
            assertTrue(((CompoundButton) d.findViewById(R.id.chQuotaUnl)).isChecked());
            // Preset chips write their values into the fields: 512 kbps down and 250 MB quota.
            h.tap(d.findViewById(R.id.chDown512));
            assertEquals("512", text(d, R.id.etDownKbps));
            h.tap(d.findViewById(R.id.chQuota250));
            assertEquals("250", text(d, R.id.etQuotaMb));
            type(d, R.id.etUpKbps, "64");
            type(d, R.id.etNickname, "Laptop");
            h.tap(d.findViewById(R.id.swBlockUser));
            h.tap(d.findViewById(R.id.btnSaveClient));
            assertFalse(d.isShowing());
            assertEquals("Device 2 updated", UiHarness.toast());
            Device dev = h.registry().devices.get("127.0.0.2");
            assertEquals(List.of("Laptop", 512, 64, 250L, true), List.of(dev.nickname, dev.downLimit, dev.upLimit, dev.dataLimitMb, dev.blocked));
            // Limiter rates are the kbps values shifted left by 10: 512 gives 524288 and 64 gives
            // 65536 per second.
            assertEquals(List.of(512L << 10, 64L << 10), List.of(dev.downloadLimiter.ratePerSecond, dev.uploadLimiter.ratePerSecond));
            // Saving with block on closes the live tunnel at once, and new requests get the block
            // page.
            assertTrue(UiHarness.closedByPeer(tunnel));
            assertTrue(h.get("127.0.0.2", "http://127.0.0.1:1/").contains("Access blocked by host."));
            assertTrue(prefsRules(h).contains("\"nickname\":\"Laptop\""));
            assertTrue(prefsRules(h).contains("\"downLimit\":512"));
            // Reopening shows the nickname as the title, and the saved values check the matching
            // chips and switch.
            d = open(h, h.row("127.0.0.2"), null);
            assertEquals("Laptop", text(d, R.id.tvSheetTitle));
            assertTrue(((CompoundButton) d.findViewById(R.id.chDown512)).isChecked());
            assertTrue(((CompoundButton) d.findViewById(R.id.chQuota250)).isChecked());
            assertTrue(((CompoundButton) d.findViewById(R.id.swBlockUser)).isChecked());
            // Resetting usage closes the sheet, names the device by its nickname and zeroes both
            // memory and storage.
            h.tap(d.findViewById(R.id.btnResetClientUsage));
            assertFalse(d.isShowing());
            assertEquals("Usage reset for Laptop", UiHarness.toast());
            assertEquals(0L, dev.totalBytes());
            assertTrue(prefsRules(h).contains("\"usedBytes\":0"));
        }
    }

    /**
     * Reads the saved client rules JSON, or "" when nothing is stored.
     */
    private static String prefsRules(UiHarness h) {
        return h.registry().store.prefs.getString("client_rules_json", "");
    }
}
