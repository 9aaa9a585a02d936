package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

import app.data.HostRepository;

/** The chain_hosts table: for an SSH config, the ids of its jump hosts joined by commas. */
public class ChainHostsDBAdapter extends DbAdapterAbstract<ChainHostsDBModel> {

    public ChainHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "chain_hosts");
    }

    @Override
    protected ChainHostsDBModel fromCursor(Cursor cursor) {
        return new ChainHostsDBModel(cursor);
    }

    public ChainHostsDBModel findItemBySshConfigId(Long sshConfigId) {
        return sshConfigId == null ? null : queryFirst("ssh_config_id=? AND " + NOT_DELETED, String.valueOf(sshConfigId));
    }

    /** The chain of the config with its hosts (those still present), or null when it has none. */
    public ChainingHost getChainHostAppModelByConfigId(Long sshConfigId) {
        ChainHostsDBModel model = findItemBySshConfigId(sshConfigId);
        if (model == null || TextUtils.isEmpty(model.getHostIds())) {
            return null;
        }
        HostRepository repository = new HostRepository(helper);
        List<Host> hosts = new ArrayList<>();
        for (String id : model.getHostIds().split(",")) {
            Host host = repository.getHostById(Long.parseLong(id.trim()));
            if (host != null) {
                hosts.add(host);
            }
        }
        return new ChainingHost(sshConfigId, hosts);
    }

    /** The ids of the hosts as the chain_hosts column stores them. */
    public static String joinHostIds(List<Host> hosts) {
        List<String> ids = new ArrayList<>();
        for (Host host : hosts) {
            ids.add(String.valueOf(host.getId()));
        }
        return TextUtils.join(",", ids);
    }
}
