/*
 * Opens the setup guide's Windows PC flow.
 */
package unnamed;

import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

import java.util.List;

public final class GuideNextListener implements View.OnClickListener {
    public final SheetSetupGuideBinding binding;
    public final String ssid;
    public final GuideAdapter adapter;
    public final List steps;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int p1, p2, p3, p4, screenH;

    public GuideNextListener(SheetSetupGuideBinding binding, String ssid, GuideAdapter adapter, List steps,
            SheetDialog dialog, MainActivity activity, int p1, int p2, int p3, int p4, int screenH) {
        this.binding = binding;
        this.ssid = ssid;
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
        binding.tvGuideHeaderTitle.setText("Connect a Windows PC");
        binding.tvGuideHeaderSub.setText("Wi-Fi: " + ssid);
        binding.tvGuideConnectHint.setText("Connect the PC to \u201c" + ssid
                + "\u201d (use the security key = hotspot password), then set the proxy below");
        binding.tvGuideFooter.setText("Windows may show a globe / \u201cNo internet\u201d icon; browsing still works.");
        GuideExtensions.showGuideMode(binding, dialog, p1, p2, p3, p4, screenH, true);
    }
}
