package com.server.auditor.ssh.client.sftp.fragments;

import com.amazonaws.services.s3.model.Bucket;

import java.io.Serializable;

/**
 * Holds the S3 connection the bucket screens hand to the SFTP pane (the pane itself is
 * SftpFragment2).
 */
public final class SftpFragment {

    private SftpFragment() {
    }

    /** The credentials, bucket and region of one S3 bucket connection. */
    public static final class S3Connection implements Serializable {
        private final String accessKey;
        private final String secretKey;
        private final Bucket bucket;
        private final String regionName;

        public S3Connection(String accessKey, String secretKey, Bucket bucket, String regionName) {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
            this.bucket = bucket;
            this.regionName = regionName;
        }

        public final Bucket getBucket() {
            return bucket;
        }
    }
}
