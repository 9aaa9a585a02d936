/*
 * Lets the user generate an SSH key by choosing a type and size from popup menus and entering a
 * name, a passphrase and, for ED25519 with a passphrase, a rounds count. The choices live in a
 * ViewModel, and LiveData observers keep the size label and the visible fields in step with them.
 * Generation starts from the options menu after the name is validated and an existing key with
 * that name is confirmed for overwrite. A coroutine shows a progress dialog, runs KeyGenerator on
 * a single worker thread, then finishes with a result or shows a failure toast.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.core.text.isDigitsOnly
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dialogs.RepeatDialogs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.SshBaseFragmentActivity
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.widget.UnsyncedBottomSheet
import app.applock.AppLockController
import app.ui.binding.SshKeyGenBinding
import keys.KeyType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors
import logging.CrashReporter
import app.util.SimpleTextWatcher
import app.util.ThemeUtils
import app.util.ToolbarTinter
import app.util.PopupMenuHelper
import analytics.AnalyticsConstants.Action
import analytics.AnalyticsConstants.ItemType
import analytics.AnalyticsConstants.Source
import analytics.AnalyticsTracker

class SshKeyGenActivity : SshBaseFragmentActivity() {

    /**
     * Outlives configuration changes, so the chosen type, size and rounds survive rotation. The
     * defaults are ED25519, 256 and 100 rounds. The passphrase is a plain field that is set only
     * just before generation.
     */
    class SshKeyGenViewModel : ViewModel() {
        var keyType: MutableLiveData<KeyType> = MutableLiveData()
        var keySize: MutableLiveData<Int> = MutableLiveData()
        var passphrase: String? = null
        var rounds: MutableLiveData<Int> = MutableLiveData()

        init {
            keyType.value = KeyType.ED25519
            keySize.value = 256
            rounds.value = 100
        }
    }

    companion object {
        /**
         * Links the PIN screen launched by the passphrase toggle to the result check in
         * onActivityResult.
         */
        private const val REQUEST_CODE_CONFIRM_PIN = 100
    }

    private lateinit var popupMenuHelper: PopupMenuHelper
    private var binding: SshKeyGenBinding? = null
    private lateinit var sshKeyGenViewModel: SshKeyGenViewModel

    private lateinit var progressDialog: ProgressDialog

    /**
     * With a SupervisorJob, one failing child does not cancel the scope. The one-thread executor
     * runs key generations one after another, off the main thread. onDestroy cancels the job and
     * closes the executor.
     */
    private val parentJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + parentJob)
    private val keyGenDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    private var generationJob: Job? = null

    /**
     * A null job counts as not generating, so this is true only while a launched job is still
     * active.
     */
    private val isGenerating: Boolean
        get() = generationJob?.isActive ?: false
    /**
     * Must not be read before onCreate has built progressDialog, since the lateinit property
     * throws until then.
     */
    private val isProgressShowing: Boolean
        get() = progressDialog.isShowing
    /**
     * Throws until onCreate has inflated binding, so every view access has to come after that.
     */
    private val _binding: SshKeyGenBinding
        get() = binding ?: throw IllegalStateException()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The click listener unchecked the toggle before opening the PIN screen, so it becomes
        // checked here only after the PIN is confirmed. Colour scheme 0 picks the blue unlock
        // drawable and any other value picks the green one. Clearing the transformation shows the
        // passphrase as plain text.
        if (requestCode == REQUEST_CODE_CONFIRM_PIN && resultCode == Activity.RESULT_OK) {
            _binding.passLockButton.isChecked = true
            if (TermiusStorage.getInstance().getColorScheme() == 0) {
                _binding.passLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_blue)
            } else {
                _binding.passLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_green)
            }

            _binding.generatePassphrase.transformationMethod = null
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (TermiusStorage.getInstance().isScreenSecurityEnabled()) {
            // FLAG_SECURE blocks screenshots of this window while the screen security setting is
            // on.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        binding = SshKeyGenBinding.inflate(LayoutInflater.from(this))
        setupContentView(_binding.root)

        // The ViewModel must exist before setupListeners, whose watchers and observers read it.
        sshKeyGenViewModel = ViewModelProvider(this).get(SshKeyGenViewModel::class.java)

        setupToolbar()
        setupListeners()
        initKeyTypeButton()

        progressDialog = ProgressDialog(this)

        _binding.checkBoxSavePassphrase.isChecked = false

        // LiveData delivers the current value once the activity is started, so the default ED25519
        // layout is applied without any user action.
        sshKeyGenViewModel.keyType.observe(this, { newKeyType ->
            updateKeyTypeUi(newKeyType)
        })
        sshKeyGenViewModel.keySize.observe(this, { newKeySize ->
            _binding.sshKeySizeValue.text = "$newKeySize"
        })
    }

    private fun initKeyTypeButton() {
        popupMenuHelper = PopupMenuHelper(this)
        _binding.sshKeyTypeValue.setOnClickListener { showKeyTypeMenu() }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setTitle(R.string.key_generator)
            setDisplayHomeAsUpEnabled(true)
        }

        ToolbarTinter.tintToolbar(
            toolbar,
            ThemeUtils.getThemeAttrData(this, R.attr.toolbarElementColor)
        )
    }

    private fun showKeyTypeMenu() {
        popupMenuHelper.show(
            R.menu.key_type_popup_menu,
            _binding.sshKeyTypeLayout
        ) { item: MenuItem ->
            onKeyTypeSelected(item)
            // Returning true marks the menu click as handled.
            true
        }
    }

    /**
     * Each type resets the size to its own default: ED25519 256, RSA 4096, ECDSA 521, DSA 4096.
     * keyType is set first, so updateKeyTypeUi briefly shows the old size. For example, switching
     * from ED25519 to RSA writes 256, and then the keySize observer replaces it with 4096.
     */
    private fun onKeyTypeSelected(item: MenuItem) {
        when (item.itemId) {
            R.id.ed25519_key_type -> {
                sshKeyGenViewModel.keyType.value = KeyType.ED25519
                sshKeyGenViewModel.keySize.value = 256
            }
            R.id.rsa_key_type -> {
                sshKeyGenViewModel.keyType.value = KeyType.RSA
                sshKeyGenViewModel.keySize.value = 4096
            }
            R.id.ecdsa_key_type -> {
                sshKeyGenViewModel.keyType.value = KeyType.ECDSA
                sshKeyGenViewModel.keySize.value = 521
            }
            R.id.dsa_key_type -> {
                sshKeyGenViewModel.keyType.value = KeyType.DSA
                sshKeyGenViewModel.keySize.value = 4096
            }
        }
    }

    private fun showRsaKeySizeMenu() {
        popupMenuHelper.show(
            R.menu.rsa_key_size_popup_menu,
            _binding.sshKeySizeLayout
        ) { item: MenuItem ->
            onRsaKeySizeSelected(item)
            true
        }
    }

    /**
     * An unmatched item id leaves the size unchanged. The same holds for the DSA and ECDSA
     * handlers below.
     */
    private fun onRsaKeySizeSelected(item: MenuItem) {
        when (item.itemId) {
            R.id.rsa_key_size_1024 -> sshKeyGenViewModel.keySize.value = 1024
            R.id.rsa_key_size_2048 -> sshKeyGenViewModel.keySize.value = 2048
            R.id.rsa_key_size_4096 -> sshKeyGenViewModel.keySize.value = 4096
        }
    }

    private fun showDsaKeySizeMenu() {
        popupMenuHelper.show(
            R.menu.dsa_key_size_popup_menu,
            _binding.sshKeySizeLayout
        ) { item: MenuItem ->
            onDsaKeySizeSelected(item)
            true
        }
    }

    private fun onDsaKeySizeSelected(item: MenuItem) {
        when (item.itemId) {
            R.id.dsa_key_size_1024 -> sshKeyGenViewModel.keySize.value = 1024
            R.id.dsa_key_size_2048 -> sshKeyGenViewModel.keySize.value = 2048
            R.id.dsa_key_size_4096 -> sshKeyGenViewModel.keySize.value = 4096
        }
    }

    private fun showEcdsaKeySizeMenu() {
        popupMenuHelper.show(
            R.menu.ecdsa_key_size_popup_menu,
            _binding.sshKeySizeLayout
        ) { item: MenuItem ->
            onEcdsaKeySizeSelected(item)
            true
        }
    }

    private fun onEcdsaKeySizeSelected(item: MenuItem) {
        when (item.itemId) {
            R.id.ecdsa_key_size_256 -> sshKeyGenViewModel.keySize.value = 256
            R.id.ecdsa_key_size_384 -> sshKeyGenViewModel.keySize.value = 384
            R.id.ecdsa_key_size_521 -> sshKeyGenViewModel.keySize.value = 521
        }
    }

    /**
     * All inputs are read on the main thread before generation moves to the worker. An empty
     * passphrase field yields an empty string, not null. If the LiveData are unset, the fallbacks
     * are 4096, RSA and 100 rounds.
     */
    private fun startKeyGeneration() {
        val passphraseLocal = _binding.generatePassphrase.text.toString()
        sshKeyGenViewModel.passphrase = passphraseLocal

        val name = _binding.titleGenKey.text.toString()
        val savePassphrase = _binding.checkBoxSavePassphrase.isChecked
        val passphrase = sshKeyGenViewModel.passphrase
        val size = sshKeyGenViewModel.keySize.value ?: 4096
        val keysType = sshKeyGenViewModel.keyType.value ?: KeyType.RSA
        val rounds = sshKeyGenViewModel.rounds.value

        generationJob = generateKeyAsync(
            name,
            passphrase,
            size,
            keysType,
            rounds ?: 100,
            savePassphrase
        )
    }

    private fun setupListeners() {
        _binding.generatePassphrase.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // The save checkbox is enabled only while there is a passphrase. The rounds field
                // needs both a passphrase and the ED25519 type.
                val passNotEmpty = !TextUtils.isEmpty(s)
                _binding.checkBoxSavePassphrase.isEnabled = passNotEmpty
                _binding.edKeygenRoundsLayout.isVisible =
                    passNotEmpty && sshKeyGenViewModel.keyType.value == KeyType.ED25519
            }
        })

        // The PIN setting is read once at setup, so a change made while this screen is open has no
        // effect here.
        val pinSetUp = AppLockController().isPinConfigured(TermiusStorage.getInstance().keyValueStorage)
        _binding.passLockButton.setOnClickListener { v: View ->
            val button = v as ToggleButton

            // ToggleButton has already flipped isChecked when this runs. With a PIN set, the
            // toggle is put back to unchecked and the reveal waits for onActivityResult.
            if (button.isChecked) {
                // With a PIN set, the passphrase is only revealed after the PIN is confirmed
                if (pinSetUp) {
                    val intent = Intent(this, PinScreenActivity::class.java)
                    intent.action = "pin_screen_action_confirm_4"
                    button.isChecked = false
                    startActivityForResult(intent, REQUEST_CODE_CONFIRM_PIN)
                } else {
                    if (TermiusStorage.getInstance().getColorScheme() == 0) {
                        _binding.passLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_blue)
                    } else {
                        _binding.passLockButton.setBackgroundResource(R.drawable.btn_pass_unlock_green)
                    }
                    _binding.generatePassphrase.transformationMethod = null
                }
            } else {
                // Unchecking hides the passphrase again and restores the lock drawable for the
                // current colour scheme.
                if (TermiusStorage.getInstance().getColorScheme() == 0) {
                    _binding.passLockButton.setBackgroundResource(R.drawable.btn_pass_lock_blue)
                } else {
                    _binding.passLockButton.setBackgroundResource(R.drawable.btn_pass_lock_green)
                }
                _binding.generatePassphrase.transformationMethod = PasswordTransformationMethod()
            }
        }
        _binding.edKeygenRoundsText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {

                // Only non-empty, all-digit text is taken. toIntOrNull rejects values that
                // overflow Int, such as "99999999999", which are then ignored. The equality check
                // avoids writing an unchanged value.
                if (s?.isNotEmpty() == true && s.isDigitsOnly()) {
                    val rounds = s.toString().toIntOrNull()
                    if (rounds != null && sshKeyGenViewModel.rounds.value != rounds) {
                        sshKeyGenViewModel.rounds.value = rounds
                    }
                }
            }
        })
        // The text is written only when it differs, which ends the watcher-to-LiveData-to-observer
        // loop. For example, typing "007" stores 7. The observer then replaces the text with "7",
        // and the watcher's second pass finds rounds already equal to 7 and stops.
        sshKeyGenViewModel.rounds.observe(this, { rounds ->
            val roundsText = rounds.toString()
            if (_binding.edKeygenRoundsText.text.toString() != roundsText) {
                _binding.edKeygenRoundsText.setText(roundsText)
            }
        })
    }

    /**
     * Sets the icon alpha once for the current name, then again on every edit.
     */
    private fun setupNameWatcher(h: MenuItem) {
        updateSaveItemAlpha(h)
        _binding.titleGenKey.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveItemAlpha(h)
            }
        })
    }

    /**
     * Only the look changes: the item stays clickable, and an empty name is rejected by
     * validateKeyName.
     */
    private fun updateSaveItemAlpha(h: MenuItem) {
        if (!TextUtils.isEmpty(_binding.titleGenKey.text)) {
            h.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_100)
        } else {
            h.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_50)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (TermiusStorage.getInstance().hasUnsyncedData()) {
            menuInflater.inflate(R.menu.unsynced_menu, menu)
        }

        menuInflater.inflate(R.menu.generate_key_menu, menu)
        // The generate menu is inflated after the optional unsynced menu, so the last item belongs
        // to generate_key_menu.
        setupNameWatcher(menu.getItem(menu.size() - 1))
        ThemeUtils.tintMenu(menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.generate -> {
                // A name that is already taken is not generated directly. The overwrite dialog's
                // listener calls tryGenerateKey.
                if (validateKeyName()) {
                    // Throws a NullPointerException if the component returns no adapter.
                    val keysAdapter = AppComponent.getInstance().getSshKeyDBAdapter()!!

                    if (!keysAdapter.isSshKeyExists(_binding.titleGenKey.text.toString())) {
                        tryGenerateKey()
                    } else {
                        RepeatDialogs.showOverwriteDialog(this, getOverwriteClickListener())
                    }
                }
                true
            }
            R.id.unsynced_data -> {
                val bottomSheet = UnsyncedBottomSheet(
                    java.lang.String.format(
                        getString(R.string.unsynced_title),
                        "key"
                    ), item
                )
                bottomSheet.show(supportFragmentManager, "UnsyncedBottomSheetDialogTag")
                // After the sheet opens, the icon switches to the attention drawable at half
                // alpha.
                item.setIcon(R.drawable.ic_unsynced_attention)
                item.icon.setAlpha(resources.getInteger(R.integer.save_item_alpha_50))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun validateKeyName(): Boolean {
        val name = _binding.titleGenKey.text
        val valid: Boolean
        // Only null or empty text fails, so a name of only spaces passes. A valid name clears any
        // earlier error.
        if (name.isNullOrEmpty()) {
            _binding.titleGenKeyLayout.error = getString(R.string.required_field)
            valid = false
        } else {
            _binding.titleGenKeyLayout.error = null
            valid = true
        }
        return valid
    }

    private fun tryGenerateKey() {
        // Blocks a second generation while one is active. The button tap and the overwrite
        // confirmation both come through here.
        if (isGenerating) {
            Toast.makeText(this, getString(R.string.toast_alreay_generate), Toast.LENGTH_LONG).show()
        } else {
            startKeyGeneration()
        }
    }

    override fun onStart() {
        super.onStart()

        // Shows the dialog again after onStop hid it, as long as the job is still running. The
        // completion code in generateKeyAsync acts only while the dialog is showing.
        if (isGenerating) {
            progressDialog.show()
        }
    }

    override fun onStop() {
        super.onStop()

        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun onDestroy() {
        // Cancelling first stops the coroutine from resuming on a destroyed activity. Then the
        // executor thread is shut down.
        parentJob.cancel()
        keyGenDispatcher.close()
        super.onDestroy()
    }

    private fun showProgressDialog() {
        progressDialog.setTitle(resources.getString(R.string.title_progressdialog_key_gen))
        progressDialog.setMessage(resources.getString(R.string.progressdialog_key_gen))
        // Back and outside touches cannot close the dialog. Only completion or onStop hides it.
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
    }

    private fun trackKeyGeneration() {
        val identityKeyAdapter = AppComponent.getInstance().getIdentityDBAdapter()
        val identityAdapter = AppComponent.getInstance().getIdentityDBAdapter()
        val sshKeysAdapter = AppComponent.getInstance().getSshKeyDBAdapter()

        var localGenerated = 0
        var sessionsGenerated = 0

        // Every non-deleted key with a biometric alias counts toward sessionsGenerated, and every
        // other key toward localGenerated. For example, three keys with one alias give 1 and 2.
        for (key in sshKeysAdapter.itemListWhichNotDeleted) {
            if (key.biometricAlias != null) {
                sessionsGenerated++
            } else {
                localGenerated++
            }
        }

        AnalyticsTracker.getInstance()
            .trackSshKeyCreated(
                sessionsGenerated,
                identityAdapter.visibleItemsCountWhichNotDeleted,
                localGenerated,
                identityKeyAdapter.itemsCountWhichNotDeleted,
                Source.LOCAL,
                Action.GENERATED,
                ItemType.SSH_KEY
            )
    }

    private fun updateKeyTypeUi(newKeyType: KeyType) {
        // Visibility is reset first, and then each branch changes only what its type needs.
        _binding.sshKeySizeLayout.visibility = View.VISIBLE
        _binding.edKeygenRoundsLayout.visibility = View.GONE

        _binding.sshKeyTypeLabel.text = newKeyType.toString()

        when (newKeyType) {
            KeyType.ED25519 -> {
                // ED25519 has no size choice, so the size row is hidden and its click listener
                // removed. The rounds row follows the passphrase, as in the text watcher.
                _binding.sshKeySizeLayout.setOnClickListener(null)
                _binding.sshKeySizeLayout.visibility = View.GONE
                _binding.edKeygenRoundsLayout.visibility = if (TextUtils.isEmpty(_binding.generatePassphrase.text)) View.GONE else View.VISIBLE
            }
            KeyType.RSA -> {
                _binding.sshKeySizeLayout.setOnClickListener { showRsaKeySizeMenu() }
            }
            KeyType.DSA -> {
                _binding.sshKeySizeLayout.setOnClickListener { showDsaKeySizeMenu() }
            }
            KeyType.ECDSA -> {
                _binding.sshKeySizeLayout.setOnClickListener { showEcdsaKeySizeMenu() }
            }
            else -> {
                // Any other KeyType value is reported, and the size row stays visible with its
                // previous listener.
                CrashReporter.reportException(IllegalArgumentException("Key type has unexpected value"))
            }
        }

        _binding.sshKeySizeValue.text = "${sshKeyGenViewModel.keySize.value}"
    }

    private fun generateKeyAsync(
        name: String,
        passphrase: String?,
        keySize: Int,
        keysType: KeyType,
        rounds: Int,
        savePassphrase: Boolean
    ): Job {
        // Runs on the main dispatcher, so the dialog and views are used on the UI thread. Only
        // KeyGenerator.generate runs on the worker thread, and its Boolean result is handled back
        // on the main thread.
        return coroutineScope.launch {
            showProgressDialog()

            val result = withContext(keyGenDispatcher) {
                KeyGenerator(
                    name,
                    passphrase,
                    keySize,
                    keysType,
                    rounds,
                    savePassphrase
                ).generate()
            }

            when {
                result -> {
                    // The result is applied only if the dialog is still showing. In that case the
                    // key is tracked, the activity finishes with RESULT_OK, and a local refresh
                    // broadcast is sent, which still happens after finish is called.
                    if (isProgressShowing) {
                        trackKeyGeneration()
                        progressDialog.cancel()
                        setResult(Activity.RESULT_OK)
                        finish()
                        val keyRefreshIntent = Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS")
                        LocalBroadcastManager.getInstance(this@SshKeyGenActivity).sendBroadcast(keyRefreshIntent)
                    }
                }
                else -> {
                    // A failure shows the toast in every case, but the activity closes with
                    // RESULT_CANCELED only while the dialog is showing.
                    if (isProgressShowing) {
                        progressDialog.cancel()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }

                    Toast.makeText(
                        this@SshKeyGenActivity,
                        R.string.key_generation_has_been_failed,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Ignores which button was pressed and simply retries through tryGenerateKey, which still
     * guards against a running job.
     */
    private fun getOverwriteClickListener() = DialogInterface.OnClickListener { dialog, which ->
        tryGenerateKey()
    }

}
