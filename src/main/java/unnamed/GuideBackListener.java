/*
 * Returns the setup guide to its device chooser.
 */
package unnamed;

import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

/**
 * The padding values and screenH are fixed when the listener is built and passed unchanged to
 * showGuideMode.
 */
public final class GuideBackListener implements View.OnClickListener {
    public final SheetSetupGuideBinding binding;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int paddingLeft, paddingBottom, paddingRight, paddingTop, screenH;

    public GuideBackListener(SheetSetupGuideBinding binding, SheetDialog dialog, MainActivity activity,
            int paddingLeft, int paddingBottom, int paddingRight, int paddingTop, int screenH) {
        this.binding = binding;
        this.dialog = dialog;
        this.activity = activity;
        this.paddingLeft = paddingLeft;
        this.paddingBottom = paddingBottom;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.screenH = screenH;
    }

    @Override
    public void onClick(View v) {
        // detail false shows the chooser, resets the header texts and puts the sheet height back
        // to wrap content; the adapter keeps its current steps.
        GuideExtensions.showGuideMode(binding, dialog, paddingLeft, paddingBottom, paddingRight, paddingTop,
                screenH, false);
    }
}
