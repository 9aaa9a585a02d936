package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;

/**
 * One S3 bucket found with a set of AWS credentials, passed between the bucket screens in
 * argument bundles (hence Parcelable). It is a Host named after the bucket, so the SFTP pane
 * takes it back from the bucket picker as the host to open.
 */
public final class HostBucketWrapper extends Host implements Parcelable {

    private final SftpFragment.S3Connection s3Connection;

    public HostBucketWrapper(SftpFragment.S3Connection s3Connection) {
        super(s3Connection.getBucket().getName(), s3Connection.getBucket().getName(), (ConnectionProperties) null);
        this.s3Connection = s3Connection;
    }

    public final SftpFragment.S3Connection getS3Connection() {
        return s3Connection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(s3Connection);
    }

    public static final Creator<HostBucketWrapper> CREATOR = new Creator<HostBucketWrapper>() {
        @Override
        public HostBucketWrapper createFromParcel(Parcel source) {
            return new HostBucketWrapper((SftpFragment.S3Connection) source.readSerializable());
        }

        @Override
        public HostBucketWrapper[] newArray(int size) {
            return new HostBucketWrapper[size];
        }
    };
}
