package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.server.auditor.ssh.client.models.ChainingHost

/**
 * The chain editor's start arguments, read from the extras the chain row puts into the
 * EntityEditor intent (ChainingHostsEditorArgs): the final host's name, its chain, the entity type
 * ("host" or "group") and, for a host, its id (-1 otherwise).
 */
class ChainHostEditArgs(
    val finishChainHostNameKey: String,
    val chainingHost: ChainingHost?,
    val chainingTypeKey: String?,
    val hostId: Long,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChainHostEditArgs {
            bundle.classLoader = ChainingHost::class.java.classLoader
            @Suppress("DEPRECATION")
            return ChainHostEditArgs(
                bundle.getString("hostName").orEmpty(),
                bundle.getParcelable("chainingHost"),
                bundle.getString("entityType"),
                bundle.getLong("hostId", -1L),
            )
        }
    }
}
