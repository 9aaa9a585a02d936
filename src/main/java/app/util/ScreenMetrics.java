/*
 * Records the activity's display size and densities when constructed, and converts dp to pixels
 * using the system density.
 */
package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    private int widthPixels, heightPixels;
    private float density, scaledDensity;

    public ScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;
        widthPixels = displayMetrics.widthPixels;
        heightPixels = displayMetrics.heightPixels;
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // density 2.625 is 26.25, plus 0.5 gives 26.75, and the cast gives 26.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    public float getScaledDensity() {
        return scaledDensity;
    }
}
