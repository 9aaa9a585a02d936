/*
 * Encodes a boolean by appending "true" or "false" to a salt string, and decodes it by checking
 * for the salt prefix, falling back to a default otherwise.
 */
package app.applock;

import kotlin.jvm.internal.Intrinsics;

public final class LockFlagUtils {
    public static final String saltWithFlag(boolean value, String salt) {
        Intrinsics.checkNotNullParameter(salt, "salt");
        return salt + value;
    }

    public static final boolean parseSaltedFlag(String value, String salt, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(value, "<this>");
        Intrinsics.checkNotNullParameter(salt, "salt");
        // Four is the length of "true". For salt "ab": "abtrue" gives true, "abfalse" gives false,
        // and "ab" or "xxtrue" return the default. Boolean.parseBoolean gives false for any
        // non-"true" remainder, including "abtrueX".
        int expectedLength = salt.length() + 4;
        if (value.length() < expectedLength) {
            return defaultValue;
        }
        String prefix = value.subSequence(0, salt.length()).toString();
        if (!Intrinsics.areEqual(prefix, salt)) {
            return defaultValue;
        }
        String remainder = value.subSequence(salt.length(), value.length()).toString();
        return Boolean.parseBoolean(remainder);
    }
}
