/*
 * Base for holders that react to item selection; syncNow starts a full sync.
 */
package snippets.ui;

import com.server.auditor.ssh.client.app.AppComponent;

public abstract class SyncAwareHolder {
    public abstract void onItemSelected(long itemId);
    public void syncNow() {
        AppComponent.getInstance().getSyncServiceHelper().startFullSync();
    }
}
