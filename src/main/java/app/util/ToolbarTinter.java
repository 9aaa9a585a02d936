/*
 * Recolours a toolbar's text views, image buttons and action menu icons to one colour. The work is
 * posted to the toolbar, and each menu icon is posted again, so it runs later on the UI thread
 * rather than during the caller's call. A single colour filter object is shared by all the
 * drawables.
 */
package app.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.server.auditor.ssh.client.R;

import logging.AppLogger;

public final class ToolbarTinter {
    public static void tintToolbar(final Toolbar toolbar, final int color) {
        // SRC_ATOP paints the colour over the drawable's opaque pixels and keeps its alpha, so
        // icon shapes stay intact.
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // A null toolbar makes the call do nothing.
        if (toolbar != null) {
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < toolbar.getChildCount(); i++) {
                        final View v = toolbar.getChildAt(i);
                        if (v instanceof TextView) {
                            TextView tv = (TextView) v;
                            tv.setTextColor(color);
                        }
                        if (v instanceof ImageButton) {
                            ImageButton b = (ImageButton) v;
                            b.getDrawable().setColorFilter(filter);
                        }
                        if (v instanceof ActionMenuView) {
                            for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {
                                final View innerView = ((ActionMenuView) v).getChildAt(j);
                                AppLogger.debug("--- innerView: %s", innerView.toString());
                                // The item with the unsynced-data id is skipped, so it keeps its
                                // own colours.
                                if (innerView.getId() == R.id.unsynced_data) {
                                    continue;
                                }
                                if (innerView instanceof ActionMenuItemView) {
                                    ActionMenuItemView iv = (ActionMenuItemView) innerView;
                                    final int drawablesCount = iv.getCompoundDrawables().length;
                                    for (int k = 0; k < drawablesCount; k++) {
                                        if (iv.getCompoundDrawables()[k] != null) {
                                            final int index = k;
                                            // Each icon is tinted in a further post on the item
                                            // view. When that post runs, the drawable is looked up
                                            // again by its index.
                                            innerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((ActionMenuItemView) innerView).getCompoundDrawables()[index].setColorFilter(filter);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs once every child has been visited, while the menu-icon tinting may
                    // still be waiting in its own posts.
                    toolbar.refreshDrawableState();
                }
            });
        }
    }
}
