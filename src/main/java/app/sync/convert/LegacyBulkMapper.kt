/*
 * Converts records into the older v3 upload shape. Four kinds are rebuilt by hand into their V3
 * classes, and the other seven go to a BulkConverter built with the same two encryptors. Each
 * hand-built conversion decrypts the incoming data to read plain fields, then builds the V3 object
 * with the same trailing arguments: null, the record id as a Long, updatedAt and false. Finally it
 * encrypts that object with personalEncryptor and returns it as the abstract bulk type.
 */
package app.sync.convert

import app.crypto.Encryptor
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulk
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkV3
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulkV3
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulk
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulkV3
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulkV3
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulk
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData

/**
 * The bulk mapping of the older sync schema (v3): proxies, snippets, packages and SSH keys go with
 * their fields encrypted one by one; the types that have no v3 form go as BulkConverter makes them.
 * Records are decrypted with the team encryptor and encrypted with the personal one.
 */
class LegacyBulkMapper(
    private val teamEncryptor: Encryptor,
    private val personalEncryptor: Encryptor
) : BulkMapper() {

    /**
     * Built with both encryptors, so the delegated kinds use the same keys as the hand-built ones.
     */
    private val converter = BulkConverter(teamEncryptor, personalEncryptor)

    override fun toProxyBulk(data: ProxyFullData): ProxyBulk {
        // Decrypting first yields plain field values; building the V3 object straight from data
        // would pass team-encrypted text into the second encryption.
        val plain = teamEncryptor.decrypt(data, ProxyFullData::class.java)
        return personalEncryptor.encrypt(
            ProxyBulkV3(plain.type, plain.hostname, plain.port, plain.identityId?.id, null, plain.id.toLong(), plain.updatedAt, false),
            ProxyBulkV3::class.java
        )
    }

    override fun toSnippetBulk(data: SnippetFullData): SnippetBulk {
        // In SnippetBulkV3 the package id comes after the false flag, unlike the other V3 shapes.
        // A snippet that is in no package gets null there.
        val plain = teamEncryptor.decrypt(data, SnippetFullData::class.java)
        return personalEncryptor.encrypt(
            SnippetBulkV3(plain.label, plain.script, plain.autoClose, null, plain.id.toLong(), plain.updatedAt, false, plain.packageId?.id),
            SnippetBulkV3::class.java
        )
    }

    override fun toPackageBulk(data: PackageFullData): PackageBulk {
        // The label is the only field of the package's own content that is carried over.
        val plain = teamEncryptor.decrypt(data, PackageFullData::class.java)
        return personalEncryptor.encrypt(
            PackageBulkV3(plain.label, null, plain.id.toLong(), plain.updatedAt, false),
            PackageBulkV3::class.java
        )
    }

    override fun toSshKeyBulk(data: SshKeyFullData): SshKeyBulk {
        // Passphrase and private key exist in plain form only between this decrypt and the encrypt
        // below.
        val plain = teamEncryptor.decrypt(data, SshKeyFullData::class.java)
        return personalEncryptor.encrypt(
            SshKeyBulkV3(plain.label, plain.passphrase, plain.privateKey, plain.publicKey, null, plain.id.toLong(), plain.updatedAt, false),
            SshKeyBulkV3::class.java
        )
    }

    /**
     * These kinds have no V3 shape here and reuse the converter unchanged; anything it throws
     * reaches the caller.
     */
    override fun toCertificateBulk(data: SshCertificateFullData): CertificateBulk = converter.toCertificateBulk(data)

    override fun toGroupBulk(data: GroupFullData): GroupBulk = converter.toGroupBulk(data)

    override fun toHostBulk(data: HostFullData): HostBulk = converter.toHostBulk(data)

    override fun toIdentityBulk(data: IdentityFullData): IdentityBulk = converter.toIdentityBulk(data)

    override fun toSshConfigBulk(data: SshConfigFullData): SshConfigBulk = converter.toSshConfigBulk(data)

    override fun toTagBulk(data: TagFullData): TagBulk = converter.toTagBulk(data)

    override fun toTelnetConfigBulk(data: TelnetConfigFullData): TelnetConfigBulk = converter.toTelnetConfigBulk(data)
}
