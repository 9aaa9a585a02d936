/*
 * Declares one conversion for each kind of synced record, eleven in all. Each takes the server's
 * full-data form and returns the matching bulk form. A subclass decides how each kind is encoded,
 * as LegacyBulkMapper does. Code that builds an upload can hold a BulkMapper and swap the subclass
 * without changing its per-kind calls. Every method declares the checked IllegalAccessException,
 * so Java callers going through this type must catch or rethrow it, even when the subclass in use
 * never throws it.
 */
package app.sync.convert;

import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulk;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;

/** Turns records fetched from the server (full data) into records of a bulk upload, one kind each. */
public abstract class BulkMapper {
    /**
     * The input comes from the SSH key certificate models, while the result lives with the
     * identity models, so the two sides come from different model packages.
     */
    public abstract CertificateBulk toCertificateBulk(SshCertificateFullData data) throws IllegalAccessException;

    public abstract GroupBulk toGroupBulk(GroupFullData data) throws IllegalAccessException;

    public abstract HostBulk toHostBulk(HostFullData data) throws IllegalAccessException;

    public abstract IdentityBulk toIdentityBulk(IdentityFullData data) throws IllegalAccessException;

    /**
     * The bulk form of a snippet refers to its package by id, as toSnippetBulk in LegacyBulkMapper
     * shows.
     */
    public abstract PackageBulk toPackageBulk(PackageFullData data) throws IllegalAccessException;

    public abstract ProxyBulk toProxyBulk(ProxyFullData data) throws IllegalAccessException;

    public abstract SnippetBulk toSnippetBulk(SnippetFullData data) throws IllegalAccessException;

    public abstract SshConfigBulk toSshConfigBulk(SshConfigFullData data) throws IllegalAccessException;

    /**
     * In LegacyBulkMapper this conversion carries the label, passphrase, private key and public
     * key.
     */
    public abstract SshKeyBulk toSshKeyBulk(SshKeyFullData data) throws IllegalAccessException;

    public abstract TagBulk toTagBulk(TagFullData data) throws IllegalAccessException;

    public abstract TelnetConfigBulk toTelnetConfigBulk(TelnetConfigFullData data) throws IllegalAccessException;
}
