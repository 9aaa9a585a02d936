// Stand-in for the native SSH core's client (libtermius, not available), as the SFTP panes use
// it: connects with the options' host and credentials, opens the SFTP subsystem (MINA SSHD's
// SFTP client) and runs the file operations one after another on a worker thread. Results come
// back through the callbacks on the main thread; errors carry SFTP status codes.
package com.valmenex.termius.libtermius.wrappers;

import android.os.Handler;
import android.os.Looper;

import com.valmenex.termius.libtermius.SshConnection;
import com.valmenex.termius.libtermius.sftp.DirEntry;
import com.valmenex.termius.libtermius.sftp.FileAttributes;
import com.valmenex.termius.libtermius.sftp.FilePart;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IGeneralCallback;
import com.valmenex.termius.libtermius.sftp.IListDirCallback;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IReadLinkCallback;
import com.valmenex.termius.libtermius.sftp.IStatCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.OnSftpStateChanged;

import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.common.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

/**
 * Call initSftpOptions and set listeners before connect, whose worker task reads them. SFTP
 * operations queue behind connect on that single worker; without a channel they fail with code 6,
 * and I/O errors lacking an SFTP status give -1. Paths lose each backslash that precedes a
 * character. Streams run on their own daemon thread and call back on it rather than the main one:
 * the reader sends 32 KiB parts, an empty last part, then onSuccess; the writer pulls parts,
 * sleeping 5 ms on empty non-last ones, and sets permissions before onSuccess. Suspension polls
 * every 5 ms, close ends quietly, and onClose always comes last.
 */
public class LibTermiusSshClient {

    private static final int TIMEOUT_SECONDS = 30;
    private static final int PART_SIZE = 32 * 1024;

    /** File stream callbacks are called one at a time, under this lock. */
    public static final Object STREAM_LOCK = new Object();

    public interface SftpOperation<T> {
        T run(SftpClient sftp) throws IOException;
    }

    private final SshOptions options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean sftpEnabled;
    private OnSftpStateChanged onSftpStateChanged;
    private SshClientStateListener clientStateListener;
    private ConnectionLogger logger = new ConnectionLogger();
    private volatile SshConnection connection;
    private volatile SftpClient sftp;

    public LibTermiusSshClient(SshOptions options) {
        this.options = options;
    }

    public void initSftpOptions() {
        sftpEnabled = true;
    }

    public void setOnSftpStateChanged(OnSftpStateChanged listener) {
        onSftpStateChanged = listener;
    }

    public void setOnClientStateChangedListener(SshClientStateListener listener) {
        clientStateListener = listener;
    }

    public ConnectionLogger getLogger() {
        return logger;
    }

    public void setLogger(ConnectionLogger logger) {
        this.logger = logger;
    }

    public void connect() {
        worker.execute(() -> {
            try {
                connection = options.openConnection(TIMEOUT_SECONDS);
            } catch (SshConnection.SshException e) {
                String message = e.code == SshConnection.ERROR_HOST_KEY && options.getLastFailure() != null
                        ? options.getLastFailure() : e.getMessage();
                logger.log(ConnectionLogger.TYPE_ERROR, message);
                post(() -> {
                    if (clientStateListener != null) clientStateListener.onFailed(e.code, 0, message);
                });
                return;
            }
            logger.log(ConnectionLogger.TYPE_INFO, "Connected to " + options.getHost());
            post(() -> {
                if (clientStateListener != null) clientStateListener.onConnected();
            });
            connection.getSession().addCloseFutureListener(future -> post(() -> {
                if (clientStateListener != null) clientStateListener.onDisconnected();
            }));
            if (!sftpEnabled) return;
            try {
                sftp = connection.openSftp();
                post(() -> {
                    if (onSftpStateChanged != null) onSftpStateChanged.onReady();
                });
            } catch (IOException e) {
                logger.log(ConnectionLogger.TYPE_ERROR, "SFTP: " + e.getMessage());
                post(() -> {
                    if (onSftpStateChanged != null) onSftpStateChanged.onFailed();
                });
            }
        });
    }

    public boolean isConnected() {
        SshConnection current = connection;
        return current != null && current.isConnected();
    }

    public void forceClose() {
        SshConnection current = connection;
        if (current != null) current.close();
    }

