/*
 * Hosts a multi-step flow that moves hosts into a group and, for some flows, shares the group. A
 * Launcher method puts an action string, a group id and host id arrays into an Intent. onCreate
 * reads those extras back and hands them, with the activity itself, to a GroupSharingViewModel
 * method chosen by the action. The NavigationCallbacks overrides then either swap a fragment into
 * one container or finish the activity. The result stays RESULT_CANCELED unless onDoneClicked
 * runs.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.ArraysKt;

public final class GroupSharingActivity extends TransparentStatusBarActivity implements NavigationCallbacks {
    /**
     * The only Launcher instance, since its constructor is private; callers start each flow
     * through it.
     */
    public static final Launcher launcher = new Launcher();
    private GroupSharingViewModel viewModel;

    /** Starts this activity for one of the supported move/share flows. */
    public static final class Launcher {
        /**
         * Passes a null host, so getParcelableExtra in onCreate returns null for
         * creating_host_model in this flow.
         */
        public final void startMoveChainHosts(Fragment fragment, GroupDBModel groupDBModel, Long[] hostsWithChains,
                                           Long[] hostsToMove) {
            // Each check throws before any Intent is built if a required argument is null.
            Intrinsics.checkNotNullParameter(fragment, "<this>");
            Intrinsics.checkNotNullParameter(groupDBModel, "group");
            Intrinsics.checkNotNullParameter(hostsWithChains, "hostsWithChains");
            Intrinsics.checkNotNullParameter(hostsToMove, "hostsToMove");
            startMoveChainHostsAndUpdate(fragment, groupDBModel, hostsWithChains, hostsToMove, null);
        }

        public final void startMoveChainHostsAndUpdate(Fragment fragment, GroupDBModel groupDBModel, Long[] hostsWithChains,
                                      Long[] hostsToMove, Host hostDBModel) {
            Intrinsics.checkNotNullParameter(fragment, "<this>");
            Intrinsics.checkNotNullParameter(groupDBModel, "group");
            Intrinsics.checkNotNullParameter(hostsWithChains, "hostsWithChains");
            Intrinsics.checkNotNullParameter(hostsToMove, "hostsToMove");
            // requireContext throws if the fragment is not attached to a context.
            Intent intent = new Intent(fragment.requireContext(), GroupSharingActivity.class);
            intent.setAction("move_chain_hosts_and_update_shared_from_group");
            // Unboxes each Long into the long[] that onCreate reads with getLongArrayExtra; a null
            // element in the array makes this throw.
            intent.putExtra("host_with_chain_id_array", ArraysKt.toLongArray(hostsWithChains));
            intent.putExtra("hosts_to_move_id_array", ArraysKt.toLongArray(hostsToMove));
            intent.putExtra("group_id", groupDBModel.getIdInDatabase());
            intent.putExtra("creating_host_model", (android.os.Parcelable) hostDBModel);
            // Calling startActivityForResult on the fragment sends the result to that fragment's
            // onActivityResult. Each flow uses its own request code (777, 778, 779), so the caller
            // can tell the flows apart.
            fragment.startActivityForResult(intent, 778);
        }

        /**
         * No host_with_chain_id_array is sent, so the onCreate branch for this action checks only
         * the hosts-to-move array.
         */
        public final void startMoveChainHostsWithoutSharing(Fragment fragment, GroupDBModel groupDBModel,
                                                          Long[] hostIdArray) {
            Intrinsics.checkNotNullParameter(fragment, "<this>");
            Intrinsics.checkNotNullParameter(groupDBModel, "group");
            Intrinsics.checkNotNullParameter(hostIdArray, "hostIdArray");
            Intent intent = new Intent(fragment.requireContext(), GroupSharingActivity.class);
            intent.putExtra("group_id", groupDBModel.getIdInDatabase());
            intent.putExtra("hosts_to_move_id_array", ArraysKt.toLongArray(hostIdArray));
            intent.setAction("move_chain_hosts_not_share");
            fragment.startActivityForResult(intent, 779);
        }

        /**
         * Launched from an activity rather than a fragment, with only the group id; the result
         * returns to that activity.
         */
        public final void startCreateGroupAndShare(FragmentActivity fragmentActivity, GroupDBModel groupDBModel) {
            Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
            Intrinsics.checkNotNullParameter(groupDBModel, "group");
            Intent intent = new Intent(fragmentActivity, GroupSharingActivity.class);
            intent.putExtra("group_id", groupDBModel.getIdInDatabase());
            intent.setAction("move_group_and_share");
            fragmentActivity.startActivityForResult(intent, 777);
        }

        private Launcher() {
        }


    }

    /** Shows the move-and-share step. */
    @Override
    public void showMoveChainHosts() {
        showMoveChainHostsScreen();
    }

    @Override
    public void onCloseClicked() {
        // Ends with the same cancelled result that onCreate set by default.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void showMoveResult() {
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // swap can be lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sharing_fragment_container, new HostsSelectionFragment())
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .commitAllowingStateLoss();
    }

    @Override
    public void showMoveHostsScreen() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sharing_fragment_container, new GroupSharingFragment())
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .commitAllowingStateLoss();
    }

    @Override
    public void showMoveChainHostsScreen() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sharing_fragment_container, new MoveHostChainsForSharingFragment())
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .commitAllowingStateLoss();
    }

    @Override
    public void onOpenUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "linkPath");
        // The link opened always comes from the string resource; url is only null-checked.
        Uri uri = Uri.parse(getResources().getString(R.string.chain_sharing_learn_more_link));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app handles ACTION_VIEW, so startActivity
        // would fail. In that case the dialog below shows the link text instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(uri.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showSharingError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The OK button goes through dismissErrorAndCancel, which closes the flow with a cancelled
        // result.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(R.string.sharing_failed_dialog_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismissErrorAndCancel(this, dialog, which))
                .show();
    }

    @Override
    public void showShareConfirmation() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sharing_fragment_container, new SharingProgressFragment())
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so leaving by back press or any path other than onDoneClicked reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        // ViewModelProvider returns the same activity-scoped instance when the activity is
        // recreated.
        this.viewModel = new ViewModelProvider(this).get(GroupSharingViewModel.class);
        setContentView(R.layout.group_sharing_activity_layout);
        // -1 when the extra is absent, for example when a caller builds the intent without a
        // Launcher method.
        long groupId = getIntent().getLongExtra("group_id", -1L);
        // These reads return null when the extra is absent; the branches below reject null arrays
        // where they need them.
        long[] hostsToMoveIds = getIntent().getLongArrayExtra("hosts_to_move_id_array");
        long[] hostsWithChainIds = getIntent().getLongArrayExtra("host_with_chain_id_array");
        Host hostDBModel = getIntent().getParcelableExtra("creating_host_model");
        GroupSharingViewModel groupSharingViewModel = null;
        String action = getIntent().getAction();
        if (action != null) {
            // Dispatch on the action the activity was launched with
            int hashCode = action.hashCode();
            // The hash is compared first and equals then confirms the exact string, because
            // different strings can share a hash. A null or unmatched action dispatches nothing
            // and leaves the result cancelled.
            if (hashCode == -1983374007) {
                if (action.equals("move_group_and_share")) {
                    GroupSharingViewModel current = this.viewModel;
                    if (current == null) {
                        // viewModel was assigned above; this call throws, so the view model method
                        // below only runs with a non-null model.
                        Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
                    } else {
                        groupSharingViewModel = current;
                    }
                    groupSharingViewModel.create(this, groupId);
                }
            } else if (hashCode == 1324805142) {
                if (action.equals("move_chain_hosts_and_update_shared_from_group")) {
                    // Both id arrays are required in this flow, while the host model may be null
                    // (startMoveChainHosts always passes null).
                    if (hostsToMoveIds == null || hostsWithChainIds == null) {
                        throw new IllegalArgumentException("Hosts id list cannot be null");
                    }
                    GroupSharingViewModel current = this.viewModel;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
                    } else {
                        groupSharingViewModel = current;
                    }
                    // toList keeps the array order, so both id lists reach the view model in the
                    // order the caller gave them.
                    groupSharingViewModel.createMoveChainHostsAndUpdate(this, groupId,
                            ArraysKt.toList(hostsWithChainIds), ArraysKt.toList(hostsToMoveIds), hostDBModel);
                }
            } else if (hashCode == 1433489555 && action.equals("move_chain_hosts_not_share")) {
                // Only the hosts-to-move array is required here, because this flow moves hosts
                // without sharing them.
                if (hostsToMoveIds == null) {
                    throw new IllegalArgumentException("Host id list cannot be null");
                }
                GroupSharingViewModel current = this.viewModel;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
                } else {
                    groupSharingViewModel = current;
                }
                groupSharingViewModel.createOnlyMoveHosts(this, groupId, ArraysKt.toList(hostsToMoveIds));
            }
        }
    }

    /**
     * Reuses onCloseClicked so that a failed share ends the same way as a cancel.
     */
    private static final void dismissErrorAndCancel(GroupSharingActivity groupSharingActivity, DialogInterface dialog, int which) {
        // The activity captured by the dialog's click lambda; the dialog and button index are not
        // used.
        Intrinsics.checkNotNullParameter(groupSharingActivity, "this$0");
        groupSharingActivity.onCloseClicked();
    }

    @Override
    public void showSharingResult() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sharing_fragment_container, new SharingResultFragment())
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDoneClicked() {
        // The only place the result becomes RESULT_OK, which the starting fragment or activity
        // receives with its request code.
        setResult(RESULT_OK);
        finish();
    }
}
