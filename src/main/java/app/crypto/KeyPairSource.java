/*
 * Contract for objects that hand out a key pair together with an encoded key byte form.
 */
package app.crypto;

import com.valmenex.termius.libtermius.crypto.KeyPair;

public interface KeyPairSource {
    KeyPair getKeyPair();

    byte[] getEncodedKey();
}
