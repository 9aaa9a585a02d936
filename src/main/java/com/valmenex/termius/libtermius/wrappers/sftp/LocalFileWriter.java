/*
 * Consumes the parts an SftpFileTransfer has queued and writes them into a local document on its
 * own daemon thread. The target file, with any missing folders, is created through
 * LocalDocumentFiles before the first write, and its Uri is published for getTransferFileUri. The
 * queue is polled and progress reported under LibTermiusSshClient.STREAM_LOCK, the same lock the
 * shown readers hold when they hand out parts. Writing ends at the part marked last or on close(),
 * and onClose always follows.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.valmenex.termius.libtermius.sftp.FilePart;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;

/**
 * Writes a file into a local folder of a pane from the parts the transfer has queued, until the
 * last part; then tells onSuccess and onClose. getTransferFileUri() is the written file.
 */
public class LocalFileWriter implements IFileStreamController {

    private final DocumentFile folder;
    private final String destinationPath;
    private final SftpFileTransfer transfer;
    private final IWriteFileCallback callback;
    private volatile boolean closed;
    /**
     * Volatile because it is set on the writing thread and read from other threads; it stays null
     * until the file exists.
     */
    private volatile Uri transferFileUri;
    private Thread thread;

    /**
     * destinationPath is taken relative to the folder, with any prefix equal to the folder's own
     * path removed first.
     */
    public LocalFileWriter(DocumentFile folder, String destinationPath, SftpFileTransfer transfer, IWriteFileCallback callback) {
        this.folder = folder;
        this.destinationPath = destinationPath;
        this.transfer = transfer;
        this.callback = callback;
    }

    public Uri getTransferFileUri() {
        return transferFileUri;
    }

    @Override
    public synchronized void start() {
        // Synchronized and guarded by the thread field, so only the first start() starts writing.
        if (thread != null) return;
        thread = new Thread(this::write, "local-file-writer");
        thread.setDaemon(true);
        thread.start();
    }

    private void write() {
        try {
            // Returns null when a folder or the file can't be made, which becomes an IOException
            // below.
            DocumentFile file = LocalDocumentFiles.create(folder, destinationPath);
            if (file == null) throw new IOException("Cannot create " + destinationPath);
            // Published before the stream opens, so the Uri is set even when a later write fails.
            transferFileUri = file.getUri();
            try (OutputStream out = LocalDocumentFiles.openOutput(file.getUri())) {
                boolean last = false;
                // Stops after the part marked last, or when closed, whichever comes first.
                while (!last && !closed) {
                    FilePart part;
                    // Polling under the lock keeps it from overlapping the reader callbacks that
                    // fill this queue.
                    synchronized (LibTermiusSshClient.STREAM_LOCK) {
                        Queue<FilePart> parts = transfer.getPartsQueue();
                        part = parts.poll();
                    }
                    // An empty queue means the next part hasn't arrived yet: it waits 5 ms and
                    // polls again, with no limit on the wait.
                    if (part == null) {
                        Thread.sleep(5);
                        continue;
                    }
                    out.write(part.getData());
                    synchronized (LibTermiusSshClient.STREAM_LOCK) {
                        // Progress is reported with each part's byte count, for example 32768 for
                        // a full part from the local reader.
                        transfer.setTransferProgress(part.getData().length);
                    }
                    // An empty part marked last ends the loop; its zero bytes leave the file
                    // unchanged.
                    last = part.isLastPart();
                }
            }
            // A close during writing skips onSuccess; only onClose is sent.
            if (!closed) {
                synchronized (LibTermiusSshClient.STREAM_LOCK) {
                    callback.onSuccess();
                }
            }
        } catch (IOException e) {
            // Creation and write failures both report the same error code.
            synchronized (LibTermiusSshClient.STREAM_LOCK) {
                callback.onError(4);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Always runs, so each started write ends with one onClose.
            synchronized (LibTermiusSshClient.STREAM_LOCK) {
                callback.onClose();
            }
        }
    }

    /**
     * Does nothing: the writer only waits for parts, and the producer controls their pace.
     */
    @Override
    public void suspend() {
    }

    /**
     * Stops the loop at its next check; parts still queued stay in the queue.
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
