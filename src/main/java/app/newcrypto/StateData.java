/*
 * Mutable holder of new-encryption form state, whose fields Gson maps under the listed JSON keys:
 * encoded password bytes, a code, a password-strength flag and a resend cool-down value. The
 * no-argument constructor fills every field with a default, and Gson can use it before assigning
 * fields from JSON. Equality and hashing combine all four fields.
 */
package app.newcrypto;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StateData {
    /**
     * Non-null: the constructor and the setter reject null, and the default is an empty array.
     */
    @SerializedName("password")
    private byte[] encodedPassword;

    @SerializedName("code")
    private String code;

    @SerializedName("passwordIsStrengthEnough")
    private boolean passwordIsStrengthEnough;

    /**
     * Set only by a constructor or by deserialization; defaults to 0.
     */
    @SerializedName("resendCoolDownUntil")
    private long resendCoolDownUntil;

    public StateData(byte[] encodedPassword, String code, boolean passwordIsStrengthEnough, long resendCoolDownUntil) {
        Intrinsics.checkNotNullParameter(encodedPassword, "encodedPassword");
        Intrinsics.checkNotNullParameter(code, "code");
        this.encodedPassword = encodedPassword;
        this.code = code;
        this.passwordIsStrengthEnough = passwordIsStrengthEnough;
        this.resendCoolDownUntil = resendCoolDownUntil;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public StateData(byte[] encodedPassword, String code, boolean passwordIsStrengthEnough, long resendCoolDownUntil, int mask, DefaultConstructorMarker marker) {
        // For example, mask 5 (bits 1 and 4) replaces the password with an empty array and the
        // flag with false, and keeps the code and the cool-down.
        this((mask & 1) != 0 ? new byte[0] : encodedPassword, (mask & 2) != 0 ? "" : code, (mask & 4) != 0 ? false : passwordIsStrengthEnough, (mask & 8) != 0 ? 0L : resendCoolDownUntil);
    }

    public StateData() {
        // Mask 15 sets all four bits, so the nulls passed here are replaced: empty password, empty
        // code, false and 0.
        this(null, null, false, 0L, 15, null);
    }

    public final String getCode() {
        return this.code;
    }

    public final byte[] getEncodedPassword() {
        return this.encodedPassword;
    }

    public final boolean getPasswordIsStrengthEnough() {
        return this.passwordIsStrengthEnough;
    }

    public final void setCode(String code) {
        Intrinsics.checkNotNullParameter(code, "<set-?>");
        this.code = code;
    }

    public final void setEncodedPassword(byte[] encodedPassword) {
        Intrinsics.checkNotNullParameter(encodedPassword, "<set-?>");
        this.encodedPassword = encodedPassword;
    }

    @Override
    public String toString() {
        return "StateData(encodedPassword=" + Arrays.toString(this.encodedPassword) + ", code=" + this.code + ", passwordIsStrengthEnough=" + this.passwordIsStrengthEnough + ", resendCoolDownUntil=" + this.resendCoolDownUntil + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StateData)) {
            return false;
        }
        StateData stateData = (StateData) other;
        if (!Intrinsics.areEqual(this.encodedPassword, stateData.encodedPassword) || !Intrinsics.areEqual(this.code, stateData.code) || this.passwordIsStrengthEnough != stateData.passwordIsStrengthEnough || this.resendCoolDownUntil != stateData.resendCoolDownUntil) {
            return false;
        }
        return true;
    }

    public final void setPasswordIsStrengthEnough(boolean passwordIsStrengthEnough) {
        this.passwordIsStrengthEnough = passwordIsStrengthEnough;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode feeds the password's contents, not its identity, into the hash; for the
        // default instance this gives (1*31+0)*31 = 961.
        int hashCode = ((Arrays.hashCode(this.encodedPassword) * 31) + this.code.hashCode()) * 31;
        boolean strongEnough = this.passwordIsStrengthEnough;
        int strongEnoughHash = strongEnough ? 1 : 0;
        if (strongEnoughHash != 0) {
            strongEnoughHash = 1;
        }
        // The flag adds 1 or 0; for the default instance the result is (961+0)*31 + 0 = 29791.
        return ((hashCode + strongEnoughHash) * 31) + Long.hashCode(this.resendCoolDownUntil);
    }
}
