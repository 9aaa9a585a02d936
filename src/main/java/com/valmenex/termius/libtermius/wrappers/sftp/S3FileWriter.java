/*
 * Collects the parts an SftpFileTransfer has queued into memory on a daemon thread, then uploads
 * them as a single S3 object. Queue polling and progress reports hold
 * LibTermiusSshClient.STREAM_LOCK. The upload runs only after the part marked last. onSuccess,
 * onError and onClose are posted to the main looper in that order, each under the same lock. A
 * close before the upload stops the loop, and nothing is put into the bucket.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.valmenex.termius.libtermius.sftp.FilePart;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Puts an object into an S3 bucket pane from the parts the transfer has queued: the object's key
 * is the destination path.
 */
public class S3FileWriter implements IFileStreamController {

    private final AmazonS3Client client;
    private final Bucket bucket;
    private final String key;
    private final SftpFileTransfer transfer;
    private final IWriteFileCallback callback;
    private volatile boolean closed;
    private Thread thread;

    /**
     * sourcePath is not stored; only destinationPath sets the object key.
     */
    public S3FileWriter(AmazonS3Client client, Bucket bucket, String sourcePath, String destinationPath,
                        SftpFileTransfer transfer, IWriteFileCallback callback) {
        this.client = client;
        this.bucket = bucket;
        // The transfer gives the destination file's whole path, as it does to the other writers.
        this.key = destinationPath.replaceAll("^/+", "");
        this.transfer = transfer;
        this.callback = callback;
    }

    @Override
    public synchronized void start() {
        if (thread != null) return;
        // Synchronized with the thread check, so only the first start() begins collecting.
        thread = new Thread(() -> {
            try {
                // The whole object is held in memory until upload, so its size is limited by the
                // heap.
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                boolean last = false;
                // Ends after the part marked last, or on close.
                while (!last && !closed) {
                    FilePart part;
                    synchronized (LibTermiusSshClient.STREAM_LOCK) {
                        // Polled under STREAM_LOCK, the lock the shown readers hold when they hand
                        // out parts.
                        part = transfer.getPartsQueue().poll();
                    }
                    // No part queued yet: waits 5 ms and polls again, with no timeout.
                    if (part == null) {
                        Thread.sleep(5);
                        continue;
                    }
                    // Progress moves as parts are buffered, before any byte reaches S3.
                    content.write(part.getData());
                    synchronized (LibTermiusSshClient.STREAM_LOCK) {
                        transfer.setTransferProgress(part.getData().length);
                    }
                    last = part.isLastPart();
                }
                // After a close, no object is put and no onSuccess is sent.
                if (!closed) {
                    ObjectMetadata metadata = new ObjectMetadata();
                    // The length is known from the buffer, so the upload states its exact size; an
                    // empty file gives 0.
                    metadata.setContentLength(content.size());
                    // A single putObject call; if it fails, the catch below reports the error.
                    client.putObject(bucket.getName(), key, new ByteArrayInputStream(content.toByteArray()), metadata);
                    onMain(callback::onSuccess);
                }
            } catch (Exception e) {
                // Interrupts, queue or upload failures all post onError(4).
                onMain(() -> callback.onError(4));
            } finally {
                // Posted on every path, after any onSuccess or onError posted earlier.
                onMain(callback::onClose);
            }
        }, "s3-file-writer");
        thread.setDaemon(true);
        thread.start();
    }

    /** A result reaches the transfer (and through it the screen, which shows dialogs) on the main thread. */
    private static void onMain(Runnable result) {
        // Runs each result on the main thread while holding STREAM_LOCK, like the other stream
        // callbacks.
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (LibTermiusSshClient.STREAM_LOCK) {
                result.run();
            }
        });
    }

    /**
     * Does nothing; the pace is set by the transfer that fills the queue.
     */
    @Override
    public void suspend() {
    }

    /**
     * Stops collecting at the next check and skips the upload; close and dispose behave the same.
     */
    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void dispose() {
        closed = true;
    }
}
