package team

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the team trial's expiry manage-plan page: the days left until the trial ends. */
class IxteLixArgs(val args: Long) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IxteLixArgs(bundle.getLong("args"))
    }
}
