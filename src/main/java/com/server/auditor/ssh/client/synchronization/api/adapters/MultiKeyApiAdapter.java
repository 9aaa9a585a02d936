/*
 * Binds ApiAdapterAbstract to MultiKeyDBModel rows. The constructor only hands its
 * MultiKeyDBAdapter to the superclass, so all behaviour is inherited.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.MultiKeyDBModel;

/** Writes the multi_key table. */
public class MultiKeyApiAdapter extends ApiAdapterAbstract<MultiKeyDBModel> {

    public MultiKeyApiAdapter(MultiKeyDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
