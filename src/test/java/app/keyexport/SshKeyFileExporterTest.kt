package app.keyexport

import android.net.Uri
import android.os.Looper
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import kotlinx.coroutines.Dispatchers
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SshKeyFileExporterTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun writesOnlyThePublicKeyToTheChosenFile() {
        val key = SshKeyDBModel("work", "pw", "-----BEGIN OPENSSH PRIVATE KEY-----", "ssh-ed25519 AAAAC3Nza work")
        val file = folder.newFile("work.pub")
        var succeeded = false
        SshKeyFileExporter(Dispatchers.IO, RuntimeEnvironment.getApplication().contentResolver, Logger.INSTANCE)
            .exportToFile(key, Uri.fromFile(file), object : SshKeyFileExporter.ExportCallback {
                override fun onSuccess() {
                    succeeded = true
                }

                override fun onError() = Unit
            })
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (succeeded) break
            Thread.sleep(10)
        }
        assertTrue(succeeded)
        assertEquals("ssh-ed25519 AAAAC3Nza work", file.readText())
    }
}
