/*
 * Builds and drives an app-lock settings section: the lock mechanism list, a biometric checkbox, a
 * screenshot timer list, an identities-sync checkbox and one more checkbox. Picking a lock type
 * opens a delay dialog. It then launches the PIN screen through the injected ActivityLauncher and
 * parks the follow-up work in pendingActions, keyed by request code. The host must call
 * setActivityLauncher before any lock change and pass each PIN screen result to
 * onLockScreenResult, which runs the parked action only on RESULT_OK. Lock state is read from and
 * written to the shared key-value storage as hashed marker values, and onPreferenceChange always
 * returns false, so every shown value is set by the code itself.
 */
package app.settings2;

import analytics.AnalyticsTracker;
import app.applock.LockFlagUtils;
import app.crypto.HashUtils;
import logging.Logger;
import app.security.LockTimer;
import preferences.BasePreferenceController;
import storage.KeyValueStorage;
import app.time.TimeSource;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppInstance;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Uses context, category, sharedPreferences and findPreference from BasePreferenceController;
 * createPreferences must run before anything else, because every preference field and lockState
 * start out null.
 */
public class AppLockPreferences extends BasePreferenceController
        implements Preference.OnPreferenceChangeListener {

    /**
     * Supplied by the host so this controller can start the PIN screen for a result without
     * holding an Activity; each result has to be handed back through onLockScreenResult.
     */
    public interface ActivityLauncher {
        void launch(Intent intent, int requestCode);
    }

    private ListPreference lockMechanismPreference;
    private CheckBoxPreference touchIdPreference;
    private ListPreference screenShotsTimerPreference;
    /**
     * Created in setupScreenShotsTimer, so it stays null until createPreferences has run.
     */
    private LockTimer lockState;
    private CheckBoxPreference syncIdentitiesPreference;
    private CheckBoxPreference sendGaPreference;
    /**
     * Only refreshBiometricState assigns it, and only when a fingerprint or biometric permission
     * is granted; otherwise it keeps whatever value it last had.
     */
    private boolean biometricAvailable = false;
    private ActivityLauncher activityLauncher;
    /**
     * Maps a PIN screen request code to the work to run once that screen reports success; a second
     * put with the same code replaces the earlier action.
     */
    private final SparseArray<Runnable> pendingActions = new SparseArray<>();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so posted actions
     * and refreshes run there, one after another in posting order.
     */
    private final Handler handler = new Handler();

    public AppLockPreferences(Context context, PreferenceCategory category) {
        super(context, category);
    }

    /**
     * Shown when the delay dialog is cancelled by back press; outside taps cannot cancel it, and
     * the negative button shows the same toast through its own handler.
     */
    private void showDialogCanceled(DialogInterface dialog) {
        Toast.makeText(lockMechanismPreference.getContext(), R.string.app_lock_change_canceled, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fallback for SparseArray.get, so runPendingAction can post a Runnable without a null check
     * when no action is registered for the code.
     */
    private static void doNothing() {

    }

    /**
     * Runs only after the PIN screen confirms the pattern flow: it stores the chosen delay value
     * under the lock-time key, flushes analytics, then updates the list summary. which indexes
     * both arrays, so they must be parallel; for example, which 2 stores timeValues[2] and shows
     * items[2] as the label.
     */
    private void applyPatternLock(
            String[] timeValues,
            int which,
            String type,
            String[] items
    ) {
        String value = timeValues[which];

        TermiusStorage.getInstance()
                .getKeyValueStorage()
                .put("70696E5F636F64655F74696D65", value.getBytes(java.nio.charset.StandardCharsets.UTF_8));

        AnalyticsTracker.getInstance().flush();

        saveLockTimeSetting(type, items[which]);
    }

    /**
     * Same steps as applyPatternLock; it differs only in being registered by the 6 digit flow.
     */
    private void applySixDigitPin(
            String[] timeValues,
            int which,
            String type,
            String[] items
    ) {
        String value = timeValues[which];

        TermiusStorage.getInstance()
                .getKeyValueStorage()
                .put("70696E5F636F64655F74696D65", value.getBytes(java.nio.charset.StandardCharsets.UTF_8));

        AnalyticsTracker.getInstance().flush();

        saveLockTimeSetting(type, items[which]);
    }

    /**
     * Same steps again, registered by the 4 digit flow.
     */
    private void applyFourDigitPin(
            String[] timeValues,
            int which,
            String type,
            String[] items
    ) {
        String value = timeValues[which];

        TermiusStorage.getInstance()
                .getKeyValueStorage()
                .put("70696E5F636F64655F74696D65", value.getBytes(java.nio.charset.StandardCharsets.UTF_8));

        AnalyticsTracker.getInstance().flush();

        saveLockTimeSetting(type, items[which]);
    }

    /**
     * Writes delay "0" and, for each of the three lock kinds, the hash of its disabled marker.
     * These are exactly the values isPinCodeSet, isSixDigitPinSet and isPatternLockSet compare
     * against, so afterwards all three report false.
     */
    private void disableLockMethods(String type, String[] items, int which) {
        KeyValueStorage kvs = TermiusStorage.getInstance().getKeyValueStorage();

        kvs.put("70696E5F636F64655F74696D65", "0".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        kvs.put("70696E5F73637265656E5F696E74656E745F636F6465", HashUtils.hashText(
                "disabled_pin_code").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        kvs.put("365F6C656E6774685F70696E5F636F6465", HashUtils.hashText(
                "disabled_pin_code_6_length")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        kvs.put("70696E5F73637265656E5F6C6F636B5F636F6465", HashUtils.hashKey(
                "disabled_lock_pattern")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));

        AnalyticsTracker.getInstance().flush();

        saveLockTimeSetting(type, items[which]);
    }

    /**
     * "Disabled" skips the dialog and goes straight to setLockMethod with index 0, which still
     * goes through the PIN screen disable flow. Other types get a single-choice dialog preselected
     * at the stored delay; an index of -1 leaves nothing checked.
     */
    private void showLockTimeDialog(String type) {

        String[] items = lockMechanismPreference.getContext().getResources().
                getStringArray(R.array.time_pin_code);
        if (type.equals("Disabled")) {
            setLockMethod(0, type);
        } else {
            int setValue = getSelectedTimeIndex();
            AlertDialog alertDialog = new AlertDialog.Builder(
                    lockMechanismPreference.getContext())
                    .setTitle(R.string.app_lock_when_to_lock_app)
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, which) -> onNegativeButtonClicked(dialog, which))
                    .setSingleChoiceItems(items, setValue,
                            (dialog, which) -> onLockTimeSelected(type, dialog, which))
                    .create();
            // With outside taps ignored, the only ways out are a choice, the cancel button or
            // back, and each exit except a choice shows the cancel toast.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(dialogInterface -> showDialogCanceled(dialogInterface));
            alertDialog.show();
        }
    }

    /**
     * Registers the follow-up action before launching, because runPendingAction can only find an
     * action already in pendingActions when the result arrives. Any type not matched below,
     * including "Disabled", takes the disable path with request code 1006.
     */
    private void setLockMethod(int which, String type) {
        String[] items = lockMechanismPreference.getContext().getResources().
                getStringArray(R.array.time_pin_code);

        String[] timeValues = lockMechanismPreference.getContext().getResources().
                getStringArray(R.array.time_pin_code_values);

        if ("Pattern lock".equals(type)) {

            putPendingAction(1001,
                    () -> applyPatternLock(timeValues, which, type, items));

            launchPinScreen(
                    "pin_screen_action_set_lock_pattern",
                    1001
            );

        } else if ("6 digit PIN code".equals(type)) {

            // The 6 digit and 4 digit flows share request code 1004, so only the action registered
            // most recently for that code is kept.
            putPendingAction(1004,
                    () -> applySixDigitPin(timeValues, which, type, items));

            launchPinScreen(
                    "pin_screen_action_set_code_6",
                    1004
            );

        } else if ("4 digit PIN code".equals(type)) {

            putPendingAction(1004,
                    () -> applyFourDigitPin(timeValues, which, type, items));

            launchPinScreen(
                    "pin_screen_action_set_code_4",
                    1004
            );

        } else {

            putPendingAction(1006,
                    () -> disableLockMethods(type, items, which));

            launchPinScreen(
                    "pin_screen_action_disable_lock_methods",
                    1006
            );
        }
    }

    /**
     * Maps the stored delay string back to its position in time_pin_code_values. For example, if
     * that array were {"0","1","5"} and storage held "5", the result would be 2; a value not in
     * the array gives -1.
     */
    private int getSelectedTimeIndex() {
        String[] timeValues = lockMechanismPreference.getContext().getResources().
                getStringArray(R.array.time_pin_code_values);
        KeyValueStorage kvs = TermiusStorage.getInstance().getKeyValueStorage();
        String storedTime = new String(kvs.get(
                "70696E5F636F64655F74696D65",
                "0".getBytes(java.nio.charset.StandardCharsets.UTF_8)
        ));

        for (int i = 0; i < timeValues.length; i++) {
            if (storedTime.equals(timeValues[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Both the action and the refresh are posted to the same handler, so the biometric checkbox is
     * refreshed after the action has written its storage values.
     */
    public void onLockScreenResult(int requestCode, int resultCode) {
        runPendingAction(requestCode, resultCode);

        handler.post(this::refreshTouchIdPreference);
    }

    /**
     * A result other than RESULT_OK drops the action. The entry is removed in every case, so a
     * stale action cannot run on a later result with the same code; removing it before the posted
     * Runnable runs is fine, because the Runnable is already captured.
     */
    private void runPendingAction(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {

            Runnable action = pendingActions.get(requestCode, AppLockPreferences::doNothing);

            handler.post(action);
        }

        pendingActions.remove(requestCode);
    }

    // Kept until the PIN screen returns a result for this request code
    private void putPendingAction(
            int requestCode,
            Runnable runnable
    ) {
        pendingActions.put(requestCode, runnable);
    }

    /**
     * Precondition: setActivityLauncher must have been called, otherwise the launch throws a
     * NullPointerException.
     */
    private void launchPinScreen(String action, int requestCode) {
        Intent intent = new Intent(context, PinScreenActivity.class);
        intent.setAction(action);
        activityLauncher.launch(intent, requestCode);
    }

    /**
     * When blocked, a fixed text is shown; otherwise it shows lockState's wall-clock deadline,
     * formatted in the US locale. A deadline that cannot be parsed is reported and treated as 0,
     * which formats as the epoch start.
     */
    private void updateScreenShotsSummary(boolean screenShotsBlocked) {
        String allowUntil;
        if (screenShotsBlocked) {
            screenShotsTimerPreference.setSummary(
                    context.getString(R.string.settings_key_screen_shots_blocked));
        } else {
            String timerValue = lockState.getWallDeadline();
            long time = 0;
            try {
                time = Long.parseLong(timerValue);
            } catch (NumberFormatException e) {
                Logger.crashReporter.report(e);
            }
            Date date = new Date(time);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MMM dd, yyyy", Locale.US);
            formatter.format(date);

            allowUntil = String.format(
                    context.getString(R.string.settings_key_screen_shots_allow_until),
                    formatter.format(date));

            screenShotsTimerPreference.setSummary(allowUntil);
        }
    }

    /**
     * Sets both value and default to the type; for a non-disabled type the summary combines the
     * type with the delay label, for example "4 digit PIN code" with the chosen items entry.
     */
    private void saveLockTimeSetting(String type, String time) {
        lockMechanismPreference.setValue(type);
        lockMechanismPreference.setDefaultValue(type);
        if (!type.equals("Disabled")) {
            lockMechanismPreference.setSummary(
                    context.getString(R.string.app_lock_method_is_set_to_lock_after_time,
                            type, time));
        } else {
            lockMechanismPreference.setSummary("Disabled");
        }
    }

    /**
     * With no lock of any kind set, the checkbox is unchecked and is removed only for paid
     * accounts. Otherwise the biometric state is re-evaluated and the checkbox mirrors the stored
     * salted flag; the fallback bytes given to get are the salted form of false, matching the
     * false default given to parseSaltedFlag.
     */
    private void refreshTouchIdPreference() {
        if (!isPinCodeSet() && !isSixDigitPinSet() && !isPatternLockSet()) {
            touchIdPreference.setChecked(false);
            if (TermiusStorage.getInstance().isPaidAccount()) {
                category.removePreference(touchIdPreference);
            }
        } else {
            refreshBiometricState();
            if (biometricAvailable) {
                category.addPreference(touchIdPreference);
            }
            byte[] bytes = LockFlagUtils.saltWithFlag(false, "7573655F746F7563685F6964")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            boolean isEnabled = LockFlagUtils.parseSaltedFlag(
                    new String(TermiusStorage.getInstance().getKeyValueStorage()
                            .get("7573655F746F7563685F6964", bytes)), "7573655F746F7563685F6964", false);
            touchIdPreference.setChecked(isEnabled);
        }
    }

    /**
     * Reports a pattern lock as set for any stored value other than the exact hashed marker
     * written by disableLockMethods.
     */
    private boolean isPatternLockSet() {
        KeyValueStorage kvs = TermiusStorage.getInstance().getKeyValueStorage();
        byte[] defValue = HashUtils.hashKey(
                "disabled_lock_pattern")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] value = kvs.get(
                "70696E5F73637265656E5F6C6F636B5F636F6465",
                new byte[]{(byte) 0xfe}
        );
        return !Arrays.equals(value, defValue);
    }

    /**
     * Same comparison for the 4 digit PIN key, using the text hash of its disabled marker.
     */
    private boolean isPinCodeSet() {
        KeyValueStorage kvs = TermiusStorage.getInstance().getKeyValueStorage();
        byte[] defValue = HashUtils.hashText(
                "disabled_pin_code")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] value = kvs.get(
                "70696E5F73637265656E5F696E74656E745F636F6465",
                new byte[]{(byte) 0xff}
        );
        return !Arrays.equals(value, defValue);
    }

    /**
     * Same comparison for the 6 digit PIN key.
     */
    private boolean isSixDigitPinSet() {
        KeyValueStorage kvs = TermiusStorage.getInstance().getKeyValueStorage();
        byte[] defValue = HashUtils.hashText(
                "disabled_pin_code_6_length")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] value = kvs.get(
                "365F6C656E6774685F70696E5F636F6465",
                new byte[]{(byte) 0xff}
        );
        return !Arrays.equals(value, defValue);
    }

    /**
     * A missing key reads as true; onPreferenceChange later updates only the checkbox state for
     * this preference.
     */
    private void setupSendGaPreference() {
        sendGaPreference =
                (CheckBoxPreference) findPreference(R.string.settings_key_enable_sending_ga);

        boolean sendGa = sharedPreferences.getBoolean(
                context.getString(R.string.settings_key_enable_sending_ga),
                true
        );
        sendGaPreference.setChecked(sendGa);
        sendGaPreference.setOnPreferenceChangeListener(this);
        category.addPreference(sendGaPreference);
    }

    /**
     * Biometric capability is queried only when a permission is granted. USE_BIOMETRIC exists only
     * from API 28 (P), so below that only the fingerprint permission counts.
     */
    private void refreshBiometricState() {
        androidx.biometric.BiometricManager biometricManager =
                androidx.biometric.BiometricManager.from(context);

        int v = android.os.Build.VERSION.SDK_INT;

        boolean hasUseFingerprintPermission =
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                        == PackageManager.PERMISSION_GRANTED;

        boolean hasUseBiometricPermission = false;

        if (v >= android.os.Build.VERSION_CODES.P) {
            hasUseBiometricPermission =
                    androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC)
                            == PackageManager.PERMISSION_GRANTED;
        }

        if (hasUseFingerprintPermission || hasUseBiometricPermission) {
            biometricAvailable =
                    biometricManager.canAuthenticate(255)
                            == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS;

        }

        // Free accounts see a greyed title and an upgrade summary in which only the first
        // upgradeToPro.length() characters are underlined. For example, a 7-character helper
        // underlines the first 7 characters. The helper must not be longer than the summary text,
        // or setSpan throws.
        if (biometricAvailable) {
            category.addPreference(touchIdPreference);
            if (!TermiusStorage.getInstance().isPaidAccount()) {
                String title = context.getString(R.string.settings_use_touch_id_title);
                SpannableString touchIdString = new SpannableString(title);
                touchIdString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.gray)), 0, touchIdString.length(), 0);
                this.touchIdPreference.setTitle(touchIdString);

                String upgradeToPro = context.getString(R.string.settings_upgrade_to_pro_underline_helper);
                SpannableString content = new SpannableString(context.getString(R.string.settings_upgrade_to_pro));
                content.setSpan(new UnderlineSpan(), 0, upgradeToPro.length(), 0);
                content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
                content.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.gray)), 0, content.length(), 0);
                this.touchIdPreference.setSummary(content);
                byte[] bytes = LockFlagUtils.saltWithFlag(false, "7573655F746F7563685F6964").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                boolean isEnabled = LockFlagUtils.parseSaltedFlag(new String(TermiusStorage.getInstance().getKeyValueStorage().get("7573655F746F7563685F6964", bytes)), "7573655F746F7563685F6964", false);
                this.touchIdPreference.setChecked(isEnabled);
            }
        } else {
            category.removePreference(touchIdPreference);
        }
    }

    /**
     * Starts from "Disabled" so the list has a value and summary when no lock is stored, then
     * overrides both if any lock exists. touchIdPreference must be found before the two refresh
     * calls, which use it.
     */
    private void setupLockPreferences() {
        lockMechanismPreference =
                (ListPreference) findPreference(R.string.settings_key_lock_mechanism);
        lockMechanismPreference.setSummary("Disabled");
        lockMechanismPreference.setValue("Disabled");
        category.addPreference(lockMechanismPreference);
        lockMechanismPreference.setOnPreferenceChangeListener(this);

        touchIdPreference = (CheckBoxPreference) findPreference(R.string.settings_key_touch_id);

        screenShotsTimerPreference = (ListPreference)
                findPreference(R.string.settings_key_screen_shots_timer);
        screenShotsTimerPreference
                .setTitle(context.getString(R.string.settings_key_screen_shots_title));

        refreshBiometricState();
        // refreshTouchIdPreference may call refreshBiometricState again when a lock is set.
        refreshTouchIdPreference();

        KeyValueStorage kvs = TermiusStorage.getInstance().getKeyValueStorage();

        touchIdPreference.setOnPreferenceChangeListener(this);
        screenShotsTimerPreference.setOnPreferenceChangeListener(this);

        String lockTime = new String(kvs.get(
                "70696E5F636F64655F74696D65",
                "0".getBytes(java.nio.charset.StandardCharsets.UTF_8)
        ));

        // When more than one marker reads as set, the 6 digit PIN wins over the 4 digit PIN, which
        // wins over the pattern.
        if (isPinCodeSet() || isPatternLockSet() || isSixDigitPinSet()) {

            String type = "Disabled";

            if (isSixDigitPinSet()) {
                type = "6 digit PIN code";
            } else if (isPinCodeSet()) {
                type = "4 digit PIN code";
            } else if (isPatternLockSet()) {
                type = "Pattern lock";
            }

            // The delay picks the summary wording: "0" locks immediately, "1" uses the singular
            // minute text, and any other value, for example "5", is passed in as a minute count.
            if ("0".equals(lockTime)) {
                lockMechanismPreference.setSummary(
                        context.getString(R.string.app_lock_unlock_using_method_immediately, type));
            } else if (lockTime.equals("1")) {
                lockMechanismPreference.setSummary(
                        context.getString(R.string.app_lock_unlock_using_method_after_one_minute, type));
            } else {
                lockMechanismPreference.setSummary(
                        context.getString(R.string.app_lock_unlock_using_method_after_minutes, type, lockTime));
            }
            lockMechanismPreference.setValue(type);
        }

        // Runs last because it creates lockState, which updateScreenShotsSummary reads.
        setupScreenShotsTimer();
    }

    /**
     * Compares the stored boot-clock deadline with SystemClock.elapsedRealtime. An unparsable
     * deadline becomes 0, which is always in the past, so the timer is blocked again just as it is
     * for an expired deadline.
     */
    private void setupScreenShotsTimer() {
        lockState = new LockTimer(TermiusStorage.getInstance().getKeyValueStorage(), Logger.crashReporter, TimeSource.DEFAULT);

        String option = lockState.getOption();
        String timerValue = lockState.getBootDeadline();
        screenShotsTimerPreference.setValue(option);

        long time = 0;
        try {
            time = Long.parseLong(timerValue);
        } catch (NumberFormatException e) {
            Logger.crashReporter.report(e);
        }

        if (lockState.isBlocked()) {
            screenShotsTimerPreference.setValue(LockTimer.BLOCKED);
            updateScreenShotsSummary(true);
        } else if (SystemClock.elapsedRealtime() < time) {
            updateScreenShotsSummary(false);
        } else {
            lockState.block();
            screenShotsTimerPreference.setValue(LockTimer.BLOCKED);
            updateScreenShotsSummary(true);
        }
    }

    /**
     * A missing key reads as true. The summary text depends on sync and encryption both being on.
     * Free accounts get a greyed, unchecked entry with an upgrade summary, and this method does
     * not add it to the category for them.
     */
    private void setupSyncIdentities() {
        syncIdentitiesPreference =
                (CheckBoxPreference) findPreference(R.string.settings_key_sync_identities);
        boolean isSyncIdentities = sharedPreferences.getBoolean(
                context.getString(R.string.settings_key_sync_identities),
                true
        );

        syncIdentitiesPreference.setChecked(isSyncIdentities);
        syncIdentitiesPreference.setOnPreferenceChangeListener(this);

        if (TermiusStorage.getInstance().isSyncEnabled() && TermiusStorage.getInstance().isEncryptionEnabled()) {
            syncIdentitiesPreference.setSummary(R.string.desc_prefs_sync_key_v5);
        } else {
            syncIdentitiesPreference.setSummary(R.string.desc_prefs_sync_key);
        }

        if (TermiusStorage.getInstance().isPaidAccount()) {
            category.addPreference(syncIdentitiesPreference);
        } else {
            String title = context.getString(R.string.title_prefs_sync_key);
            SpannableString titleString = new SpannableString(title);
            titleString.setSpan(
                    new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.gray)),
                    0,
                    titleString.length(),
                    0
            );
            syncIdentitiesPreference.setTitle(titleString);

            String upgradeToPro = context.getString(R.string.settings_upgrade_to_pro_underline_helper);
            SpannableString content = new SpannableString(context.getString(R.string.settings_upgrade_to_pro));
            content.setSpan(new UnderlineSpan(), 0, upgradeToPro.length(), 0);
            content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
            content.setSpan(new ForegroundColorSpan(
                            androidx.core.content.ContextCompat.getColor(context, R.color.gray)),
                    0, content.length(), 0
            );
            syncIdentitiesPreference.setSummary(content);

            syncIdentitiesPreference.setChecked(false);
        }
    }

    /**
     * which is ignored; cancelling leaves the stored lock untouched.
     */
    private void onNegativeButtonClicked(DialogInterface dialog, int which) {
        Toast.makeText(lockMechanismPreference.getContext(), R.string.app_lock_change_canceled, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the PIN screen flow first and then closes the dialog; the stored lock changes only if
     * that screen later reports success.
     */
    private void onLockTimeSelected(String type, DialogInterface dialog, int which) {
        setLockMethod(which, type);

        dialog.dismiss();
    }

    public void setActivityLauncher(ActivityLauncher activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    /**
     * Nothing stored changes for the lock list until the PIN screen succeeds; choosing "Disabled"
     * when it is already disabled does nothing. Free accounts are sent to onboarding with request
     * code 106 for the biometric checkbox and 105 for identities sync.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == lockMechanismPreference) {
            if (!(lockMechanismPreference.getValue().equals("Disabled") && newValue.equals("Disabled"))) {
                showLockTimeDialog((String) newValue);
            }
        } else if (preference == touchIdPreference) {
            if (TermiusStorage.getInstance().isPaidAccount()) {
                touchIdPreference.setChecked(((Boolean) newValue));
                TermiusStorage.getInstance().getKeyValueStorage().put("7573655F746F7563685F6964",
                        LockFlagUtils.saltWithFlag((boolean) newValue, "7573655F746F7563685F6964").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else {
                OnboardingActivity.start((AppCompatActivity) context, 106);
            }
        } else if (preference == syncIdentitiesPreference) {
            if (TermiusStorage.getInstance().isPaidAccount()) {
                syncIdentitiesPreference.setChecked(((Boolean) newValue));
                SASettings antiAutoSyncSettings = new SASettings();
                // Enabling identities sync also marks the hosts, identities, keys, groups and
                // snippets tables as update-failed for the current user.
                AppInstance.getInstance().getSettingsRepository().putSettings(antiAutoSyncSettings);
                if ((boolean) newValue) {
                    AppInstance.getInstance().getHostsTable().markTableAsUpdateFailed(TermiusStorage.getInstance().getUserId());
                    AppInstance.getInstance().getIdentitiesTable().markTableAsUpdateFailed(TermiusStorage.getInstance().getUserId());
                    AppInstance.getInstance().getKeysTable().markTableAsUpdateFailed(TermiusStorage.getInstance().getUserId());
                    AppInstance.getInstance().getGroupsTable().markTableAsUpdateFailed(TermiusStorage.getInstance().getUserId());
                    AppInstance.getInstance().getSnippetsTable().markTableAsUpdateFailed(TermiusStorage.getInstance().getUserId());
                }
            } else {
                OnboardingActivity.start((AppCompatActivity) context, 105);
            }
        } else if (preference == sendGaPreference) {
            // Only the checkbox state is set here; this branch writes nothing to storage.
            if ((boolean) newValue) {
                sendGaPreference.setChecked(true);
            } else {
                sendGaPreference.setChecked(false);
            }
        } else if (preference == screenShotsTimerPreference) {
            String option = (String) newValue;
            screenShotsTimerPreference.setValue(option);
            if (LockTimer.BLOCKED.equals(option)) {
                lockState.block();
                updateScreenShotsSummary(true);
            } else {
                // The option is read as a minute count. For example, "15" adds 15 * 60 * 1000 =
                // 900000 ms to both the boot clock and the wall clock. An unparsable option is
                // reported and treated as 0, so the deadline is now.
                int time = 0;
                try {
                    time = Integer.parseInt(option);
                } catch (NumberFormatException e) {
                    Logger.crashReporter.report(e);
                }
                long bootTimeMillis = (SystemClock.elapsedRealtime() + time * 60 * 1000);
                long nextTimeUtc = (System.currentTimeMillis() + time * 60 * 1000);
                lockState.allowUntil(option, bootTimeMillis, nextTimeUtc);
                updateScreenShotsSummary(false);
            }
        }
        // Returning false stops the framework from persisting newValue itself; each branch above
        // applies the value on its own.
        return false;
    }

    @Override
    public void createPreferences() {
        // Lock setup runs first; the other two setups do not depend on it.
        setupLockPreferences();
        setupSyncIdentities();
        setupSendGaPreference();
    }
}
