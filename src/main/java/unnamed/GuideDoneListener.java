/*
 * Opens the setup guide's phone flow, with the HTTP (and SOCKS5) proxy addresses.
 */
package unnamed;

import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

import java.util.List;

public final class GuideDoneListener implements View.OnClickListener {
    public final SheetSetupGuideBinding binding;
    public final String ssid;
    public final boolean socksEnabled;
    public final int socksPort;
    public final String ip;
    public final int httpPort;
    public final GuideAdapter adapter;
    public final List steps;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int p1, p2, p3, p4, screenH;

    public GuideDoneListener(SheetSetupGuideBinding binding, String ssid, boolean socksEnabled, int socksPort, String ip,
            int httpPort, GuideAdapter adapter, List steps, SheetDialog dialog, MainActivity activity, int p1, int p2,
            int p3, int p4, int screenH) {
        this.binding = binding;
        this.ssid = ssid;
        this.socksEnabled = socksEnabled;
        this.socksPort = socksPort;
        this.ip = ip;
        this.httpPort = httpPort;
        this.adapter = adapter;
        this.steps = steps;
        this.dialog = dialog;
        this.activity = activity;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.screenH = screenH;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        adapter.setSteps(steps);
        binding.rvGuideSteps.scrollToPosition(0);
        binding.tvGuideHeaderTitle.setText("Connect a Phone");
        binding.tvGuideHeaderSub.setText("Wi-Fi: " + ssid);
        binding.tvGuideConnectHint.setText("HTTP proxy: " + ip + ":" + httpPort);
        binding.tvGuideFooter.setText(socksEnabled
                ? "SOCKS5: " + ip + ":" + socksPort + " (for apps that support SOCKS)"
                : "Set the proxy to Manual with the IP and port above.");
        GuideExtensions.showGuideMode(binding, dialog, p1, p2, p3, p4, screenH, true);
    }
}
