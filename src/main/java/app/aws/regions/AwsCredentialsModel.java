/*
 * Holds four strings, an access key id, a secret, a region name and a bucket name, each rejected
 * at construction if null. Equality, hashing and the text form all come from those four fields.
 * Two instances built from the same strings therefore compare equal and hash alike, so they can
 * serve as map keys.
 */
package app.aws.regions;

import kotlin.jvm.internal.Intrinsics;

public final class AwsCredentialsModel {
    private final String accessKeyId;
    private final String secretToken;
    private final String regionName;
    private final String specificBucketName;

    /**
     * Each null check throws before any field is assigned, so a built instance never holds a null
     * and hashCode can call the field hashes directly.
     */
    public AwsCredentialsModel(String accessKeyId, String secretToken, String regionName, String specificBucketName) {
        Intrinsics.checkNotNullParameter(accessKeyId, "accessKeyId");
        Intrinsics.checkNotNullParameter(secretToken, "secretToken");
        Intrinsics.checkNotNullParameter(regionName, "regionName");
        Intrinsics.checkNotNullParameter(specificBucketName, "specificBucketName");
        this.accessKeyId = accessKeyId;
        this.secretToken = secretToken;
        this.regionName = regionName;
        this.specificBucketName = specificBucketName;
    }

    public final String getAccessKeyId() {
        return this.accessKeyId;
    }

    public final String getRegionName() {
        return this.regionName;
    }

    public final String getSecretToken() {
        return this.secretToken;
    }

    public final String getSpecificBucketName() {
        return this.specificBucketName;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the fields in declaration order and stops at the first mismatch; the class is
        // final, so instanceof acts as an exact type test.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AwsCredentialsModel)) {
            return false;
        }
        AwsCredentialsModel other = (AwsCredentialsModel) obj;
        if (!Intrinsics.areEqual(this.accessKeyId, other.accessKeyId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.secretToken, other.secretToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.regionName, other.regionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.specificBucketName, other.specificBucketName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes as ((a*31+b)*31+c)*31+d; with hashes 1, 2, 3, 4 this gives
        // ((31+2)*31+3)*31+4 = 31810, and overflow simply wraps in int arithmetic.
        return (((((this.accessKeyId.hashCode() * 31) + this.secretToken.hashCode()) * 31) + this.regionName.hashCode()) * 31) + this.specificBucketName.hashCode();
    }

    @Override
    public String toString() {
        return "AwsCredentialsModel(accessKeyId=" + this.accessKeyId + ", secretToken=" + this.secretToken + ", regionName=" + this.regionName + ", specificBucketName=" + this.specificBucketName + ')';
    }
}
