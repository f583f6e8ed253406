/* An action menu's menu, views, popup callback and open popups. */
package unnamed;

import android.view.View;

public final class ActionMenuController {
    public MenuBuilder menu;
    public Object menuView;
    public View overflowButton;
    public PresenterCallback popupCallback;
    public OverflowMenuPopup overflowPopup;
    public OverflowMenuPopup subMenuPopup;
}
