/*
 * Builds a two-level group tree in the app's database, with hosts, and runs the interactor over a
 * repository that reads the host and group adapters on the IO dispatcher. The callback records
 * each reply in call order. So the expected list also shows that these two requests return only
 * group parameters and no database name.
 */
package ixtelix

import app.team.IxteLixDBEntitiesRepository
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.SshProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The group a team trial starts by sharing: its name and the hosts it holds, subgroups included. */
@RunWith(RobolectricTestRunner::class)
class IxteLixDBEntitiesInteractorTest {

    private val component = AppComponent.getInstance()

    /**
     * The parent's id is set before postItem so the stored row links to it. The id postItem
     * returns is written back so that children and hosts added later can point at this group.
     */
    private fun addGroup(title: String, parent: GroupDBModel?) = GroupDBModel(title).apply {
        parentGroupId = parent?.idInDatabase
        idInDatabase = component.groupApiAdapter.postItem(this)
    }

    private fun addHost(alias: String, group: GroupDBModel) {
        // Adds the host the way the app does, with an empty chain and no extra items, so it is
        // counted under its group.
        component.getGroupItem(null).addHostToDb(Host("example.org", alias, SshProperties(), null, null, group, true),
            ChainingHost(), emptyList())
    }

    @Test
    fun groupInfoCountsTheHostsOfItsSubgroups() = runBlocking {
        val prod = addGroup("Prod", null)
        val web = addGroup("Web", prod)
        addHost("db", prod)
        addHost("cache", prod)
        addHost("web-1", web)
        val got = mutableListOf<Any>()
        val interactor = IxteLixDBEntitiesInteractor(
            IxteLixDBEntitiesRepository(component.hostDBAdapter, component.groupDBAdapter, Dispatchers.IO),
            object : IxteLixDBEntitiesInteractor.IxteLixDBEntitiesCallback {
                override fun onDatabaseName(name: String) { got.add(name) }
                override fun onGroupParameters(parameters: IxteLixDBEntitiesRepository.GroupState.GroupParameters) {
                    got.add(parameters.groupName to parameters.hostsCountTitle)
                }
            })
        // Prod holds db and cache and Web holds web-1, so Prod reads 2 + 1 = "3 hosts", while Web,
        // with one host, takes the singular "1 host".
        interactor.getGroupParameters(RuntimeEnvironment.getApplication(), prod.idInDatabase)
        interactor.getGroupParameters(RuntimeEnvironment.getApplication(), web.idInDatabase)
        assertEquals(listOf<Any>("Prod" to "3 hosts", "Web" to "1 host"), got)
    }
}
