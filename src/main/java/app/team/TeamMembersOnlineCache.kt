package app.team

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import storage.KeyValueStorage
import java.io.IOException

/**
 * The team members who are online now, as the cloud API reports them; cleared when the team
 * changes.
 */
class TeamMembersOnlineCache(
    private val keyValueStorage: KeyValueStorage,
    private val gson: Gson
) {

    data class OnlineMember(
        val id: Long,
        val name: String,
        val avatarUrl: String?,
        val isMe: Boolean
    )

    private val members = MutableLiveData<List<OnlineMember>>(emptyList())

    private var generation = 0

    val onlineMembers: LiveData<List<OnlineMember>> = members

    /** Asks the cloud API who of the team is online now; an error keeps the last answer. */
    fun refresh() {
        val api = AppServices.instance.apiKeyHolder.syncRestInterface() ?: return
        val myId = TermiusStorage.getInstance().userId
        val startedAt = synchronized(this) { generation }
        CoroutineScope(AppServices.instance.fixedPoolExecutor).launch {
            try {
                val online = api.requestOnlineTeamMembers().body() ?: return@launch
                val list = online.map { it.asJsonObject }.map {
                    val id = it.get("user_id").asLong
                    OnlineMember(id, it.get("email").asString, null, id == myId?.toLong())
                }
                synchronized(this@TeamMembersOnlineCache) {
                    if (startedAt == generation) members.postValue(list)
                }
            } catch (e: IOException) {
                // offline: the last known members stay
            }
        }
    }

    fun clear() {
        synchronized(this) {
            generation++
            members.postValue(emptyList())
        }
    }
}
