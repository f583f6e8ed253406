/*
 * Builds the app's runtime inside Robolectric so tests can drive it as a phone would. The
 * constructor creates HotspotService once and maps the service intent to that instance's binder,
 * so launch must come after construction and the activity then binds to the very object exposed as
 * service. The activity controller is kept so tests can take the activity through pause, stop and
 * destroy later. The static helpers only read a view tree: texts lists what is readable on screen,
 * and screenshot renders a tree to a PNG.
 */
package com.tortevo.hotspot;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tortevo.hotspot.service.HotspotService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Plays Android's part for the tests and the start command: creates HotspotService, registers its binder, launches the launcher activity. */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built at field initialisation, before the constructor body runs; create() is called once in
     * the constructor, and its onCreate runs there.
     */
    public final ServiceController<HotspotService> serviceController = Robolectric.buildService(HotspotService.class);
    public final HotspotService service;
    /**
     * Null until launch runs; BridgeHarness.close and the conflict test use it to end the
     * activity's lifecycle.
     */
    public ActivityController<? extends Activity> activityController;

    public AppHost() {
        service = serviceController.create().get();
        Intent bind = new Intent(app, HotspotService.class);
        // Without this mapping Robolectric's bindService would not connect; the binder handed back
        // comes from onBind on the already-created service, which is why LaunchTest can assertSame
        // on the activity's service field.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HotspotService.class), service.onBind(bind));
    }

    /** Launches the manifest's launcher activity, as the phone's launcher would. */
    @SuppressWarnings("unchecked")
    public Activity launch() throws Exception {
        // Resolved from the manifest's launcher entry; if the manifest declared none, this would
        // be null and the next line would throw.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible in one call.
        activityController = Robolectric.buildActivity(cls, launcher).setup();
        // Runs whatever the lifecycle posted to the main looper before the activity is handed
        // back.
        idleMainLooper();
        return activityController.get();
    }

    /**
     * Depth-first pre-order walk, so texts come out in layout order; Buttons are TextViews, so
     * their labels are included too.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Any view that is not VISIBLE, including INVISIBLE, hides its whole subtree from the
        // result.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Draws the view into a PNG (needs the NATIVE graphics mode). */
    public static File screenshot(View view, String name) throws Exception {
        // A width of 0 means the view was never laid out; it is then measured exactly 1080 wide
        // and at most 2400 tall, so content 1800 tall gives a 1080x1800 bitmap.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap throws IllegalArgumentException if the height is still 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run; mkdirs creates the missing folders.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
