/*
 * Opens the setup guide's phone flow, with the HTTP (and SOCKS5) proxy addresses.
 */
package unnamed;

import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

import java.util.List;

/**
 * Phone counterpart of GuideNextListener: same sequence of steps, but its hint and footer show the
 * proxy addresses.
 */
public final class GuideDoneListener implements View.OnClickListener {
    public final SheetSetupGuideBinding binding;
    public final String ssid;
    public final boolean socksEnabled;
    public final int socksPort;
    public final String ip;
    public final int httpPort;
    public final GuideAdapter adapter;
    /**
     * Raw List of steps, passed to the adapter through an unchecked conversion; an element that is
     * not a GuideStep would fail only when its row is bound.
     */
    public final List steps;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int paddingLeft, paddingBottom, paddingRight, paddingTop, screenH;

    public GuideDoneListener(SheetSetupGuideBinding binding, String ssid, boolean socksEnabled, int socksPort, String ip,
            int httpPort, GuideAdapter adapter, List steps, SheetDialog dialog, MainActivity activity,
            int paddingLeft, int paddingBottom, int paddingRight, int paddingTop, int screenH) {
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
        this.paddingLeft = paddingLeft;
        this.paddingBottom = paddingBottom;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.screenH = screenH;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // Steps are set before the mode switch, so the list is already filled when it becomes
        // visible.
        adapter.setSteps(steps);
        // Returns to the first step, since the RecyclerView may still be scrolled from an earlier
        // flow.
        binding.rvGuideSteps.scrollToPosition(0);
        binding.tvGuideHeaderTitle.setText("Connect a Phone");
        binding.tvGuideHeaderSub.setText("Wi-Fi: " + ssid);
        binding.tvGuideConnectHint.setText("HTTP proxy: " + ip + ":" + httpPort);
        // With SOCKS on, the footer gives the SOCKS5 address with socksPort (for example 1080 ends
        // it in :1080 followed by the note); with SOCKS off, it tells the user to enter the HTTP
        // proxy manually.
        binding.tvGuideFooter.setText(socksEnabled
                ? "SOCKS5: " + ip + ":" + socksPort + " (for apps that support SOCKS)"
                : "Set the proxy to Manual with the IP and port above.");
        // detail true hides the chooser, shows the back button and sets the sheet height to 90% of
        // screenH.
        GuideExtensions.showGuideMode(binding, dialog, paddingLeft, paddingBottom, paddingRight, paddingTop,
                screenH, true);
    }
}
