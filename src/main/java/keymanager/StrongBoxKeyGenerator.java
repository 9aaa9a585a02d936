/*
 * Creates an EC signing key pair described by a KeyGenParameterSpec that demands strong biometric
 * authentication. createHardwareKeyPair checks that strong biometrics are available, picks a fresh
 * alias and hands off to generateKeyPairWithStrongBox, which tries a StrongBox-backed key on
 * Android 12 and newer and falls back to an ordinary key when StrongBox is missing. Each outcome
 * is reported as a KeyGenResult case, and buildKeySpec supplies the same key parameters for both
 * attempts.
 */
package keymanager;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;

import androidx.biometric.BiometricManager;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import kotlin.coroutines.Continuation;

public final class StrongBoxKeyGenerator {
    public static final Companion Companion = new Companion(null);
    private final KeyStore keyStore;
    private final BiometricManager biometricManager;
    /**
     * Called once per createHardwareKeyPair with the algorithm name; its generator serves both the
     * StrongBox attempt and the fallback.
     */
    private final Function1<String, KeyPairGenerator> keyPairGeneratorCreator;


    @SuppressWarnings("unchecked")
    public StrongBoxKeyGenerator(final KeyStore androidKeyStore,
                                 final BiometricManager biometricManager,
                                 final Function1<? super String, ? extends KeyPairGenerator> keyPairGeneratorCreator) {
        Intrinsics.checkNotNullParameter(androidKeyStore, "androidKeyStore");
        Intrinsics.checkNotNullParameter(biometricManager, "biometricManager");
        Intrinsics.checkNotNullParameter(keyPairGeneratorCreator, "keyPairGeneratorCreator");

        keyStore = androidKeyStore;
        this.biometricManager = biometricManager;
        // The cast only drops the wildcards; each call passes a String and reads back a
        // KeyPairGenerator.
        this.keyPairGeneratorCreator = (Function1<String, KeyPairGenerator>) keyPairGeneratorCreator;
    }

    /**
     * Recursion is at most one level deep: a StrongBoxUnavailableException retries with
     * useStrongBox false, which skips the guarded block. For example, on API 33 without StrongBox
     * hardware the first attempt throws, the retry builds a plain spec and returns Success. Other
     * exceptions in the StrongBox attempt give Failed, while exceptions on the plain path
     * propagate to the caller.
     */
    private KeyGenResult generateKeyPairWithStrongBox(final String keyAlias,
                                            final boolean useStrongBox,
                                            final KeyPairGenerator keyPairGenerator) throws InvalidAlgorithmParameterException {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && useStrongBox) {

            try {
                keyPairGenerator.initialize(buildKeySpec(keyAlias, useStrongBox));
                final KeyPair kp = keyPairGenerator.generateKeyPair();
                return new KeyGenResult.Success(kp);

            } catch (StrongBoxUnavailableException e) {
                return generateKeyPairWithStrongBox(keyAlias, false, keyPairGenerator);
            } catch (Exception e) {
                return KeyGenResult.Failed.INSTANCE;
            }

        }


