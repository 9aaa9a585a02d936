/*
 * Routes in-app messages for any activity that extends it. On creation it observes message lists
 * from an activity-scoped view model and hands each message to a lazily built router. Marking a
 * message as forced is delegated to the same view model.
 */
package com.server.auditor.ssh.client.navigation

import analytics.AnalyticsTracker
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.data.PasswordFlowTracker
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import inappmessage.InAppMessageActionRouter

/**
 * Basic activity class that configures injection of in-app message router presenter and IAM view model
 */
abstract class InAppMessageRouterActivity : AppCompatActivity() {

    /**
     * Created on first access in this activity's store, so it outlives configuration changes.
     */
    private val viewModelLazy = ViewModelLazy(
        InAppMessageRouterViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private fun obtainViewModel() = viewModelLazy.value

    /**
     * NONE skips locking; only the main-thread LiveData observer reads it.
     */
    private val presenterLazy
        by lazy(LazyThreadSafetyMode.NONE) { createPresenter() }

    /**
     * Subclasses may override this; it runs once, when the first message is routed.
     */
    open fun createPresenter(): InAppMessageActionRouter {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val passwordFlowTracker = PasswordFlowTracker(analyticsTracker)
        return InAppMessageActionRouter(this, passwordFlowTracker)
    }

    private fun obtainPresenter() = presenterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeToInAppMessages()
    }

    private fun subscribeToInAppMessages() {
        // Delivery pauses while this activity is stopped; each list is routed in order.
        obtainViewModel().inAppMessagesLiveData.observe(this) { messages ->
            messages.forEach { message ->
                obtainPresenter().routeMessage(message)
            }
        }
    }

    fun markInAppMessageAsForced(inAppMessage: InAppMessageModel) {
        // The coroutine is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            obtainViewModel().markInAppMessageAsForced(inAppMessage)
        }
    }
}
