package com.server.auditor.ssh.client.navigation

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.R
import settings.SettingsFragment
import apikeys.ApiKeyManager
import app.team.IxteLixCreateApiRepository
import app.crypto.HashUtils
import cloudapi.LocalCloudApiServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.connections.TerminalSettingsTest
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.SessionStorageService
import featureflags.LoginApiRepository
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

    /** Signs an account up on the stand-in and logs it in; the app keeps its API key. */
    protected fun registerAndLogIn(email: String) {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, "pw")) }
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
    }

    /** Starts the main screen as the phone would (its session service bound), closing one opened before. */
    protected fun launchMainScreen(): SshNavigationDrawerActivity {
        runCatching { mainScreen?.pause()?.stop()?.destroy() }
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()
    }

    /** Opens the settings section from the drawer's bottom menu, as a tap on its item does. */
    protected fun openSettings(main: SshNavigationDrawerActivity): SettingsFragment {
        TerminalSettingsTest.openSection(main, R.id.nav_view_bottom, R.id.settings_nav_item)
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is SettingsFragment }
        return main.supportFragmentManager.findFragmentById(R.id.content_frame) as SettingsFragment
    }

    protected fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(idleStep)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Whether a shown text view under root reads text. */
    protected fun shown(root: View, text: String): Boolean =
        if (root is TextView) root.isShown && root.text.toString() == text
        else root is ViewGroup && (0 until root.childCount).any { shown(root.getChildAt(it), text) }

    /** A team owner on the trial the stand-in gives (with these colleagues), signed in, the team known from the profile sync. */
    protected fun signInAsTeamOwner(email: String, colleagues: List<String> = emptyList()) {
        registerAndLogIn(email)
        runBlocking { IxteLixCreateApiRepository(SyncRestProvider { AppStorage.getInstance().apiKey }, Dispatchers.IO).createIxteLix("Ops team", colleagues) }
        syncProfile()
        assertTrue(TermiusStorage.getInstance().hasTeam())
    }

    /** The profile sync that tells the app the account's plan and team. */
    protected fun syncProfile() {
        val results = mutableListOf<Pair<Int, Bundle>>()
        val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }
        AppComponent.getInstance().syncServiceHelper.addListener(listener)
        AppComponent.getInstance().syncServiceHelper.getUserProfile()
        idleUntil { results.isNotEmpty() }
        AppComponent.getInstance().syncServiceHelper.removeListener(listener)
    }
}
