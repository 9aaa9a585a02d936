/*
 * Puts a dynamic proxy in place of the settings view, so every call the view model makes is
 * recorded in calls as a method name plus its arguments. Each viewModel call stores an API key and
 * sets the pro_mode preference before creating a view model on that proxy, so one test can compare
 * an unpaid and a paid account. Before each test a local cloud API server is started and the sync
 * flag cleared; afterwards the storage singleton is reset.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Looper
import apikeys.ApiKeyManager
import app.account.view.SettingsView
import cloudapi.LocalCloudApiServer
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The account screen's plan gates: logging out and syncing follow the stored plan. */
@RunWith(RobolectricTestRunner::class)
class UserProfileViewModelTest {

    private val calls = mutableListOf<String>()
    /**
     * A call setTabPosition(105) is recorded as setTabPosition[105]; a call with no arguments is
     * recorded by its name alone, because args is null then.
     */
    private val screen = Proxy.newProxyInstance(
        SettingsView::class.java.classLoader, arrayOf(SettingsView::class.java)
    ) { _, method, args -> calls.add(method.name + (args?.toList() ?: "")); null } as SettingsView

    private fun viewModel(paid: Boolean): UserProfileViewModel {
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, ApiKey("ann@example.com", "token", "c2FsdA==", "aG1hYw=="))
        // commit writes synchronously, so the plan is stored before the view model is created.
        AppStorage.getInstance().mainPreferences.edit().putBoolean("pro_mode", paid).commit()
        return UserProfileViewModel().also { it.create(screen) }
    }

    private lateinit var server: LocalCloudApiServer

    @Before
    fun notSyncing() {
        // a sync that starts goes to the local stand-in of the cloud API
        server = LocalCloudApiServer.start()
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
        // The sync flag starts false, so each test begins with no sync marked as in progress.
        AppStorage.getInstance().syncInProgressLiveData.value = false
    }

    @After
    fun newStore() {
        server.stop()
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY)
        // Clearing the storage class's static instance makes the next test start from a fresh
        // store.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun logoutOfAnUnpaidAccountWarnsOfUnsyncedDataAndAPaidOneAsksToConfirm() {
        // Both view models share the one proxy, so calls holds the unpaid logout's call followed
        // by the paid one's, in that order.
        viewModel(paid = false).onLogoutButtonClicked()
        viewModel(paid = true).onLogoutButtonClicked()
        assertEquals(listOf("showSavedToast", "showPasswordPrompt"), calls)
    }

    @Test
    fun syncOfAnUnpaidAccountShowsTheSyncPromoInstead() {
        viewModel(paid = false).onSyncButtonClicked()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the last recorded call is compared for the unpaid account; earlier calls are not
        // checked.
        assertEquals("setTabPosition[105]", calls.last())

        // Clearing isolates the paid view model's calls, which must then match the list exactly.
        calls.clear()
        viewModel(paid = true).onSyncButtonClicked()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("setAutoConnect[false]", "setSaveEnabled[false]", "setPasswordVisible[false]"), calls)
    }
}
