package team

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import navigation.SharingDirection

/** Where the team trial's expiry share-group page goes once its new group is shared. */
object ShareGroupDirections {

    /** The shared groups screen, with the group just shared. */
    @JvmStatic
    fun actionIxteLixExpiresShareGroup(singleGroup: Boolean, sharedGroupsIds: LongArray): NavDirections =
        SharingDirection(
            R.id.action_ixteLixExpiresShareGroup_to_groupsSuccessfullyShared,
            bundleOf("singleGroup" to singleGroup, "sharedGroupsIds" to sharedGroupsIds)
        )
}
