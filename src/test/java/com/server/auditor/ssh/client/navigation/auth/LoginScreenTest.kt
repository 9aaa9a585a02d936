/*
 * Drives the log-in screens of LoginActivity under Robolectric against the cloud API that
 * RetrofitHelper reaches. Accounts are made beforehand by direct API calls. Each test opens the
 * activity with the welcomeFlowAction intent and reaches the Login destination through openLogin,
 * then types credentials with logIn. It then waits with the inherited idleUntil until a
 * destination, a shown text or the activity finishing shows the outcome. Sign-in pages started as
 * separate activities (the Google picker, the Apple and enterprise SSO web views) are built by
 * hand, and their results are fed back with receiveResult. System properties that choose the
 * Google or Apple e-mail or the SSO domain are set inside try blocks and cleared in finally, so
 * they can't carry over to later tests in the same JVM.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import cloudapi.Totp
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.testing.UserScreen
import com.server.auditor.ssh.client.synchronization.api.models.user.TwoFactorAuthRequest
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.CreateIxteLixRequest
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import com.server.auditor.ssh.client.database.DatabaseOpenHelper
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs: "Log in" from the welcome flow logs an account in; a wrong password is refused; 2FA goes on to the code screen. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest : CloudApiMainScreenTest() {

    override val idleStep: Duration = Duration.ofMillis(50)

    /**
     * runBlocking makes the suspend register call complete before the test goes on. Its response
     * is not checked, so a failed registration only shows up when the later log-in fails.
     */
    private fun register(email: String) = runBlocking {
        RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, sent("secret-pw")))
    }

    /** The cloud API as a device of the account sees it (for the set-up a test needs). */
    private suspend fun cloudApiOf(email: String): SyncRestInterface {
        // A refused login has a null Retrofit body, so body()!! throws here instead of returning a
        // client for a missing account.
        val login = RetrofitHelper.getAuthSyncRestInterface().login(UserAuthModel(email, sent("secret-pw"), null, null))
        val token = com.google.gson.JsonParser.parseString(login.body()!!.string()).asJsonObject.get("token").asString
        // The token from the login JSON becomes the ApiKey's second field, with the last two left
        // empty. Calls on the returned interface are made as that account.
        return RetrofitHelper.getAuthSyncRestInterface(ApiKey(email, token, "", ""))
    }

    private fun openLogin(): Pair<LoginActivity, NavHostFragment> {
        // The same action the main screen uses on a first start, so the activity opens at the
        // welcome page rather than directly at Login.
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).setAction("welcomeFlowAction")
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment
        // The nav host creates its child fragment asynchronously, so the welcome page's log-in
        // button is looked up only once the primary navigation fragment has a view.
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view != null }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.welcome_login_button).performClick()
        // Returns only once Login is the primary fragment, so callers can read its fields straight
        // away.
        idleUntil { host.childFragmentManager.primaryNavigationFragment is Login }
        return activity to host
    }

    /**
     * Log-in takes two presses of one button. The first submits only the e-mail. Once the button
     * shows the log-in label, the password step is up, and the password typed then is submitted by
     * the second press. The Login view is returned so callers can retype the password after a
     * refusal.
     */
    private fun logIn(host: NavHostFragment, email: String, password: String): View {
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        view.findViewById<EditText>(R.id.editTextLogin).setText(email)
        // Reading the or_login_with_sso view as the e-mail label confirms the form is still on its
        // e-mail step before the first press.
        assertEquals("Email address", UserScreen.read(view.findViewById(R.id.or_login_with_sso)))
        press(view.findViewById(R.id.login_button))
        // The e-mail step goes to the server, so the wait is on the button's label changing rather
        // than on a fixed delay.
        idleUntil { view.findViewById<android.widget.Button>(R.id.login_button).text == view.context.getString(R.string.log_in) }
        view.findViewById<EditText>(R.id.editTextPassword).setText(password)
        press(view.findViewById(R.id.login_button))
        return view
    }

    /** A tap that a disabled button would refuse. */
    private fun press(button: View) {
        // Asserting isEnabled first makes a tap that a real user could not make fail the test,
        // whatever UserScreen.tap does with a disabled view.
        assertTrue(button.isEnabled)
        UserScreen.tap(button)
    }

    /**
     * Depth-first walk that collects the text of every visible TextView. A parent that is not
     * VISIBLE drops its whole subtree. Buttons and EditTexts are TextViews, so their texts are
     * included. This lets a message be found wherever the screen puts it.
     */
    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is android.widget.TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun logInRefusesAWrongPasswordThenLogsTheAccountIn() {
        register("ann@example.com")
        val (activity, host) = openLogin()

        val view = logIn(host, "ann@example.com", "wrong-pw")
        // The refusal is looked for anywhere in the window's visible texts, not in one chosen
        // view.
        idleUntil { "Email or password is incorrect." in shownTexts(activity.window.decorView) }

        // Only the password is retyped, on the same view: after the refusal the form stays on its
        // password step.
        view.findViewById<EditText>(R.id.editTextPassword).setText("secret-pw")
        press(view.findViewById(R.id.login_button))
        idleUntil { activity.isFinishing }
        // Finishing alone could mean a cancel. The RESULT_FIRST_USER result code and the stored
        // ApiKey's username show that the account really was logged in.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        assertEquals("ann@example.com", AppStorage.getInstance().apiKey!!.username)
    }

    @Test
    fun anAccountWithTwoFactorGoesOnToTheCodeScreen() {
        register("bob@example.com")
        // Two-factor is set up outside the UI: log in over the API, register a TOTP secret, and
        // enable 2FA with a code for the current time. The secret is returned so the code screen's
        // code can be computed later.
        val secret = runBlocking {
            val api = cloudApiOf("bob@example.com")
            val secret = api.registerTotp().body()!!.get("secret").asString
            api.enableTwoFactorAuth(TwoFactorAuthRequest(Totp.code(secret, System.currentTimeMillis()), null))
            secret
        }
        val (activity, host) = openLogin()

        logIn(host, "bob@example.com", "secret-pw")
        // The destination changes before its fragment has a view, so both are waited for before
        // the code field is used.
        idleUntil { host.navController.currentDestination?.id == R.id.loginRequireTwoFactorCode && host.childFragmentManager.primaryNavigationFragment?.view != null }
        val code = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        UserScreen.read(code.findViewById(R.id.totp_2fa_enter_code_description))
        // The code is computed again from the same secret at the current time, rather than reused
        // from the enabling call.
        code.findViewById<EditText>(R.id.totp_2fa_code_input_field).setText(Totp.code(secret, System.currentTimeMillis()))
        press(code.findViewById(R.id.confirm_button))
        idleUntil { activity.isFinishing }
        assertEquals("bob@example.com", AppStorage.getInstance().apiKey!!.username)
    }

    /** A team account logging in on a device with data of its own is asked what to do with it, then logged in. */
    @Test
    fun aTeamAccountWithDataOnTheDeviceChoosesToAddItThenLogsIn() {
        register("dee@example.com")
        // The account gets a team through the API and a host is written straight to the local
        // database. That way the device holds data of its own when the team account logs in.
        runBlocking { cloudApiOf("dee@example.com").postCreateTeamForTrial(CreateIxteLixRequest("Ops", emptyList())) }
        HostsDBAdapter(DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication())).add(HostDBModel("web", "10.0.0.5"))
        val (activity, host) = openLogin()

        logIn(host, "dee@example.com", "secret-pw")
        // The choice appears only after log-in sees the local data. Clicking
        // add_data_to_team_account picks keeping that data in the team account.
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view?.findViewById<View>(R.id.add_data_to_team_account) != null }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.add_data_to_team_account).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        assertEquals("dee@example.com", AppStorage.getInstance().apiKey!!.username)
    }

    /** Business single sign-on asked for an e-mail domain that has none says so. */
    @Test
    fun singleSignOnForADomainWithoutItSaysSo() {
        // No account is registered and no SSO domain property is set here, so the typed e-mail's
        // domain has no single sign-on.
        val (activity, host) = openLogin()
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        view.findViewById<EditText>(R.id.editTextLogin).setText("carl@example.com")
        UserScreen.tap(view.findViewById(R.id.sign_in_with_enterprise))
        idleUntil { "Single sign-on is not set up for this email domain." in shownTexts(activity.window.decorView) }
    }

    /** An e-mail of the domain the setting names opens that domain's single sign-on page, whose sign-in leads to the SSO sign-in step. */
    @Test
    fun singleSignOnForTheSetDomainOpensItsSignInPageThenItsSsoSignIn() {
        register("kim@corp.example")
        // The property is set to the typed e-mail's domain and cleared in finally, so later tests
        // in the JVM don't inherit it.
        System.setProperty(featureflags.ApiClient.SSO_DOMAIN_PROPERTY, "corp.example")
        try {
            val (activity, host) = openLogin()
            val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            view.findViewById<EditText>(R.id.editTextLogin).setText("kim@corp.example")
            UserScreen.tap(view.findViewById(R.id.sign_in_with_enterprise))
            // (the app lock's screen starts too)
            var started: Intent? = null
            // Drains the started activities until the SSO web view's intent turns up, skipping
            // others such as the app lock's screen. When the queue empties, the inner loop breaks
            // and idleUntil polls again.
            idleUntil {
                while (started == null) {
                    val next = shadowOf(activity).nextStartedActivity ?: break
                    if (next.component?.className == EnterpriseSsoWebViewActivity::class.java.name) started = next
                }
                started != null
            }
            // The page URL is the server's SSO endpoint with the e-mail as a query parameter, its
            // @ percent-encoded as %40.
            assertEquals(server.baseUrl() + "api/v1/sso/idp/?email=kim%40corp.example", started!!.getStringExtra("auth_url"))
            // Robolectric's WebView loads no page: as its engine would, the page is fetched and its redirect offered to the page's client
            val page = Robolectric.buildActivity(EnterpriseSsoWebViewActivity::class.java, started).setup().get()
            // The WebView is taken as the first child of the page's content frame, and the URL it
            // last loaded is opened with a plain HttpURLConnection.
            val webView = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView
            val load = java.net.URL(shadowOf(webView).lastLoadedUrl).openConnection() as java.net.HttpURLConnection
            // Redirects are not followed, so the Location header stays readable. That target is
            // handed to the page's WebViewClient as a main-frame redirect, as a real engine would
            // navigate to it.
            load.instanceFollowRedirects = false
            val redirect = android.net.Uri.parse(load.getHeaderField("Location"))
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : android.webkit.WebResourceRequest {
                override fun getUrl() = redirect
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            // The result the page set while handling the redirect is delivered to the log-in
            // activity, as if the started activity had returned.
            shadowOf(activity).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            idleUntil { host.navController.currentDestination?.id == R.id.singleSignOnSignIn }
        } finally {
            System.clearProperty(featureflags.ApiClient.SSO_DOMAIN_PROPERTY)
        }
    }

    /** Opens Log in and taps the Google button; as the phone does, runs the account picker it starts and hands its answer back. */
    private fun signInWithGoogle(): NavHostFragment {
        // Each call opens a fresh LoginActivity, so the function can be called twice in one test
        // with different property values.
        val (activity, host) = openLogin()
        val google = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.sign_in_with_google_button)
        UserScreen.tap(google)
        var picker: Intent? = null
        idleUntil {
            // generateSequence stops at the first null, and firstOrNull stops at the picker, so
            // each poll drains the queue only as far as needed. picker ?: keeps a match found on
            // an earlier poll.
            picker = picker ?: generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == inappmessage.GoogleAccountPickerActivity::class.java.name }
            picker != null
        }
        // The picker is built as its own activity from the captured intent, and its result code
        // and intent are handed back with receiveResult, as the system would on finish.
        val account = Robolectric.buildActivity(inappmessage.GoogleAccountPickerActivity::class.java, picker).setup().get()
        shadowOf(activity).receiveResult(picker, shadowOf(account).resultCode, shadowOf(account).resultIntent)
        return host
    }

    /** Google sign-in with the set account: a new e-mail goes to the explanation before sign-up, an account to its passphrase and is signed in. */
    @Test
    fun googleSignInLeadsANewEmailToTheExplanationAndSignsAnAccountInWithItsPassphrase() {
        register("gail@example.com")
        try {
            System.setProperty(inappmessage.AuthCallbacks.GOOGLE_EMAIL_PROPERTY, "new@example.com")
            // An e-mail with no account must land on the passphrase explanation.
            val new = signInWithGoogle()
            idleUntil { new.navController.currentDestination?.id == R.id.passphraseExplanation }

            // The property is switched and the flow opened again, now with the registered e-mail.
            System.setProperty(inappmessage.AuthCallbacks.GOOGLE_EMAIL_PROPERTY, "gail@example.com")
            val existing = signInWithGoogle()
            idleUntil { existing.navController.currentDestination?.id == R.id.singleSignOnSignIn && existing.childFragmentManager.primaryNavigationFragment?.view != null }
            val view = existing.childFragmentManager.primaryNavigationFragment!!.requireView()
            assertEquals("Encryption passphrase", UserScreen.read(view.findViewById(R.id.action_bar_title)))
            view.findViewById<EditText>(R.id.passphrase_input_field).setText("secret-pw")
            // Continue is enabled only once the typed passphrase has been handled, so the wait
            // comes before press, which asserts the button is enabled.
            idleUntil { view.findViewById<View>(R.id.continue_button).isEnabled }
            press(view.findViewById(R.id.continue_button))
            val activity = existing.requireActivity()
            idleUntil { activity.isFinishing }
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
            assertEquals("gail@example.com", AppStorage.getInstance().apiKey!!.username)
        } finally {
            System.clearProperty(inappmessage.AuthCallbacks.GOOGLE_EMAIL_PROPERTY)
        }
    }

    /** Google sign-in with a new e-mail: the explanation, then a passphrase signs the account up and in. */
    @Test
    fun googleSignInSignsANewEmailUpWithAPassphrase() {
        try {
            System.setProperty(inappmessage.AuthCallbacks.GOOGLE_EMAIL_PROPERTY, "nina@example.com")
            val host = signInWithGoogle()
            idleUntil { host.navController.currentDestination?.id == R.id.passphraseExplanation && host.childFragmentManager.primaryNavigationFragment?.view != null }
            val explanation = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            UserScreen.read(explanation.findViewById(R.id.first_argument_title))
            press(explanation.findViewById(R.id.continue_button))
            idleUntil { host.navController.currentDestination?.id == R.id.singleSignOnSignUp && host.childFragmentManager.primaryNavigationFragment?.view != null }
            val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            // A common passphrase is scored as typed: its warning shows and Continue stays off
            view.findViewById<EditText>(R.id.passphrase_input_field).setText("password1")
            val warning = view.findViewById<android.widget.TextView>(R.id.password_strength_warning)
            // The warning is filled asynchronously, so the test waits for it to be both shown and
            // non-empty before reading it.
            idleUntil { warning.isShown && warning.text.isNotEmpty() }
            assertEquals("This is a very common passphrase.", UserScreen.read(warning))
            assertFalse(view.findViewById<View>(R.id.continue_button).isEnabled)
            view.findViewById<EditText>(R.id.passphrase_input_field).setText("violet-Harbor-lantern-93")
            // the strength bar shows the passphrase strong enough (two segments or more filled)
            val segment = view.findViewById<View>(R.id.password_strength_bar).findViewById<View>(R.id.view2)
            // createdFromResId gives the drawable resource the second segment's background came
            // from. Yellow or green there is taken as at least two filled segments.
            idleUntil { shadowOf(segment.background).createdFromResId in listOf(R.drawable.pass_strength_yellow, R.drawable.pass_strength_green) }
            UserScreen.read(view.findViewById(R.id.check_password_hibp_events))
            press(view.findViewById(R.id.continue_button))
            // Sign-up is judged by the stored ApiKey's username. After that, either the activity
            // finishing or navigation leaving the sign-up step counts as the flow moving on.
            idleUntil { AppStorage.getInstance().apiKey?.username == "nina@example.com" }
            val activity = host.requireActivity()
            idleUntil { activity.isFinishing || host.navController.currentDestination?.id != R.id.singleSignOnSignUp }
        } finally {
            System.clearProperty(inappmessage.AuthCallbacks.GOOGLE_EMAIL_PROPERTY)
        }
    }

    /** Apple sign-in with the set account: an account goes to its passphrase, a new e-mail to the explanation. */
    @Test
    fun appleSignInLeadsAnAccountToItsPassphraseAndANewEmailToTheExplanation() {
        register("abe@example.com")
        try {
            // Each pair holds the e-mail the Apple page answers with and the destination it must
            // reach. The registered e-mail goes to the passphrase sign-in, the unregistered one to
            // the explanation.
            for ((email, step) in listOf("abe@example.com" to R.id.singleSignOnSignIn, "ava@example.com" to R.id.passphraseExplanation)) {
                // Set anew on each pass before a new LoginActivity opens, and cleared once in
                // finally.
                System.setProperty(AppleSsoWebViewActivity.APPLE_EMAIL_PROPERTY, email)
                val (activity, host) = openLogin()
                press(host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(R.id.sign_in_with_apple_button))
                var page: Intent? = null
                idleUntil {
                    page = page ?: generateSequence { shadowOf(activity).nextStartedActivity }
                        .firstOrNull { it.component?.className == AppleSsoWebViewActivity::class.java.name }
                    page != null
                }
                // The Apple page is built from the captured intent, and its result is delivered
                // back to the log-in activity.
                val apple = Robolectric.buildActivity(AppleSsoWebViewActivity::class.java, page).setup().get()
                shadowOf(activity).receiveResult(page, shadowOf(apple).resultCode, shadowOf(apple).resultIntent)
                idleUntil { host.navController.currentDestination?.id == step }
            }
        } finally {
            System.clearProperty(AppleSsoWebViewActivity.APPLE_EMAIL_PROPERTY)
        }
    }

    @Test
    fun theEmailAndPasswordStepsShowNoErrorBeforeAnythingIsTyped() {
        register("eve@example.com")
        val (_, host) = openLogin()
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // A freshly shown e-mail field carries no error before anything is submitted.
        assertNull(view.findViewById<EditText>(R.id.editTextLogin).error)

        view.findViewById<EditText>(R.id.editTextLogin).setText("eve@example.com")
        press(view.findViewById(R.id.login_button))
        idleUntil { view.findViewById<android.widget.Button>(R.id.login_button).text == view.context.getString(R.string.log_in) }
        // After the e-mail step moves on, the still-empty password field must show no error
        // either.
        assertNull(view.findViewById<EditText>(R.id.editTextPassword).error)
    }
}
