package com.server.auditor.ssh.client.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What a user sees and taps: a control is tapped only where it is shown, has room and lies on top
 * (no other control takes the touch at its centre), after scrolling to it as a user would; a text
 * counts as read only when it is shown with its words.
 */
public final class UserScreen {

    private UserScreen() {
    }

    /** Lays the window out at its size (the screen's, before its first frame), as a frame would. */
    public static void layOut(View any) {
        View root = any.getRootView();
        DisplayMetrics metrics = any.getResources().getDisplayMetrics();
        int width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** A tap on a control the user sees; fails naming the view that would take the touch instead. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        layOut(view);
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " has no room", view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layOut(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(name(view) + " is off the screen", x < root.getWidth() && y < root.getHeight());
        View target = touched(root, x, y);
        assertEquals(name(view) + " is covered by " + name(target), view, target);
        // A switch turns over on a tap even when nothing listens to its clicks.
        assertTrue(view.performClick() || view instanceof Checkable);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words a user reads on a text view: it must be shown, with room and words. */
    public static String read(TextView view) {
        layOut(view);
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " has no room", view.getWidth() > 0 && view.getHeight() > 0);
        String text = view.getText().toString();
        assertFalse(name(view) + " has no words", text.trim().isEmpty());
        return text;
    }

    /** Writes a picture of the window to target/shots/NAME.png (the test class needs native graphics). */
    public static File shot(View any, String name) throws IOException {
        layOut(any);
        View root = any.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/shots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The view that takes a touch at (x, y) of VIEW, as touch dispatch picks it: top child first. */
    private static View touched(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
            children.sort(Comparator.comparingDouble(View::getZ)); // stable: drawing order
            for (int i = children.size() - 1; i >= 0; i--) {
                View child = children.get(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() != View.VISIBLE || cx < 0 || cy < 0
                        || cx >= child.getWidth() || cy >= child.getHeight()) {
                    continue;
                }
                View target = touched(child, cx, cy);
                if (target != null) {
                    return target;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
