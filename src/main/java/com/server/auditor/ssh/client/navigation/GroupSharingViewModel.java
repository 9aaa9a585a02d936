/*
 * Drives the screens that share a group of hosts or move hosts into it. It keeps the target group,
 * the host lists to display and one pending continuation between screen steps. A create method
 * must run first: it sets mainView and sharingGroup, then either starts SharingHelper.shareGroup
 * or builds a move action itself, and asks the view to show a screen. The handlers passed to
 * shareGroup store the continuation that SharingHelper hands back, and onShareClick or
 * onMoveAndShareClick later invokes it. The updateFragmentView overloads read the stored group and
 * host lists to fill each fragment.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.Host;

import app.data.HostRepository;
import app.database.SharingHelper;
import app.hostmanager.SshPropertiesSharer;
import app.util.FeatureFlags;
import util.SharingModeProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class GroupSharingViewModel extends ViewModel {

    /**
     * Read only inside the move-chain continuation, to get the group's sharing mode when deciding
     * whether SSH properties are carried over.
     */
    @NonNull
    final SharingModeProvider sharingModeInfo = new SharingModeProvider();

    /**
     * Replaced with a new helper on each sharing start and held here for the life of this view
     * model.
     */
    private SharingHelper sharingHelper;
    /**
     * Hosts the view lists as about to be moved. It stays null until a prepare path or
     * onHostsMoveRequired fills it, and ids the repository cannot resolve are left out.
     */
    @Nullable
    private List<? extends Host> hostsToMove;
    /**
     * Set only by the move-chain path, which appends the default proxy host when one is given.
     */
    @Nullable
    private List<? extends Host> hostsWithChains;
    /**
     * The single pending step run by either click handler. Each prepare method or handler callback
     * overwrites the previous value.
     */
    @Nullable
    private Function0<Unit> continuationCallback;
    /**
     * Set by every create method and used by all later callbacks, so a create method must run
     * before anything else.
     */
    @NonNull
    NavigationCallbacks mainView;
    @NonNull
    GroupDBModel sharingGroup;

    /**
     * Sharing entry point. The group gets its recursive host count and the no_credentials_sharing
     * mode before it is passed to shareGroup through prepareSharingModel.
     */
    public void create(@NonNull NavigationCallbacks view, long groupDbId) {
        mainView = view;
        // There is no null check here, so the id must name an existing group or the next line
        // fails.
        sharingGroup = (GroupDBModel) AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(groupDbId);
        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupDbId));
        sharingGroup.setSharingMode("no_credentials_sharing");
        prepareSharingModel();
    }

    /**
     * Adds each subgroup's total to this group's direct host count, recursing to any depth. For
     * example, 2 direct hosts plus a subgroup holding 3 hosts and no deeper groups gives 2 + 3 =
     * 5.
     */
    private int calculateNestedHosts(long groupId) {
        int groupHostsCount = AppComponent.getInstance().getHostDBAdapter().getItemsCountWhichNotDeleted(groupId);
        List<GroupDBModel> groups = AppComponent.getInstance().getGroupDBAdapter().getItemsListByGroupId(groupId);
        for (GroupDBModel group : groups) {
            groupHostsCount += calculateNestedHosts(group.getIdInDatabase());
        }
        return groupHostsCount;
    }

    /**
     * Move-chain entry point. It neither sets the nested count nor calls shareGroup; the
     * continuation built below does the moving and the sharing update.
     */
    public void createMoveChainHostsAndUpdate(@NonNull NavigationCallbacks view, long groupDbId,
                                              @NonNull List<Long> hostsWithChainIdList,
                                              @NonNull List<Long> hostsToMoveIdList,
                                              @Nullable Host defaultProxyHost) {
        mainView = view;
        sharingGroup = (GroupDBModel) AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(groupDbId);
        prepareMoveChainHostsAndUpdateSharedFromGroup(hostsWithChainIdList, hostsToMoveIdList, defaultProxyHost);
    }

    /**
     * Move-only entry point. It counts nested hosts for display, then prepares a plain move.
     */
    public void createOnlyMoveHosts(@NonNull NavigationCallbacks view, long groupDbId,
                                    @NonNull List<Long> hostsToMoveIdList) {
        mainView = view;
        sharingGroup = (GroupDBModel) AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(groupDbId);
        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupDbId));
        prepareOnlyMove(hostsToMoveIdList);
    }

    /**
     * Resolves both id lists into Host objects for display, builds the continuation, and shows the
     * chain screen. Nothing is moved until a click invokes the continuation.
     */
    private void prepareMoveChainHostsAndUpdateSharedFromGroup(@NonNull List<Long> hostsWithChainIdList,
                                                               @NonNull List<Long> hostsToMoveIdList,
                                                               @Nullable Host defaultProxyHost) {
        HostRepository hostRepository = AppComponent.getInstance().getHostRepository();

        @NonNull List<Host> hostsWithChains = new ArrayList<>();
        for (Long id : hostsWithChainIdList) {
            Host host = hostRepository.getHost(id);
            if (host != null) {
                hostsWithChains.add(host);
            }
        }
        // Copies into a new mutable list before the proxy host is appended.
        hostsWithChains = CollectionsKt.toMutableList(hostsWithChains);
        // The proxy host is only displayed alongside the chain hosts; it is not in
        // hostsToMoveIdList, so it is never moved.
        if (defaultProxyHost != null) {
            hostsWithChains.add(defaultProxyHost);
        }
        this.hostsWithChains = hostsWithChains;

        @NonNull List<Host> hostsToMove = new ArrayList<>();
        for (Long id : hostsToMoveIdList) {
            Host host = hostRepository.getHost(id);
            if (host != null) {
                hostsToMove.add(host);
            }
        }
        this.hostsToMove = hostsToMove;

        // Iterates the original id list rather than the resolved hosts, reloading each host from
        // the database adapter at run time.
        continuationCallback = () -> {
            SharingHelper hostSharingHelper = new SharingHelper();

            for (long hostId : hostsToMoveIdList) {
                HostDBModel hostDBModel = AppComponent.getInstance().getHostDBAdapter().getItemByLocalId(hostId);
                // The group id is set before properties are shared and before the host is written,
                // so the stored host lands in the group.
                hostDBModel.setGroupId(sharingGroup.getIdInDatabase());
                // Carry the host's SSH config over into the shared group when credentials are shared
                if (new FeatureFlags().isCredentialsSharingEnabled()
                        && CredentialsSharingActivity.Companion.isSharingModeSupported(
                                sharingModeInfo.sharingModeOf(sharingGroup))) {
                    // A null connection passes null properties to the sharer.
                    Connection connection = AppComponent.getInstance().getHostRepository()
                            .getHost(hostDBModel.getIdInDatabase());
                    // A host without an SSH config id has no properties to carry over.
                    Long sshConfigId = hostDBModel.getSshConfigId();
                    if (sshConfigId != null) {
                        SshPropertiesSharer.shareProperties(sshConfigId.longValue(),
                                connection != null ? connection.getSshProperties() : null, Boolean.TRUE);
                    }
                }
                // Writes the host, now carrying its new group id, through the API adapter.
                AppComponent.getInstance().getHostApiAdapter().putItem(hostDBModel);
                // Makes each moved host follow the group's shared flag.
                hostSharingHelper.updateHostSharing(hostId, sharingGroup.isShared());
            }

            // Shown once, after every host in the list has been processed.
            mainView.showMoveResult();
            return Unit.INSTANCE;
        };

        mainView.showMoveChainHosts();
    }

    /**
     * Does nothing when no continuation is pending.
     */
    public void onMoveAndShareClick() {
        if (continuationCallback != null) {
            continuationCallback.invoke();
        }
    }

    /**
     * Unlike the chain path, this continuation only changes each host's group and writes it, with
     * no sharing update and no property copy.
     */
    private void prepareOnlyMove(@NonNull List<Long> hostsToMoveIdList) {
        continuationCallback = () -> {
            for (long hostId : hostsToMoveIdList) {
                HostDBModel hostDBModel = AppComponent.getInstance().getHostDBAdapter().getItemByLocalId(hostId);
                hostDBModel.setGroupId(sharingGroup.getIdInDatabase());
                AppComponent.getInstance().getHostApiAdapter().putItem(hostDBModel);
            }

            mainView.showMoveResult();
            return Unit.INSTANCE;
        };

        // The display list is filled after the continuation is built but before the screen is
        // shown.
        HostRepository hostRepository = AppComponent.getInstance().getHostRepository();
        List<Host> hostsToMoveList = new ArrayList<>();
        for (Long id : hostsToMoveIdList) {
            Host host = hostRepository.getHost(id);
            if (host != null) {
                hostsToMoveList.add(host);
            }
        }
        hostsToMove = hostsToMoveList;
        mainView.showMoveHostsScreen();
    }

    public void onShareClick() {
        if (continuationCallback != null) {
            continuationCallback.invoke();
        }
    }

    public void onLearnMoreClicked() {
        mainView.onOpenUrl(TermiusApplication.getContext().getString(R.string.chain_sharing_learn_more_link));
    }

    /**
     * A new helper is created for each start, so any earlier helper is no longer referenced.
     */
    private void prepareSharingModel() {
        sharingHelper = new SharingHelper();
        sharingHelper.shareGroup(sharingGroup, true, preparePreSharingListener(), prepareSharingProcessListener());
    }

    /**
     * Same as prepareSharingModel, except that share confirmation is skipped by the semi-silent
     * handler.
     */
    private void prepareSharingModelWithSilentShare() {
        sharingHelper = new SharingHelper();
        sharingHelper.shareGroup(sharingGroup, true, prepareSemiSilentPreSharingListener(), prepareSharingProcessListener());
    }

    /**
     * Both callbacks park the continuation so that sharing resumes only when the user clicks on
     * the shown screen.
     */
    private SharingHelper.GroupShareHandler preparePreSharingListener() {
        return new SharingHelper.GroupShareHandler() {
            @Override
            public void onHostsMoveRequired(Long[] hostList, Function0<Unit> continuation) {
                continuationCallback = continuation;
                HostRepository hostRepository = AppComponent.getInstance().getHostRepository();
                List<Host> hostsToMove = new ArrayList<>();
                for (Long id : hostList) {
                    Host host = hostRepository.getHost(id);
                    if (host != null) hostsToMove.add(host);
                }
                GroupSharingViewModel.this.hostsToMove = hostsToMove;
                mainView.showMoveHostsScreen();
            }

            @Override
            public void onShareConfirmationRequired(Function0<Unit> continuation) {
                continuationCallback = continuation;
                mainView.showShareConfirmation();
            }
        };
    }

    /**
     * Identical to the interactive handler for moves, but it resumes at once when confirmation
     * would be asked.
     */
    private SharingHelper.GroupShareHandler prepareSemiSilentPreSharingListener() {
        return new SharingHelper.GroupShareHandler() {
            @Override
            public void onHostsMoveRequired(Long[] hostList, Function0<Unit> continuation) {
                continuationCallback = continuation;
                HostRepository hostRepository = AppComponent.getInstance().getHostRepository();
                List<Host> hostsToMove = new ArrayList<>();
                for (Long id : hostList) {
                    Host host = hostRepository.getHost(id);
                    if (host != null) hostsToMove.add(host);
                }
                GroupSharingViewModel.this.hostsToMove = hostsToMove;
                mainView.showMoveHostsScreen();
            }

            @Override
            public void onShareConfirmationRequired(Function0<Unit> continuation) {
                // Runs the continuation immediately, so no confirmation screen appears.
                continuation.invoke();
            }
        };
    }

    /**
     * On success the nested count is recomputed, a full sync starts, and then the result screen
     * opens.
     */
    private SharingHelper.ShareCallback prepareSharingProcessListener() {
        return new SharingHelper.ShareCallback() {
            @Override
            public void onSuccess(@NonNull SharingHelper.ShareGroupResult result) {
                // Recounted so that the shown total includes hosts moved into the group during
                // sharing.
                sharingGroup.setCountAllNestedHosts(calculateNestedHosts(sharingGroup.getIdInDatabase()));
                AppComponent.getInstance().getSyncServiceHelper().startFullSync();
                mainView.showSharingResult();
            }

            @Override
            public void onError(@NonNull String message) {
                // The helper's message is passed to the view unchanged.
                mainView.showSharingError(message);
            }
        };
    }

    /**
     * A null host list is shown as an empty list.
     */
    public void updateFragmentView(@NonNull GroupSharingView view) {
        view.showSharingGroup(sharingGroup, (hostsToMove != null) ? hostsToMove : CollectionsKt.emptyList());
    }

    /**
     * The view is drawn only when both lists are set, which happens on the move-chain path.
     * Otherwise it is left untouched.
     */
    public void updateFragmentView(@NonNull GroupHostsListener view) {
        if (hostsWithChains != null && hostsToMove != null) {
            view.showChainHosts(sharingGroup, hostsWithChains, hostsToMove);
        }
    }

    public void updateFragmentView(@NonNull GroupActionListener view) {
        view.showShareConfirmation(sharingGroup);
    }

    public void onDoneClick() {
        mainView.onDoneClicked();
    }

    public void onCancelClick() {
        mainView.onCloseClicked();
    }

    /**
     * Prefers the chain list, then the move list, then an empty list.
     */
    public void updateFragmentView(@NonNull GroupSharingListener view) {
        @NonNull List<? extends Host> hostsListToShow = this.hostsWithChains != null ?
                this.hostsWithChains :
                hostsToMove != null ? hostsToMove : CollectionsKt.emptyList();
        view.showSharingGroup(sharingGroup, hostsListToShow);
    }

    public void updateFragmentView(@NonNull GroupSelectionListener view) {
        view.showSharedGroup(sharingGroup);
    }
}
