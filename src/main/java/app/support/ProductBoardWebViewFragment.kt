/*
 * Hosts a WebView that a view model drives through the ProductBoardViewActions callbacks.
 * onCreateView inflates the layout binding. onViewCreated resolves the start URL and hands this
 * fragment and the URL to the view model. The view model can then call the loading, progress,
 * error and page-display methods. Each callback runs its UI work in a lifecycleScope coroutine
 * that starts once the lifecycle reaches at least CREATED, and the binding it uses exists only
 * between onCreateView and onDestroyView.
 */
package app.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.mvp.CountProvider
import app.support.ProductBoardContract.ProductBoardViewActions
import app.ui.binding.FragmentProductBoardBinding
import com.github.clans.fab.FloatingActionMenu
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.help.ProductBoardViewModel

class ProductBoardWebViewFragment : Fragment(), CountProvider, ProductBoardViewActions {

    private var _binding: FragmentProductBoardBinding? = null
    /**
     * Throws if the view is accessed before onCreateView or after onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private lateinit var presenter: ProductBoardContract

    /**
     * Returns a string resource id, not a computed number.
     */
    override fun count(): Int = R.string.helpdesk_web_view_title

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentProductBoardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, so any later binding access throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val initialUrl = getString(R.string.helpdesk_link_unauthorized_feature_request)
        // If the key is absent from the arguments, the resource URL is used; if there are no
        // arguments at all, the URL becomes an empty string.
        val url = arguments?.getString(PRODUCT_BOARD_ADDRESS, initialUrl) ?: ""
        // The ViewModelProvider is scoped to this fragment, so the same ProductBoardViewModel
        // instance is returned across configuration changes.
        presenter = ViewModelProvider(this).get(ProductBoardViewModel::class.java)
        presenter.createFragmentView(this, url)
    }

    // View updates are posted to the fragment's lifecycle scope.
    override fun loadUrl(url: String) {
        lifecycleScope.launchWhenCreated {
            binding.webView.loadUrl(url)
        }
    }

    override fun showProgress() {
        lifecycleScope.launchWhenCreated {
            binding.loadingAnimation.playAnimation()
        }
    }

    override fun setWebViewClient(webClient: WebViewClient) {
        lifecycleScope.launchWhenCreated {
            with(binding.webView) {
                webViewClient = webClient
                // JavaScript is enabled in the same step that installs the client supplied by the
                // view model.
                settings.javaScriptEnabled = true
            }
        }
    }

    override fun hideProgress() {
        lifecycleScope.launchWhenCreated {
            // Looks up the menu in the host activity, not in this fragment's layout; it is null
            // when the fragment is detached or the activity has no such view.
            val floatingActionMenu =
                activity?.findViewById<FloatingActionMenu>(R.id.floating_action_menu)
            floatingActionMenu?.apply {
                removeAllMenuButtons()
                showMenuButton(false)
            }
        }
    }

    override fun showNetworkErrorPage() {
        lifecycleScope.launchWhenCreated {
            // Replaces the current page with the URL from helpdesk_empty_url before the error
            // layout is shown.
            binding.webView.loadUrl(getString(R.string.helpdesk_empty_url))
            binding.loadingLayout.visibility = View.GONE
            binding.errorLayout.visibility = View.VISIBLE
        }
    }

    override fun showProductBoardPage() {
        lifecycleScope.launchWhenCreated {
            binding.loadingLayout.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * This is the argument key that onViewCreated reads for the start URL.
         */
        const val PRODUCT_BOARD_ADDRESS = "productBoardAddress"
    }
}
