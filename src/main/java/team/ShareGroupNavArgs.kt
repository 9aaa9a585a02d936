package team

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the team trial's expiry share-group page: whether the shared group is the only one
 * (handed on to the shared-groups screen) and the days left until the trial ends.
 */
class ShareGroupNavArgs(val shareEnabled: Boolean, val trialDays: Long) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ShareGroupNavArgs(bundle.getBoolean("shareEnabled"), bundle.getLong("trialDays"))
    }
}
