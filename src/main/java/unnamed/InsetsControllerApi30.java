/*
 * System-bar appearance through the platform WindowInsetsController (API 30 and up).
 */
package unnamed;

import android.view.Window;

/**
 * Uses the window's platform insets controller, which exists from API 30, so this class and its
 * subclass must only be created on such devices.
 */
public class InsetsControllerApi30 extends InsetsController {
    public InsetsControllerApi30(Window window) {
        super(window);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        // Each call fetches the controller from the window again and hands it to the helper's set
        // or clear call.
        if (light) {
            WindowInsetsCompatHelper.setLightStatusBar(window.getInsetsController());
        } else {
            WindowInsetsCompatHelper.clearLightStatusBar(window.getInsetsController());
        }
    }

    @Override
    public void clearLightNavigationBars() {
        WindowInsetsCompatHelper.clearLightNavigationBar(window.getInsetsController());
    }
}
