/*
 * Applies the base class's writes (status set, server time cleared) to known-hosts rows, with
 * nothing overridden.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

/** Writes the known_hosts table. */
public class KnownHostsApiAdapter extends ApiAdapterAbstract<KnownHostsDBModel> {

    public KnownHostsApiAdapter(KnownHostsDBAdapter dbAdapter) {
        // Each post, put and delete goes through this known-hosts database adapter.
        super(dbAdapter);
    }
}
