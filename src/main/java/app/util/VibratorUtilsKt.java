/*
 * Vibrates once for the given number of milliseconds. On API 26 and up it uses a one-shot
 * VibrationEffect at default amplitude; below that it uses the older duration call.
 */
package app.util;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class VibratorUtilsKt {
    public static final void vibrate(Vibrator vibrator, long milis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //noinspection deprecation
            vibrator.vibrate(milis);
        }
    }
}
