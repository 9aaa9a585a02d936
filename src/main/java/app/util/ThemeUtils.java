/*
 * Resolves colours, drawables and styles that depend on the theme, either from the theme mode
 * stored in TermiusStorage or from attributes of the Context's theme. For a mode other than 0 or
 * 1, most methods fall back to the dark variant. The exceptions are setTextColorForTheme and
 * tintMenuIcon, which change nothing, and getThemeName, which returns "Unknown".
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;

// Theme mode 0 is the light theme, 1 is the dark theme.
public class ThemeUtils {

    public static int getThemeGreyColor(Context context) {
        int themeMode = TermiusStorage.getInstance().getThemeMode();
        // Any mode other than 0 falls through to the dark grey, because default shares case 1.
        switch (themeMode) {
            case 0:
                return context.getResources().getColor(R.color.palette_light_grey_4);
            case 1:
            default:
                return context.getResources().getColor(R.color.palette_dark_grey_5);
        }
    }

    /**
     * resolveAttribute follows references to the final value, and data holds that value, for
     * example a colour int. A null context returns 0.
     */
    public static int getThemeAttrData(Context context, int attrId) {
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attrId, typedValue, true);
            return typedValue.data;
        }

        return 0;
    }

    /**
     * Returns the id of the resource the attribute points to, rather than its value. A null
     * context returns 0.
     */
    public static int getThemeAttrResourceId(Context context, int attrId) {
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attrId, typedValue, true);
            return typedValue.resourceId;
        }

        return 0;
    }

    public static Drawable getLockIcon(Context context) {
        int themeMode = TermiusStorage.getInstance().getThemeMode();
        switch (themeMode) {
            case 0:
                return context.getResources().getDrawable(R.drawable.btn_pass_lock_disabled_light);
            case 1:
            default:
                return context.getResources().getDrawable(R.drawable.btn_pass_lock_disabled_dark);
        }
    }

    /**
     * There is no default case, so for other modes the text keeps its current colour.
     */
    public static void setTextColorForTheme(Context context, TextView text) {
        int themeMode = TermiusStorage.getInstance().getThemeMode();
        switch (themeMode) {
            case 0:
                text.setTextColor(ContextCompat.getColor(context, R.color.palette_light_grey_1));
                break;
            case 1:
                text.setTextColor(ContextCompat.getColor(context, R.color.palette_light_grey_2));
                break;
        }
    }

    /** A drawer item's counter or label: bold, centred beside the title, in the accent colour. */
    public static void applyBadgeStyle(Context context, TextView badge) {
        // Centres the text vertically, makes it bold and gives it the accent colour.
        badge.setGravity(Gravity.CENTER_VERTICAL);
        badge.setTypeface(null, Typeface.BOLD);
        badge.setTextColor(getThemeAttrData(context, R.attr.accentUIColor));
    }

    /**
     * Any mode other than 0 selects TermiusDark. Context.setTheme applies only to views inflated
     * after the call.
     */
    public static void applyTheme(Context context, int themeMode) {
        switch (themeMode) {
            case 0:
                context.setTheme(R.style.TermiusLight);
                break;
            case 1:
                context.setTheme(R.style.TermiusDark);
                break;
            default:
                context.setTheme(R.style.TermiusDark);
                break;
        }
    }

    /**
     * Icons are tinted black or white when enabled and grey when disabled, with the greys resolved
     * from the application context. Items without an icon and unknown modes are left unchanged.
     */
    public static void tintMenuIcon(MenuItem menuItem) {
        if (menuItem.getIcon() != null) {
            int themeMode = TermiusStorage.getInstance().getThemeMode();
            switch (themeMode) {
                case 0:
                    if (menuItem.isEnabled()) {
                        menuItem.getIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        menuItem.getIcon().setColorFilter(
                                ContextCompat.getColor(TermiusApplication.getAppContext(), R.color.palette_light_grey_2),
                                PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case 1:
                    if (menuItem.isEnabled()) {
                        menuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        menuItem.getIcon().setColorFilter(
                                ContextCompat.getColor(TermiusApplication.getAppContext(), R.color.palette_gray_3),
                                PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
            }
        }
    }

    public static void tintDisabledItem(MenuItem menuItem) {
        Drawable drawable = menuItem.getIcon();

        // A disabled item is grey in both themes, on its icon and on its title.
        if (!menuItem.isEnabled()) {
            if (drawable != null) {
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            }
            SpannableString spanString = new SpannableString(menuItem.getTitle());
            spanString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spanString.length(), 0);
            menuItem.setTitle(spanString);
        } else {
            int themeMode = TermiusStorage.getInstance().getThemeMode();
            // Starts as white, so an unknown mode gets the dark-theme colour.
            int color = Color.WHITE;
            switch (themeMode) {
                case 0:
                    color = Color.BLACK;
                    break;
                case 1:
                    color = Color.WHITE;
                    break;
            }

            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            // The title is rebuilt as a SpannableString that colours every character, replacing
            // any earlier span colouring.
            SpannableString spanString = new SpannableString(menuItem.getTitle());
            spanString.setSpan(new ForegroundColorSpan(color), 0, spanString.length(), 0);
            menuItem.setTitle(spanString);
        }
    }

    public static void tintMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            // The unsynced_data item is skipped, so its icon keeps its own colours.
            if (menuItem.getItemId() != R.id.unsynced_data) {
                ThemeUtils.tintMenuIcon(menuItem);
            }
        }
    }

    /**
     * Maps mode 0 to "Light" and mode 1 to "Dark". Any other value gives "Unknown".
     */
    public static String getThemeName(int currentTheme) {
        switch (currentTheme) {
            case 0:
                return "Light";
            case 1:
                return "Dark";

            default:
                return "Unknown";
        }
    }
}
