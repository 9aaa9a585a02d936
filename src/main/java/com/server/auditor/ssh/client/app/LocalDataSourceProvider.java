/*
 * Assembles the LocalDataSource behind AppServices.getLocalDataSource. invoke asks AppComponent
 * for each table adapter, checks it for null right away, and makes one constructor call at the
 * end. The localDataSource holder is NONE-mode, so this runs on the first getValue from one
 * thread, and the adapters AppComponent holds at that moment are the ones the data source keeps.
 * Later getValue calls return the same LocalDataSource, so the adapters are not fetched again.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;

import repo.LocalDataSource;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Builds LocalDataSource from fourteen table adapters supplied by AppComponent, plus the value of
 * Dispatchers.getIO().
 */
final class LocalDataSourceProvider extends kotlin.jvm.internal.Lambda<LocalDataSource> implements kotlin.jvm.functions.Function0<LocalDataSource> {

    public static final LocalDataSourceProvider instance = new LocalDataSourceProvider();

    LocalDataSourceProvider() {
        super(0);
    }

    @Override
    public final LocalDataSource invoke() {
        // Adapters are fetched in the constructor's parameter order, group first and SSH key last,
        // so the call at the end can be checked against this sequence.
        GroupDBAdapter groupDBAdapter = AppComponent.getInstance()
                .getGroupDBAdapter();
        // A null adapter stops invoke here with the getter text in the message. Nothing is kept,
        // so the holder stays empty and the next getValue runs invoke again from the start.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                groupDBAdapter,
                "getInstance().groupDBAdapter"
        );
        SshConfigDBAdapter sshConfigDBAdapter = AppComponent.getInstance().getSshConfigDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                sshConfigDBAdapter,
                "getInstance().sshConfigDBAdapter"
        );
        // The telnet config, tag-host, snippet-host and chain-host adapters are used here but not
        // by DatabaseRepositoryProvider, which takes the other ten.
        TelnetConfigDBAdapter telnetConfigDBAdapter = AppComponent.getInstance().getTelnetConfigDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                telnetConfigDBAdapter,
                "getInstance().telnetConfigDBAdapter"
        );
        // The local is named hostsDBAdapter, but the getter and the failure text use
        // hostDBAdapter.
        HostsDBAdapter hostsDBAdapter = AppComponent.getInstance()
                .getHostDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                hostsDBAdapter,
                "getInstance().hostDBAdapter"
        );
        IdentityDBAdapter identityDBAdapter = AppComponent.getInstance().getIdentityDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                identityDBAdapter,
                "getInstance().identityDBAdapter"
        );
        PFRulesDBAdapter pfRulesDBAdapter = AppComponent.getInstance().getPfRulesDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                pfRulesDBAdapter,
                "getInstance().pfRulesDBAdapter"
        );
        TagDBAdapter tagDBAdapter = AppComponent.getInstance().getTagDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                tagDBAdapter,
                "getInstance().tagDBAdapter"
        );
        TagHostDBAdapter tagHostDBAdapter = AppComponent.getInstance().getTagHostDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                tagHostDBAdapter,
                "getInstance().tagHostDBAdapter"
        );
        SnippetHostDBAdapter snippetHostDBAdapter = AppComponent.getInstance().getSnippetHostDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                snippetHostDBAdapter,
                "getInstance().snippetHostDBAdapter"
        );
        ProxyDBAdapter proxyDBAdapter = AppComponent.getInstance().getProxyDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                proxyDBAdapter,
                "getInstance().proxyDBAdapter"
        );
        SnippetDBAdapter snippetDBAdapter = AppComponent.getInstance().getSnippetDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                snippetDBAdapter,
                "getInstance().snippetDBAdapter"
        );
        KnownHostsDBAdapter knownHostsDBAdapter = AppComponent.getInstance().getKnownHostsDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                knownHostsDBAdapter,
                "getInstance().knownHostsDBAdapter"
        );
        ChainHostsDBAdapter chainHostsDBAdapter = AppComponent.getInstance().getChainHostsDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                chainHostsDBAdapter,
                "getInstance().chainHostsDBAdapter"
        );
        SshKeyDBAdapter sshKeyDBAdapter = AppComponent.getInstance().getSshKeyDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                sshKeyDBAdapter,
                "getInstance().sshKeyDBAdapter"
        );
        // The shared IO dispatcher from kotlinx, not one of the one-thread pools AppServices
        // builds.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        // Each adapter has its own type, so a swapped pair fails to compile; the dispatcher is the
        // fifteenth and last argument.
        return new LocalDataSource(groupDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, hostsDBAdapter, identityDBAdapter, pfRulesDBAdapter, tagDBAdapter, tagHostDBAdapter, snippetHostDBAdapter, proxyDBAdapter, snippetDBAdapter, knownHostsDBAdapter, chainHostsDBAdapter, sshKeyDBAdapter, dispatcher);
    }
}
