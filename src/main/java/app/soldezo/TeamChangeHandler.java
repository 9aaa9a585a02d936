/*
 * Clears local team state when an account sync shows the user is no longer in the team stored in
 * settings. onBulkAccountResponse compares the response's team id with the stored one. On a
 * missing or different team it runs three steps in order: disconnect the Centrifuge client and
 * clear the avatar and online-member caches, delete every stored row flagged as shared across
 * thirteen tables, then wipe the team fields and keys from settings. Dependencies come through the
 * full constructor or are filled from app-wide providers via a bit mask in the shorter ones.
 */
package app.soldezo;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse;

import app.data.TeamAvatarCache;
import app.team.TeamMembersOnlineCache;
import startup.CentrifugeClientInteractor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TeamChangeHandler {
    /**
     * Settings store that supplies the stored team id for the comparison; its team fields and
     * preference keys are wiped on team loss.
     */
    private final AppSettings termiusStorage;

    /**
     * Thirteen database adapters follow, one per table. Each table is scanned for rows whose
     * isShared() is true, and those rows are deleted by local id.
     */
    private final SshConfigDBAdapter sshConfigDBAdapter;

    private final TelnetConfigDBAdapter telnetConfigDBAdapter;

    private final GroupDBAdapter groupDBAdapter;

    private final HostsDBAdapter hostDBAdapter;

    private final TagDBAdapter tagDBAdapter;

    private final TagHostDBAdapter tagHostDBAdapter;

    private final ProxyDBAdapter proxyDBAdapter;

    private final SnippetPackageDBAdapter packageDBAdapter;

    private final SnippetDBAdapter snippetDBAdapter;

    private final IdentityDBAdapter identityDBAdapter;

    private final ChainHostsDBAdapter chainHostsDBAdapter;

    private final SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter;

    private final SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter;

    /**
     * Disconnected first on team loss, before any local data is touched.
     */
    private final CentrifugeClientInteractor centrifugeClientInteractor;

    /**
     * Cleared on team loss together with the online-member cache below.
     */
    private final TeamAvatarCache avatarsCacheRepository;

    private final TeamMembersOnlineCache teamMembersOnlineCacheRepository;

    /**
     * Every dependency must be non-null, and each check throws before any field is assigned, so no
     * half-built handler is produced. The shorter constructors end up here after filling defaults.
     */
    public TeamChangeHandler(AppSettings termiusStorage,
                             SshConfigDBAdapter sshConfigDBAdapter,
                             TelnetConfigDBAdapter telnetConfigDBAdapter,
                             GroupDBAdapter groupDBAdapter,
                             HostsDBAdapter hostDBAdapter,
                             TagDBAdapter tagDBAdapter,
                             TagHostDBAdapter tagHostDBAdapter,
                             ProxyDBAdapter proxyDBAdapter,
                             SnippetPackageDBAdapter packageDBAdapter,
                             SnippetDBAdapter snippetDBAdapter,
                             IdentityDBAdapter identityDBAdapter,
                             ChainHostsDBAdapter chainHostsDBAdapter,
                             SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter,
                             SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter,
                             CentrifugeClientInteractor centrifugeClientInteractor,
                             TeamAvatarCache avatarsCacheRepository,
                             TeamMembersOnlineCache teamMembersOnlineCacheRepository) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        Intrinsics.checkNotNullParameter(sshConfigDBAdapter, "sshConfigDBAdapter");
        Intrinsics.checkNotNullParameter(telnetConfigDBAdapter, "telnetConfigDBAdapter");
        Intrinsics.checkNotNullParameter(groupDBAdapter, "groupDBAdapter");
        Intrinsics.checkNotNullParameter(hostDBAdapter, "hostDBAdapter");
        Intrinsics.checkNotNullParameter(tagDBAdapter, "tagDBAdapter");
        Intrinsics.checkNotNullParameter(tagHostDBAdapter, "tagHostDBAdapter");
        Intrinsics.checkNotNullParameter(proxyDBAdapter, "proxyDBAdapter");
        Intrinsics.checkNotNullParameter(packageDBAdapter, "packageDBAdapter");
        Intrinsics.checkNotNullParameter(snippetDBAdapter, "snippetDBAdapter");
        Intrinsics.checkNotNullParameter(identityDBAdapter, "identityDBAdapter");
        Intrinsics.checkNotNullParameter(chainHostsDBAdapter, "chainHostsDBAdapter");
        Intrinsics.checkNotNullParameter(sharedSshConfigIdentityDBAdapter, "sharedSshConfigIdentityDBAdapter");
        Intrinsics.checkNotNullParameter(sharedTelnetConfigIdentityDBAdapter, "sharedTelnetConfigIdentityDBAdapter");
        Intrinsics.checkNotNullParameter(centrifugeClientInteractor, "centrifugeClientInteractor");
        Intrinsics.checkNotNullParameter(avatarsCacheRepository, "avatarsCacheRepository");
        Intrinsics.checkNotNullParameter(teamMembersOnlineCacheRepository, "teamMembersOnlineCacheRepository");
        this.termiusStorage=termiusStorage;
        this.sshConfigDBAdapter=sshConfigDBAdapter;
        this.telnetConfigDBAdapter=telnetConfigDBAdapter;
        this.groupDBAdapter=groupDBAdapter;
        this.hostDBAdapter=hostDBAdapter;
        this.tagDBAdapter=tagDBAdapter;
        this.tagHostDBAdapter=tagHostDBAdapter;
        this.proxyDBAdapter=proxyDBAdapter;
        this.packageDBAdapter=packageDBAdapter;
        this.snippetDBAdapter=snippetDBAdapter;
        this.identityDBAdapter=identityDBAdapter;
        this.chainHostsDBAdapter=chainHostsDBAdapter;
        this.sharedSshConfigIdentityDBAdapter=sharedSshConfigIdentityDBAdapter;
        this.sharedTelnetConfigIdentityDBAdapter=sharedTelnetConfigIdentityDBAdapter;
        this.centrifugeClientInteractor=centrifugeClientInteractor;
        this.avatarsCacheRepository=avatarsCacheRepository;
        this.teamMembersOnlineCacheRepository=teamMembersOnlineCacheRepository;
    }


    /**
     * Resets team name, owner name, owner email and role through the settings setters. It then
     * removes eight raw preference keys, among them team_id and key_account_has_team, in one
     * editor batch. It runs last in onBulkAccountResponse.
     */
    private final void clearTeamPreferences() {
        // Each setter is given null to clear its field.
        this.termiusStorage
                .setTeamName(null).
                setTeamOwnerName(null).
                setTeamOwnerEmail(null).
                setTeamRole(null);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so readers of the same preferences see these keys gone immediately, although the disk
        // write is not confirmed.
        this.termiusStorage.getPreferences()
                .edit()
                .remove("key_is_team_owner")
                .remove("team_slots_count")
                .remove("team_data_encryption_schema")
                .remove("has_edit_shared_entities_permission")
                .remove("key_is_team_require_two_factor_auth")
                .remove("team_id")
                .remove("team_owner_id")
                .remove("key_account_has_team")
                .apply();
    }

    /**
     * Runs first in onBulkAccountResponse, so the Centrifuge connection and both caches are
     * cleared even if the later database removal throws.
     */
    private final void clearCachedData() {
        this.centrifugeClientInteractor.disconnect();
        this.avatarsCacheRepository.clearAvatars();
        this.teamMembersOnlineCacheRepository.clear();
    }

    /**
     * Deletes every row whose isShared() returns true, across thirteen tables, in two phases.
     * First it loads each table with getItemList(null) and filters the shared rows into that
     * table's own list. Then it deletes the collected rows table by table in the same order. Every
     * list is built before the first delete, so a failure while loading stops the method with
     * nothing removed.
     */
    private final void removeNonSharedItems() {
        // items is a raw Iterable reused for each table's load, and every element is cast to that
        // table's model type before isShared() is read.
        Iterable items = this.sshConfigDBAdapter.getItemList(null);
        // Throws, with the call text as message, if the adapter returns null, rather than failing
        // later inside the loop.
        Intrinsics.checkNotNullExpressionValue(items, "sshConfigDBAdapter.getItemList(null)");
        // An empty table leaves this list empty, and its delete loop then does nothing.
        ArrayList<Object> sharedSshConfigs = new ArrayList<>();
        for (Object item : items) {
            if (((SshRemoteConfigDBModel) item).isShared()) {
                sharedSshConfigs.add(item);
            }
        }

        items = this.telnetConfigDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "telnetConfigDBAdapter.getItemList(null)");
        ArrayList<Object> sharedTelnetConfigs = new ArrayList<>();
        for (Object item : items) {
            if (((TelnetRemoteConfigDBModel) item).isShared()) {
                sharedTelnetConfigs.add(item);
            }
        }

        items = this.groupDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "groupDBAdapter.getItemList(null)");
        ArrayList<Object> sharedGroups = new ArrayList<>();
        for (Object item : items) {
            if (((GroupDBModel) item).isShared()) {
                sharedGroups.add(item);
            }
        }

        items = this.hostDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "hostDBAdapter.getItemList(null)");
        ArrayList<Object> sharedHosts = new ArrayList<>();
        for (Object item : items) {
            if (((HostDBModel) item).isShared()) {
                sharedHosts.add(item);
            }
        }

        items = this.tagDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "tagDBAdapter.getItemList(null)");
        ArrayList<Object> sharedTags = new ArrayList<>();
        for (Object item : items) {
            if (((TagDBModel) item).isShared()) {
                sharedTags.add(item);
            }
        }

        // Tag-host link rows are filtered by their own shared flag, independently of whether the
        // linked tag or host is shared.
        items = this.tagHostDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "tagHostDBAdapter.getItemList(null)");
        ArrayList<Object> sharedTagHosts = new ArrayList<>();
        for (Object item : items) {
            if (((TagHostDBModel) item).isShared()) {
                sharedTagHosts.add(item);
            }
        }

        items = this.proxyDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "proxyDBAdapter.getItemList(null)");
        ArrayList<Object> sharedProxies = new ArrayList<>();
        for (Object item : items) {
            if (((ProxyDBModel) item).isShared()) {
                sharedProxies.add(item);
            }
        }

        items = this.packageDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "packageDBAdapter.getItemList(null)");
        ArrayList<Object> sharedSnippetPackages = new ArrayList<>();
        for (Object item : items) {
            if (((SnippetPackageDBModel) item).isShared()) {
                sharedSnippetPackages.add(item);
            }
        }

        items = this.snippetDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "snippetDBAdapter.getItemList(null)");
        ArrayList<Object> sharedSnippets = new ArrayList<>();
        for (Object item : items) {
            if (((SnippetDBModel) item).isShared()) {
                sharedSnippets.add(item);
            }
        }

        items = this.identityDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "identityDBAdapter.getItemList(null)");
        ArrayList<Object> sharedIdentities = new ArrayList<>();
        for (Object item : items) {
            if (((IdentityDBModel) item).isShared()) {
                sharedIdentities.add(item);
            }
        }

        // Chain-host rows are likewise kept or removed only by their own flag.
        items = this.chainHostsDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "chainHostsDBAdapter.getItemList(null)");
        ArrayList<Object> sharedChainHosts = new ArrayList<>();
        for (Object item : items) {
            if (((ChainHostsDBModel) item).isShared()) {
                sharedChainHosts.add(item);
            }
        }

        // The identity link tables for SSH and Telnet configs are filtered the same way, by each
        // row's isShared().
        items = this.sharedSshConfigIdentityDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(items, "sharedSshConfigIdentityDBAdapter.getItemList(null)");
        ArrayList<Object> sharedSshConfigIdentities = new ArrayList<>();
        for (Object item : items) {
            if (((SharedSshConfigIdentityDBModel) item).isShared()) {
                sharedSshConfigIdentities.add(item);
            }
        }

        items = this.sharedTelnetConfigIdentityDBAdapter.getItemList(null);
        // This message text is only used in the exception thrown on a null list.
        Intrinsics.checkNotNullExpressionValue(items, "sharedTelnetConfigIdenti…Adapter.getItemList(null)");
        ArrayList<Object> sharedTelnetConfigIdentities = new ArrayList<>();
        for (Object item : items) {
            if (((SharedTelnetConfigIdentityDBModel) item).isShared()) {
                sharedTelnetConfigIdentities.add(item);
            }
        }

        // Deletion phase: each collected row is removed by its local database id, in the same
        // table order as collection.
        for (Object item : sharedSshConfigs) {
            // Casting to the table's model and holding it as SyncableModel gives access to
            // getIdInDatabase, the id removeItemByLocalId takes.
            SyncableModel model = (SshRemoteConfigDBModel) item;
            this.sshConfigDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedTelnetConfigs) {
            SyncableModel model = (TelnetRemoteConfigDBModel) item;
            this.telnetConfigDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedGroups) {
            SyncableModel model = (GroupDBModel) item;
            this.groupDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedHosts) {
            SyncableModel model = (HostDBModel) item;
            this.hostDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedTags) {
            SyncableModel model = (TagDBModel) item;
            this.tagDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedTagHosts) {
            SyncableModel model = (TagHostDBModel) item;
            this.tagHostDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedProxies) {
            SyncableModel model = (ProxyDBModel) item;
            this.proxyDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedSnippetPackages) {
            SyncableModel model = (SnippetPackageDBModel) item;
            this.packageDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedSnippets) {
            SyncableModel model = (SnippetDBModel) item;
            this.snippetDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedIdentities) {
            SyncableModel model = (IdentityDBModel) item;
            this.identityDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedChainHosts) {
            SyncableModel model = (ChainHostsDBModel) item;
            this.chainHostsDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        for (Object item : sharedSshConfigIdentities) {
            SyncableModel model = (SharedSshConfigIdentityDBModel) item;
            this.sharedSshConfigIdentityDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

        // The Telnet identity links are the last table removed, and nothing runs after this loop.
        for (Object item : sharedTelnetConfigIdentities) {
            SyncableModel model = (SharedTelnetConfigIdentityDBModel) item;
            this.sharedTelnetConfigIdentityDBAdapter.removeItemByLocalId(model.getIdInDatabase());
        }

    }

    /**
     * Runs after a bulk account sync. When the response has no team, or a team whose id differs
     * from the stored team id, it clears caches, deletes the shared rows and wipes the team
     * settings; when the ids match it does nothing.
     */
    public final void onBulkAccountResponse(BulkAccountResponse bulkAccountResponse) {
        Intrinsics.checkNotNullParameter(bulkAccountResponse, "bulkAccountResponse");
        // May be null when no team id is stored; the comparison below handles that without
        // unboxing.
        Integer teamId = this.termiusStorage.getTeamId();
        // Boxes the response id and uses equals, which is false for a null stored id. With stored
        // 12 and response team 12, nothing changes. Stored 12 with response 15, stored null with
        // response 12, or a response with no team each trigger the cleanup, the last even when
        // nothing is stored.
        if ((bulkAccountResponse.getTeam() == null) || !Integer.valueOf(bulkAccountResponse.getTeam().getId()).equals(teamId)) {
            // An exception in one step skips the steps after it, so a failed row removal leaves
            // the team settings in place.
            this.clearCachedData();
            this.removeNonSharedItems();
            this.clearTeamPreferences();
        }
    }

    /** Every dependency but the settings store taken from the app-wide defaults. */
    public TeamChangeHandler(AppSettings termiusStorage) {
        // 0x1FFFE sets bits 1 through 16 and leaves bit 0 clear, so all sixteen dependencies after
        // the settings store come from defaults and the nulls passed for them are never used.
        this(termiusStorage, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0x1FFFE, null);
    }

    /**
     * Bit n of defaultMark stands for the parameter at zero-based position n. When the bit is set,
     * that argument is replaced by the app-wide default; when clear, the passed value is kept. For
     * example, 0x10 is bit 4, the hosts adapter. Bit 0, the settings store, has no default. A
     * clear bit with a null argument fails the null check in the full constructor. The marker
     * argument is ignored.
     */
    public TeamChangeHandler(AppSettings termiusStorage, SshConfigDBAdapter sshConfigDBAdapter, TelnetConfigDBAdapter telnetConfigDBAdapter, GroupDBAdapter groupDBAdapter, HostsDBAdapter hostDBAdapter, TagDBAdapter tagDBAdapter, TagHostDBAdapter tagHostDBAdapter, ProxyDBAdapter proxyDBAdapter, SnippetPackageDBAdapter packageDBAdapter, SnippetDBAdapter snippetDBAdapter, IdentityDBAdapter identityDBAdapter, ChainHostsDBAdapter chainHostsDBAdapter, SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter, SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter, CentrifugeClientInteractor centrifugeClientInteractor, TeamAvatarCache avatarsCacheRepository, TeamMembersOnlineCache teamMembersOnlineCacheRepository, int defaultMark, DefaultConstructorMarker constructor) {
        // Database adapters come from the AppComponent singleton, while the Centrifuge client and
        // both caches come from AppServices.DefaultProviders; getInstance() is called once per
        // defaulted adapter.
        this(termiusStorage, ((defaultMark & 2) != 0) ? AppComponent.getInstance().getSshConfigDBAdapter() : sshConfigDBAdapter,
                ((defaultMark & 4) != 0) ? AppComponent.getInstance().getTelnetConfigDBAdapter() : telnetConfigDBAdapter,
                ((defaultMark & 8) != 0) ? AppComponent.getInstance().getGroupDBAdapter() : groupDBAdapter,
                ((defaultMark & 0x10) != 0) ? AppComponent.getInstance().getHostDBAdapter() : hostDBAdapter,
                ((defaultMark & 0x20) != 0) ? AppComponent.getInstance().getTagDBAdapter() : tagDBAdapter,
                ((defaultMark & 0x40) != 0) ? AppComponent.getInstance().getTagHostDBAdapter() : tagHostDBAdapter,
                ((defaultMark & 0x80) != 0) ? AppComponent.getInstance().getProxyDBAdapter() : proxyDBAdapter,
                ((defaultMark & 0x100) != 0) ? AppComponent.getInstance().getSnippetPackageDBAdapter() : packageDBAdapter,
                ((defaultMark & 0x200) != 0) ? AppComponent.getInstance().getSnippetDBAdapter() : snippetDBAdapter,
                ((defaultMark & 0x400) != 0) ? AppComponent.getInstance().getIdentityDBAdapter() : identityDBAdapter,
                ((defaultMark & 0x800) != 0) ? AppComponent.getInstance().getChainHostsDBAdapter() : chainHostsDBAdapter,
                ((defaultMark & 0x1000) != 0) ? AppComponent.getInstance().getSharedSshConfigIdentityDBAdapter() : sharedSshConfigIdentityDBAdapter,
                (defaultMark & 0x2000) != 0 ? AppComponent.getInstance().getSharedTelnetConfigIdentityDBAdapter() : sharedTelnetConfigIdentityDBAdapter,
                ((defaultMark & 0x4000) != 0) ? AppServices.DefaultProviders.getCentrifugeClientInteractor() : centrifugeClientInteractor,
                ((defaultMark & 0x8000) != 0) ? AppServices.DefaultProviders.getAvatarsCacheRepository() : avatarsCacheRepository,
                (defaultMark & 0x10000) != 0 ? AppServices.DefaultProviders.getTeamMembersOnlineCacheRepository() : teamMembersOnlineCacheRepository);
    }

}
