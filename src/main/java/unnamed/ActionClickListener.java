/*
 * Dispatches clicks from the main screen to one of fourteen numbered behaviours, plus a default
 * branch, chosen by the action byte fixed at construction. The behaviours are usage filters,
 * clipboard copies, a reset confirmation, password visibility, and bottom sheets for a Wi-Fi QR
 * code, a setup guide, settings and credentials. Every branch reads shared state from
 * MainActivity: its hotspotState snapshot, its hotspotService (null until bound) and its
 * binding. Sheet branches inflate a layout and check each required child in turn, then fill the
 * views from current state, attach small listeners tagged with their own action bytes, and show
 * the dialog. Nothing is kept between clicks, so each call reads fresh state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tortevo.hotspot.R;
import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One instance is created per clickable control, each with its own action byte, so a single class
 * can serve many views without separate listener classes.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values 0 to 13 have their own cases, and any other
     * value, including negatives, falls into the credentials sheet in the default branch.
     */
    public final byte action;
    /**
     * The activity whose fields and helpers every branch reads or calls. The listener holds it for
     * as long as the view holding the listener lives.
     */
    public final MainActivity activity;

    public ActionClickListener(MainActivity mainActivity, byte action) {
        this.action = action;
        this.activity = mainActivity;
    }

    /**
     * Runs the branch for this listener's action byte. Each branch returns on its own and never
     * falls through; branches that need a view or service that is absent either return quietly,
     * show a toast or throw.
     */
    @Override
    public final void onClick(View view) {
        // Fallback proxy port, used when no service is bound. Cases 9 and 10 overwrite it with the
        // live port when they can, so the value shown or copied tracks the running server.
        int proxyPort = 8282;
        // Stays null unless case 10 can read the client manager's config from a bound service.
        HotspotConfig config = null;
        switch (this.action) {
            case 0: {
                MainActivity activity = this.activity;
                // Confirmation before the destructive reset. Only the positive button gets a
                // callback (ActivityCallback with byte 1); the Cancel label is set without a listener
                // here.
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                AlertDialogParams alertDialogParams = builder.params;
                // Title and message are written straight into the builder's params object rather
                // than through setter calls, so they must be set before show.
                alertDialogParams.title = "Reset All Usage?";
                alertDialogParams.message = "This will clear downloaded and uploaded data counters for all devices. Continue?";
                builder.positiveButton("Reset", new ActivityCallback(activity, (byte) 1));
                alertDialogParams.negativeButtonText = "Cancel";
                builder.show();
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                // Cases 1 to 3 differ only in the UsageFilter value passed; the activity does the
                // filtering and refreshing.
                activity.applyFilter(UsageFilter.ALL);
                return;
            }
            case 2: {
                MainActivity activity = this.activity;
                activity.applyFilter(UsageFilter.ACTIVE);
                return;
            }
            case 3: {
                MainActivity activity = this.activity;
                activity.applyFilter(UsageFilter.BLOCKED);
                return;
            }
            case 4: {
                MainActivity activity = this.activity;
                // XOR with true flips the flag, so repeated taps alternate between shown and
                // hidden.
                activity.passwordVisible ^= true;
                // Re-renders the password from the current snapshot so the new visibility takes
                // effect at once, without waiting for the next status update.
                activity.updatePassword(activity.hotspotState.password);
                return;
            }
            case 5: {
                MainActivity activity = this.activity;
                // Cases 5 to 8 copy one field each, passing a label along with the value.
                activity.copyToClipboard("SSID", activity.hotspotState.ssid);
                return;
            }
            case 6: {
                MainActivity activity = this.activity;
                activity.copyToClipboard("Password", activity.hotspotState.password);
                return;
            }
            case 7: {
                MainActivity activity = this.activity;
                activity.copyToClipboard("Proxy IP", activity.hotspotState.proxyIp);
                return;
            }
            case 8: {
                MainActivity activity = this.activity;
                HotspotService hotspotService = activity.hotspotService;
                // With no bound service the copied port is the 8282 default, which may differ from
                // a port saved in the config.
                activity.copyToClipboard("Proxy Port",
                        String.valueOf(hotspotService != null ? hotspotService.getProxyServer().httpPort : proxyPort));
                return;
            }
            case 9: {
                MainActivity activity = this.activity;
                // QR generation needs a running bridge and a non-blank SSID. Otherwise the branch
                // falls through to the short toast further down.
                if (activity.bridgeActive && !StringUtils.isBlank(activity.hotspotState.ssid)) {
                    HotspotService hotspotService = activity.hotspotService;
                    if (hotspotService != null) {
                        // Live server port if bound, else proxyPort keeps 8282. This value is
                        // shared by the port copy button and the proxy info line.
                        proxyPort = hotspotService.getProxyServer().httpPort;
                    }
                    HotspotState state = activity.hotspotState;
                    ClipboardCopyListener ipCopy = new ClipboardCopyListener(activity, (byte) 2);
                    // Captures the port as a plain int now, so the copy button keeps this value
                    // even if the server port changes while the sheet is open.
                    ProxyPortCallback portCopy = new ProxyPortCallback(activity, proxyPort);
                    SheetDialog dialog = new SheetDialog(activity);
                    View root = LayoutInflater.from(activity).inflate(R.layout.sheet_qr_connect, null, false);
                    // Tracks the view being looked up so a missing one can be reported
                    int missingId = R.id.btnQrClose;
                    // Each lookup is nested in the one before it, so the first missing view stops
                    // the chain with missingId still naming it.
                    MaterialButton btnClose = (MaterialButton) GuideExtensions.findChildViewById(root, R.id.btnQrClose);
                    if (btnClose != null) {
                        missingId = R.id.btnQrCopyIp;
                        MaterialButton btnCopyIp = (MaterialButton) GuideExtensions.findChildViewById(root, R.id.btnQrCopyIp);
                        if (btnCopyIp != null) {
                            missingId = R.id.btnQrCopyPort;
                            MaterialButton btnCopyPort = (MaterialButton) GuideExtensions.findChildViewById(root, R.id.btnQrCopyPort);
                            if (btnCopyPort != null) {
                                missingId = R.id.ivQrCode;
                                ImageView imageView = (ImageView) GuideExtensions.findChildViewById(root, R.id.ivQrCode);
                                if (imageView != null) {
                                    missingId = R.id.tvQrNote;
                                    // The note and subtitle views are only required to exist;
                                    // nothing is written to them here.
                                    if (GuideExtensions.findChildViewById(root, R.id.tvQrNote) != null) {
                                        missingId = R.id.tvQrPass;
                                        TextView tvPass = (TextView) GuideExtensions.findChildViewById(root, R.id.tvQrPass);
                                        if (tvPass != null) {
                                            missingId = R.id.tvQrProxyInfo;
                                            TextView tvProxyInfo = (TextView) GuideExtensions.findChildViewById(root, R.id.tvQrProxyInfo);
                                            if (tvProxyInfo != null) {
                                                missingId = R.id.tvQrSsid;
                                                TextView tvSsid = (TextView) GuideExtensions.findChildViewById(root, R.id.tvQrSsid);
                                                if (tvSsid != null) {
                                                    missingId = R.id.tvQrSubtitle;
                                                    if (GuideExtensions.findChildViewById(root, R.id.tvQrSubtitle) != null) {
                                                        // The layout root must be a ScrollView, otherwise
                                                        // this cast throws ClassCastException.
                                                        dialog.setContentView((ScrollView) root);
                                                        String ssid = state.ssid;
                                                        if (StringUtils.isBlank(ssid)) {
                                                            // Fallback SSID. The guard above already rejects a
                                                            // blank SSID, so this only matters if the snapshot
                                                            // changes between reads.
                                                            ssid = "DIRECT-NP-TorteVo";
                                                        }
                                                        String password = state.password;
                                                        // Both fields are escaped before being placed inside
                                                        // the semicolon-delimited WIFI: payload, so their
                                                        // own characters cannot end a field early.
                                                        String escapedSsid = GuideExtensions.escapeWifiField(ssid);
                                                        String escapedPassword = GuideExtensions.escapeWifiField(password);
                                                        String qrContent;
                                                        // A blank password picks the open-network form. For
                                                        // example, an SSID that escapes to X with no
                                                        // password gives "WIFI:T:nopass;S:X;;", and with
                                                        // password p it gives "WIFI:T:WPA;S:X;P:p;;".
                                                        if (StringUtils.isBlank(password)) {
                                                            qrContent = StringFormat.format("WIFI:T:nopass;S:", escapedSsid, ";;");
                                                        } else {
                                                            qrContent = "WIFI:T:WPA;S:" + escapedSsid + ";P:" + escapedPassword + ";;";
                                                        }
                                                        Bitmap bitmap;
                                                        try {
                                                            // Encoder hints: UTF-8 text, error correction level
                                                            // M and a margin of 2 modules. They are copied into
                                                            // an insertion-ordered map sized for three entries.
                                                            Pair[] hintPairs = new Pair[3];
                                                            hintPairs[0] = new Pair(EncodeHintType.CHARACTER_SET, "UTF-8");
                                                            hintPairs[1] = new Pair(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                                                            hintPairs[2] = new Pair(EncodeHintType.MARGIN, 2);
                                                            LinkedHashMap hints = new LinkedHashMap<>(MapUtils.mapCapacity(3));
                                                            for (int index = 0; index < 3; index++) {
                                                                Pair pair = hintPairs[index];
                                                                hints.put(pair.first, pair.second);
                                                            }
                                                            // Returns a packed bit grid. Its width and height
                                                            // set the bitmap size, one pixel per module, so the
                                                            // ImageView does any scaling.
                                                            BitMatrix matrix = GuideExtensions.encodeQr(qrContent, hints);
                                                            int width = matrix.width;
                                                            int height = matrix.height;
                                                            // Row-major pixel buffer; row y starts at y * width.
                                                            int[] pixels = new int[width * height];
                                                            for (int y = 0; y < height; y++) {
                                                                int offset = y * width;
                                                                for (int x = 0; x < width; x++) {
                                                                    // Each row takes rowSize ints of 32 bits. For x =
                                                                    // 37, y = 2 and rowSize = 2 the word is 37 / 32 + 4
                                                                    // = 5, and the bit is 37 & 31 = 5 within it.
                                                                    int rowStart = matrix.rowSize * y;
                                                                    int bitIndex = x / 32 + rowStart;
                                                                    // Dark module where the matrix bit is set, white otherwise
                                                                    pixels[offset + x] = (matrix.bits[bitIndex] >>> (x & 0x1f) & 1)
                                                                            != 0 ? -16315630 : -1;
                                                                }
                                                            }
                                                            // RGB_565 has no alpha channel and only two colours
                                                            // are ever written, so this halves memory compared
                                                            // with ARGB_8888.
                                                            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                                                            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                                                        } catch (Exception e) {
                                                            bitmap = null;
                                                        }
                                                        if (bitmap != null) {
                                                            imageView.setImageBitmap(bitmap);
                                                        }
                                                        tvSsid.setText("SSID: ".concat(ssid));
                                                        // A blank password shows a placeholder, matching the
                                                        // nopass QR built above.
                                                        tvPass.setText(StringUtils.isBlank(password) ? "Password: (Generating...)"
                                                                : "Password: ".concat(password));
                                                        // The proxy line uses the same proxyPort value as
                                                        // the port copy button, so what is shown and what is
                                                        // copied agree.
                                                        tvProxyInfo.setText("Proxy IP: " + state.proxyIp + "  \u2022  Port: " + proxyPort);
                                                        // The two copy buttons share the ClickListener class
                                                        // and are told apart by the byte, 0 for IP and 1 for
                                                        // port.
                                                        btnCopyIp.setOnClickListener(new ClickListener(ipCopy, (byte) 0));
                                                        btnCopyPort.setOnClickListener(new ClickListener(portCopy, (byte) 1));
                                                        // Close simply dismisses the sheet;
                                                        // DialogDismissListener's byte picks its variant.
                                                        btnClose.setOnClickListener(new DialogDismissListener(dialog, (byte) 0));
                                                        dialog.show();
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when a lookup failed. The resource name of the missing view
                    // goes into the exception to make a broken layout easy to trace.
                    String resourceName = root.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                Toast.makeText(activity, "Start the bridge first to generate QR", Toast.LENGTH_SHORT).show();
                return;
            }
            case 10: {
                MainActivity activity = this.activity;
                // The config is read only through a bound service; with no service every value
                // below falls to its literal default.
                HotspotService hotspotService = activity.hotspotService;
                if (hotspotService != null) {
                    config = hotspotService.getClientManager().policy;
                }
                // Precedence for each value: live proxy server, then saved config, then a default
                // (8282 for HTTP, 1080 for SOCKS, SOCKS enabled).
                if (hotspotService != null) {
                    proxyPort = hotspotService.getProxyServer().httpPort;
                } else if (config != null) {
                    proxyPort = config.httpPort;
                }
                int effectiveSocks = hotspotService != null ? hotspotService.getProxyServer().socksPort
                        : config != null ? config.socksPort : 1080;
                boolean effectiveSocksEnabled = hotspotService != null ? hotspotService.getProxyServer().socksRunning
                        : config != null ? config.socksEnabled : true;
                HotspotState state = activity.hotspotState;
                // Any Throwable while building the guide is caught and shown as a long toast, so a
                // layout or resource problem cannot crash the activity.
                try {
                    SheetDialog dialog = new SheetDialog(activity);
                    SheetSetupGuideBinding guideBinding = SheetSetupGuideBinding.inflate(LayoutInflater.from(activity));
                    RecyclerView recyclerView = guideBinding.rvGuideSteps;
                    MaterialButton btnProxyPort = guideBinding.btnGuideCopyPort;
                    MaterialButton btnProxyIp = guideBinding.btnGuideCopyIp;
                    String defaultSsid = "DIRECT-NP-TorteVo";
                    dialog.setContentView(guideBinding.rootView);
                    dialog.setCancelable(true);
                    // ShowListener receives the dialog itself, so it can adjust the sheet once it
                    // is displayed.
                    dialog.setOnShowListener(new ShowListener(dialog));
                    String sharedIp = state.proxyIp;
                    if (StringUtils.isBlank(sharedIp)) {
                        // Fallback IP shown and copied when the snapshot has no proxy IP yet.
                        sharedIp = "192.168.49.1";
                    }
                    String ssid = state.ssid;
                    // safeSsid goes to both guide flows in place of a blank SSID.
                    String safeSsid = !StringUtils.isBlank(ssid) ? ssid : defaultSsid;
                    btnProxyIp.setText("Copy IP: ".concat(sharedIp));
                    btnProxyPort.setText("Copy Port: " + proxyPort);
                    // Both copy buttons capture sharedIp and proxyPort as they are now; the labels
                    // set just above show the same values.
                    btnProxyIp.setOnClickListener(new CopyIpListener(activity, sharedIp, (byte) 2));
                    btnProxyPort.setOnClickListener(new CopyPortListener(activity, proxyPort));
                    // Nine desktop steps. Step 8's detail text embeds the IP and port at build
                    // time, so it does not follow later changes while the sheet is open.
                    List pcSteps = CollectionUtils.listOf(new GuideStep[]{
                            new GuideStep("Step 1: Click 'Connect using a security key instead'", "",
                                    R.drawable.guide_pc_0a_security_key_link),
                            new GuideStep("Step 2: Enter the Hotspot Password & click Next", "",
                                    R.drawable.guide_pc_0b_enter_password),
                            new GuideStep("Step 3: Click Windows Start Icon", "", R.drawable.guide_pc_1_start),
                            new GuideStep("Step 4: Open Settings", "", R.drawable.guide_pc_2_open_settings),
                            new GuideStep("Step 5: Click 'Network & Internet'", "", R.drawable.guide_pc_3_network),
                            new GuideStep("Step 6: Select 'Proxy' from Sidebar", "", R.drawable.guide_pc_4_proxy),
                            new GuideStep("Step 7: Turn ON 'Use a proxy server'", "", R.drawable.guide_pc_5_toggle),
                            new GuideStep("Step 8: Enter the Proxy IP & Proxy Port from the phone sharing internet, then Save",
                                    "On the sharing phone, check Proxy IP & Port (currently " + sharedIp + " / " + proxyPort + ")",
                                    R.drawable.guide_pc_6_address_port),
                            new GuideStep("Step 9: Done! Internet Works Even with Globe / Offline Icon",
                                    "Windows taskbar may show the Globe icon, but Chrome & apps browse normally.",
                                    R.drawable.guide_pc_7_working_globe)});
                    // Four phone steps; step 3 embeds the same IP and port snapshot as the desktop
                    // list.
                    List mobileSteps = CollectionUtils.listOf(new GuideStep[]{
                            new GuideStep("Step 1: Open Wi-Fi & Tap the TorteVo Hotspot", "",
                                    R.drawable.guide_mob_1_wifi_list),
                            new GuideStep("Step 2: Tap 'Advanced options'", "", R.drawable.guide_mob_2_advanced),
                            new GuideStep("Step 3: Enter Password, set Proxy = Manual, & enter Proxy IP + Port from sharing phone",
                                    "Enter Proxy IP & Port shown on the sharing phone (currently " + sharedIp + " / " + proxyPort
                                            + ")", R.drawable.guide_mob_3_proxy_fields),
                            new GuideStep("Step 4: Tap 'Connect' & browse normally", "",
                                    R.drawable.guide_mob_4_connect)});
                    // The step lists are not given to the adapter here. The PC and phone card
                    // listeners receive the adapter together with their list, which lets each
                    // button load its own flow.
                    GuideAdapter guideAdapter = new GuideAdapter(activity, new GuideViewHolder(activity));
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(guideAdapter);
                    // Sheet paddings scale with screen density. At density 2.0, sidePadding is
                    // 36, topPadding is 20 and bottomPadding is 56, and heightPixels is the raw
                    // screen height.
                    int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
                    float density = activity.getResources().getDisplayMetrics().density;
                    int sidePadding = (int) (18.0F * density);
                    int topPadding = (int) (10.0F * density);
                    int bottomPadding = (int) (28.0F * density);
                    // sidePadding is passed in two argument positions here and in every other
                    // guide call, so the matching parameters always get the same value.
                    guideBinding.cardChoosePc.setOnClickListener(new GuideNextListener(guideBinding, safeSsid, guideAdapter, pcSteps,
                            dialog, activity, sidePadding, bottomPadding, sidePadding, topPadding, heightPixels));
                    // Only the phone flow also receives the SOCKS flag, SOCKS port, IP and HTTP
                    // port, which it needs for its own screens.
                    guideBinding.cardChooseMobile.setOnClickListener(new GuideDoneListener(guideBinding, safeSsid, effectiveSocksEnabled,
                            effectiveSocks, sharedIp, proxyPort, guideAdapter, mobileSteps, dialog, activity, sidePadding,
                            bottomPadding, sidePadding, topPadding, heightPixels));
                    // The dismiss listener is given the adapter, so it can act on the adapter when
                    // the sheet closes.
                    dialog.setOnDismissListener(new GuideDismissListener(guideAdapter));
                    // Back, the key listener and prepareGuide all take the same binding, dialog
                    // and padding values, so the guide's transitions stay the same whichever way
                    // navigation happens.
                    guideBinding.btnGuideBack.setOnClickListener(new GuideBackListener(guideBinding, dialog, activity, sidePadding,
                            bottomPadding, sidePadding, topPadding, heightPixels));
                    guideBinding.btnGuideTopClose.setOnClickListener(new DialogDismissListener(dialog, (byte) 2));
                    // Runs after all button listeners are attached and before the dialog is shown,
                    // so the first frame already reflects the prepared state.
                    GuideExtensions.prepareGuide(guideBinding, dialog, activity, sidePadding, bottomPadding, sidePadding,
                            topPadding, heightPixels);
                    dialog.setOnKeyListener(new GuideKeyListener(guideBinding, dialog, activity, sidePadding, bottomPadding,
                            sidePadding, topPadding, heightPixels));
                    // Done and Close both dismiss, using byte 1 and byte 2 respectively, so
                    // DialogDismissListener can tell them apart.
                    guideBinding.btnCloseGuide.setOnClickListener(new DialogDismissListener(dialog, (byte) 1));
                    dialog.show();
                    return;
                } catch (Throwable e) {
                    // The class name is included because getMessage may be null.
                    Toast.makeText(activity, "Guide error: " + e.getClass().getSimpleName() + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            case 11: {
                MainBinding mainBinding = this.activity.binding;
                // binding is assigned later in the activity's life, so a click arriving before
                // that is treated as a programming error.
                if (mainBinding == null) {
                    Checks.throwUninitialized("binding");
                    // Ensures control never continues past a null binding, even if the helper call
                    // were to return.
                    throw null;
                }
                // Delegates to the guide button's own click handling, so this control behaves
                // exactly like pressing that button.
                mainBinding.btnGuide.performClick();
                return;
            }
            case 12: {
                MainActivity activity = this.activity;
                HotspotService hotspotService = activity.hotspotService;
                // With no bound service there is no config to edit, so the click does nothing.
                if (hotspotService != null) {
                    HotspotConfig currentConfig = hotspotService.getClientManager().policy;
                    boolean rootAvailable = activity.hotspotState.rootAvailable;
                    // ServiceSaveAction byte 0 is the settings variant, and the credentials branch
                    // uses byte 1. Both hold the same service and activity.
                    ServiceSaveAction saveAction = new ServiceSaveAction(hotspotService, activity, (byte) 0);
                    SheetDialog dialog = new SheetDialog(activity);
                    View root = LayoutInflater.from(activity).inflate(R.layout.sheet_settings, null, false);
                    int missingId = R.id.btnSaveSettings;
                    MaterialButton btnSave = (MaterialButton) GuideExtensions.findChildViewById(root, R.id.btnSaveSettings);
                    if (btnSave != null) {
                        missingId = R.id.etHttpPort;
                        EditText etHttpPort = (EditText) GuideExtensions.findChildViewById(root, R.id.etHttpPort);
                        if (etHttpPort != null) {
                            missingId = R.id.etMaxClients;
                            EditText etMaxClients = (EditText) GuideExtensions.findChildViewById(root, R.id.etMaxClients);
                            if (etMaxClients != null) {
                                missingId = R.id.etPassphrase;
                                EditText etPassphrase = (EditText) GuideExtensions.findChildViewById(root, R.id.etPassphrase);
                                if (etPassphrase != null) {
                                    missingId = R.id.etSsidSuffix;
                                    EditText etSsidSuffix = (EditText) GuideExtensions.findChildViewById(root, R.id.etSsidSuffix);
                                    if (etSsidSuffix != null) {
                                        missingId = R.id.swBlockNew;
                                        MaterialSwitch swBlockNew = (MaterialSwitch) GuideExtensions.findChildViewById(root, R.id.swBlockNew);
                                        if (swBlockNew != null) {
                                            // Same nested lookup pattern as the QR sheet:
                                            // missingId always names the view that failed to
                                            // resolve.
                                            missingId = R.id.swRootNat;
                                            MaterialSwitch swRootNat = (MaterialSwitch) GuideExtensions.findChildViewById(root, R.id.swRootNat);
                                            if (swRootNat != null) {
                                                missingId = R.id.swSocks;
                                                MaterialSwitch swSocks = (MaterialSwitch) GuideExtensions.findChildViewById(root, R.id.swSocks);
                                                if (swSocks != null) {
                                                    missingId = R.id.tvRootStatus;
                                                    TextView tvRootStatus = (TextView) GuideExtensions.findChildViewById(root, R.id.tvRootStatus);
                                                    if (tvRootStatus != null) {
                                                        // The settings layout root must be a ScrollView; it
                                                        // becomes both the binding's root and the dialog
                                                        // content.
                                                        ScrollView scrollView = (ScrollView) root;
                                                        SettingsBinding settingsBinding = new SettingsBinding(scrollView, btnSave,
                                                                etHttpPort, etMaxClients, etPassphrase, etSsidSuffix, swBlockNew,
                                                                swRootNat, swSocks, tvRootStatus);
                                                        dialog.setContentView(scrollView);
                                                        // Fields are filled from the config read at open
                                                        // time, and numbers are shown as decimal text.
                                                        etSsidSuffix.setText(currentConfig.ssidSuffix);
                                                        etPassphrase.setText(currentConfig.passphrase);
                                                        etHttpPort.setText(String.valueOf(currentConfig.httpPort));
                                                        etMaxClients.setText(String.valueOf(currentConfig.maxClients));
                                                        swSocks.setChecked(currentConfig.socksEnabled);
                                                        swBlockNew.setChecked(currentConfig.blockNew);
                                                        // Without root the NAT switch is disabled and
                                                        // unchecked, whatever the saved rootAssist value, so it
                                                        // cannot be turned on.
                                                        swRootNat.setEnabled(rootAvailable);
                                                        swRootNat.setChecked(rootAvailable && currentConfig.rootAssist);
                                                        tvRootStatus.setText(rootAvailable
                                                                ? "Root binary detected: Root NAT Mode available"
                                                                : "Mode: No-Root Bridge (True kernel NAT requires Root)");
                                                        // The save listener gets the original config and the
                                                        // root flag, so it can compare edits against what
                                                        // was shown.
                                                        btnSave.setOnClickListener(new HotspotConfigClickListener(settingsBinding,
                                                                activity, saveAction, rootAvailable, currentConfig, dialog));
                                                        dialog.show();
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Missing-view report for the settings sheet, built the same way as the QR
                    // sheet's.
                    String resourceName = root.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                return;
            }
            case 13: {
                MainActivity activity = this.activity;
                MainBinding mainBinding = activity.binding;
                if (mainBinding == null) {
                    Checks.throwUninitialized("binding");
                    throw null;
                }
                // Shrinks the power ring to 91% over 90 ms. ScaleEndAction with byte 7 runs once the
                // animation ends, which is where any follow-up action happens.
                mainBinding.btnPowerRing.animate().scaleX(0.91F).scaleY(0.91F).setDuration(90L)
                        .withEndAction(new ScaleEndAction(activity, (byte) 7)).start();
                return;
            }
            // Also catches any action byte outside 0 to 13, and opens the credentials sheet only
            // when a service is bound.
            default: {
                MainActivity activity = this.activity;
                HotspotService hotspotService = activity.hotspotService;
                if (hotspotService != null) {
                    HotspotConfig currentConfig = hotspotService.getClientManager().policy;
                    // Byte 1 selects the credentials variant of the save action.
                    ServiceSaveAction saveAction = new ServiceSaveAction(hotspotService, activity, (byte) 1);
                    SheetDialog dialog = new SheetDialog(activity);
                    View root = LayoutInflater.from(activity).inflate(R.layout.sheet_credentials, null, false);
                    int missingId = R.id.btnSaveCreds;
                    MaterialButton btnSaveCreds = (MaterialButton) GuideExtensions.findChildViewById(root, R.id.btnSaveCreds);
                    if (btnSaveCreds != null) {
                        missingId = R.id.btnUseRandomPass;
                        MaterialButton btnUseRandomPass = (MaterialButton) GuideExtensions.findChildViewById(root, R.id.btnUseRandomPass);
                        if (btnUseRandomPass != null) {
                            missingId = R.id.etCredPassword;
                            EditText etCredPassword = (EditText) GuideExtensions.findChildViewById(root, R.id.etCredPassword);
                            if (etCredPassword != null) {
                                missingId = R.id.etCredSsid;
                                EditText etCredSsid = (EditText) GuideExtensions.findChildViewById(root, R.id.etCredSsid);
                                if (etCredSsid != null) {
                                    missingId = R.id.tvPassError;
                                    TextView tvPassError = (TextView) GuideExtensions.findChildViewById(root, R.id.tvPassError);
                                    if (tvPassError != null) {
                                        // The credentials layout root must be a LinearLayout.
                                        LinearLayout layout = (LinearLayout) root;
                                        CredentialsBinding credentialsBinding = new CredentialsBinding(layout, btnSaveCreds,
                                                btnUseRandomPass, etCredPassword, etCredSsid, tvPassError);
                                        dialog.setContentView(layout);
                                        // The SSID field is prefilled with the config's
                                        // ssidSuffix, the same value the settings sheet puts in
                                        // its suffix field.
                                        etCredSsid.setText(currentConfig.ssidSuffix);
                                        etCredPassword.setText(currentConfig.passphrase);
                                        // The random-password button works on the whole binding
                                        // through ClickListener byte 2, so it can reach the
                                        // password field and the error text.
                                        btnUseRandomPass.setOnClickListener(new ClickListener(credentialsBinding, (byte) 2));
                                        // Save receives the binding, the save action, the config
                                        // as opened and the dialog, so it can read the edits,
                                        // persist them and close the sheet.
                                        btnSaveCreds.setOnClickListener(new ConfigSaveClickListener(credentialsBinding,
                                                saveAction, currentConfig, dialog));
                                        dialog.show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Missing-view report for the credentials sheet, built the same way as the
                    // other sheets'.
                    String resourceName = root.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // No bound service means the click does nothing.
                return;
            }
        }
    }
}
