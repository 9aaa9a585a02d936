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

import rk.f0_2;
import rk.y0_2;

/**
 * Builds LocalDataSource from fourteen table adapters supplied by AppComponent, plus the value of
 * y0_2.b().
 */
final class LocalDataSourceProvider extends hk.s_2<LocalDataSource> implements gk.a_2<LocalDataSource> {

    public static final LocalDataSourceProvider instance = new LocalDataSourceProvider();

    LocalDataSourceProvider() {
        super(0);
    }

    @Override
    public final LocalDataSource invoke() {
        // Adapters are looked up when this runs, so AppComponent must be ready before the first
        // call to getLocalDataSource.
        GroupDBAdapter groupDBAdapter = AppComponent.getInstance()
                .getGroupDBAdapter();
        hk.r_2.e(
                groupDBAdapter,
                "getInstance().groupDBAdapter"
        );
        SshConfigDBAdapter sshConfigDBAdapter = AppComponent.getInstance().getSshConfigDBAdapter();
        hk.r_2.e(
                sshConfigDBAdapter,
                "getInstance().sshConfigDBAdapter"
        );
        // Includes adapters that DatabaseRepositoryProvider doesn't take: telnet config, tag-host,
        // snippet-host and chain hosts.
        TelnetConfigDBAdapter telnetConfigDBAdapter = AppComponent.getInstance().getTelnetConfigDBAdapter();
        hk.r_2.e(
                telnetConfigDBAdapter,
                "getInstance().telnetConfigDBAdapter"
        );
        HostsDBAdapter hostsDBAdapter = AppComponent.getInstance()
                .getHostDBAdapter();
        hk.r_2.e(
                hostsDBAdapter,
                "getInstance().hostDBAdapter"
        );
        IdentityDBAdapter identityDBAdapter = AppComponent.getInstance().getIdentityDBAdapter();
        hk.r_2.e(
                identityDBAdapter,
                "getInstance().identityDBAdapter"
        );
        PFRulesDBAdapter pFRulesDBAdapter = AppComponent.getInstance().getPfRulesDBAdapter();
        hk.r_2.e(
                pFRulesDBAdapter,
                "getInstance().pfRulesDBAdapter"
        );
        TagDBAdapter tagDBAdapter = AppComponent.getInstance().getTagDBAdapter();
        hk.r_2.e(
                tagDBAdapter,
                "getInstance().tagDBAdapter"
        );
        TagHostDBAdapter tagHostDBAdapter = AppComponent.getInstance().getTagHostDBAdapter();
        hk.r_2.e(
                tagHostDBAdapter,
                "getInstance().tagHostDBAdapter"
        );
        SnippetHostDBAdapter snippetHostDBAdapter = AppComponent.getInstance().getSnippetHostDBAdapter();
        hk.r_2.e(
                snippetHostDBAdapter,
                "getInstance().snippetHostDBAdapter"
        );
        ProxyDBAdapter proxyDBAdapter = AppComponent.getInstance().getProxyDBAdapter();
        hk.r_2.e(
                proxyDBAdapter,
                "getInstance().proxyDBAdapter"
        );
        SnippetDBAdapter snippetDBAdapter = AppComponent.getInstance().getSnippetDBAdapter();
        hk.r_2.e(
                snippetDBAdapter,
                "getInstance().snippetDBAdapter"
        );
        KnownHostsDBAdapter knownHostsDBAdapter = AppComponent.getInstance().getKnownHostsDBAdapter();
        hk.r_2.e(
                knownHostsDBAdapter,
                "getInstance().knownHostsDBAdapter"
        );
        ChainHostsDBAdapter chainHostsDBAdapter = AppComponent.getInstance().getChainHostsDBAdapter();
        hk.r_2.e(
                chainHostsDBAdapter,
                "getInstance().chainHostsDBAdapter"
        );
        SshKeyDBAdapter sshKeyDBAdapter = AppComponent.getInstance().getSshKeyDBAdapter();
        hk.r_2.e(
                sshKeyDBAdapter,
                "getInstance().sshKeyDBAdapter"
        );
        // Same source for the last argument as SnippetProvider and KeyValueRuleProvider.
        f0_2 dispatcher = y0_2.b();
        // Fifteen positional arguments. Their order differs from DatabaseRepositoryProvider's
        // list, so follow this constructor's order.
        return new LocalDataSource(groupDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, hostsDBAdapter, identityDBAdapter, pFRulesDBAdapter, tagDBAdapter, tagHostDBAdapter, snippetHostDBAdapter, proxyDBAdapter, snippetDBAdapter, knownHostsDBAdapter, chainHostsDBAdapter, sshKeyDBAdapter, dispatcher);
    }
}
