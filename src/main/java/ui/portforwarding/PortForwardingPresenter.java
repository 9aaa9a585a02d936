/*
 * Deletes and starts port-forwarding rules for a screen that owns a StatusCallback. setSelectedIds
 * disconnects each chosen rule's session, then deletes the rule or refuses with an alert, signals
 * finish and starts a full sync. startForConnection queues a start in NewConnectionFlowQueue. The
 * queue later runs startRule, which leads to connectRule, then an async online check, then
 * confirmWifiAndConnect. That last step either connects through SessionManager or offers Wi-Fi
 * settings and cancels all queued forwarding. Subclasses handle a single chosen rule in
 * onRuleResolved.
 */
package ui.portforwarding;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import dialogs.ProgressDialogBuilder;

import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.synchronization.api.adapters.PFApiAdapter;

import app.mvp.SelectionListener;
import hostconfig.GroupSshPropertiesResolver;

import java.util.List;
import java.util.UUID;

import connectiontypes.ConnectionType;
import logging.Logger;
import kotlin.Unit;
import app.util.AsyncOnlineChecker;
import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

public abstract class PortForwardingPresenter implements SelectionListener {

    /**
     * onFinished marks the end of a delete or start request, and showError shows a message string.
     */
    public interface StatusCallback {
        void onFinished();

        void showError(String msg);
    }

    private final StatusCallback callback;
    private Context context;
    private final PFRulesDBAdapter rulesAdapter;
    private final PFApiAdapter apiAdapter;

    public PortForwardingPresenter(Context context, StatusCallback callback, PFRulesDBAdapter rulesDBAdapter) {
        this.callback = callback;
        this.context = context;
        this.rulesAdapter = rulesDBAdapter;
        apiAdapter = AppComponent.getInstance().getPFApiAdapter();
    }

    @Override
    public void setSelectedIds(long[] ids, boolean b) {
        // Expects every id to match a stored rule, since the lookup result is dereferenced
        // directly; the boolean argument is ignored.
        for (long id : ids) {
            // The session is disconnected even when deletion is refused below.
            SessionManager.getInstance().disconnectPFSession(id);
            RuleDBModel ruleDBModel = rulesAdapter.getItemByLocalId(id);

            // Shared rules may only be deleted by users with access to shared items
            if (ruleDBModel.isShared() && (!ruleDBModel.isShared() || !AppStorage.getInstance()
                    .isSharingAllowed())) {
                // One alert is shown for each refused rule.
                new AlertDialog.Builder(context)
                        .setMessage(R.string.delete_shared_item_alert_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                apiAdapter.deleteItem(ruleDBModel);
            }
        }
        // Runs once after the loop, whatever each rule's outcome was.
        callback.onFinished();

        AppComponent.getInstance().getSyncServiceHelper().startFullSync();
    }

    @Override
    public void selectId(long id) {
        // Looks the rule up through the app component's adapter rather than the one passed to the
        // constructor.
        onRuleResolved(
                id,
                AppComponent.getInstance().getPFRulesDBAdapter().getItemByLocalId(id)
        );
    }

    public abstract void onRuleResolved(long id, RuleDBModel ruleDBModel);

    public void startForConnection(Connection connection, long ruleLocalId) {
        // The start is deferred until the queue runs the callback, while onFinished fires at once,
        // before any connection.
        NewConnectionFlowQueue.INSTANCE.startPortForwarding(ruleLocalId,
                connection.getHostId(), () -> startRule(ruleLocalId));
        callback.onFinished();
    }

    /**
     * Refuses a rule whose id is already among the active sessions, e.g. active [3, 7] and rule 7
     * gives an error. It returns null where a Kotlin Unit is expected.
     */
    private Unit startRule(long ruleLocalId) {
        List<Integer> activeIds = SessionManager.getInstance().getPFSessionsIds();
        for (Integer activeId : activeIds) {
            if (activeId == ruleLocalId) {
                callback.showError(context.getString(R.string.this_rule_has_already_started));
                return null;
            }
        }
        RuleDBModel model = rulesAdapter.getItemByLocalId(ruleLocalId);
        if (model != null) {
            Host host = AppComponent.getInstance().getHostsRepository().getHostById(model.getHostId());
            if (host != null) {
                // The host gets a fresh random UUID before the start is reported.
                host.setUUID(UUID.randomUUID().toString());
                AnalyticsTracker
                        .getInstance()
                        .reportConnectionStarted(
                                host,
                                AnalyticsConstants.ConnectionKind.PORT_FORWARDING.toString()
                        );
                // If the rule or its host is not found, nothing happens and no error is shown.
                connectRule(host, model, ruleLocalId);
            }
        }
        return null;
    }

    public void connectRule(Host host, IPFRule portForwardingRule, long ruleLocalId) {
        // The result arrives asynchronously and goes to confirmWifiAndConnect, so context must
        // still be usable then.
        AsyncOnlineChecker.checkOnlineAsync(isOnline -> confirmWifiAndConnect(host, portForwardingRule, ruleLocalId, isOnline));
    }

    private Unit confirmWifiAndConnect(Host host, IPFRule portForwardingRule, long ruleLocalId, Boolean isOnline) {
        if (!isOnline) {
            // Both buttons share this handler, but only the positive one opens Wi-Fi settings.
            DialogInterface.OnClickListener wifiSettingsHandler = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        // If no activity handles the Wi-Fi settings intent, the error is reported
                        // instead of crashing.
                        Logger.CrashReporter.report(e);
                    }
                }
            };

            new ProgressDialogBuilder(new AlertDialog.Builder(context))
                    .getBuilder()
                    .setPositiveButton(android.R.string.yes, wifiSettingsHandler)
                    .setNegativeButton(android.R.string.no, wifiSettingsHandler)
                    .create().show();
            AnalyticsTracker
                    .getInstance()
                    .reportConnectionFailed(
                            host,
                            AnalyticsConstants.ConnectionKind.PORT_FORWARDING.toString(),
                            1,
                            null
                    );
            // Offline cancels every queued port-forwarding start, not only this rule's.
            NewConnectionFlowQueue.INSTANCE.onCancelAllPortForwarding();
        } else {
            // Marks the host for port forwarding, applies its group's SSH config and clears its
            // telnet config before connecting.
            host.getSafeSshProperties().setPortForwarding(true);
            GroupSshPropertiesResolver.applyGroupConfigToHost(host);
            host.setConfig(ConnectionType.telnet, null);
            SessionManager.getInstance().connectPFSession(host, portForwardingRule, ruleLocalId);
        }
        return null;
    }
}
