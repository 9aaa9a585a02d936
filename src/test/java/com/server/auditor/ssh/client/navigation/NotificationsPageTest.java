package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drawer's bell opens the notifications page, which reads and pulls to refresh.
 * Signed in, the pull's sync ends and the spinner stops, and a second pull is taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsPageTest extends CloudApiMainScreenTest {

    /** The spinner's animation, at whose end the pull's sync starts, runs on the clock. */
    @Override
    protected Duration getIdleStep() {
        return Duration.ofMillis(50);
    }

    @After
    public void forgetTheService() {
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    /** A finger drawn down the list, resting before it lifts (no fling), as a pull to refresh. */
    private static void pull(SwipeRefreshLayout refresh) {
        long time = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        touch(refresh, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 900; y += 60) {
            touch(refresh, MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        touch(refresh, MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 880, 0));
    }

    /** An event, then the frame the phone draws and the app's queued work, as between a finger's events. */
    private static void touch(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        frame(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A frame as the phone's renderer draws it: the window at the clock's time. The spinner's view
     * animations end (and the pull's refresh is told) on frames, which the host does not draw itself.
     */
    private static void frame(View any) {
        View root = any.getRootView();
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Waits, drawing the window's frames, until done. */
    private void drawUntil(View any, BooleanSupplier done) {
        idleUntil(() -> {
            frame(any);
            return done.getAsBoolean();
        });
    }

    @Test(timeout = 120000)
    public void bellOpensThePageThatReadsAndPullsToRefresh() {
        registerAndLogIn("bell@example.com");
        SshNavigationDrawerActivity activity = launchMainScreen();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        View bell = ((NavigationView) activity.findViewById(R.id.parent_nav_view)).getHeaderView(0)
                .findViewById(R.id.notification_bell);
        UserScreen.tap(bell);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();

        View page = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        assertEquals("You're up to date", UserScreen.read(page.findViewById(R.id.you_up_to_date_text)));
        UserScreen.read((TextView) page.findViewById(R.id.check_back_later_text));

        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_layout);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        drawUntil(refresh, () -> !refresh.isRefreshing());
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        drawUntil(refresh, () -> !refresh.isRefreshing());
    }
}
