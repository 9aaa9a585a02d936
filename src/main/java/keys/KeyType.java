package keys;

/**
 * SSH key algorithms; NONE marks a key whose type is not known yet. The name is what a key row
 * stores as its type.
 */
public enum KeyType {
    RSA,
    DSA,
    ECDSA,
    ED25519,
    NONE
}
