/*
 * Builds the progress screen in code: a centered spinner above a status line. It does not register
 * with the presenter and handles no input.
 */
package app.newcrypto

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.R

/** Shown while the vault moves to the new encryption; the flow replaces it when that ends. */
class ProgressFragment : Fragment(), NewCryptoPresenter.ProgressView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                // The fixed resource id lets the status text be found by id once the screen is
                // shown.
                id = R.id.progress_status
                gravity = Gravity.CENTER
                setText(R.string.new_crypto_migration_in_progress)
            })
        }
    }
}
