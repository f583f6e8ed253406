/*
 * Popup for an ActionMenuController that runs in one of two modes, chosen by the constructor. Mode
 * 1 shows the main overflow menu with end gravity, and mode 0 shows a submenu. Both route
 * presenter events to the controller's popupCallback. onDismiss clears the controller's matching
 * popup field, and the overflow mode also closes the whole menu.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.tortevo.hotspot.R;

public final class OverflowMenuPopup extends PopupMenuHelper {
    public final ActionMenuController owner;
    public final byte mode;

    public OverflowMenuPopup(ActionMenuController controller, Context context, MenuBuilder menu, View view) {
        super(context, menu, view, true, R.attr.actionOverflowMenuStyle, 0);
        this.mode = (byte) 1;
        this.owner = controller;
        this.gravity = Gravity.END;
        this.presenterCallback = controller.popupCallback;
        // The popup view may not exist yet; when it does, it receives the callback now.
        PresenterCallback callback = this.presenterCallback;
        MenuPopupView popupView = this.popup;
        if (popupView != null) {
            popupView.setCallback(callback);
        }
    }

    public OverflowMenuPopup(ActionMenuController controller, Context context, SubMenuModel subMenu, View view) {
        super(context, subMenu, view, false, R.attr.actionOverflowMenuStyle, 0);
        this.mode = (byte) 0;
        this.owner = controller;
        // Bit 32 of the submenu item's flags decides anchoring: when clear, the popup anchors on
        // the overflow button, or on the menu view if there is no button; when set, the view
        // passed in is kept.
        if ((subMenu.item.flags & 32) != 32) {
            View overflowButton = controller.overflowButton;
            this.anchorView = overflowButton == null ? (View) controller.menuView : overflowButton;
        }
        this.presenterCallback = controller.popupCallback;
        PresenterCallback callback = this.presenterCallback;
        MenuPopupView popupView = this.popup;
        if (popupView != null) {
            popupView.setCallback(callback);
        }
    }

    @Override
    public final void onDismiss() {
        // Mode 0 only forgets the submenu popup; any other mode closes the menu with true and
        // forgets the overflow popup.
        switch (this.mode) {
            case 0:
                this.owner.subMenuPopup = null;
                super.onDismiss();
                break;
            default:
                ActionMenuController controller = this.owner;
                MenuBuilder menu = controller.menu;
                if (menu != null) {
                    menu.close(true);
                }
                controller.overflowPopup = null;
                super.onDismiss();
                break;
        }
    }
}
