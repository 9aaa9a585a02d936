/*
 * Holds the AWS access key, secret key, region and bucket for the import screens. The constructor
 * loads all four from the app's key-value storage and exposes each one as LiveData for fragments
 * to read. Saving goes the other way: keepAwsEc2Credentials and keepAwsS3Credentials encode the
 * plain strings and write them under the same storage keys the constructor reads, so the next
 * instance built picks them up. clearAwsCredentials hands the storage cleanup to
 * AwsCredentialsHelper and then blanks every LiveData value. The keep-credentials flag is only
 * stored here for callers to read and set; no method in this class branches on it.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.amazonaws.regions.Regions;
import com.server.auditor.ssh.client.app.TermiusStorage;

import storage.KeyValueStorage;

import text.TextCharsets;

public final class AwsCredentialsViewModel extends ViewModel {

    private final MutableLiveData<String> accessKeyLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> secretKeyLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> regionLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> specificBucketLiveData = new MutableLiveData<>();

    /**
     * Defaults to true, and clearAwsCredentials resets it to true.
     */
    private boolean isKeepCredentials = true;

    public AwsCredentialsViewModel() {
        KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();
        // The empty byte array is the default passed for an absent entry, so an unset key decodes
        // to an empty string.
        String accessKey = new String(keyValueStorage.get("6150B9DD15CA7CE6C1BE16FFDD83", new byte[0]), TextCharsets.DEFAULT);
        String secretKey = new String(keyValueStorage.get("617F64535997E3A43AE129A5C868", new byte[0]), TextCharsets.DEFAULT);
        String bucket = new String(keyValueStorage.get("6177735F73335F6275636B65745F6E616D65", new byte[0]), TextCharsets.DEFAULT);
        String region = new String(keyValueStorage.get("6177735F73335F726567696F6E5F6E616D65", new byte[0]), TextCharsets.DEFAULT);

        accessKeyLiveData.setValue(accessKey);
        secretKeyLiveData.setValue(secretKey);
        specificBucketLiveData.setValue(bucket);
        // An empty stored region is replaced with the SDK's default region name, unlike the other
        // three values, which stay empty.
        if (!TextUtils.isEmpty(region)) {
            regionLiveData.setValue(region);
        } else {
            regionLiveData.setValue(Regions.DEFAULT_REGION.getName());
        }
    }

    /**
     * Each getter returns the MutableLiveData itself, so screens can write edited values straight
     * into it.
     */
    public final MutableLiveData<String> getAccessKeyLiveData() {
        return accessKeyLiveData;
    }

    public final MutableLiveData<String> getSecretKeyLiveData() {
        return secretKeyLiveData;
    }

    public final MutableLiveData<String> getRegionLiveData() {
        return regionLiveData;
    }

    public final MutableLiveData<String> getSpecificBucketLiveData() {
        return specificBucketLiveData;
    }

    public final boolean isKeepCredentials() {
        return isKeepCredentials;
    }

    public final void setKeepCredentials(boolean keepCredentials) {
        isKeepCredentials = keepCredentials;
    }

    /**
     * Clears the persisted credentials through AwsCredentialsHelper, then empties the in-memory
     * values. The region becomes "" here, not the default region the constructor would pick.
     */
    public final void clearAwsCredentials() {
        AwsCredentialsHelper.clearCredentials();

        accessKeyLiveData.setValue("");
        secretKeyLiveData.setValue("");
        regionLiveData.setValue("");
        specificBucketLiveData.setValue("");
        isKeepCredentials = true;
    }

    /**
     * Writes the access key, secret and region under the keys the constructor reads and leaves the
     * stored bucket entry untouched. If an argument is null, getBytes throws at that point, so any
     * earlier puts in this method are already stored.
     */
    public final void keepAwsEc2Credentials(
            String accessKeyPlain,
            String secretTokenPlain,
            String regionNamePlain) {
        KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();
        byte[] accessKeyBytes = accessKeyPlain.getBytes(TextCharsets.DEFAULT);
        keyValueStorage.put("6150B9DD15CA7CE6C1BE16FFDD83", accessKeyBytes);
        byte[] secretTokenBytes = secretTokenPlain.getBytes(TextCharsets.DEFAULT);
        keyValueStorage.put("617F64535997E3A43AE129A5C868", secretTokenBytes);
        byte[] regionNameBytes = regionNamePlain.getBytes(TextCharsets.DEFAULT);
        keyValueStorage.put("6177735F73335F726567696F6E5F6E616D65", regionNameBytes);
    }

    /**
     * Same as keepAwsEc2Credentials plus the bucket name, written in the order access key, secret,
     * bucket, region. Only storage changes here; the LiveData fields keep their current values
     * until a new view model reads storage again.
     */
    public final void keepAwsS3Credentials(
            String accessKeyPlain,
            String secretTokenPlain,
            String bucketNamePlain,
            String regionNamePlain) {
        KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();
        byte[] accessKeyBytes = accessKeyPlain.getBytes(TextCharsets.DEFAULT);
        keyValueStorage.put("6150B9DD15CA7CE6C1BE16FFDD83", accessKeyBytes);
        byte[] secretTokenBytes = secretTokenPlain.getBytes(TextCharsets.DEFAULT);
        keyValueStorage.put("617F64535997E3A43AE129A5C868", secretTokenBytes);
        byte[] bucketNameBytes = bucketNamePlain.getBytes(TextCharsets.DEFAULT);
        keyValueStorage.put("6177735F73335F6275636B65745F6E616D65", bucketNameBytes);
        byte[] regionNameBytes = regionNamePlain.getBytes(TextCharsets.DEFAULT);
        keyValueStorage.put("6177735F73335F726567696F6E5F6E616D65", regionNameBytes);
    }
}
