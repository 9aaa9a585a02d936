/*
 * Registers an account with an SRP verifier over the REST interface, then logs in to obtain a
 * device token. With that token, it asks ObtainSecurityTokenInteractor for a security token, first
 * with a wrong password and then with the right one. The token won with the right password is then
 * accepted by the API in a changeEmail call.
 */
package app.security.token

import app.crypto.HashUtils
import app.repo.SrpClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeEmailBody
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import grpc.GrpcSecurityTokenRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.SecureRandom
import java.util.Base64

/** The security token over SRP for an account on the new encryption: its password gets one, a wrong one is refused. */
@RunWith(RobolectricTestRunner::class)
class ObtainSecurityTokenInteractorTest : CloudApiMainScreenTest() {

    /** What the screens hand on for a typed password: the hex of its UTF-8 bytes. */
    private fun typed(password: String) = HashUtils.toBytes(HashUtils.bytesToHexChars(password.toByteArray()))

    @Test
    fun theAccountPasswordGetsATokenTheApiTakesAndAWrongOneIsRefused() = runBlocking {
        // A fresh random 16-byte salt is made on each run, Base64-encoded for registration.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // The verifier is derived from the email, the password bytes and the salt, so registration
        // sends the verifier instead of the password.
        val srp = SrpClient().apply { configure("eve@example.com", typed("secret-pw"), salt) }
        RetrofitHelper.getAuthSyncRestInterface().registerWithVerifier(JsonObject().apply {
            addProperty("email", "eve@example.com")
            addProperty("salt", Base64.getEncoder().encodeToString(salt))
            addProperty("verifier", srp.generateVerifier())
        })
        val login = RetrofitHelper.getAuthSyncRestInterface().login(UserAuthModel("eve@example.com", sent("secret-pw"), null, null))
        // The device token is the "token" field of the login response's JSON body.
        val deviceToken = JsonParser.parseString(login.body()!!.string()).asJsonObject.get("token").asString
        // A fresh SrpClient is used, not the one configured above, so the interactor works only
        // from the password and device token it is given.
        val interactor = ObtainSecurityTokenInteractor(GrpcSecurityTokenRepo(), SrpClient())

        // A wrong password produces ProtocolError rather than a token.
        assertEquals(ObtainSecurityTokenInteractor.ObtainTokenResult.ProtocolError, interactor.fetchSecurityToken(typed("wrong-pw"), deviceToken))

        val result = interactor.fetchSecurityToken(typed("secret-pw"), deviceToken)
        // The cast throws if the result is anything other than Success.
        val token = (result as ObtainSecurityTokenInteractor.ObtainTokenResult.Success).token
        val api = RetrofitHelper.getAuthSyncRestInterface(ApiKey("eve@example.com", deviceToken, "", ""))
        // The API accepts an email change carrying this token, which shows the token is valid.
        assertTrue(api.changeEmail(ChangeEmailBody("eve2@example.com", token, null)).isSuccessful)
    }
}
