/* A view that shows one menu item. */
package unnamed;

public interface MenuItemView {
    void initialize(MenuItemImpl item);
}
