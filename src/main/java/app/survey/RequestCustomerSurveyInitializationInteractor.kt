/*
 * Asks the repository to initialize the customer survey and reduces its result to Success or
 * Error, reporting only thrown exceptions to the logger. The suspend function does the call and
 * the mapping, and the blocking function wraps it for callers outside coroutines.
 */
package app.survey

import app.data.RequestCustomerSurveyInitializationRepository
import logging.Logger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class RequestCustomerSurveyInitializationInteractor(
    private val requestCustomerSurveyInitializationRepository: RequestCustomerSurveyInitializationRepository
) {

    suspend fun requestCustomerSurveyInitialization(): RequestResult {
        val result = requestCustomerSurveyInitializationRepository.requestCustomerSurveyInitialization()

        // The repository result is already known here, so the block resumes at once with the
        // mapped value and never waits for a later callback.
        return suspendCancellableCoroutine { continuation ->
            when (result) {
                RequestCustomerSurveyInitializationRepository.RequestCustomerSurveyInitializationResult.SuccessResult -> {
                    continuation.resume(RequestResult.Success)
                }
                // A failure and a missing client both become Error, and neither is logged. Only
                // ExceptionError reaches the logger.
                RequestCustomerSurveyInitializationRepository.RequestCustomerSurveyInitializationResult.FailureResult,
                RequestCustomerSurveyInitializationRepository.RequestCustomerSurveyInitializationResult.NoClientResult -> {
                    continuation.resume(RequestResult.Error)
                }
                is RequestCustomerSurveyInitializationRepository.RequestCustomerSurveyInitializationResult.ExceptionError -> {
                    Logger.reportException(result.e)
                    continuation.resume(RequestResult.Error)
                }
            }
        }
    }

    /**
     * Blocks the calling thread until the suspend version finishes, then returns its result
     * unchanged.
     */
    fun requestCustomerSurveyInitializationBlocking(): RequestResult {
        return runBlocking {
            requestCustomerSurveyInitialization()
        }
    }

    /**
     * Callers see only these two outcomes, so they cannot tell a failure from a missing client or
     * from a thrown exception.
     */
    sealed class RequestResult {
        object Success : RequestResult()
        object Error : RequestResult()
    }
}
