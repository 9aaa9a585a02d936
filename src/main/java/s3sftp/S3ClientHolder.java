package s3sftp;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.StorageClass;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;

/**
 * The file manager of a pane that shows an S3 bucket (SftpManagerFactory.openS3SftpManager): the
 * session's S3 transport does the work; transfers read the client and bucket from here. It has no
 * host connection and id 0.
 */
public class S3ClientHolder extends SftpManager implements s3.S3ClientHolder {

    private final String bucketName;

    public S3ClientHolder(FileSystemSession fileSystemSession, String bucketName) {
        super(fileSystemSession, 0, null);
        this.bucketName = bucketName;
    }

    @Override
    public boolean isS3Manager() {
        return true;
    }

    @Override
    public String getBucketName() {
        return bucketName;
    }

    @Override
    public AmazonS3Client getClient() {
        return getFileSystemSession().getTransport().getS3Client();
    }

    @Override
    public Bucket getBucket() {
        return getFileSystemSession().getTransport().getS3Bucket();
    }

    /** The name is taken in the current folder of the bucket. */
    @Override
    public void getStorageClass(String path, StorageClassCallback callback) {
        getFileSystemSession().getTransport().fetchStorageClass(absolutePath(path), callback);
    }

    @Override
    public void changeStorageClass(String path, StorageClass storageClass,
                                   StorageClassCallback callback) {
        getFileSystemSession().getTransport().changeStorageClass(absolutePath(path), storageClass,
                callback);
    }

    private String absolutePath(String name) {
        return getFileSystemSession().getCurrentPath() + "/" + name;
    }
}
