/*
 * Saves a multi-key's username through MultiKeyEditInteractor against the app's DB adapter,
 * recording each callback result in order. Two saves are refused: one without the rights flag and
 * one for a local id with no row. Both leave the stored row untouched. A permitted save then
 * changes only the username and clears updatedAtTime.
 */
package app.soldezo

import analytics.AnalyticsTracker
import app.data.MultiKeyDBRepository
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.MultiKeyDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiKeyEditInteractorTest {

    @Test
    fun savingTheUsernameMarksTheKeyForSyncAndRefusesWithoutRightsOrKey() {
        val component = AppComponent.getInstance()
        // A synced row: it carries the server time until a change marks it for the next sync.
        val id = component.multiKeyDbAdapter.add(
            MultiKeyDBModel("Team key", "root", "7").apply { updatedAtTime = "2026-01-01T00:00:00" })
        val results = ArrayList<String>()
        // Dispatchers.Unconfined starts the interactor's work on the calling thread, inside the
        // runBlocking blocks below.
        val interactor = MultiKeyEditInteractor(
            MultiKeyDBRepository(component.multiKeyDbAdapter, component.multiKeyApiAdapter),
            AnalyticsTracker.getInstance(),
            component.syncServiceHelper,
            Dispatchers.Unconfined,
            object : MultiKeyEditInteractor.MultiKeyEditCallback {
                override fun onSaveSucceeded() {
                    results += "saved"
                }

                override fun onSaveFailed() {
                    results += "failed"
                }
            })

        runBlocking {
            // The third argument is false here, and this save is refused.
            interactor.saveMultiKeyChanges(id, "deploy", false)
            // A local id 100 past the one just added, whose save is refused.
            interactor.saveMultiKeyChanges(id + 100, "deploy", true)
        }
        assertEquals("root", component.multiKeyDbAdapter.getItemByLocalId(id).username)
        // The unchanged timestamp shows that neither refused save marked the row.
        assertEquals("2026-01-01T00:00:00", component.multiKeyDbAdapter.getItemByLocalId(id).updatedAtTime)

        runBlocking { interactor.saveMultiKeyChanges(id, "deploy", true) }

        val saved = component.multiKeyDbAdapter.getItemByLocalId(id)
        // Each call reports exactly once, in call order: two refusals, then one success.
        assertEquals(listOf("failed", "failed", "saved"), results)
        assertEquals("deploy", saved.username)
        // The label is kept, so only the username field was written.
        assertEquals("Team key", saved.label)
        assertNull(saved.updatedAtTime)
    }
}
