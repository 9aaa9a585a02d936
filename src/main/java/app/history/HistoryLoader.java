/*
 * Loads history rows not marked deleted on a background thread, turns them into UsedHost objects
 * and sorts them newest first by their createdAt strings.
 */
package app.history;

import android.content.Context;

import com.server.auditor.ssh.client.app.AppInstance;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.UsedHost;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.loader.BaseAsyncLoader;

public class HistoryLoader extends BaseAsyncLoader<List<UsedHost>> {

    public HistoryLoader(Context context) {
        super(context);
    }

    @Override
    public List<UsedHost> loadInBackground() {
        List<LastConnectionDbModel> modelList = AppInstance.getInstance().getConnectionAdapter()
                .getItemListWhichNotDeleted();
        List<UsedHost> hostList = ConnectionHistoryUtils.toUsedHosts(modelList);
        Collections.sort(hostList, new Comparator<UsedHost>() {
            @Override
            public int compare(UsedHost lhs, UsedHost rhs) {
                // Comparing rhs against lhs reverses natural order, so the text that sorts last
                // comes first. This matches time order only while all createdAt strings share one
                // fixed-width format.
                return String.valueOf(rhs.getCreatedAt()).compareTo(lhs.getCreatedAt());
            }
        });
        return hostList;
    }
}
