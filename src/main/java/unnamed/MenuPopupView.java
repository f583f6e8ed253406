/* The shown popup of a PopupMenuHelper. */
package unnamed;

public interface MenuPopupView {
    void setCallback(PresenterCallback callback);
}
