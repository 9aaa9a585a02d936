/*
 * Streams a local document to an IReadFileCallback on its own daemon thread, in fixed-size parts.
 * The file is looked up below the root with LocalDocumentFiles when reading begins, not when the
 * reader is made. Each callback call runs under LibTermiusSshClient.STREAM_LOCK, so it never
 * overlaps other stream callbacks that hold that lock. suspend and close only set volatile flags,
 * which the reading loop checks between parts.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import androidx.documentfile.provider.DocumentFile;

import com.valmenex.termius.libtermius.sftp.FilePart;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads a local file of a pane in parts, as the remote reader does: the parts, then an empty last
 * part, then onSuccess and onClose. suspend() pauses it until start() is called again.
 */
public class LocalFileReader implements IFileStreamController {

    /**
     * 32 KiB per part: a 100,000-byte file gives three full parts and a 1,696-byte one, then the
     * empty last part.
     */
    private static final int PART_SIZE = 32 * 1024;

    private final DocumentFile root;
    private final String path;
    private final IReadFileCallback callback;
    /**
     * Volatile flags, written by callers and read by the reading thread without a lock.
     */
    private volatile boolean suspended;
    private volatile boolean closed;
    /**
     * Set once by the first start(); later calls only clear the suspended flag.
     */
    private Thread thread;

    public LocalFileReader(DocumentFile root, String path, IReadFileCallback callback) {
        this.root = root;
        this.path = path;
        this.callback = callback;
    }

    /**
     * Synchronized so two concurrent calls can't each start a thread.
     */
    @Override
    public synchronized void start() {
        suspended = false;
        if (thread != null) return;
        thread = new Thread(this::read, "local-file-reader");
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Runs on the reading thread and ends with onClose in every case, including errors.
     */
    private void read() {
        DocumentFile file = LocalDocumentFiles.find(root, path);
        try {
            // Reports a missing path, or a folder given as a file, as an I/O error, so onError(2)
            // follows.
            if (file == null || !file.isFile()) throw new IOException("No such file: " + path);
            try (InputStream in = LocalDocumentFiles.openInput(file.getUri())) {
                byte[] buffer = new byte[PART_SIZE];
                int read;
                // A chunk is read before closed is checked, so a close drops that chunk. While
                // suspended, the loop waits in 5 ms steps and leaves the wait at once on close.
                while ((read = in.read(buffer)) >= 0 && !closed) {
                    while (suspended && !closed) Thread.sleep(5);
                    // Copies only the bytes read, because the buffer is reused for the next chunk.
                    FilePart part = new FilePart(Arrays.copyOf(buffer, read), false);
                    synchronized (LibTermiusSshClient.STREAM_LOCK) {
                        callback.onFilePart(part);
                    }
                }
            }
            // A closed reader sends neither the empty last part nor onSuccess, only onClose.
            if (!closed) {
                synchronized (LibTermiusSshClient.STREAM_LOCK) {
                    callback.onFilePart(new FilePart(new byte[0], true));
                    callback.onSuccess();
                }
            }
        } catch (IOException e) {
            // Read and open failures both report the same error code.
            synchronized (LibTermiusSshClient.STREAM_LOCK) {
                callback.onError(2);
            }
        } catch (InterruptedException e) {
            // An interrupt reports no error; it restores the flag for the thread, and onClose
            // still follows.
            Thread.currentThread().interrupt();
        } finally {
            // Runs after success, error, close or interrupt alike, so each started read ends with
            // exactly one onClose.
            synchronized (LibTermiusSshClient.STREAM_LOCK) {
                callback.onClose();
            }
        }
    }

    @Override
    public void suspend() {
        suspended = true;
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * Does the same as close: the thread stops at its next check.
     */
    @Override
    public void dispose() {
        closed = true;
    }
}
