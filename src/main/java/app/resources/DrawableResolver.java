/*
 * Maps an icon name to a drawable resource id. It takes the text after the last dot, lowercases it
 * and looks it up among the app's drawables. Unmatched names fall back to a blank drawable, and
 * null input or an exception yields 0.
 */
package app.resources;

import android.content.Context;

import com.server.auditor.ssh.client.R;

import java.util.Locale;

public class DrawableResolver {

    private static int findDrawableId(Context context, String resourceName) {
        int drawableId = context.getResources().getIdentifier(resourceName.toLowerCase(Locale.US), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable matches, and any id below this value, 0
        // included, is replaced by the blank drawable.
        if (drawableId < 0x7F000000) {
            return R.drawable.blank;
        }
        return drawableId;
    }

    public static int getDrawableId(Context context, String icon) {
        if (icon != null && context != null) {
            try {
                // For "os.Ubuntu" the pieces are ["os", "Ubuntu"], so "Ubuntu" is looked up as
                // "ubuntu"; a name without dots is used whole.
                String[] iconString = icon.split("\\.", -1);
                int icId = 0;
                if (iconString.length > 0) {
                    icId = findDrawableId(context, iconString[iconString.length - 1]);
                }
                return icId;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }
}
