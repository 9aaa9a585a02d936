/*
 * Holds the lock-pattern state for the pattern screen: the stored pattern hash bytes, a marker
 * meaning no pattern, and three flags the screen reads. restoreLockState must run first, because
 * it computes the marker, loads the saved bytes from key-value storage and sets the locked flag;
 * methods that read pattern or emptyPattern before they are assigned throw
 * UninitializedPropertyAccessException. Drawn patterns are turned into SHA-1 strings by
 * PatternHasher and compared as UTF-8 bytes, and clearPatternState writes the in-memory bytes back
 * under the same storage key.
 */
package app.pincode;

import app.applock.LockScreenListener;

import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;
import com.server.auditor.ssh.client.pincode.pattern.widget.PatternHasher;

import app.crypto.HashUtils;
import storage.KeyValueStorage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import java.util.Arrays;
import java.util.List;

public final class PatternLockManager implements LockScreenListener.PatternCallbacks {

    public static final Companion Companion = new Companion(null);
    // Fallback value returned by the storage when no pattern has been saved
    private static final byte[] defaultPattern = {-11, -2, -8, -2};

    private final KeyValueStorage storage;
    /**
     * UTF-8 bytes of the current pattern hash, the no-pattern marker, or the storage fallback.
     */
    private byte[] pattern;
    /**
     * Set by setPatternVisible; together with patternEnabled it separates the confirmed state from
     * the cleared state.
     */
    private boolean pending;
    private boolean patternEnabled;

    /**
     * Set through setPatternLocked and reported by isPatternStarted.
     */
    private boolean hasPattern;
    /**
     * Marker bytes built in restoreLockState; they are assigned to pattern when the view is reset,
     * and compared with the stored value to decide whether a pattern lock is active.
     */
    private byte[] emptyPattern;

    public PatternLockManager(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter(keyValueStorage, "keyValueStorage");
        this.storage = keyValueStorage;
    }

    @Override
    public boolean isPatternValid(List<LockPatternView.Cell> patternCells) {
        Intrinsics.checkNotNullParameter(patternCells, "patternCells");
        // Validation hashes the drawn cells the same way onPatternRecorded does, so drawing the
        // same pattern again produces identical bytes.
        String patternHash = PatternHasher.patternToSha1(patternCells);
        Intrinsics.checkNotNullExpressionValue(patternHash, "patternToSha1(patternCells)");
        byte[] bytes = patternHash.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        byte[] pattern = this.pattern;
        if (pattern == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pattern");
            pattern = null;
        }
        // Arrays.equals compares contents, so two separately created arrays holding the same bytes
        // match.
        return java.util.Arrays.equals(pattern, bytes);
    }

    @Override
    public void resetPatternView() {
        byte[] emptyPattern = this.emptyPattern;
        if (emptyPattern == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyPattern");
            emptyPattern = null;
        }
        // Reset swaps in the marker without touching storage; only a later clearPatternState
        // persists it, after which restoreLockState reports the lock as off.
        this.pattern = emptyPattern;
        setPatternVisible(false);
    }

    public void restoreLockState() {
        String sha1 = HashUtils.getSHA1("disabled_lock_pattern");
        Intrinsics.checkNotNullExpressionValue(sha1, "getSHA1(ProtectionLockHe\u2026er.lockPatternEmptyValue)");
        byte[] bytes = sha1.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        this.emptyPattern = bytes;
        // When nothing was saved, storage returns defaultPattern, which isPatternSet then treats
        // as not set.
        this.pattern = this.storage.getByteArray("70696E5F73637265656E5F6C6F636B5F636F6465", defaultPattern);
        byte[] pattern = this.pattern;
        if (pattern == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pattern");
            pattern = null;
        }
        byte[] emptyPattern = this.emptyPattern;
        if (emptyPattern == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyPattern");
            emptyPattern = null;
        }
        // The lock counts as active whenever the loaded bytes differ from the marker.
        setPatternLocked(!java.util.Arrays.equals(pattern, emptyPattern));
        setPatternVisible(false);
    }

    @Override
    public void setPatternVisible(boolean pending) {
        this.pending = pending;
    }

    @Override
    public void clearPatternState() {
        byte[] pattern = this.pattern;
        if (pattern == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pattern");
            pattern = null;
        }
        // Persists whatever pattern holds now, whether a recorded hash or the marker, under the
        // key that restoreLockState reads.
        this.storage.putByteArray("70696E5F73637265656E5F6C6F636B5F636F6465", pattern);
    }

    @Override
    public void onPatternRecorded(List<LockPatternView.Cell> patternCells) {
        Intrinsics.checkNotNullParameter(patternCells, "patternCells");
        String patternHash = PatternHasher.patternToSha1(patternCells);
        Intrinsics.checkNotNullExpressionValue(patternHash, "patternToSha1(patternCells)");
        byte[] bytes = patternHash.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        this.pattern = bytes;
    }

    @Override
    public void setPatternLocked(boolean locked) {
        this.hasPattern = locked;
    }

    @Override
    public boolean isPatternStarted() {
        return this.hasPattern;
    }

    @Override
    public boolean isPatternConfirmed() {
        // Confirmed and cleared both require patternEnabled and differ only in pending, so at most
        // one of them is true, and both are false when patternEnabled is false.
        return isPatternEmpty() && !isPending();
    }

    @Override
    public boolean isPatternEmpty() {
        // Reports the flag set by setPatternEnabled.
        return this.patternEnabled;
    }

    @Override
    public boolean isPatternSet() {
        byte[] pattern = this.pattern;
        if (pattern == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pattern");
            pattern = null;
        }
        // Only the storage fallback counts as unset here, so the marker bytes count as set.
        return !java.util.Arrays.equals(pattern, defaultPattern);
    }

    @Override
    public boolean isPatternCleared() {
        return isPatternEmpty() && isPending();
    }

    public boolean isPending() {
        return this.pending;
    }

    public void setPatternEnabled(boolean enabled) {
        this.patternEnabled = enabled;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
