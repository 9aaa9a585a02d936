package layouts;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;

import app.util.ThemeUtils;

/**
 * Layout helpers the list sections share: the quick-connect bar above a list and the margins and
 * background of a fragment's content frame.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Puts the quick-connect bar (a "user@host:port" prompt the user taps) into its container once.
     */
    public static void attachQuickConnectLayout(View root, ViewGroup container) {
        if (container != null && container.getChildCount() == 0) {
            LayoutInflater.from(root.getContext()).inflate(R.layout.quick_connect_cli, container, true);
        }
    }

    /**
     * Gives the content frame the top margin from topMarginRes.
     */
    public static void setupMargins(View background, ViewGroup frame, int topMarginRes) {
        Resources resources = background.getResources();
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = resources.getDimensionPixelSize(topMarginRes);
            frame.setLayoutParams(params);
        }
    }

    /**
     * Fills the background with the theme's window background.
     */
    public static void setupBackground(View background) {
        background.setBackgroundColor(ThemeUtils.getThemeAttrData(background.getContext(), android.R.attr.colorBackground));
    }
}
