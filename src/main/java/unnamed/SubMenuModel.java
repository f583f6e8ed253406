/* A submenu opened from one item of its parent menu. */
package unnamed;

public class SubMenuModel extends MenuBuilder {
    public MenuItemImpl item;
}
