/*
 * Navigation arguments that carry one Calendar under "extendedUntilDate" as a Serializable.
 * toBundle writes it and fromBundle reads it back. The constructor rejects null, so reading a
 * bundle that lacks the key throws IllegalArgumentException.
 */
package fragments.premium.trial;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.Calendar;

/**
 * Arguments of the trial-extended screen: the day the extended trial ends ("extendedUntilDate",
 * required and non-null).
 */
public class ProTrialSuccessfullyExtendedArgs implements NavArgs {
    private static final String EXTENDED_UNTIL_DATE = "extendedUntilDate";

    private final Calendar extendedUntilDate;

    public ProTrialSuccessfullyExtendedArgs(Calendar extendedUntilDate) {
        if (extendedUntilDate == null) {
            throw new IllegalArgumentException("Argument \"extendedUntilDate\" is marked as non-null but was passed a null value.");
        }
        this.extendedUntilDate = extendedUntilDate;
    }

    public static ProTrialSuccessfullyExtendedArgs fromBundle(Bundle bundle) {
        // The class loader is set before the Serializable is read back from the bundle.
        bundle.setClassLoader(ProTrialSuccessfullyExtendedArgs.class.getClassLoader());
        // A missing key gives null here, which the constructor turns into the exception.
        return new ProTrialSuccessfullyExtendedArgs((Calendar) bundle.getSerializable(EXTENDED_UNTIL_DATE));
    }

    public Calendar getExtendedUntilDate() {
        return extendedUntilDate;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTENDED_UNTIL_DATE, extendedUntilDate);
        return bundle;
    }
}
