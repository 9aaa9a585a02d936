/*
 * Collects the key store aliases beginning with "hw_" whose keys cannot be used for biometric
 * signing. When the device cannot do strong biometric authentication, every such alias is
 * returned. Otherwise only private-key entries whose key fails signature initialization with
 * KeyPermanentlyInvalidatedException are returned. Any other failure is rethrown unchanged through
 * sneakyThrow.
 */
package app.sshkeys;

import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.biometric.BiometricManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.security.KeyStore;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class HardwareKeyLister {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Signature algorithm used only to test whether a key can still be initialized for signing.
     */
    private static final String KEY_ALGORITHM = "SHA256withECDSA";
    private final BiometricManager biometricManager;
    private final KeyStore keyStore;

    public HardwareKeyLister(BiometricManager biometricManager, KeyStore keyStore) {
        Intrinsics.checkNotNullParameter(biometricManager, "biometricManager");
        Intrinsics.checkNotNullParameter(keyStore, "keyStore");
        this.biometricManager = biometricManager;
        this.keyStore = keyStore;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final List<String> listHardwareKeyAliases() {
        try {
            // Checked once up front; when strong biometrics are unavailable, every "hw_" alias is
            // returned without reading its entry.
            boolean canAuthenticate = this.biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
            ArrayList<String> arrayList = new ArrayList<>();
            Enumeration<String> keyAliases = this.keyStore.aliases();
            while (keyAliases.hasMoreElements()) {
                String alias = keyAliases.nextElement();
                Intrinsics.checkNotNullExpressionValue(alias, "alias");
                // The prefix check is case-sensitive (ignoreCase is false), so an alias such as
                // "HW_key" is skipped.
                if (!StringsKt.startsWith(alias, "hw_", false)) {
                    continue;
                }
                if (!canAuthenticate) {
                    arrayList.add(alias);
                    continue;
                }
                // Entries that are not private keys, such as secret keys or trusted certificates,
                // are skipped.
                KeyStore.Entry entry = this.keyStore.getEntry(alias, null);
                if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                    continue;
                }
                // Only keys invalidated by a biometric change are listed
                try {
                    // Only initSign is called and nothing is signed; any exception other than
                    // KeyPermanentlyInvalidatedException ends the whole listing through the outer
                    // catch.
                    Signature.getInstance(KEY_ALGORITHM).initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
                } catch (KeyPermanentlyInvalidatedException e) {
                    arrayList.add(alias);
                }
            }
            return arrayList;
        } catch (Throwable throwable) {
            // Key store and signature errors are checked exceptions; they leave this method as
            // thrown, not wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
