/*
 * Binds ApiAdapterAbstract to SnippetDBModel rows. The constructor only forwards its
 * SnippetDBAdapter to the superclass, which supplies every method the class has.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/** Writes the snippet table. */
public class SnippetApiAdapter extends ApiAdapterAbstract<SnippetDBModel> {

    public SnippetApiAdapter(SnippetDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
