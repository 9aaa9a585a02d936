package app.crypto

/**
 * UTF-8 bytes of the password characters; the caller wipes both arrays after use.
 */
fun charsToBytes(chars: CharArray): ByteArray = HashUtils.toBytes(chars)

/**
 * The bytes as lower-case hex characters: the encoded form in which a password is handed on.
 */
fun bytesToChars(bytes: ByteArray): CharArray = HashUtils.bytesToHexChars(bytes)
