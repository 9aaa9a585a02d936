package s3;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;

/** A pane that shows an S3 bucket: the client and bucket its transfers use. */
public interface S3ClientHolder {
    AmazonS3Client getClient();

    Bucket getBucket();
}
