package featureflags;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import kotlin.jvm.internal.Intrinsics;

/**
 * Feature toggle for encryption schema version.
 */
public final class EncryptionSchemaProvider {

    private final InsensitiveKeyValueRepository keyValueRepository;

    /**
     * Reads the flag on every call, so the value reflects the repository's current contents.
     */
    public EncryptionSchemaProvider(InsensitiveKeyValueRepository insensitiveKeyValueRepository) {
        Intrinsics.checkNotNullParameter(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        keyValueRepository = insensitiveKeyValueRepository;
    }

    /**
     * Returns the stored encryption schema, "v3" when none is stored.
     */
    public final String getEncryptionSchema() {
        String result = keyValueRepository.getString("feature_toggle_encryption_schema", "v3");
        // Also covers a null result from the repository, so callers never see null.
        return result != null ? result : "v3";
    }
}
