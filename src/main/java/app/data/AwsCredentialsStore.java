/*
 * Persists a four-field credential set (access key id, secret token, region name, bucket name) in
 * a KeyValueStorage, one UTF-8 byte array per field under fixed hex-string keys.
 * saveAwsCredentials writes all four entries, getAwsCredentials reads them back into an
 * AwsCredentialsModel, clearAwsCredentials removes them, and hasAwsCredentials inspects the result
 * of getAwsCredentials. Each field's key string appears in three methods, so changing one key
 * means changing it in every place it is used.
 */
package app.data;

import java.nio.charset.Charset;

import app.aws.regions.AwsCredentialsModel;
import storage.KeyValueStorage;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AwsCredentialsStore {
    private final KeyValueStorage keyValueStorage;

    public AwsCredentialsStore(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter(keyValueStorage, "keyValueStorage");
        this.keyValueStorage = keyValueStorage;
    }

    /**
     * Removes each of the four entries independently, so a partly filled store is cleared the same
     * way as a full one.
     */
    public final void clearAwsCredentials() {
        keyValueStorage.remove("6150B9DD15CA7CE6C1BE16FFDD83");
        keyValueStorage.remove("617F64535997E3A43AE129A5C868");
        keyValueStorage.remove("6177735F73335F6275636B65745F6E616D65");
        keyValueStorage.remove("6177735F73335F726567696F6E5F6E616D65");
    }

    public final AwsCredentialsModel getAwsCredentials() {
        // Missing entries default to an empty byte array, which decodes to an empty string, so a
        // missing field reads back as an empty string.
        String accessKeyId = new String(this.keyValueStorage.getByteArray("6150B9DD15CA7CE6C1BE16FFDD83", new byte[0]), Charsets.UTF_8);
        String secretToken = new String(this.keyValueStorage.getByteArray("617F64535997E3A43AE129A5C868", new byte[0]), Charsets.UTF_8);
        String regionName = new String(this.keyValueStorage.getByteArray("6177735F73335F726567696F6E5F6E616D65", new byte[0]), Charsets.UTF_8);
        String specificBucketName = new String(this.keyValueStorage.getByteArray("6177735F73335F6275636B65745F6E616D65", new byte[0]), Charsets.UTF_8);
        // Arguments are passed in the order access key id, secret token, region name, bucket name.
        return new AwsCredentialsModel(accessKeyId, secretToken, regionName, specificBucketName);
    }

    /**
     * Returns true as soon as any one field is non-blank and false only when all four are empty or
     * whitespace-only, as after clearAwsCredentials; for example access key "", secret "", region
     * " " and bucket "b" returns true at the bucket check.
     */
    public final boolean hasAwsCredentials() {
        AwsCredentialsModel awsCredentials = getAwsCredentials();
        CharSequence accessKeyId = awsCredentials.getAccessKeyId();
        if (!StringsKt.isBlank(accessKeyId)) {
            return true;
        }
        CharSequence secretToken = awsCredentials.getSecretToken();
        if (!StringsKt.isBlank(secretToken)) {
            return true;
        }
        CharSequence regionName = awsCredentials.getRegionName();
        if (!StringsKt.isBlank(regionName)) {
            return true;
        }
        CharSequence specificBucketName = awsCredentials.getSpecificBucketName();
        if (!StringsKt.isBlank(specificBucketName)) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites all four entries using UTF-8, the charset getAwsCredentials decodes with; a blank
     * field is stored as an empty or whitespace array rather than removed, and hasAwsCredentials
     * still treats it as blank.
     */
    public final void saveAwsCredentials(AwsCredentialsModel awsCredentials) {
        Intrinsics.checkNotNullParameter(awsCredentials, "awsCredentials");
        KeyValueStorage keyValueStorage = this.keyValueStorage;
        String accessKeyId = awsCredentials.getAccessKeyId();
        Charset charset = Charsets.UTF_8;
        byte[] accessKeyIdBytes = accessKeyId.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(accessKeyIdBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.putByteArray("6150B9DD15CA7CE6C1BE16FFDD83", accessKeyIdBytes);
        byte[] secretTokenBytes = awsCredentials.getSecretToken().getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(secretTokenBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.putByteArray("617F64535997E3A43AE129A5C868", secretTokenBytes);
        byte[] regionNameBytes = awsCredentials.getRegionName().getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(regionNameBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.putByteArray("6177735F73335F726567696F6E5F6E616D65", regionNameBytes);
        byte[] bucketNameBytes = awsCredentials.getSpecificBucketName().getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bucketNameBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.putByteArray("6177735F73335F6275636B65745F6E616D65", bucketNameBytes);
    }
}
