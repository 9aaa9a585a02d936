/*
 * Builds a cancellable list dialog of the AWS SDK's region names and passes the tapped name to a
 * RegionSelectionListener. The constructor prepares the dialog and show displays it. Each tap goes
 * through onRegionClicked with the same name array the list was built from.
 */
package app.aws.regions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RegionCallbackDialog {
    private AlertDialog dialog;

    public RegionCallbackDialog(Context context, RegionSelectionListener callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        List<Region> regions = RegionUtils.getRegions();
        // The array keeps the SDK's region order, so the position reported on a tap indexes
        // straight back into it.
        CharSequence[] httpsAwsRegionNames = new CharSequence[regions.size()];
        int i = 0;
        int size = regions.size();
        while (i < size) {
            httpsAwsRegionNames[i] = regions.get(i).getName();
            i++;
        }
        DialogInterface.OnClickListener clickListener = (di, which) ->
                onRegionClicked(callback, httpsAwsRegionNames, di, which);

        // The cancel button has no listener, so it and a back-press only dismiss the dialog and
        // the callback is not called.
        this.dialog = builder.
                setTitle(R.string.regions).
                setCancelable(true).
                setItems(httpsAwsRegionNames, clickListener).
                setNegativeButton(R.string.cancel, null).
                create();
    }

    public final void show() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * Turns the chosen entry into a String before calling the listener; which stays in bounds
     * because the list items are this same array.
     */
    private static final void onRegionClicked(RegionSelectionListener callback,
                                       CharSequence[] httpsAwsRegionNames,
                                       DialogInterface dialog,
                                       int which) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(httpsAwsRegionNames, "$httpsAwsRegionNames");
        callback.onRegionSelected(String.valueOf(httpsAwsRegionNames[which]));
    }
}
