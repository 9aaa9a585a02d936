/*
 * Measures password strength with zxcvbn and checks whether a password appears in the Have I Been
 * Pwned breach data. Each setPassword value goes through switchMap into a new strength measurement
 * on the IO dispatcher, published as passwordStrength. The breach check runs separately, on
 * request: only one job exists at a time, and it hashes the password, calls the remote API on a
 * single-thread dispatcher and reports the result through a callback. onCleared cancels all work
 * and closes that dispatcher.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import app.crypto.HashUtils
import logging.AppLogger
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import java.security.MessageDigest
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import logging.Logger

class PasswordStrengthStatusViewModel : ViewModel() {
    private val superJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(
        superJob + Dispatchers.Default
    )
    /**
     * A single thread, so breach requests run one after another.
     */
    private val networkDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    private var breachCheckingJob: Job? = null
    private val passwordInput = MutableLiveData<String>()
    /**
     * Extra words passed to zxcvbn as user inputs. They are read at measure time, so they must be
     * set before setPassword to affect the next result.
     */
    private var sanitizedInput: List<String> = listOf()

    /**
     * switchMap drops the previous source on each new value, so only the latest input's strength
     * is delivered.
     */
    val passwordStrength: LiveData<Strength?> = passwordInput.switchMap {
        getMeasurePasswordStrength(it).asLiveData()
    }

    init {
        // Seeds an empty value so an initial strength is emitted once the LiveData is observed.
        passwordInput.value = ""
    }

    fun cancelPasswordBreachChecking() {
        breachCheckingJob?.cancel()
        breachCheckingJob = null
    }

    override fun onCleared() {
        breachCheckingJob?.cancel()
        superJob.cancel()
        networkDispatcher.close()
        super.onCleared()
    }

    /**
     * Starting a new check cancels the pending one. The callback runs on a Dispatchers.Default
     * thread, not the main thread.
     */
    fun startPasswordBreachChecking(input: String, callback: (Int) -> Unit) {
        breachCheckingJob?.cancel()
        breachCheckingJob = coroutineScope.launch {
            if (!isActive) {
                return@launch
            }

            val result = withContext(networkDispatcher) {
                requestHaveIBeenPwned(input)
            }
            // Skips the callback if the job was cancelled while the request ran.
            if (isActive) {
                callback(result)
            }
        }
    }

    private fun getMeasurePasswordStrength(input: String): Flow<Strength?> {
        return flow {
            coroutineScope {
                emit(measurePasswordStrength(input))
            }
        }
    }

    private suspend fun measurePasswordStrength(input: String): Strength? = withContext(Dispatchers.IO) {
        return@withContext try {
            // Longer input is cut to inputLimit. For example, a 150-character password is measured
            // on its first 100 characters.
            val maybeCroppedInput = if (input.length > inputLimit) {
                input.substring(0, inputLimit)
            } else {
                input
            }
            Zxcvbn().measure(maybeCroppedInput, sanitizedInput)
        } catch (e: java.lang.NumberFormatException) {
            AppLogger.d(e)
            null
        } catch (e: Exception) {
            AppLogger.d(e)
            Logger.d(e)
            null
        }
    }

    /**
     * higher is bad
     * @return -1, if the input is empty or the request failed
     * @return 0, if no hit
     * @return 1, if hit
     */
    private suspend fun requestHaveIBeenPwned(input: String): Int = withContext(networkDispatcher) {
        return@withContext try {
            // Stays -1 for empty input or a failed request. A thrown error also returns -1.
            var hit = -1
            if (input.isNotEmpty()) {
                val request = RetrofitHelper.getHaveIBeenPwnedRestInterface()
                val sha1Hash = MessageDigest.getInstance("SHA1")
                    .digest(input.toByteArray())
                    .let { HashUtils.bytesToHex(it) }

                // A SHA-1 hex string has 40 characters. Only the first 5 are sent, and the other
                // 35 are searched for in the response.
                val apiRequestBody = sha1Hash.substring(hashIndexStart, hashIndexEnd)
                val getPasswordHashesCall = request.requestHashes(apiRequestBody)

                val response = getPasswordHashesCall.execute()
                // A failed response or a missing body stays -1: no check took place.
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // A plain substring search over the whole body: the result is 1 if the
                    // remaining 35 characters appear anywhere in it, else 0.
                    hit = if (body.indexOf(sha1Hash.substring(hashIndexRest)) != -1) 1 else 0
                }
            }
            hit
        } catch (e: Throwable) {
            Logger.d(e)
            -1
        }
    }

    fun setPassword(password: String) {
        passwordInput.value = password
    }

    fun setSanitizedInput(input: List<String>) {
        sanitizedInput = input
    }

    companion object {
        private const val inputLimit = 100
        private const val hashIndexStart = 0
        private const val hashIndexEnd = 5
        private const val hashIndexRest = 5
    }
}
