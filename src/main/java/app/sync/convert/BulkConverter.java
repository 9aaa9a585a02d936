/*
 * Converts each kind of synced entity from its full-data form to its V5 bulk form, with every
 * method following the same two steps. First it decrypts the incoming data with teamEncryptor into
 * the same full-data class. Then it builds the V5 bulk object from the decrypted content, id and
 * updatedAt, and passes it through personalEncryptor. References to related entities are reduced
 * to their ids, with null standing for an absent reference. Both encryptors are fixed at
 * construction and shared by all methods. IllegalAccessException from either encryptor is not
 * caught and reaches the caller.
 */
package app.sync.convert;

import app.crypto.Encryptor;

import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulk;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;

/**
 * Decrypts full data with the team encryptor and re-encrypts it as a personal bulk item.
 */
public final class BulkConverter extends BulkMapper {

    /**
     * Used only to decrypt incoming data. personalEncryptor is used only to encrypt the results,
     * so swapping the constructor arguments would reverse the direction of the conversion.
     */
    private final Encryptor teamEncryptor;
    private final Encryptor personalEncryptor;

    public BulkConverter(
            Encryptor teamEncryptor,
            Encryptor personalEncryptor) {
        this.teamEncryptor = teamEncryptor;
        this.personalEncryptor = personalEncryptor;
    }

    @Override
    public CertificateBulk toCertificateBulk(SshCertificateFullData data) throws IllegalAccessException {

        // The ssh key reference is passed as returned by getSshKeyId, with no unwrapping to an id.
        // toIdentityBulk, by contrast, calls getId on its key reference.
        SshCertificateFullData tmpData = teamEncryptor.decrypt(data, SshCertificateFullData.class);

        return personalEncryptor.encrypt(new CertificateBulkV5(
                tmpData.content,
                tmpData.getSshKeyId(),
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), CertificateBulkV5.class);
    }

    @Override
    public GroupBulk toGroupBulk(GroupFullData data) throws IllegalAccessException {

        // The ssh config, telnet config and parent group references are each checked for null
        // before getId. A group whose parent reference has id 7 and which has no ssh or telnet
        // config yields 7 for the parent and null for both configs.
        GroupFullData tmpData = teamEncryptor.decrypt(data, GroupFullData.class);

        return personalEncryptor.encrypt(new GroupBulkV5(
                tmpData.content,
                tmpData.getSshConfigId() != null ? tmpData.getSshConfigId().getId() : null,
                tmpData.getTelnetConfigId() != null ? tmpData.getTelnetConfigId().getId() : null,
                tmpData.getParentGroupId() != null ? tmpData.getParentGroupId().getId() : null,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false,
                null
        ), GroupBulkV5.class);
    }

    @Override
    public HostBulk toHostBulk(HostFullData data) throws IllegalAccessException {

        // The host's ssh config, telnet config and group are reduced to ids the same way as in
        // toGroupBulk, so a host outside any group gets a null group id.
        HostFullData tmpData = teamEncryptor.decrypt(data, HostFullData.class);

        return personalEncryptor.encrypt(new HostBulkV5(
                tmpData.content,
                tmpData.getSshConfig() != null ? tmpData.getSshConfig().getId() : null,
                tmpData.getTelnetConfig() != null ? tmpData.getTelnetConfig().getId() : null,
                tmpData.getGroup() != null ? tmpData.getGroup().getId() : null,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), HostBulkV5.class);
    }

    @Override
    public IdentityBulk toIdentityBulk(IdentityFullData data) throws IllegalAccessException {

        // A missing key reference becomes a null key id rather than a NullPointerException.
        IdentityFullData tmpData = teamEncryptor.decrypt(data, IdentityFullData.class);

        return personalEncryptor.encrypt(new IdentityBulkV5(
                tmpData.content,
                tmpData.getSshKeyId() != null ? tmpData.getSshKeyId().getId() : null,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), IdentityBulkV5.class);
    }

    @Override
    public PackageBulk toPackageBulk(PackageFullData data) throws IllegalAccessException {

        // Packages carry no references, so only content, id and updatedAt are taken from the
        // decrypted data.
        PackageFullData tmpData = teamEncryptor.decrypt(data, PackageFullData.class);

        return personalEncryptor.encrypt(new PackageBulkV5(
                tmpData.content,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), PackageBulkV5.class);
    }

    @Override
    public ProxyBulk toProxyBulk(ProxyFullData data) throws IllegalAccessException {

        // The identity reference is the only relation kept; a proxy without one gets a null
        // identity id.
        ProxyFullData tmpData = teamEncryptor.decrypt(data, ProxyFullData.class);

        return personalEncryptor.encrypt(new ProxyBulkV5(
                tmpData.content,
                tmpData.getIdentityId() != null ? tmpData.getIdentityId().getId() : null,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), ProxyBulkV5.class);
    }

    @Override
    public SnippetBulk toSnippetBulk(SnippetFullData data) throws IllegalAccessException {

        // Decryption must come first because the content copied below is read from the decrypted
        // result, not from the argument.
        SnippetFullData tmpData = teamEncryptor.decrypt(data, SnippetFullData.class);

        // The package id is the last constructor argument here, after the constant values, unlike
        // the other bulk types where references come right after content.
        return personalEncryptor.encrypt(new SnippetBulkV5(
                tmpData.content,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false,
                tmpData.getPackageId() != null ? tmpData.getPackageId().getId() : null
        ), SnippetBulkV5.class);
    }

    @Override
    public SshConfigBulk toSshConfigBulk(SshConfigFullData data) throws IllegalAccessException {

        // Both the proxy and the startup snippet references are optional; each maps to null when
        // absent.
        SshConfigFullData tmpData = teamEncryptor.decrypt(data, SshConfigFullData.class);

        return personalEncryptor.encrypt(new SshConfigBulkV5(
                tmpData.content,
                tmpData.getProxyId() != null ? tmpData.getProxyId().getId() : null,
                tmpData.getStartupSnippetId() != null ? tmpData.getStartupSnippetId().getId() : null,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), SshConfigBulkV5.class);
    }

    @Override
    public SshKeyBulk toSshKeyBulk(SshKeyFullData data) throws IllegalAccessException {

        // Like packages and tags, ssh keys keep no references, so the bulk item holds only
        // content, id and updatedAt.
        SshKeyFullData tmpData = teamEncryptor.decrypt(data, SshKeyFullData.class);

        return personalEncryptor.encrypt(new SshKeyBulkV5(
                tmpData.content,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), SshKeyBulkV5.class);
    }

    @Override
    public TagBulk toTagBulk(TagFullData data) throws IllegalAccessException {

        // Converted in the same way as packages, with no references to unwrap.
        TagFullData tmpData = teamEncryptor.decrypt(data, TagFullData.class);

        return personalEncryptor.encrypt(new TagBulkV5(
                tmpData.content,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), TagBulkV5.class);
    }

    @Override
    public TelnetConfigBulk toTelnetConfigBulk(TelnetConfigFullData data) throws IllegalAccessException {

        // Telnet configs are handled like tags, with content, id and updatedAt copied from the
        // decrypted data before re-encryption.
        TelnetConfigFullData tmpData = teamEncryptor.decrypt(data, TelnetConfigFullData.class);

        return personalEncryptor.encrypt(new TelnetConfigBulkV5(
                tmpData.content,
                null,
                tmpData.getId(),
                tmpData.getUpdatedAt(),
                false
        ), TelnetConfigBulkV5.class);
    }
}
