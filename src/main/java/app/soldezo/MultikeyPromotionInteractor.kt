/*
 * Asks the repository whether the promotion is allowed and routes the answer to one of two
 * callbacks: show the promotion screen when allowed, skip it otherwise.
 */
package app.soldezo

import app.team.MultikeyPromotionRepository

class MultikeyPromotionInteractor(
    private val multikeyPromotionRepository: MultikeyPromotionRepository,
    private val callback: MultikeyPromotionCallback
) {
    interface MultikeyPromotionCallback {
        fun onShowPromotionScreen()
        fun onSkipPromotionScreen()
    }

    suspend fun determineBehaviour() {
        val promotionAllowed = multikeyPromotionRepository.isPromotionAllowed()
        if (promotionAllowed) {
            callback.onShowPromotionScreen()
        } else {
            callback.onSkipPromotionScreen()
        }
    }
}
