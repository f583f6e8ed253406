/*
 * Returns the setup guide to its device chooser.
 */
package unnamed;

import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

public final class GuideBackListener implements View.OnClickListener {
    public final SheetSetupGuideBinding binding;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int p1, p2, p3, p4, screenH;

    public GuideBackListener(SheetSetupGuideBinding binding, SheetDialog dialog, MainActivity activity, int p1, int p2,
            int p3, int p4, int screenH) {
        this.binding = binding;
        this.dialog = dialog;
        this.activity = activity;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.screenH = screenH;
    }

    @Override
    public void onClick(View v) {
        GuideExtensions.showGuideMode(binding, dialog, p1, p2, p3, p4, screenH, false);
    }
}
