package com.tortevo.hotspot;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): launches the app in its host, writes a screenshot of the main screen and prints its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = new AppHost().launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screenshot: " + AppHost.screenshot(root, "main").getAbsolutePath());
        for (String text : AppHost.texts(root)) System.out.println(text);
    }
}
