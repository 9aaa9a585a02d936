/*
 * Shows the user's stored personal public key as Base64 text, a Base64 SHA-256 fingerprint of the
 * key bytes, and a link that carries the key, then renders that link as a QR code. onCreateView
 * inflates the binding. onViewCreated reads the key, fills the text views and posts the QR
 * rendering. The QR bitmap is built on a one-thread dispatcher and handed back to the main thread.
 * onDestroy closes that dispatcher. If no key is stored, only the toolbar is set up.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import app.ui.binding.MemberKeyConfirmationBinding
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.security.MessageDigest
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class MemberKeyConfirmationFragment : Fragment() {

    /**
     * Backing field for the view binding, assigned in onCreateView.
     */
    private var _binding: MemberKeyConfirmationBinding? = null
    private var viewModel: MemberKeyViewModel? = null
    /**
     * Single-thread executor wrapped as a coroutine dispatcher and owned by this fragment, so QR
     * encoding runs off the main thread, one job at a time.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    /**
     * Throws if read before onCreateView has assigned the backing field.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private fun setupToolbar() {
        binding.toolbar.toolbar.setTitle("Team public keys")
        binding.toolbar.toolbar.setNavigationIcon(R.drawable.arrow_left_float_light)
        (activity as AppCompatActivity).setSupportActionBar(binding.toolbar.toolbar)
        binding.toolbar.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = MemberKeyConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this
        ).get(MemberKeyViewModel::class.java)
        setupToolbar()
        // Null when no personal key is stored, which skips every step below.
        val publicKeyBlob = TermiusStorage.getInstance().getPersonalPublicKey()
        if (publicKeyBlob != null) {
            binding.publicKeyText.setText(Base64.encodeToString(publicKeyBlob, Base64.NO_WRAP))
            val digestInstance = MessageDigest.getInstance("SHA-256")
            if (digestInstance != null) {
                // SHA-256 yields 32 bytes, which NO_WRAP Base64 shows as 44 characters, padding
                // included.
                val fingerprint =   digestInstance.digest(publicKeyBlob)
                binding.fingerprintText.setText(Base64.encodeToString(fingerprint, Base64.NO_WRAP))
                val deviceIdSha256 = Base64.encodeToString(fingerprint, Base64.NO_WRAP)
                // The form the drawer's link handler reads back: its scheme with the publicKey parameter.
                val link = Uri.Builder().scheme("termiuskeyconfirmation").authority("")
                    .appendQueryParameter("publicKey", binding.publicKeyText.text.toString()).build().toString()
                binding.linkText.setText(link)
                // Posting defers the QR work until after onViewCreated has returned.
                binding.qrCodeImage.post {
                    launchConfirmation(link)
                }
            }
        }
    }

    private fun launchConfirmation(link: String) {
        val job = SupervisorJob(null)
        // Converts 240 dp to pixels, so a density of 2.0 requests a 480 by 480 matrix.
        val size = (240 * resources.displayMetrics.density).toInt()
        CoroutineScope(dispatcher + job).launch {
            val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size)
            val pixels = IntArray(matrix.width * matrix.height) {
                // Maps the flat row-major index to a cell: with width 480, index 961 reads column
                // 1, row 2.
                if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
            }
            val qrCode = Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            // The image view is touched only on the main thread.
            withContext(Dispatchers.Main) {
                binding.qrCodeImage.setImageBitmap(qrCode)
            }
        }
    }

    override fun onDestroy() {
        // Shuts down the executor thread that backs the dispatcher.
        dispatcher.close()
        super.onDestroy()
    }

    companion object
}
