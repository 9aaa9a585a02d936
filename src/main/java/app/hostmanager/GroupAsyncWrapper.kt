package app.hostmanager

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.models.properties.TelnetProperties
import com.server.auditor.ssh.client.models.proxy.Proxy
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import app.database.IdentityListSource
import app.database.SharingHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.proxy.ProxyType
import app.util.FeatureFlags
import util.SharingModeProvider

/**
 * Runs the adapter's repeat check on the Default dispatcher and hands its Boolean result to
 * onResult on the main thread. Each call builds its own scope from Main plus a SupervisorJob and
 * does not return the Job, so the caller cannot cancel the check through this function.
 */
fun checkRepeatingAsync(group: GroupDBModel, onResult: (Boolean) -> Unit) {

    CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
        // Run the check on the Default dispatcher
        val result = withContext(Dispatchers.Default) {
            AppComponent.storage().groupAdapter().checkOnRepeatInNotDeletedItems(group)
        }

        // withContext resumes on the launching dispatcher, which is Main, so onResult runs on the
        // main thread after the background check finishes.
        onResult(result)

    }
}

/**
 * Returns true only if the app setting allows sharing, the stored copies of the group and its
 * parent are not shared, and the in-memory model passes the final test. For example, with sharing
 * allowed and nothing shared in storage: a root model with isShared false gives true, a model
 * whose parent model is unshared gives true, and a model whose parent model is shared gives false.
 */
fun canShareGroup(
    groupDBAdapter: GroupDBAdapter,
    groupDBModel: GroupDBModel
): Boolean {
    // The setting is read first, so when sharing is off the function returns false without any
    // database lookup.
    val sharingAllowed = AppStorage.getAppSettings().isSharingAllowed
    if (!sharingAllowed) return false

    // This check reads the persisted rows by local id, while the return expression below reads
    // fields of the model passed in, so a group is refused if either view shows sharing.
    if (isGroupOrParentShared(groupDBAdapter, groupDBModel)) return false

    val shared = groupDBModel.isShared
    val parentGroupDBModel = groupDBModel.parentGroupDBModel

    // For a root group only its own flag matters. For a child group only the parent's flag
    // matters, and the group's own isShared is not consulted here.
    return (parentGroupDBModel == null && !shared) ||
            (parentGroupDBModel != null && !parentGroupDBModel.isShared)
}


/**
 * Used only by saveGroupAsync, as one of the three conditions for currentGroupSharingInProgress.
 */
private fun isSharingFeatureEnabled(): Boolean {
    return AppStorage.getAppSettings().isSharingFeatureOn
}

/**
 * Reloads the group by its local id, then loads its direct parent only if parentGroupId is set.
 * Only one level is checked, so a shared grandparent does not make this return true.
 */
private fun isGroupOrParentShared(adapter: GroupDBAdapter, model: GroupDBModel): Boolean {
    val group = adapter.getItemByLocalId(model.idInDatabase)
    val parentGroupId = group.parentGroupId
    val parentModel = parentGroupId?.let { adapter.getItemByLocalId(it.toLong()) }
    return group.isShared || (parentModel?.isShared ?: false)
}

/**
 * Prevents a group move from creating a loop in the group tree. If the new parent model lies
 * inside the group's own subtree, each direct child of the group is moved up to the group's
 * current parent and saved. After that the group points at the new parent. For example, if B is a
 * child of A and A is moved under B, B takes A's old parent, and then A's parentGroupId becomes B.
 * The callback runs on Main in every case.
 */
