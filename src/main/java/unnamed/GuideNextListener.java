/*
 * Opens the setup guide's Windows PC flow.
 */
package unnamed;

import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

import java.util.List;

/**
 * Windows counterpart of GuideDoneListener: the hint names the Wi-Fi network instead of the proxy
 * address, and the footer text is fixed.
 */
public final class GuideNextListener implements View.OnClickListener {
    public final SheetSetupGuideBinding binding;
    public final String ssid;
    public final GuideAdapter adapter;
    public final List steps;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int paddingLeft, paddingBottom, paddingRight, paddingTop, screenH;

    public GuideNextListener(SheetSetupGuideBinding binding, String ssid, GuideAdapter adapter, List steps,
            SheetDialog dialog, MainActivity activity,
            int paddingLeft, int paddingBottom, int paddingRight, int paddingTop, int screenH) {
        this.binding = binding;
        this.ssid = ssid;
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
        // Steps are set before the mode switch and the list is scrolled to the top, as in the
        // phone flow.
        adapter.setSteps(steps);
        binding.rvGuideSteps.scrollToPosition(0);
        binding.tvGuideHeaderTitle.setText("Connect a Windows PC");
        binding.tvGuideHeaderSub.setText("Wi-Fi: " + ssid);
        binding.tvGuideConnectHint.setText("Connect the PC to \u201c" + ssid
                + "\u201d (use the security key = hotspot password), then set the proxy below");
        binding.tvGuideFooter.setText("Windows may show a globe / \u201cNo internet\u201d icon; browsing still works.");
        // Switches to detail mode: back button shown and sheet height set to 90% of screenH.
        GuideExtensions.showGuideMode(binding, dialog, paddingLeft, paddingBottom, paddingRight, paddingTop,
                screenH, true);
    }
}
