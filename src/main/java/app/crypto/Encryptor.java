/*
 * Works on a copy of the model made by a Gson JSON round trip, so the caller's object is left as
 * it was. It then walks the copy's class and superclasses and runs each marked String field
 * through the cipher. With encryption off, the copy comes back unchanged.
 */
package app.crypto;

import com.google.gson.Gson;

import encryption.EncryptedContent;
import encryption.EncryptedField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Encrypts and decrypts the app's models with a cipher, when encryption is enabled. */
public class Encryptor {

    private static final Gson GSON = new Gson();

    private final BaseCipher cipher;
    private final boolean encryptionEnabled;

    public Encryptor(BaseCipher cipher, boolean encryptionEnabled) {
        this.cipher = cipher;
        this.encryptionEnabled = encryptionEnabled;
    }

    /** A copy of the model with its @EncryptedField and @EncryptedContent strings encrypted. */
    public <T> T encrypt(T model, Class<T> type) throws IllegalAccessException {
        return transform(model, type, true);
    }

    /** A copy of the model with its @EncryptedField and @EncryptedContent strings decrypted. */
    public <T> T decrypt(T model, Class<T> type) throws IllegalAccessException {
        return transform(model, type, false);
    }

    private <T> T transform(T model, Class<T> type, boolean encrypt) throws IllegalAccessException {
        if (model == null) {
            return null;
        }
        // Fields Gson does not serialize, such as transient ones, come back at their defaults in
        // the copy.
        T copy = GSON.fromJson(GSON.toJson(model), type);
        if (!encryptionEnabled) {
            return copy;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Only instance fields of type String that carry either annotation are touched;
                // fields of other types with the annotations are skipped.
                if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())
                        || (!field.isAnnotationPresent(EncryptedField.class) && !field.isAnnotationPresent(EncryptedContent.class))) {
                    continue;
                }
                field.setAccessible(true);
                String value = (String) field.get(copy);
                // Null fields stay null. A cipher that fails gives null, and that null then
                // replaces the field's value.
                if (value != null) {
                    field.set(copy, encrypt ? cipher.encrypt(value) : cipher.decrypt(value));
                }
            }
        }
        return copy;
    }
}