fun findAndFixCycles(
    groupDBAdapter: GroupDBAdapter,
    group: GroupDBModel,
    callback: () -> Unit
) {
    // Walk the group tree on Default
    CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
        // A parent equal to the group itself is excluded, and in that case parentGroupId is left
        // unchanged.
        if (group.parentGroupDBModel != null && group.parentGroupDBModel.idInDatabase != group.idInDatabase) {
            if (containsDescendantWithId(groupDBAdapter, group, group.parentGroupDBModel.idInDatabase)) {
                val children = groupDBAdapter.getItemsListByGroupId(group.idInDatabase)
                for (child in children) {
                    // This reads group.parentGroupId before it is overwritten below, so children
                    // get the group's old parent. Swapping the order would attach the children to
                    // the new parent, which is inside the same subtree.
                    child.parentGroupId = group.parentGroupId
                    AppComponent.storage().groupWriter().putItem(child)
                }
            }
            // This assignment changes only the in-memory model. Writing the group itself is left
            // to the caller, which the callback can trigger.
            group.parentGroupId = group.parentGroupDBModel.idInDatabase
        }
        withContext(Dispatchers.Main) {
            callback()
        }
    }
}


/**
 * Searches the whole subtree under model depth first, loading each level's children from the
 * adapter, and returns true at the first match. The model's own id is not compared, only ids of
 * its descendants.
 */
private fun containsDescendantWithId(adapter: GroupDBAdapter, model: GroupDBModel, id: Long): Boolean {
    val children = adapter.getItemsListByGroupId(model.idInDatabase)
    for (child in children) {
        if (child.idInDatabase == id) return true
        if (containsDescendantWithId(adapter, child, id)) return true
    }
    return false
}

/**
 * Pushes SSH settings with the enabled flag for every host directly in the group, then for every
 * child group that has an SSH config, and then recurses into each child. Each level of the tree is
 * handled this way. The group identified by groupId itself gets no config update here, only its
 * hosts and descendants.
 */
private fun updateSshSettingsForGroup(groupId: Long, enabled: Boolean) {
    val hostDBModels = AppComponent.storage().hostAdapter().getItemsListByGroupId(groupId)
    for (hostDbModel in hostDBModels) {
        val connection = AppComponent.storage().connectionAdapter().getConnection(hostDbModel.idInDatabase)
        // Both a config id and resolved connection properties are needed. A host that lacks either
        // is skipped without error.
        if (hostDbModel.sshConfigId != null && connection?.safeSshProperties != null) {
            SshPropertiesSharer.share(
                hostDbModel.sshConfigId.toLong(),
                connection?.safeSshProperties,
                enabled
            )
        }
    }

    val groups = AppComponent.storage().groupAdapter().getItemsListByGroupId(groupId)
    for (child in groups) {
        val sshConfigId = child.sshConfigId
        if (sshConfigId != null) {
            // The identity is found through the config-to-identity mapping. A key is loaded only
            // when that identity has an sshKeyId, so both may stay null.
            val sshCIM = AppComponent.storage().sshConfigIdentityAdapter().findItemBySshConfigId(sshConfigId)
            val sshRemoteConfig = AppComponent.storage().sshRemoteConfigAdapter().getItemByLocalId(sshConfigId)
            var identityDBModel: IdentityDBModel? = null
            var keyDBModel: SshKeyDBModel? = null
            if (sshCIM != null) {
                identityDBModel = AppComponent.storage().identityAdapter().getItemByLocalId(sshCIM.identityId)
                val sshKeyId = identityDBModel.sshKeyId
                if (sshKeyId != null) {
                    keyDBModel = AppComponent.storage().sshKeyAdapter().getItemByLocalId(sshKeyId.toLong()) as SshKeyDBModel?
                }
            }
            // Proxy, proxy identity and snippet are always passed as null, so the shared
            // properties carry only the remote config, identity and key.
            if (sshRemoteConfig != null) {
                val properties = toSshProperties(
                    sshRemoteConfig,
                    identityDBModel,
                    keyDBModel,
                    null, // proxy
                    null, // proxy identity
                    null  // snippet
                )
                SshPropertiesSharer.share(sshConfigId, properties, enabled)
            }
        }
        // Recursion happens for every child, including children with no SSH config or no remote
        // config row, so deeper groups are still visited.
        updateSshSettingsForGroup(child.idInDatabase, enabled)
    }
}

