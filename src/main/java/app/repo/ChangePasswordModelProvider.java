/*
 * Collects the encryptor, one converter per entity kind and the database adapters in one holder,
 * and reads the current rows of several tables as plain object lists. The constructor only stores
 * the references it is given and checks none of them, so a null adapter fails later, when its
 * getter is called. Each getter reads its table fresh on every call. Two of them, certificates and
 * telnet configs, take their adapter from the application component's singleton rather than from
 * this object, so that component must be set up before they are called.
 */
package app.repo;

import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters;

import app.crypto.Encryptor;

/** What a password change re-encrypts: the encryptor, a converter per entity kind and the tables. */
public final class ChangePasswordModelProvider {

    private final Encryptor encryptor;
    private final ChangePasswordConverters.SshKeyConverter sshKeyConverter;
    private final ChangePasswordConverters.IdentityConverter identityConverter;
    private final ChangePasswordConverters.HostConverter hostConverter;
    private final ChangePasswordConverters.RuleConverter ruleConverter;
    private final ChangePasswordConverters.GroupConverter groupConverter;
    private final ChangePasswordConverters.TagConverter tagConverter;
    private final ChangePasswordConverters.SnippetConverter snippetConverter;
    private final ChangePasswordConverters.KnownHostConverter knownHostConverter;
    private final ChangePasswordConverters.ProxyConverter proxyConverter;
    /**
     * The adapters are read by the getters below; the hosts adapter is held under the name
     * hostDBAdapter, and no getter is shown for groups, hosts or port forwarding rules.
     */
    private final SshKeyDBAdapter sshKeyDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final HostsDBAdapter hostDBAdapter;
    private final PFRulesDBAdapter pfRulesDBAdapter;
    private final GroupDBAdapter groupDBAdapter;
    private final TagDBAdapter tagDBAdapter;
    private final SnippetDBAdapter snippetDBAdapter;
    private final KnownHostsDBAdapter knownHostsDBAdapter;
    private final ProxyDBAdapter proxyDBAdapter;
    private final SshConfigDBAdapter sshConfigDBAdapter;

    /**
     * Takes every dependency in one call and keeps the references as given, so the holder shares
     * the adapters and converters with whoever built it.
     */
    public ChangePasswordModelProvider(Encryptor encryptor, ChangePasswordConverters.SshKeyConverter sshKeyConverter, ChangePasswordConverters.IdentityConverter identityConverter, ChangePasswordConverters.HostConverter hostConverter, ChangePasswordConverters.RuleConverter ruleConverter, ChangePasswordConverters.GroupConverter groupConverter, ChangePasswordConverters.TagConverter tagConverter, ChangePasswordConverters.SnippetConverter snippetConverter, ChangePasswordConverters.KnownHostConverter knownHostConverter, ChangePasswordConverters.ProxyConverter proxyConverter, SshKeyDBAdapter sshKeyDBAdapter, IdentityDBAdapter identityDBAdapter, HostsDBAdapter hostDBAdapter, PFRulesDBAdapter pfRulesDBAdapter, GroupDBAdapter groupDBAdapter, TagDBAdapter tagDBAdapter, SnippetDBAdapter snippetDBAdapter, KnownHostsDBAdapter knownHostsDBAdapter, ProxyDBAdapter proxyDBAdapter, SshConfigDBAdapter sshConfigDBAdapter) {
        this.encryptor = encryptor;
        this.sshKeyConverter = sshKeyConverter;
        this.identityConverter = identityConverter;
        this.hostConverter = hostConverter;
        this.ruleConverter = ruleConverter;
        this.groupConverter = groupConverter;
        this.tagConverter = tagConverter;
        this.snippetConverter = snippetConverter;
        this.knownHostConverter = knownHostConverter;
        this.proxyConverter = proxyConverter;
        this.sshKeyDBAdapter = sshKeyDBAdapter;
        this.identityDBAdapter = identityDBAdapter;
        this.hostDBAdapter = hostDBAdapter;
        this.pfRulesDBAdapter = pfRulesDBAdapter;
        this.groupDBAdapter = groupDBAdapter;
        this.tagDBAdapter = tagDBAdapter;
        this.snippetDBAdapter = snippetDBAdapter;
        this.knownHostsDBAdapter = knownHostsDBAdapter;
        this.proxyDBAdapter = proxyDBAdapter;
        this.sshConfigDBAdapter = sshConfigDBAdapter;
    }

    // The records a password recovery sends again under the new keys, as the tables hold them.
    public java.util.List<Object> getIdentities() {
        // Wraps the adapter's list in a new ArrayList typed as Object, so the caller gets a list
        // it can add to or remove from without touching the adapter's own list, and lists of
        // different record types can be handled alike.
        return new java.util.ArrayList<Object>(identityDBAdapter.getItemListWhichNotDeleted());
    }

    public java.util.List<Object> getSshKeys() {
        return new java.util.ArrayList<Object>(sshKeyDBAdapter.getItemListWhichNotDeleted());
    }

    public java.util.List<Object> getSshCertificates() {
        // Unlike the other getters, this reaches the certificate adapter through
        // AppComponent.getInstance() on each call instead of a constructor argument, so it depends
        // on that global instance being ready.
        return new java.util.ArrayList<Object>(com.server.auditor.ssh.client.app.AppComponent.getInstance().getSshCertificateDBAdapter().getItemListWhichNotDeleted());
    }

    public java.util.List<Object> getProxies() {
        return new java.util.ArrayList<Object>(proxyDBAdapter.getItemListWhichNotDeleted());
    }

    public java.util.List<Object> getSnippets() {
        return new java.util.ArrayList<Object>(snippetDBAdapter.getItemListWhichNotDeleted());
    }

    public java.util.List<Object> getTelnetConfigs() {
        // Also read through the application component singleton, like certificates, since no
        // telnet adapter is passed to the constructor.
        return new java.util.ArrayList<Object>(com.server.auditor.ssh.client.app.AppComponent.getInstance().getTelnetConfigDBAdapter().getItemListWhichNotDeleted());
    }

    public java.util.List<Object> getSshConfigs() {
        return new java.util.ArrayList<Object>(sshConfigDBAdapter.getItemListWhichNotDeleted());
    }

    public java.util.List<Object> getKnownHosts() {
        return new java.util.ArrayList<Object>(knownHostsDBAdapter.getItemListWhichNotDeleted());
    }

    /**
     * Same copy-into-new-list pattern; an empty table gives an empty list.
     */
    public java.util.List<Object> getTags() {
        return new java.util.ArrayList<Object>(tagDBAdapter.getItemListWhichNotDeleted());
    }
}
