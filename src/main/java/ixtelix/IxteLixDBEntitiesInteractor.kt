/*
 * Forwards two repository lookups to the callback without changing them. loadDatabaseName reads
 * the default group name without suspending, while getGroupParameters suspends while it reads the
 * parameters of the given group. If a lookup throws, the exception reaches the caller and the
 * callback is not called.
 */
package ixtelix

import android.content.Context
import app.team.IxteLixDBEntitiesRepository

class IxteLixDBEntitiesInteractor(
    private val ixteLixDBEntitiesRepository: IxteLixDBEntitiesRepository,
    private val callback: IxteLixDBEntitiesCallback
) {

    fun loadDatabaseName(context: Context) {
        val name = ixteLixDBEntitiesRepository.getDefaultGroupName(context)
        callback.onDatabaseName(name)
    }

    suspend fun getGroupParameters(
        context: Context,
        groupId: Long
    ) {
        val parameters = ixteLixDBEntitiesRepository.getGroupParameters(context, groupId)
        callback.onGroupParameters(parameters)
    }

    interface IxteLixDBEntitiesCallback {
        fun onDatabaseName(name: String)
        fun onGroupParameters(parameters: IxteLixDBEntitiesRepository.GroupState.GroupParameters)
    }

}
