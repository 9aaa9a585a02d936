/*
 * Stores and checks a salted locked/unlocked flag plus an unlock timestamp in the key-value
 * storage, and decides on resume or check whether to start the PIN screen. onAppResumed and
 * checkAppLock read the flag, where an absent flag counts as locked. checkAppLock compares the
 * elapsed time with a configured timeout and with whether any PIN, six-digit PIN or lock pattern
 * is set, then calls lockAndShowPinScreen or markUnlocked. Both of those rewrite the same flag
 * key, so their last call decides what the next check sees.
 */
package app.applock;

import android.content.Context;
import android.content.Intent;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import app.crypto.HashUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import parsing.NumberParser;
import storage.KeyValueStorage;
import app.util.AsyncOnlineChecker;

import java.util.Arrays;

public final class AppLockController {

    /**
     * Returned by clearDefaultLock when the four-digit PIN key is absent. Each of these byte
     * arrays holds 0xFF or 0xFE, bytes that UTF-8 encoding never produces, so they can never equal
     * the bytes of a hash string.
     */
    private static final byte[] pinCodeDefaultBytes =
            {-1, -2, -3};

    /**
     * Absent-key result for hasPinCode; since it cannot match the disabled hash's bytes, a missing
     * key counts as a configured PIN.
     */
    private static final byte[] pinCodeFallbackBytes =
            {-1, -1, -1, -1};

    private static final byte[] sixDigitPinDefaultBytes =
            {-1, -2, -3, -3, -2, -1};

    private static final byte[] sixDigitPinFallbackBytes =
            {-1, -1, -1, -1, -1, -1};

    private static final byte[] lockPatternDefaultBytes =
            {-2, -1, -3};

    private static final byte[] lockPatternFallbackBytes =
            {-2, -2, -2, -2, -3};

    /**
     * Holds no state and exposes no methods here; all the logic sits in the outer class.
     */
    public static final SaltUtilsCompanion Companion = new SaltUtilsCompanion(null);

    public static final class SaltUtilsCompanion {
        private SaltUtilsCompanion() {
        }

