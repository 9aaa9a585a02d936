/*
 * Static helpers for connection history: a confirm dialog that deletes one entry, an equality test
 * for two stored entries, conversion of stored models to UsedHost, and a Bundle of display strings
 * for one connection. Deletion depends on the sync setting. With sync on, the cached server copy
 * is given status 2, added to the main adapter and dropped from the cache. With sync off, the
 * local row is removed directly. Either way, a confirmed delete then pops the fragment's back
 * stack.
 */
package app.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.fragment.app.Fragment;

import dialogs.ProgressDialogBuilder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppInstance;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.adapters.LastConnectionCacheDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.DateFormatUtils;

public class ConnectionHistoryUtils {

    public static void showDeleteDialog(final Fragment fragment, final UsedHost usedHost) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        final ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(builder);
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener; only the positive one deletes, and the dialog
                // closes in both cases.
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    LastConnectionDBAdapter adapter = AppInstance.getInstance().getLastConnectionDBAdapter();
                    LastConnectionCacheDBAdapter cacheAdapter = AppInstance.getInstance().getLastConnectionCacheDBAdapter();
                    // Looked up by local id but used only in the non-sync branch, which needs the
                    // row to exist because it calls getId on it.
                    LastConnectionDbModel model = adapter.getItemByLocalId(usedHost.getId());

                    if (AppSettings.getInstance().isSyncEnabled()) {
                        // The cache entry is found by the host's remote id and must exist, since
                        // setStatus is called on it directly.
                        LastConnectionDbModel cm
                                = (LastConnectionDbModel) cacheAdapter.getItemByRemoteId(usedHost.getRemoteId());
                        cm.setStatus(2);
                        AppInstance.getInstance().getLastConnectionDBAdapter().add(cm);
                        // Removal uses the server id stored on the cached model, not the host
                        // passed in.
                        cacheAdapter.removeItemByRemoteId(cm.getIdOnServer());
                    } else {
                        adapter.removeItemByLocalId(model.getId());
                    }


                    // Popping the back stack leaves the screen that showed the now-deleted entry.
                    fragment.getFragmentManager().popBackStack();
                }
                dialog.cancel();
                dialog.dismiss();
            }
        };

        dialogBuilder
                .setTitle(usedHost.getAlias())
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create().show();
    }

    /**
     * Title, user name and host are compared with TextUtils.equals, where two nulls count as
     * equal. Ports are boxed, so they are compared with equals. Two null ports match, while 22
     * against null does not.
     */
    public static boolean isSameConnection(LastConnectionDbModel a,
                                           LastConnectionDbModel b) {
        if (!TextUtils.equals(a.getTitle(), b.getTitle())) {
            return false;
        }
        if (!TextUtils.equals(a.getUserName(), b.getUserName())) {
            return false;
        }
        if (!TextUtils.equals(a.getHost(), b.getHost())) {
            return false;
        }
        if (a.getPort() != null) {
            return a.getPort().equals(b.getPort());
        } else {
            return b.getPort() == null;
        }
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    public static List<UsedHost> toUsedHosts(List<LastConnectionDbModel> modelList) {
        List<UsedHost> hostList = new ArrayList<>();
        for (LastConnectionDbModel model : modelList) {
            hostList.add(new UsedHost(model));
        }
        return hostList;
    }

    /**
     * Fills three keys: relative_date, history_time (time of day only) and history_item_title,
     * which combines them.
     */
    public static Bundle createHistoryBundle(Context context, Connection connection) {
        Bundle bundle = new Bundle();

        // createdAt must parse to a date, because its time is read right after.
        Date date = DateFormatUtils.parseDisplayDateTime(connection.getCreatedAt());

        String relative = DateFormatUtils.getRelativeTimeSpan(date.getTime()).toString();
        bundle.putString("relative_date", relative);
        String dateDisplay = DateUtils.formatDateTime(context,
                date.getTime(), DateUtils.FORMAT_SHOW_TIME);
        bundle.putString("history_time", dateDisplay);
        String alias = connection.getAlias();
        // A null or empty alias falls back to the host.
        if (TextUtils.isEmpty(alias)) {
            alias = connection.getHost();
        }
        // The format string gets alias, time of day and relative span, in that order.
        String display = String.format(context.getString(R.string.history_item_title_related), alias,
                dateDisplay, relative);
        bundle.putCharSequence("history_item_title", display);
        return bundle;
    }

}
