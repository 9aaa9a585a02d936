/*
 * Assembles the ChangePasswordModelProvider behind AppServices.getDatabaseRepository from an
 * Encryptor, nine converters and ten table adapters. invoke makes the encryption chain and the
 * converters new each time, but takes the adapters from AppComponent, so they are the objects
 * AppComponent holds at that moment. The databaseRepository holder is NONE-mode: invoke runs on
 * the first getValue and the result is kept. A throw part way through leaves the holder empty, so
 * the next getValue starts over.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters;

import app.crypto.EncryptionHelper;
import app.crypto.Encryptor;
import app.crypto.VersionedCipher;

import app.repo.ChangePasswordModelProvider;

final class DatabaseRepositoryProvider extends kotlin.jvm.internal.Lambda<ChangePasswordModelProvider>
        implements kotlin.jvm.functions.Function0<ChangePasswordModelProvider> {

    public static final DatabaseRepositoryProvider instance = new DatabaseRepositoryProvider();

    DatabaseRepositoryProvider() {
        super(0);
    }

    @Override
    public final ChangePasswordModelProvider invoke() {
        // A fresh helper and cipher per invoke; nothing in this chain is shared with other
        // providers.
        EncryptionHelper encryptionHelper = new EncryptionHelper();
        VersionedCipher versionedCipher = new VersionedCipher(encryptionHelper);

        // The encryption flag is read once here and passed as a plain boolean. Since AppServices
        // caches the result, the value read at first access is the one passed in.
        Encryptor encryptor = new Encryptor(versionedCipher, AppStorage.getInstance().isEncryptionEnabled());

        // One converter for each kind except SSH config, which has an adapter below but no
        // converter.
        ChangePasswordConverters.SshKeyConverter sshKeyConverter = new ChangePasswordConverters.SshKeyConverter();
        ChangePasswordConverters.IdentityConverter identityConverter = new ChangePasswordConverters.IdentityConverter();
        ChangePasswordConverters.HostConverter hostConverter = new ChangePasswordConverters.HostConverter();
        ChangePasswordConverters.RuleConverter ruleConverter = new ChangePasswordConverters.RuleConverter();
        ChangePasswordConverters.GroupConverter groupConverter = new ChangePasswordConverters.GroupConverter();
        ChangePasswordConverters.TagConverter tagConverter = new ChangePasswordConverters.TagConverter();
        ChangePasswordConverters.SnippetConverter snippetConverter = new ChangePasswordConverters.SnippetConverter();
        ChangePasswordConverters.KnownHostConverter knownHostConverter = new ChangePasswordConverters.KnownHostConverter();
        ChangePasswordConverters.ProxyConverter proxyConverter = new ChangePasswordConverters.ProxyConverter();

        // Each adapter is null-checked right after it is fetched. The first missing one stops
        // invoke with its getter text in the message, and nothing is built.
        SshKeyDBAdapter sshKeyDBAdapter = AppComponent.getInstance()
                .getSshKeyDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                sshKeyDBAdapter,
                "getInstance().sshKeyDBAdapter"
        );
        IdentityDBAdapter identityDBAdapter = AppComponent.getInstance().getIdentityDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                identityDBAdapter,
                "getInstance().identityDBAdapter"
        );
        HostsDBAdapter hostDBAdapter = AppComponent.getInstance().getHostDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                hostDBAdapter,
                "getInstance().hostDBAdapter"
        );
        PFRulesDBAdapter pfRulesDBAdapter = AppComponent.getInstance().getPfRulesDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                pfRulesDBAdapter,
                "getInstance().pfRulesDBAdapter"
        );
        GroupDBAdapter groupDBAdapter = AppComponent.getInstance().getGroupDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                groupDBAdapter,
                "getInstance().groupDBAdapter"
        );
        TagDBAdapter tagDBAdapter = AppComponent.getInstance().getTagDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                tagDBAdapter,
                "getInstance().tagDBAdapter"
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
        ProxyDBAdapter proxyDBAdapter = AppComponent.getInstance().getProxyDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                proxyDBAdapter,
                "getInstance().proxyDBAdapter"
        );
        // Fetched last to match its place at the end of the constructor call.
        SshConfigDBAdapter sshConfigDBAdapter = AppComponent.getInstance().getSshConfigDBAdapter();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                sshConfigDBAdapter,
                "getInstance().sshConfigDBAdapter"
        );
        // The encryptor comes first, then the nine converters, then the ten adapters, each group
        // in the order made above. Every argument has its own type, so a swapped pair fails to
        // compile instead of wiring the wrong table.
        return new ChangePasswordModelProvider(encryptor, sshKeyConverter, identityConverter, hostConverter, ruleConverter, groupConverter, tagConverter, snippetConverter, knownHostConverter, proxyConverter,
                sshKeyDBAdapter,
                identityDBAdapter,
                hostDBAdapter,
                pfRulesDBAdapter,
                groupDBAdapter,
                tagDBAdapter,
                snippetDBAdapter,
                knownHostsDBAdapter,
                proxyDBAdapter,
                sshConfigDBAdapter
        );
    }
}
