package com.server.auditor.ssh.client.navigation

import android.os.Looper
import app.crypto.HashUtils
import cloudapi.LocalCloudApiServer
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Test helper: the local cloud API that the app is pointed at, and the main screen a test opens, closed after it. */
abstract class CloudApiMainScreenTest {

    protected lateinit var server: LocalCloudApiServer
    protected var mainScreen: ActivityController<SshNavigationDrawerActivity>? = null
    protected open val idleStep: Duration = Duration.ZERO

    @Before
    fun startServer() {
        server = LocalCloudApiServer.start()
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stopServer() {
        // the main screen leaves the buses and the sync listeners, as when it closes
        runCatching { mainScreen?.pause()?.stop()?.destroy() }
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** What the screens send for a typed password: the hex of its UTF-8 bytes, hashed. */
    protected fun sent(password: String) =
        HashUtils.encodePassword(HashUtils.toBytes(HashUtils.bytesToHexChars(password.toByteArray())))

    protected fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(idleStep)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
