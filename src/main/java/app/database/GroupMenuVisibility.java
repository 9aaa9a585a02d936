/*
 * Decides which group and host context-menu items are shown, based on whether the item is shared
 * and on account state read from TermiusStorage. prepareGroupMenu derives its sharing flags once,
 * then runs the share-item pass before the delete pass, so the delete pass can still hide
 * unshare_group afterwards. prepareHostMenu handles hosts on their own, and canAccessGroup is a
 * separate yes/no check. Promotion preferences and sharing availability are consulted only when a
 * root group falls through to the last share branch.
 */
package app.database;

import android.view.Menu;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.group.SharingFeatureAvailabilityInteractor;
import app.repo.PromoPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class GroupMenuVisibility {
    private final TermiusStorage termiusStorage;
    private final PromoPrefs promotionsRepository;
    private final SharingFeatureAvailabilityInteractor sharingFeatureAvailabilityInteractor;

    public GroupMenuVisibility(TermiusStorage termiusStorage,
                             PromoPrefs promotionsRepository,
                             SharingFeatureAvailabilityInteractor sharingFeatureAvailabilityInteractor) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        Intrinsics.checkNotNullParameter(promotionsRepository, "promotionsRepository");
        Intrinsics.checkNotNullParameter(sharingFeatureAvailabilityInteractor, "sharingFeatureAvailabilityInteractor");
        this.termiusStorage = termiusStorage;
        this.promotionsRepository = promotionsRepository;
        this.sharingFeatureAvailabilityInteractor = sharingFeatureAvailabilityInteractor;
    }

    /**
     * Unshared groups are always accessible; a shared group needs either a paid plan or team admin
     * rights.
     */
    public boolean canAccessGroup(GroupDBModel group) {
        Intrinsics.checkNotNullParameter(group, "group");
        if (!group.isShared()) {
            return true;
        }
        if (termiusStorage.hasPaidPlan()) {
            return true;
        }
        if (termiusStorage.isTeamAdmin()) {
            return true;
        }
        return false;
    }

    public void prepareGroupMenu(GroupDBModel group, Menu menu) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(menu, "menu");
        // A null parent id marks a top-level group; only such groups can have share_group made
        // visible here.
        boolean isRootGroup = group.getParentGroupId() == null;
        boolean canShare = termiusStorage.canShare();
        boolean hasPaidPlan = termiusStorage.hasPaidPlan();
        boolean isTeamMember = termiusStorage.isTeamMember();
        // All three team flags require sharing permission, a team and an unblocked team; they
        // differ in also needing a paid plan, admin rights, or non-admin membership with team
        // access.
        boolean canManageSharing = canShare && termiusStorage.hasTeam() && hasPaidPlan && !termiusStorage.isTeamBlocked();
        boolean isAdminInTeam = canShare && termiusStorage.hasTeam() && termiusStorage.isTeamAdmin() && !termiusStorage.isTeamBlocked();
        boolean isMemberNotAdmin = canShare && termiusStorage.hasTeam() && !termiusStorage.isTeamAdmin() && !termiusStorage.isTeamBlocked() && termiusStorage.hasTeamAccess();
        boolean isShared = group.isShared();

        // Order matters: updateDeleteItem runs last and may hide unshare_group that
        // updateShareMenuItems has just made visible.
        updateShareMenuItems(menu, isRootGroup, canManageSharing, isMemberNotAdmin, isAdminInTeam, isShared, isTeamMember);
        updateDeleteItem(menu, isRootGroup, hasPaidPlan, isAdminInTeam, isShared);
    }

    public void prepareHostMenu(Host host, Menu menu) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(menu, "menu");
        // Non-shared hosts are left as they are; shared hosts lose move, delete and duplicate when
        // the user cannot edit shared hosts.
        if (host.isShared()) {
            if (!termiusStorage.canEditSharedHosts()) {
                menu.findItem(R.id.move_to).setVisible(false);
                menu.findItem(R.id.delete).setVisible(false);
                menu.findItem(R.id.duplicate).setVisible(false);
            }
        }
    }

    private void updateShareMenuItems(Menu menu, boolean isRootGroup, boolean canManageSharing,
                                     boolean isMemberNotAdmin, boolean isAdminInTeam,
                                     boolean isShared, boolean isTeamMember) {
        // Example: a shared root group on an unblocked team with a paid plan and sharing allowed
        // hides share_group and shows unshare_group; admins and members with team access outside
        // this branch get both hidden; anyone else falls through to the promo check.
        if (isRootGroup && shouldShowShare(canManageSharing, isAdminInTeam, isTeamMember)) {
            menu.findItem(R.id.share_group).setVisible(!isShared);
            menu.findItem(R.id.unshare_group).setVisible(isShared);
        } else if (isMemberNotAdmin || isAdminInTeam) {
            menu.findItem(R.id.share_group).setVisible(false);
            menu.findItem(R.id.unshare_group).setVisible(false);
        } else {
            updateShareItem(menu, isRootGroup);
        }
    }

    private boolean shouldShowShare(boolean canManageSharing, boolean isAdminInTeam, boolean isTeamMember) {
        return canManageSharing || (isAdminInTeam && isTeamMember);
    }

    private void updateDeleteItem(Menu menu, boolean isRootGroup, boolean hasPaidPlan,
                                 boolean isAdminInTeam, boolean isShared) {
        // Only shared groups with neither a paid plan nor admin rights lose delete; for a root
        // group unshare_group is hidden too, overriding the share pass.
        if (isShared && !hasPaidPlan && !isAdminInTeam) {
            if (isRootGroup) {
                menu.findItem(R.id.delete).setVisible(false);
                menu.findItem(R.id.unshare_group).setVisible(false);
            } else if (!isAdminInTeam) {
                menu.findItem(R.id.delete).setVisible(false);
            }
        }
    }

    private void updateShareItem(Menu menu, boolean isRootGroup) {
        if (!isRootGroup) {
            return;
        }

        // Both the create-team promo flag and sharing availability must hold; share_group is only
        // ever made visible here, never hidden.
        if (promotionsRepository.shouldShowCreateTeamPromo() && sharingFeatureAvailabilityInteractor.isSharingFeatureAvailableBlocking()) {
            menu.findItem(R.id.share_group).setVisible(true);
        }
    }
}
