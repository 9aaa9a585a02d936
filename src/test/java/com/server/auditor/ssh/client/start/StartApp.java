/*
 * Runs the app inside Robolectric as a start-up command rather than checking one behaviour. The
 * single test resolves the launcher activity from the manifest, pauses the choreographer so frames
 * come on a fixed clock, and binds every loadable declared service before the first activity is
 * built. It then walks a chain of at most MAX_SCREENS activities. Each screen is set up, given six
 * seconds of looper time, printed as a view tree by print and drawn to a PNG by shot. The next
 * activity that screen started then becomes the following screen. Output files go under
 * target/start.
 */
package com.server.auditor.ssh.client.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (mvn -B -Pstart verify): Robolectric is this app's host. It launches the launcher
 * activity the manifest names, runs the main looper, follows each activity that gets started, prints
 * what is on the screen and writes a screenshot of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Cap on screens followed, so a chain of activities that keep starting one another still ends;
     * a run stops earlier when an activity started nothing.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // With no launcher entry there is nothing to start, so the run prints why and ends without
        // failing.
        if (launchers.isEmpty()) {
            System.out.println("START: the manifest names no launcher activity");
            return;
        }
        // Only the first match is used when the manifest names several launchers; the same launch
        // intent is reused with its class set to that activity.
        String name = launchers.get(0).activityInfo.name;
        Intent intent = launch.setClassName(RuntimeEnvironment.getApplication(), name);
        // Frames wait for the clock, as on a phone: the splash holds its first draw back (its pre-draw
        // listener answers false), which would otherwise redraw without end inside one idle.
        ShadowChoreographer.setPaused(true);
        // 16 ms per frame is about 62 frames a second of looper time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Services are bound before any activity is built, so an activity that binds one during
        // setup gets its binder.
        bindServices(RuntimeEnvironment.getApplication());
        File dir = new File("target/start");
        dir.mkdirs();
        // The loop ends after MAX_SCREENS screens or when the last screen started nothing; intent
        // always holds the next screen's intent.
        for (int screen = 1; screen <= MAX_SCREENS && intent != null; screen++) {
            String className = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                // An intent may name an activity class that is not on the class path; the run then
                // ends there instead of failing.
                cls = Class.forName(className).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: stops at " + className + ": not in the build yet");
                return;
            }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Advances the paused clock by six seconds, so delayed messages and the frames due in
            // that span, about 375 at 16 ms, run before the screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            System.out.println("SCREEN " + screen + ": " + cls.getName());
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            File png = new File(dir, "screen-" + screen + ".png");
            shot(root, png);
            System.out.println("SCREENSHOT: " + png.getAbsolutePath());
            // Takes the next intent the activity started, if any; null ends the loop at its next
            // check.
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as an implicit one, can't be turned into a class
            // here, so the run prints it and stops.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("START: next intent has no component: " + intent);
                return;
            }
        }
    }

    /** As the phone's system does: a bound service of the manifest is created and its binder handed over. */
    private static void bindServices(Application app) throws Exception {
        // The package info lists services only when the manifest declares some; null is treated as
        // none.
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Class<? extends Service> cls;
            try {
                cls = Class.forName(info.name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                // A declared service whose class is not on the class path is skipped.
                continue;
            }
            // The service is created once and its onBind result is registered for its component,
            // so later bindService calls for it receive that binder.
            Service service = Robolectric.buildService(cls).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry, such as a generated one, makes the lookup throw; the
            // raw number is printed instead.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        // Any TextView, including subclasses such as buttons and edit fields, shows its text in
        // quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Leaf views with neither id nor text are left out; groups are always printed so the
        // indentation keeps the tree's shape.
        if (!id.isEmpty() || !text.isEmpty() || view instanceof ViewGroup) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void shot(View root, File png) throws Exception {
        // A view not yet laid out has zero size, and a bitmap needs positive sides, so each side
        // is at least one pixel.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