/**
 * Mirrors updateSshSettingsForGroup for Telnet: first the direct hosts' Telnet properties, then
 * each child group's Telnet config built from stored rows, then recursion into that child.
 */
private fun updateTelnetSettingsForGroup(groupId: Long, enabled: Boolean) {
    val hostDBModels = AppComponent.storage().hostAdapter().getItemsListByGroupId(groupId)
    for (hostDbModel in hostDBModels) {
        val connection = AppComponent.storage().connectionAdapter().getConnection(hostDbModel.idInDatabase)
        if (hostDbModel.telnetConfigId != null && connection?.safeTelnetProperties != null) {
            TelnetPropertiesSharer.share(
                hostDbModel.telnetConfigId.toLong(),
                connection?.safeTelnetProperties,
                enabled
            )
        }
    }

    val groups = AppComponent.storage().groupAdapter().getItemsListByGroupId(groupId)
    for (group in groups) {
        val telnetConfigId = group.telnetConfigId
        if (telnetConfigId != null) {
            // Despite its name, this value comes from the Telnet config-identity adapter and
            // supplies the identity for the Telnet properties.
            val sshCIM = AppComponent.storage().telnetConfigIdentityAdapter().findItemByTelnetConfigId(telnetConfigId)
            val telnetRemoteConfig = AppComponent.storage().telnetRemoteConfigAdapter().getItemByLocalId(telnetConfigId)
            var identityDBModel: IdentityDBModel? = null
            var keyDBModel: SshKeyDBModel? = null
            if (sshCIM != null) {
                identityDBModel = AppComponent.storage().identityAdapter().getItemByLocalId(sshCIM.identityId)
                val sshKeyId = identityDBModel.sshKeyId
                if (sshKeyId != null) {
                    keyDBModel = AppComponent.storage().sshKeyAdapter().getItemByLocalId(sshKeyId.toLong()) as SshKeyDBModel?
                }
            }
            if (telnetRemoteConfig != null) {
                val properties = toTelnetProperties(
                    telnetRemoteConfig,
                    identityDBModel,
                    keyDBModel,
                    null, // proxy
                    null, // proxy identity
                    null  // snippet
                )
                TelnetPropertiesSharer.share(telnetConfigId, properties, enabled)
            }
        }
        // As in the SSH version, every child group is visited whether or not it has a Telnet
        // config.
        updateTelnetSettingsForGroup(group.idInDatabase, enabled)
    }
}


/**
 * The callback always runs exactly once on Main. Any Throwable from the lookup is reported as
 * null, so a missing group and a failed read look the same to the caller.
 */
fun GroupDBAdapter.requestGroupByLocalId(localId: Long, callback: GroupByIdCallback) {
    // run on Default and deliver the result via callback on Main
    CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
        try {
            val group = this@requestGroupByLocalId.getItemByLocalId(localId) as com.server.auditor.ssh.client.database.models.GroupDBModel?
            withContext(Dispatchers.Main) {
                callback.onResult(group)
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                callback.onResult(null)
            }
        }
    }
}

/**
 * Saves a group off the main thread and returns the Job. Groups with idInDatabase above zero go
 * through sharing checks first: SSH and Telnet settings may be re-shared across the subtree, and
 * the group's place in the sharing identity source is updated. If collectIds returns any ids, only
 * onMoveChainRequired is called and nothing is saved. Otherwise the group is saved with
 * saveWithChain. Groups with idInDatabase of zero or below go straight to saveWithoutChain. Any
 * exception is sent to onFail on Main.
 */
