/*
 * Builds an outdated-version alert with two buttons: an update button that opens the store address
 * from AppStoreHelper in any app that can view it, and a cancel button that dismisses the dialog.
 */
package com.server.auditor.ssh.client.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.server.auditor.ssh.client.R;

import app.util.AppStoreHelper;

/**
 * Tells that this version of the app is outdated; "Update" opens the app's store page.
 */
public class OutdateAlertDialog extends AlertDialog {

    public OutdateAlertDialog(Context context) {
        super(context);
        setTitle(R.string.outdate_alert_title);
        setMessage(context.getString(R.string.outdate_alert_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.outdate_alert_update), (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppStoreHelper.getMarketUrl(context)));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                logging.Logger.logException(e);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
    }
}
