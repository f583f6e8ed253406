/*
 * Back key in the setup guide: leaves the step list for the chooser; in the chooser it closes the sheet.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tortevo.hotspot.ui.MainActivity;

public final class GuideKeyListener implements DialogInterface.OnKeyListener {
    public final SheetSetupGuideBinding binding;
    public final SheetDialog dialog;
    public final MainActivity activity;
    public final int paddingLeft, paddingBottom, paddingRight, paddingTop, screenH;

    public GuideKeyListener(SheetSetupGuideBinding binding, SheetDialog dialog, MainActivity activity,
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
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        // Any other key, or back while the chooser is showing, returns false so the dialog handles
        // the key itself, which closes the sheet on back.
        if (keyCode != KeyEvent.KEYCODE_BACK || binding.layoutGuideDetail.getVisibility() != View.VISIBLE) {
            return false;
        }
        // In detail mode both the down and the up event are consumed, but the mode changes only on
        // up, so one press switches mode once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            GuideExtensions.showGuideMode(binding, dialog, paddingLeft, paddingBottom, paddingRight, paddingTop,
                    screenH, false);
        }
        return true;
    }
}
