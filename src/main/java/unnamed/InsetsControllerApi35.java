/*
 * System-bar appearance on API 35 and up; the same calls as on API 30.
 */
package unnamed;

import android.view.Window;

public final class InsetsControllerApi35 extends InsetsControllerApi30 {
    public InsetsControllerApi35(Window window) {
        super(window);
    }
}
