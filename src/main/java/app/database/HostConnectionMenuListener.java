/*
 * Opens a popup menu for one host when its view is clicked, and acts on the chosen item. The menu
 * starts with a connect item, then lists each active connection of this host, then adds a close
 * item if any connections were listed. The item id picks the action: -2 calls
 * disconnectTerminalSession for the host, -1 queues a new session, and any other id opens the
 * active session with that id.
 */
package app.database;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;

public class HostConnectionMenuListener implements View.OnClickListener {
    private Host host;

    public HostConnectionMenuListener(Host host) {
        this.host = host;
    }

    private boolean onMenuItem(Context context, MenuItem item) {
        if (item.getItemId() == -2) {
            SessionManager.getInstance().disconnectTerminalSession(host);
        } else if (item.getItemId() == -1) {
            TerminalConnectionManager.enqueueStartTerminalSession(host);
        } else {
            TerminalConnectionManager.openActiveTerminalSession(context, item.getItemId());
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        //noinspection RestrictedApi
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenu().add(Menu.NONE, -1, 0, context.getString(R.string.connect));
        // id counts the listed connections plus one. It stays 1 when none match and becomes 2
        // after exactly one, which selects the singular close text below.
        int id = 1;
        SessionManager sessionManager = SessionManager.getInstance();
        for (ActiveConnection connection : sessionManager.getActiveTerminalConnection()) {
            String name = null;
            if (host != null && connection.getHostId() != null && connection.getHostId()
                    .equals(host.getId())) {

                name = connection.getAlias();

                // Without an alias, a telnet connection is named by its host. An ssh or combined
                // connection is named user@host when the URI has user info, and otherwise just the
                // host.
                if (TextUtils.isEmpty(name)) {
                    // try to create default connection name
                    switch (connection.getType()) {
                        case telnet:
                            name = connection.getHost();
                            break;
                        case both_ssh_telnet:
                        case ssh:
                            if (connection.getUri() == null || TextUtils
                                    .isEmpty(connection.getUri().getUserInfo())) {
                                name = connection.getHost();
                            } else {
                                name = String
                                        .format("%s@%s", connection.getUri().getUserInfo(), connection.getHost());
                            }
                            break;
                    }
                }

                // Names are numbered from the second match on, so three connections read as name,
                // name  (2), name  (3).
                if (id > 1) {
                    name = String.format("%s  (%d)", name, id);
                } else {
                    name = String.format("%s", name);
                }
                // The item id is the connection id narrowed to int, which onMenuItem passes back
                // to open that session.
                popupMenu.getMenu().add(Menu.NONE, (int) connection.getId(), 0, name);
                id++;
            }
        }
        if (id != 1) {
            popupMenu.getMenu().add(Menu.NONE, -2, 0,
                    context.getString(id == 2 ? R.string.close_connection : R.string.close_all_connection)
            );
        }
        popupMenu.setOnMenuItemClickListener(item -> onMenuItem(context, item));
        popupMenu.show();
    }
}