        public /* synthetic */ SaltUtilsCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Writes the salted "locked" value before starting PinScreenActivity, so any check that runs
     * while the screen is up still reads locked. NEW_TASK is required because the launch goes
     * through the application context, which is not an activity.
     */
    private static final void lockAndShowPinScreen(KeyValueStorage keyValueStorage,
                                                   Context context) {

        String lockedWithSalt = LockFlagUtils.saltWithFlag(true, "6170705F6C6F636B6564");
        byte[] lockedSaltBytes = lockedWithSalt.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(lockedSaltBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.put("6170705F6C6F636B6564", lockedSaltBytes);
        Intent intent =
                new Intent(context.getApplicationContext(), PinScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("pin_screen_action_enter");
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Stores the salted "unlocked" value and stamps the current wall-clock milliseconds as text.
     * checkAppLock later uses that stamp as the base of the timeout deadline.
     */
    public static final void markUnlocked(KeyValueStorage keyValueStorage) {

        String unlockedWithSalt = LockFlagUtils.saltWithFlag(false, "6170705F6C6F636B6564");
        byte[] unlockedSaltBytes = unlockedWithSalt.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(unlockedSaltBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.put("6170705F6C6F636B6564", unlockedSaltBytes);
        long currentTime = System.currentTimeMillis();
        String timeString = String.valueOf(currentTime);
        byte[] timeBytes = timeString.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(timeBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.put("6170705F756E6C6F636B5F74696D65", timeBytes);
    }

    /**
     * True unless the stored pattern bytes equal the UTF-8 bytes of the SHA-1 of the disabled
     * marker. The same comparison pattern, with SHA-256 markers, is used by the two PIN checks
     * below.
     */
    private final boolean hasLockPattern(KeyValueStorage keyValueStorage) {
        byte[] lockPatternCurrentBytes =
                keyValueStorage.get("70696E5F73637265656E5F6C6F636B5F636F6465",
                        lockPatternFallbackBytes);
        String lockPatternEmptyHash = HashUtils.getSHA1("disabled_lock_pattern");
        Intrinsics.checkNotNullExpressionValue(lockPatternEmptyHash, "getSHA1(lockPatternEmptyValue)");
        byte[] lockPatternEmptyBytes = lockPatternEmptyHash.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(lockPatternEmptyBytes, "this as java.lang.String).getBytes(charset)");
        return !Arrays.equals(lockPatternCurrentBytes, lockPatternEmptyBytes)
                || Arrays.equals(lockPatternCurrentBytes, lockPatternFallbackBytes);
    }

    private final boolean hasPinCode(KeyValueStorage keyValueStorage) {
        byte[] pinCodeCurrentBytes =
                keyValueStorage.get("70696E5F73637265656E5F696E74656E745F636F6465",
                        pinCodeFallbackBytes);
        String pinCodeEmptyHash = HashUtils.getSHA256("disabled_pin_code");
        Intrinsics.checkNotNullExpressionValue(pinCodeEmptyHash, "getSHA256(pinCodeEmptyValue)");
        byte[] pinCodeEmptyBytes = pinCodeEmptyHash.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(pinCodeEmptyBytes, "this as java.lang.String).getBytes(charset)");
        return !Arrays.equals(pinCodeCurrentBytes, pinCodeEmptyBytes)
                || Arrays.equals(pinCodeCurrentBytes, pinCodeFallbackBytes);
    }

    private final boolean hasSixDigitPin(KeyValueStorage keyValueStorage) {
        byte[] sixDigitCurrentBytes =
                keyValueStorage.get("365F6C656E6774685F70696E5F636F6465",
                        sixDigitPinFallbackBytes);
        String sixDigitEmptyHash = HashUtils.getSHA256("disabled_pin_code_6_length");
        Intrinsics.checkNotNullExpressionValue(sixDigitEmptyHash, "getSHA256(pinCode6EmptyValue)");
        byte[] sixDigitEmptyBytes = sixDigitEmptyHash.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(sixDigitEmptyBytes, "this as java.lang.String).getBytes(charset)");
        return !Arrays.equals(sixDigitCurrentBytes, sixDigitEmptyBytes)
                || Arrays.equals(sixDigitCurrentBytes, sixDigitPinFallbackBytes);
    }

    /**
     * The three checks use separate keys, so any single enabled method is enough to make the app
     * lockable.
     */
    public final boolean isPinConfigured(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter(keyValueStorage, "keyValueStorage");
        return hasPinCode(keyValueStorage)
                || hasSixDigitPin(keyValueStorage)
                || hasLockPattern(keyValueStorage);
    }

    /**
     * On resume, an unlocked app only refreshes its unlock time, so the timeout is measured from
     * the latest resume. A locked app goes on to the full checkAppLock decision.
     */
    public final void onAppResumed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        KeyValueStorage keyValueStorage =
                TermiusStorage.getInstance().getKeyValueStorage();
        // The default for an absent key is the salted "true" string, so a fresh store parses as
        // locked.
        String currentLockedWithSalt = LockFlagUtils.saltWithFlag(true, "6170705F6C6F636B6564");
        byte[] currentLockedBytes =
                keyValueStorage.get("6170705F6C6F636B6564",
                        currentLockedWithSalt.getBytes(Charsets.UTF_8));
        if (!LockFlagUtils.parseSaltedFlag(
                new String(currentLockedBytes, Charsets.UTF_8),
                "6170705F6C6F636B6564",
                true
        )) {
            String currentTimeString = String.valueOf(System.currentTimeMillis());
            byte[] currentTimeBytes =
                    currentTimeString.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(currentTimeBytes, "this as java.lang.String).getBytes(charset)");
            keyValueStorage.put("6170705F756E6C6F636B5F74696D65", currentTimeBytes);
            return;
        }
        checkAppLock(context);
    }

    /**
     * Returns without writing when all three lock methods hold their disabled hashes. Otherwise,
     * if the flag reads unlocked, it refreshes the unlock time the way onAppResumed does.
     */
    public final void clearDefaultLock(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        KeyValueStorage keyValueStorage =
                TermiusStorage.getInstance().getKeyValueStorage();
        byte[] pinCodeBytes =
                keyValueStorage.get("70696E5F73637265656E5F696E74656E745F636F6465",
                        pinCodeDefaultBytes);
        String pinCodeHash = HashUtils.getSHA256("disabled_pin_code");
        Intrinsics.checkNotNullExpressionValue(pinCodeHash, "getSHA256(pinCodeEmptyValue)");
        byte[] pinCodeCompareBytes = pinCodeHash.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(pinCodeCompareBytes, "this as java.lang.String).getBytes(charset)");
        // The nesting means the early return at the innermost level is reached only when the PIN,
        // the six-digit PIN and the pattern all match their disabled values; any mismatch falls
        // through to the flag check.
        if (Arrays.equals(pinCodeBytes, pinCodeCompareBytes)) {
            byte[] sixDigitBytes =
                    keyValueStorage.get("365F6C656E6774685F70696E5F636F6465",
                            sixDigitPinDefaultBytes);
            String sixDigitHash =
                    HashUtils.getSHA256("disabled_pin_code_6_length");
            Intrinsics.checkNotNullExpressionValue(sixDigitHash, "getSHA256(pinCode6EmptyValue)");
            byte[] sixDigitCompareBytes = sixDigitHash.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(sixDigitCompareBytes, "this as java.lang.String).getBytes(charset)");
            if (Arrays.equals(sixDigitBytes, sixDigitCompareBytes)) {
                byte[] lockPatternBytes =
                        keyValueStorage.get("70696E5F73637265656E5F6C6F636B5F636F6465",
                                lockPatternDefaultBytes);
                String lockPatternHash = HashUtils.getSHA1("disabled_lock_pattern");
                Intrinsics.checkNotNullExpressionValue(lockPatternHash, "getSHA1(lockPatternEmptyValue)");
                byte[] lockPatternCompareBytes = lockPatternHash.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(lockPatternCompareBytes, "this as java.lang.String).getBytes(charset)");
                if (Arrays.equals(lockPatternBytes, lockPatternCompareBytes)) {
                    return;
                }
            }
        }
        String lockedWithSaltClear = LockFlagUtils.saltWithFlag(true, "6170705F6C6F636B6564");
        byte[] lockedBytesClear =
                keyValueStorage.get("6170705F6C6F636B6564",
                        lockedWithSaltClear.getBytes(Charsets.UTF_8));
        if (!LockFlagUtils.parseSaltedFlag(
                new String(lockedBytesClear, Charsets.UTF_8),
                "6170705F6C6F636B6564",
                true
        )) {
            byte[] unlockTimeBytes =
                    String.valueOf(System.currentTimeMillis()).getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(unlockTimeBytes, "this as java.lang.String).getBytes(charset)");
            keyValueStorage.put("6170705F756E6C6F636B5F74696D65", unlockTimeBytes);
        }
    }

    /**
     * Collects the timeout, the lock flag and the last unlock time, optionally starts a sync
     * connectivity check, then takes exactly one of three branches. Two of them call markUnlocked;
     * the third calls lockAndShowPinScreen.
     */
    public final void checkAppLock(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        KeyValueStorage keyValueStorage =
                TermiusStorage.getInstance().getKeyValueStorage();
        long currentTimeMillis = System.currentTimeMillis();
        byte[] timeoutBytes =
                keyValueStorage.get("70696E5F636F64655F74696D65",
                        "0".getBytes(Charsets.UTF_8));
        // Parsing and then turning the value back into text normalises it, so unparsable stored
        // text becomes "0" before the later comparison with "31".
        String timeoutString =
                String.valueOf(NumberParser.parseLongOrDefault(new String(timeoutBytes, Charsets.UTF_8), 0L));
        byte[] lockedBytes =
                keyValueStorage.get("6170705F6C6F636B6564",
                        LockFlagUtils.saltWithFlag(true, "6170705F6C6F636B6564")
                                .getBytes(Charsets.UTF_8));
        boolean isLocked =
                LockFlagUtils.parseSaltedFlag(
                        new String(lockedBytes, Charsets.UTF_8),
                        "6170705F6C6F636B6564",
                        true
                );
        byte[] unlockTimeBytes =
                keyValueStorage.get("6170705F756E6C6F636B5F74696D65",
                        "0".getBytes(Charsets.UTF_8));
        long unlockTimeMillis =
                NumberParser.parseLongOrDefault(new String(unlockTimeBytes, Charsets.UTF_8), 0L);
        int timeoutMinutes = Integer.valueOf(timeoutString).intValue();
        // The timeout is read as minutes. For example, an unlock time of 1,000,000 ms and a
        // timeout of 5 give a deadline of 1,000,000 + 5 × 60,000 = 1,300,000 ms. The 60000L
        // literal makes the product long.
        long deadlineMillis = unlockTimeMillis + timeoutMinutes * 60000L;
        // The check runs asynchronously, so the lock decision below does not wait for its
        // callback.
        if (TermiusStorage.getInstance().isSyncEnabled()
                && TermiusStorage.getInstance().isSyncOnUnlockEnabled()) {
            AsyncOnlineChecker.checkOnlineAsync(
                    SyncOnUnlockCallback.INSTANCE::onConnectionChanged
            );
        }
        // The app stays unlocked without a PIN prompt only when all three hold: the flag reads
        // unlocked, the app is not in the foreground, and the deadline has not passed.
        // markUnlocked then restamps the time, which pushes the deadline forward.
        if (!isLocked && !TermiusApplication.isAppInForeground()
                && currentTimeMillis < deadlineMillis) {
            markUnlocked(keyValueStorage);
        } else if (isPinConfigured(keyValueStorage)) {
            // a timeout value of 31 keeps the app unlocked
            if (!Intrinsics.areEqual(timeoutString, "31")) {
                lockAndShowPinScreen(keyValueStorage, context);
            } else {
                markUnlocked(keyValueStorage);
            }
        } else {
            markUnlocked(keyValueStorage);
        }
    }
    /**
     * Singleton callback passed to the connectivity check. When online it starts the profile and
     * bulk sync; when offline it posts "offline" to the connection status.
     */
    static final class SyncOnUnlockCallback extends Lambda implements Function1 {
        public static final SyncOnUnlockCallback INSTANCE =
                new SyncOnUnlockCallback();

        SyncOnUnlockCallback() {
            super(1);
        }

        public final void onConnectionChanged(boolean isOnline) {
            if (isOnline) {
                AppComponent.getInstance().getSyncService().startProfileAndBulkSync();
            } else {
                TermiusStorage.getInstance().getConnectionStatus().postValue("offline");
            }
        }

        /**
         * Function1 entry point; it unboxes the Boolean argument and returns Unit as the interface
         * requires.
         */
        @Override
        public Object invoke(Object obj) {
            onConnectionChanged(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }
}