    public void dispose() {
        forceClose();
        worker.shutdown();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static int errorCode(IOException e) {
        return e instanceof SftpException ? ((SftpException) e).getStatus() : -1;
    }

    /** The paths come escaped for the native core's globbing (\\, \?, \*); it is undone here. */
    private static String unescape(String path) {
        if (path == null) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '\\' && i + 1 < path.length()) {
                c = path.charAt(++i);
            }
            builder.append(c);
        }
        return builder.toString();
    }

    private <T> void run(SftpOperation<T> operation, java.util.function.Consumer<T> onSuccess, IntConsumer onError) {
        worker.execute(() -> {
            SftpClient client = sftp;
            if (client == null) {
                post(() -> onError.accept(6));
                return;
            }
            try {
                T result = operation.run(client);
                post(() -> onSuccess.accept(result));
            } catch (IOException e) {
                int code = errorCode(e);
                post(() -> onError.accept(code));
            }
        });
    }

    private static FileAttributes toAttributes(SftpClient.Attributes attributes) {
        long modified = attributes.getModifyTime() == null ? 0 : attributes.getModifyTime().toMillis() / 1000;
        return new FileAttributes(attributes.getSize(), attributes.getPermissions(), modified,
                attributes.isDirectory(), attributes.isSymbolicLink());
    }

    public void listPath(String path, IListDirCallback callback) {
        run(client -> {
            List<DirEntry> entries = new ArrayList<>();
            for (SftpClient.DirEntry entry : client.readDir(unescape(path))) {
                entries.add(new DirEntry(entry.getFilename(), entry.getLongFilename(), toAttributes(entry.getAttributes())));
            }
            return entries.toArray(new DirEntry[0]);
        }, callback::onSuccess, callback::onError);
    }

    public void requestRealPath(String path, IReadLinkCallback callback) {
        run(client -> client.canonicalPath(unescape(path)), callback::onSuccess, callback::onError);
    }

    public void requestStat(String path, IStatCallback callback) {
        run(client -> toAttributes(client.stat(unescape(path))), callback::onSuccess, callback::onError);
    }

    public void rename(String oldPath, String newPath, IGeneralCallback callback) {
        run(client -> {
            client.rename(unescape(oldPath), unescape(newPath));
            return Boolean.TRUE;
        }, ignored -> callback.onSuccess(), callback::onError);
    }

    public void makeSftpDirectory(String path, IGeneralCallback callback) {
        run(client -> {
            client.mkdir(unescape(path));
            return Boolean.TRUE;
        }, ignored -> callback.onSuccess(), callback::onError);
    }

    public void removeFileOrDirectory(boolean isDirectory, String path, IGeneralCallback callback) {
        run(client -> {
            if (isDirectory) client.rmdir(unescape(path));
            else client.remove(unescape(path));
            return Boolean.TRUE;
        }, ignored -> callback.onSuccess(), callback::onError);
    }

    public void changeMode(String path, int mode, IGeneralCallback callback) {
        run(client -> {
            SftpClient.Attributes attributes = new SftpClient.Attributes();
            attributes.setPermissions(mode);
            client.setStat(unescape(path), attributes);
            return Boolean.TRUE;
        }, ignored -> callback.onSuccess(), callback::onError);
    }

    /** A stream that reads the remote file in parts once started; suspend() pauses it. */
    public IFileStreamController getSftpFileReader(String path, IReadFileCallback callback) {
        return new StreamController() {
            @Override
            void transfer(SftpClient client) throws IOException {
                try (InputStream in = client.read(unescape(path))) {
                    byte[] buffer = new byte[PART_SIZE];
                    int read;
                    while ((read = in.read(buffer)) >= 0) {
                        awaitRunning();
                        if (closed) return;
                        byte[] data = java.util.Arrays.copyOf(buffer, read);
                        synchronized (STREAM_LOCK) {
                            callback.onFilePart(new FilePart(data, false));
                        }
                    }
                    synchronized (STREAM_LOCK) {
                        callback.onFilePart(new FilePart(new byte[0], true));
                    }
                }
                synchronized (STREAM_LOCK) {
                    callback.onSuccess();
                }
            }

            @Override
            void failed(int code) {
                synchronized (STREAM_LOCK) {
                    callback.onError(code);
                }
            }

            @Override
            void finished() {
                synchronized (STREAM_LOCK) {
                    callback.onClose();
                }
            }
        };
    }

    /** A stream that writes the parts its callback hands out to the remote file, until the last one. */
    public IFileStreamController getSftpFileWriter(String path, int permissions, IWriteFileCallback callback) {
        return new StreamController() {
            @Override
            void transfer(SftpClient client) throws IOException {
                try (OutputStream out = client.write(unescape(path))) {
                    while (!closed) {
                        awaitRunning();
                        FilePart part;
                        synchronized (STREAM_LOCK) {
                            part = callback.onNextPart();
                        }
                        if (part == null) return;
                        if (part.getData().length > 0) {
                            out.write(part.getData());
                            synchronized (STREAM_LOCK) {
                                callback.onFilePartDone();
                            }
                        } else if (!part.isLastPart()) {
                            pause(5);
                        }
                        if (part.isLastPart()) break;
                    }
                }
                if (closed) return;
                SftpClient.Attributes attributes = new SftpClient.Attributes();
                attributes.setPermissions(permissions);
                client.setStat(unescape(path), attributes);
                synchronized (STREAM_LOCK) {
                    callback.onSuccess();
                }
            }

            @Override
            void failed(int code) {
                synchronized (STREAM_LOCK) {
                    callback.onError(code);
                }
            }

            @Override
            void finished() {
                synchronized (STREAM_LOCK) {
                    callback.onClose();
                }
            }
        };
    }

    private abstract class StreamController implements IFileStreamController {
        volatile boolean closed;
        private volatile boolean suspended;
        private Thread thread;

        abstract void transfer(SftpClient client) throws IOException;

        abstract void failed(int code);

        abstract void finished();

        void awaitRunning() {
            while (suspended && !closed) pause(5);
        }

        void pause(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                closed = true;
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public synchronized void start() {
            suspended = false;
            if (thread != null) return;
            thread = new Thread(() -> {
                SftpClient client = sftp;
                try {
                    if (client == null) throw new SftpException(6, "No connection");
                    transfer(client);
                } catch (IOException e) {
                    if (!closed) failed(errorCode(e));
                } finally {
                    finished();
                }
            }, "sftp-stream");
            thread.setDaemon(true);
            thread.start();
        }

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
}
