/*
 * Classifies a color int as light by weighted channel brightness, ignoring alpha.
 */
package app.ui.theme;

import android.graphics.Color;

public class ColorUtils {

    public static boolean isLight(int color) {
        double lightValue = Math.sqrt(
                Color.red(color) * Color.red(color) * .241 +
                        Color.green(color) * Color.green(color) * .691 +
                        Color.blue(color) * Color.blue(color) * .068);
        // For example, white scores 255 and counts as light, while pure blue scores about 66.5 and
        // counts as dark.
        return lightValue > 130;
    }

}