        // Reached below API 31 or when StrongBox is not requested.
        keyPairGenerator.initialize(buildKeySpec(keyAlias, false));
        final KeyPair keyPair = keyPairGenerator.generateKeyPair();
        return new KeyGenResult.Success(keyPair);
    }

    /**
     * The spec restricts the key to signing with SHA-256 digests at a 256-bit size, and requires
     * user authentication.
     */
    private KeyGenParameterSpec buildKeySpec(String keyAlias, boolean useStrongBox) {
        final KeyGenParameterSpec.Builder paramsBuilder = new KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_SIGN
        );

        applyStrongBox(paramsBuilder, useStrongBox);

        paramsBuilder.setDigests(KeyProperties.DIGEST_SHA256);
        paramsBuilder.setUserAuthenticationRequired(true);

        // On API 30 and newer a timeout of 0 demands authentication for every use of the key, and
        // only strong biometrics satisfy it; older versions only get the requirement flag set
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final int timeoutSeconds = 0;

            final int authTypes = KeyProperties.AUTH_BIOMETRIC_STRONG;
            paramsBuilder.setUserAuthenticationParameters(timeoutSeconds, authTypes);
        }

        paramsBuilder.setKeySize(256);
        final KeyGenParameterSpec keySpec = paramsBuilder.build();
        Intrinsics.checkNotNullExpressionValue(keySpec, "Builder(\n            key\u2026        build()\n        }");
        return keySpec;
    }

    /**
     * setIsStrongBoxBacked exists from API 28, so the flag is applied only there and only when
     * requested.
     */
    private void applyStrongBox(KeyGenParameterSpec.Builder paramsBuilder, boolean useStrongBox) {
        if (useStrongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            paramsBuilder.setIsStrongBoxBacked(true);
    }

    /**
     * Returns Duplicate if the new alias already exists, otherwise the generation result. The
     * generator is created before the biometric check, so a failing factory throws even on devices
     * that would report Unsupported.
     */
    public final Object createHardwareKeyPair(final Continuation<? super KeyGenResult> completion) {
        try {
            final KeyPairGenerator keyPairGenerator = keyPairGeneratorCreator.invoke(KeyProperties.KEY_ALGORITHM_EC);
            // Any status other than BIOMETRIC_SUCCESS returns Unsupported before the keystore is
            // read.
            boolean isHardwareProtected = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;

            if (!isHardwareProtected) {
                return KeyGenResult.Unsupported.INSTANCE;
            } else {
                Enumeration<String> aliases = keyStore.aliases();
                Intrinsics.checkNotNullExpressionValue(aliases, "androidKeyStore.aliases()");

                List<String> aliasList = Collections.list(aliases);
                Intrinsics.checkNotNullExpressionValue(aliasList, "list(this)");


                // A random UUID after the "hw_" prefix makes a clash unlikely; the check below
                // still refuses to reuse an existing alias.
                final String keyAlias = "hw_" + UUID.randomUUID();
                final boolean useStrongBox = true;

                if (aliasList.contains(keyAlias)) {
                    return KeyGenResult.Duplicate.INSTANCE;
                }

                return generateKeyPairWithStrongBox(keyAlias, useStrongBox, keyPairGenerator);
            }
        } catch (Throwable throwable) {
            // Errors from the keystore or the factory escape to the caller instead of becoming
            // Failed.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Outcome of key creation: Success carries the key pair, while Unsupported, Failed and
     * Duplicate are stateless singletons that callers can compare by identity.
     */
    public abstract static class KeyGenResult {
        private KeyGenResult() {
        }

        public KeyGenResult(DefaultConstructorMarker marker) {
            this();
        }

        public static final class Success extends KeyGenResult {
            private final KeyPair keyPair;

            public Success(KeyPair keyPair) {
                super(null);
                Intrinsics.checkNotNullParameter(keyPair, "keyPair");
                this.keyPair = keyPair;
            }

            public final KeyPair getKeyPair() {
                return this.keyPair;
            }

            public boolean equals(final Object that) {
                if (this == that) {
                    return true;
                } else if (!(that instanceof Success)) {
                    return false;
                } else {
                    final Success other = (Success) that;
                    return Intrinsics.areEqual(this.keyPair, other.keyPair);
                }
            }

            public int hashCode() {
                return this.keyPair.hashCode();
            }

            public String toString() {
                return "Success(keyPair=" + this.keyPair + ")";
            }
        }

        public static final class Unsupported extends KeyGenResult {
            public static final Unsupported INSTANCE = new Unsupported();

            private Unsupported() {
                super(null);
            }
        }

        public static final class Failed extends KeyGenResult {
            public static final Failed INSTANCE = new Failed();

            private Failed() {
                super(null);
            }
        }

        public static final class Duplicate extends KeyGenResult {
            public static final Duplicate INSTANCE = new Duplicate();

            private Duplicate() {
                super(null);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
