/*
 * Accepts a string only if it splits around exactly one "@" into two non-empty parts; split drops
 * a trailing empty part, so "a@" fails the count check.
 */
package app.util;

import android.text.TextUtils;

public class EmailValidator {
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email) || !email.contains("@"))
            return false;

        String[] splitParts = email.split("@");
        if (splitParts.length != 2) {
            return false;
        }

        String domainZone = splitParts[0];
        String emailZone = splitParts[1];

        return !domainZone.isEmpty() && !emailZone.isEmpty();
    }
}
