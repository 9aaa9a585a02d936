/*
 * Builds the info screen in code: a padded vertical layout holding the explanation text and a Back
 * button that reports to the shared presenter.
 */
package app.newcrypto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel

/** What the new encryption is, opened from the flow's "here" links; Back returns to the step. */
class InfoFragment : Fragment(), NewCryptoPresenter.InfoView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The presenter is the activity-scoped NewCryptoViewModel, so this screen talks to the
        // same instance as the activity and the other steps.
        val presenter: NewCryptoPresenter = ViewModelProvider(requireActivity()).get(NewCryptoViewModel::class.java)
        // 16 dp turned into pixels; at a density of 2.0 this gives 32 px of padding on every side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.new_crypto_info_text) })
            addView(Button(context).apply {
                setText(R.string.new_crypto_back)
                setOnClickListener { presenter.onInfoBack() }
            })
        }
    }
}
