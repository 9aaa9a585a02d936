/*
 * Downloads an S3 object on a daemon thread and hands it to an IReadFileCallback in 32 KiB parts,
 * then an empty part marked last. The parts go out on the reading thread under
 * LibTermiusSshClient.STREAM_LOCK. onSuccess, onError and onClose are posted to the main looper
 * and run there under the same lock. suspend and close set volatile flags, which the loop checks
 * between parts.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.valmenex.termius.libtermius.sftp.FilePart;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;

import java.io.InputStream;
import java.util.Arrays;

/** Reads an object of an S3 bucket pane in parts, as the remote reader does. */
public class S3FileReader implements IFileStreamController {

    private static final int PART_SIZE = 32 * 1024;

    private final AmazonS3Client client;
    private final Bucket bucket;
    private final String key;
    private final IReadFileCallback callback;
    private volatile boolean suspended;
    private volatile boolean closed;
    private Thread thread;

    /**
     * Only client, bucket, sourcePath and callback are kept; the object key comes from sourcePath.
     */
    public S3FileReader(AmazonS3Client client, Bucket bucket, String sourcePath, String destinationPath,
                        SftpFileTransfer transfer, IReadFileCallback callback) {
        this.client = client;
        this.bucket = bucket;
        // The source path is the folder and the name joined with "/", so a root folder gives "//name".
        this.key = sourcePath.replaceAll("^/+", "");
        this.callback = callback;
    }

    @Override
    public synchronized void start() {
        suspended = false;
        if (thread != null) return;
        thread = new Thread(() -> {
            // The object's content stream is closed by try-with-resources on every way out,
            // including an early return.
            try (InputStream in = client.getObject(bucket.getName(), key).getObjectContent()) {
                byte[] buffer = new byte[PART_SIZE];
                int read;
                // A chunk is read before closed is checked, so a close discards that chunk. While
                // suspended, the loop waits in 5 ms steps, and close ends the wait.
                while ((read = in.read(buffer)) >= 0 && !closed) {
                    while (suspended && !closed) Thread.sleep(5);
                    FilePart part = new FilePart(Arrays.copyOf(buffer, read), false);
                    synchronized (LibTermiusSshClient.STREAM_LOCK) {
                        callback.onFilePart(part);
                    }
                }
                // A close skips the last part and onSuccess, but the finally block still posts
                // onClose.
                if (closed) return;
                synchronized (LibTermiusSshClient.STREAM_LOCK) {
                    // The empty last part goes out on the reading thread, before onSuccess reaches
                    // the main thread.
                    callback.onFilePart(new FilePart(new byte[0], true));
                }
                // Results posted to one looper run in posting order, so onSuccess or onError
                // always runs before onClose.
                onMain(callback::onSuccess);
            } catch (Exception e) {
                // Any failure, such as a missing key, a network error or an interrupt, becomes
                // onError(4).
                onMain(() -> callback.onError(4));
            } finally {
                // Posted on every path, so each started read gets exactly one onClose.
                onMain(callback::onClose);
            }
        }, "s3-file-reader");
        thread.setDaemon(true);
        thread.start();
    }

    /** A result reaches the transfer (and through it the screen, which shows dialogs) on the main thread. */
    private static void onMain(Runnable result) {
        // Each call makes a new Handler on the main looper; the posted result holds STREAM_LOCK
        // while it runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (LibTermiusSshClient.STREAM_LOCK) {
                result.run();
            }
        });
    }

    /**
     * Takes effect at the next part; start() clears it again.
     */
    @Override
    public void suspend() {
        suspended = true;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void dispose() {
        closed = true;
    }
}
