/*
 * Keeps an in-memory, newest-first list of team invites and updates each entry when its send
 * finishes. addTeamMember inserts a placeholder entry with a random local id and a "sending"
 * message, then notifies the callback. It then waits for the repository and changes that same
 * entry's status and message. Finally it passes the whole list to onInvitesSent or onInviteFailed.
 * The list lives as long as the instance and is never cleared, so each callback receives every
 * invite made through it.
 */
package app.interactor

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import app.navigation.ixtelix.GroupMember
import app.team.InviteRepository
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class InviteTeamMembersInteractor(
    private val inviteTeamMemberApiRepository: InviteRepository,
    private val callback: Callback
) {
    interface Callback {
        fun onInvitesUpdated(invitedUsers: List<GroupMember>)
        fun onInvitesSent(invitedUsers: List<GroupMember>)
        fun onInviteFailed(invitedUsers: List<GroupMember>)
    }

    /**
     * Handed to callbacks by reference, so receivers see later in-place changes to its entries.
     */
    private val invites = ArrayList<GroupMember>()

    /**
     * Returns the first string of the JSON array stored under the field named by a string
     * resource, for example "x" from an array ["x"]; a missing field, an empty array or unparsable
     * JSON gives "".
     */
    private fun extractEmailFromJson(json: String): String {
        val field = TermiusApplication.getTermiusAppContext().getString(R.string.team_trial_via_sharing_json_field_email)
        try {
            val dataJson = JSONObject(json)
            if (dataJson.has(field)) {
                val jsonArray = dataJson.getJSONArray(field)
                if (jsonArray.length() != 0) return jsonArray.getString(0)
            }
        } catch (_: JSONException) {
            // Unparsable JSON yields an empty result, which in turn displays a generic error.
        }
        return ""
    }

    suspend fun addTeamMember(email: String, role: String) {
        // The local id is taken from the upper 64 bits of a random UUID and is not assigned by the
        // server.
        val localId = UUID.randomUUID().mostSignificantBits
        val statusMessage = TermiusApplication
            .getTermiusAppContext()
            .getString(R.string.role_sending_invite_label, role)
        val localGroupMember = GroupMember(localId, 0,
            email, statusMessage)
        // Inserting at index 0 keeps the newest invite first.
        invites.add(0, localGroupMember)
        // Notified before the network call so the pending entry can be shown while the send is in
        // progress.
        callback.onInvitesUpdated(invites)

        // Try to send the invite
        when (val result = inviteTeamMemberApiRepository.sendInvite(email, role)) {
            is InviteRepository.InviteResult.InviteSent -> {
                // The entry was created with status 0; success sets 2 and every failure branch
                // sets 1.
                localGroupMember.itemStatus = 2
                localGroupMember.message = TermiusApplication
                    .getTermiusAppContext()
                    .getString(R.string.role_and_invite_sent, role)
                callback.onInvitesSent(invites)
            }
            is InviteRepository.InviteResult.InviteBackendFailed -> {
                localGroupMember.itemStatus = 1
                val emailInside = extractEmailFromJson(result.message)
                // When no usable email was extracted, the message falls back to the text without
                // an email.
                if (emailInside.isEmpty() || emailInside.isBlank()) {
                    localGroupMember.message = TermiusApplication
                        .getTermiusAppContext()
                        .getString(R.string.role_could_not_send_invite, role)
                } else {
                    localGroupMember.message = TermiusApplication
                        .getTermiusAppContext()
                        .getString(R.string.role_backend_could_not_send_invite, role, emailInside)
                }
                callback.onInviteFailed(invites)
            }
            // InviteFailed and InviteUnavailable produce the same status and message.
            InviteRepository.InviteResult.InviteFailed -> {
                localGroupMember.itemStatus = 1
                localGroupMember.message = TermiusApplication
                    .getTermiusAppContext()
                    .getString(R.string.role_could_not_send_invite, role)
                callback.onInviteFailed(invites)
            }
            is InviteRepository.InviteResult.InviteUnavailable -> {
                localGroupMember.itemStatus = 1
                localGroupMember.message = TermiusApplication
                    .getTermiusAppContext()
                    .getString(R.string.role_could_not_send_invite, role)
                callback.onInviteFailed(invites)
            }
        }
    }
}
