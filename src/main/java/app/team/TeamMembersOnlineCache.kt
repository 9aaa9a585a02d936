package app.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import storage.KeyValueStorage

/**
 * The team members who are online now, as the realtime connection reports them; cleared when the
 * team changes.
 */
class TeamMembersOnlineCache(
    private val keyValueStorage: KeyValueStorage,
    private val gson: Gson
) {

    data class OnlineMember(
        val id: Int,
        val name: String,
        val avatarUrl: String?,
        val isMe: Boolean
    )

    private val members = MutableLiveData<List<OnlineMember>>(emptyList())

    val onlineMembers: LiveData<List<OnlineMember>> = members

    fun clear() {
        members.postValue(emptyList())
    }
}
