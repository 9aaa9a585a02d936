package app.debug.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.server.auditor.ssh.client.R

/**
 * The debug panel's prototype of the connection-flow progress: a dialog with a running progress
 * bar and the step it stands for.
 */
class BucketsListAdapter : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.connection_flow_progress_prototype, container, false)
}
