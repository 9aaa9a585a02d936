/*
 * Asks Google Play services whether it is usable on this device, using the application context,
 * and reports the answer through exactly one of two callback methods.
 */
package startup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.server.auditor.ssh.client.app.TermiusApplication;

import kotlin.jvm.internal.Intrinsics;

public final class PlayServicesChecker {
    public interface PlayServicesCallback {

        void onPlayServicesAvailable();

        void onPlayServicesUnavailable();
    }

    private final PlayServicesCallback callback;

    public PlayServicesChecker(PlayServicesCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    public final void checkAvailability() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        Intrinsics.checkNotNullExpressionValue(api, "getInstance()");
        int result =
                api.isGooglePlayServicesAvailable(TermiusApplication.getContext());

        // Any code other than SUCCESS counts as unavailable, including states the user could
        // resolve, such as an install that needs updating.
        if (result == ConnectionResult.SUCCESS)
            callback.onPlayServicesAvailable();
        else callback.onPlayServicesUnavailable();
    }
}