fun GroupSaver.saveGroupAsync(
    group: GroupDBModel,
    chainingHost: ChainingHost,
    onSuccess: () -> Unit,
    onMoveChainRequired: (Array<Long>) -> Unit,
    onFail: (Throwable) -> Unit
): Job {
    // start on Main; heavy work is dispatched to Default
    return CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
        try {
            // offload heavier work to Default
            withContext(Dispatchers.Default) {
                if (group.idInDatabase > 0L) {
                    // Sharing counts as in progress for a child of a shared parent or for a shared
                    // root group. It also needs sharing to be available and the feature to be on.
                    val isSubGroup = group.parentGroupDBModel != null && group.parentGroupDBModel.isShared
                    val isRootGroup = group.parentGroupDBModel == null && group.isShared
                    val currentGroupSharingInProgress =
                        AppStorage.getAppSettings().isSharingAvailable &&
                                isSharingFeatureEnabled() &&
                                (isSubGroup || isRootGroup)

                    val featureFlags = FeatureFlags()
                    val utilSharingHelper = SharingModeProvider()
                    val isCredentialsSharingEnabled = featureFlags.isCredentialsSharingEnabled

                    if (isCredentialsSharingEnabled) {
                        val sharingModeEmpty = CredentialsSharingActivity.isSharingModeEmpty(
                            utilSharingHelper.sharingModeOf(group)
                        )
                        // Because && binds tighter than ||, this reads as sharingModeEmpty ||
                        // (sharingMode == null && !inProgress). For example, an empty mode with
                        // sharing in progress shares settings with true, while a null mode with no
                        // sharing in progress shares with false.
                        if (sharingModeEmpty || group.sharingMode == null && !currentGroupSharingInProgress) {
                            updateSshSettingsForGroup(group.idInDatabase, currentGroupSharingInProgress)
                            updateTelnetSettingsForGroup(group.idInDatabase, currentGroupSharingInProgress)
                        } else if (currentGroupSharingInProgress && utilSharingHelper.sharingModeOf(group) != null) {
                            updateSshSettingsForGroup(group.idInDatabase, false)
                            updateTelnetSettingsForGroup(group.idInDatabase, false)
                        }
                    }
                    val sharingHelper = SharingHelper()
                    val identityListSource = sharingHelper.identityListSource()

                    // If the lookup in groups yields null, the non-null cast throws, and the error
                    // reaches onFail through the catch below.
                    if (group.parentGroupDBModel != null) {
                        (identityListSource.groups[group.idInDatabase] as GroupDBModel).parentGroupId =
                            group.parentGroupDBModel.idInDatabase
                    } else if (currentGroupSharingInProgress) {
                        (identityListSource.groups[group.idInDatabase] as GroupDBModel).isShared = true
                    }

                    val tempIdentityListSource = IdentityListSource()
                    sharingHelper.collectGroup(group, tempIdentityListSource, identityListSource)
                    val results = sharingHelper.collectIds(tempIdentityListSource, identityListSource, currentGroupSharingInProgress)

                    // A non-empty id array stops the save, and the caller is expected to handle
                    // the listed ids.
                    if (results.isNotEmpty()) {
                        // signal caller to handle chain/move
                        withContext(Dispatchers.Main) {
                            onMoveChainRequired(results)
                        }
                        // This returns only from the withContext block, so the save and onSuccess
                        // below are skipped and the coroutine ends normally.
                        return@withContext
                    } else {
                        saveWithChain(group, chainingHost)
                    }
                } else {
                    saveWithoutChain(group, chainingHost)
                }
                // callback onto Main to handle UI/controller work
                withContext(Dispatchers.Main) {
                    // onSuccess runs before onGroupSaved. Both run on Main and only after a save
                    // has completed.
                    onSuccess()
                    onGroupSaved(group.parentGroupId)
                }
            }
        } catch (e: Throwable) {
            // The error is delivered on Main, whichever dispatcher it was thrown on.
            withContext(Dispatchers.Main) {
                onFail.invoke(e)
            }
        }
    }
}

/**
 * Convert DB models to SshProperties.
 */
private fun toSshProperties(
    sshRemoteConfig: SshRemoteConfigDBModel?,
    identityDB: IdentityDBModel?,
    sshKeyDB: SshKeyDBModel?,
    proxyDBModel: ProxyDBModel?,
    proxyIdentityDBModel: IdentityDBModel?,
    snippetDBModel: SnippetDBModel?
): SshProperties? {
    // A null remote config gives null, and none of the other arguments are used in that case.
    if (sshRemoteConfig == null) return null
    val identity = if (identityDB != null) {
        Identity(
            identityDB.title,
            identityDB.username,
            identityDB.password,
            sshKeyDB,
            identityDB.idInDatabase,
            identityDB.isVisible
        )
    } else null

    val snippetItem = if (snippetDBModel != null) {
        SnippetItem(
            snippetDBModel.title,
            snippetDBModel.expression,
            snippetDBModel.idInDatabase,
            snippetDBModel.packageId,
            snippetDBModel.scriptStructure,
            snippetDBModel.idOnServer
        )
    } else null

    var proxyIdentity: Identity? = null
    if (proxyIdentityDBModel != null) {
        // The proxy identity is built without a key, unlike the main identity, which carries
        // sshKeyDB.
        proxyIdentity = Identity(
            proxyIdentityDBModel.title,
            proxyIdentityDBModel.username,
            proxyIdentityDBModel.password,
            null,
            proxyIdentityDBModel.idInDatabase,
            proxyIdentityDBModel.isVisible
        )
    }

    var proxy: Proxy? = null
    if (proxyDBModel != null) {
        // ProxyType.valueOf throws IllegalArgumentException if the stored type string does not
        // match a constant name exactly.
        proxy = Proxy(
            proxyDBModel.idInDatabase,
            ProxyType.valueOf(proxyDBModel.type),
            proxyDBModel.host,
            proxyDBModel.port,
            proxyIdentity
        )
    }

    // Arguments are positional. The third slot is always null, and the identity, snippet and proxy
    // built above fill their slots.
    return SshProperties(
        sshRemoteConfig.port,
        sshRemoteConfig.colorScheme,
        null,
        sshRemoteConfig.charset,
        identity,
        sshRemoteConfig.idInDatabase,
        snippetItem,
        proxy,
        sshRemoteConfig.isUseMosh,
        sshRemoteConfig.moshServerCommand,
        sshRemoteConfig.environmentVariables,
        sshRemoteConfig.isUseAgentForwarding
    )
}

/**
 * Convert DB models to TelnetProperties.
 */
private fun toTelnetProperties(
    telnetRemoteConfig: TelnetRemoteConfigDBModel?,
    identityDB: IdentityDBModel?,
    sshKeyDB: SshKeyDBModel?,
    proxyDBModel: ProxyDBModel?,
    proxyIdentityDBModel: IdentityDBModel?,
    snippetDBModel: SnippetDBModel?
): TelnetProperties? {
    // A null Telnet config gives null.
    if (telnetRemoteConfig == null) return null

    val identity = identityDB?.let {
        Identity(
            it.title,
            it.username,
            it.password,
            sshKeyDB,
            it.idInDatabase,
            it.isVisible
        )
    }

    // snippet and proxy are built but not passed on
    val snippetItem = snippetDBModel?.let {
        SnippetItem(
            it.title,
            it.expression,
            it.idInDatabase,
            it.packageId,
            it.scriptStructure,
            it.idOnServer
        )
    }

    val proxyIdentity = proxyIdentityDBModel?.let {
        Identity(
            it.title,
            it.username,
            it.password,
            null,
            it.idInDatabase,
            it.isVisible
        )
    }

    val proxy = proxyDBModel?.let {
        Proxy(
            it.idInDatabase,
            ProxyType.valueOf(it.type),
            it.host,
            it.port,
            proxyIdentity
        )
    }

    // Only the config's id, its port and the identity, with any SSH key attached, reach the
    // result. The other three slots are null.
    return TelnetProperties(
        telnetRemoteConfig.idInDatabase,
        null,
        null,
        null,
        telnetRemoteConfig.port,          // port
        identity                      // identity (nullable)
    )
}
