/*
 * Copies one file from a source to a destination, each of which may be local storage, an SSH host
 * or an S3 bucket, by pairing a reader and a writer chosen from the direction code in the
 * constructor. The reader pushes FileParts into callbacks that queue them in one shared
 * LinkedList, and the first queued part starts the writer; the write callback built for a file
 * system session's writer pulls parts back out through onNextPart. The queue size throttles the
 * reader: it is suspended when the queue reaches a shrinking limit and resumed once written parts
 * drain it. Callers construct the object, call startTransfer, and may call stopTransfer to cancel;
 * completion and errors reach the session listener.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import s3.S3ClientHolder;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.valmenex.termius.libtermius.sftp.FilePart;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;

import logging.AppLogger;
import androidx.documentfile.provider.DocumentFile;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SftpFileTransfer {

    /**
     * Starting queue limit; each time the queue fills, the limit drops by one until it reaches
     * MIN_QUEUE_CAPACITY.
     */
    private final int MAX_QUEUE_CAPACITY = 64;
    /**
     * Floor for currentCapacity; at or below it, each reader resume raises the limit by one, so a
     * low limit then alternates between 10 and 11.
     */
    private final int MIN_QUEUE_CAPACITY = 10;
    /**
     * Octal 0644, Unix mode bits for owner read-write and group and others read-only, passed to
     * each writer built by a file system session.
     */
    private final int FILE_PERMISSIONS = 0644;

    /**
     * Queue size at which savePartToQueue suspends the reader, lowered by one on each pause while
     * above the floor.
     */
    private int currentCapacity = MAX_QUEUE_CAPACITY;

    /**
     * Parts read but not yet written; filled by the read callbacks and addAllParts, drained by
     * onNextPart, and handed out live by getPartsQueue.
     */
    private Queue<FilePart> mParts = new LinkedList<>();
    /**
     * SSH host name or S3 bucket name, empty when the manager is null; compared with
     * mDestinationHost only in startTransfer.
     */
    private String mSourceHost = "";
    private String mDestinationHost = "";
    /**
     * Set only by the remote read callback's onSuccess; while false, an empty queue makes
     * onNextPart pause the writer instead of returning a last part.
     */
    private boolean mFileWasDownloaded = false;
    /**
     * Set when the queue reaches the limit; onFilePartDone restarts the reader only while this is
     * true.
     */
    private boolean mReaderIsPaused = false;
    private boolean mWaitingOfReader = false;
    /**
     * Guards against starting the writer twice; the read callbacks start it only when this is
     * false, and onNextPart or setWriting clear it.
     */
    private boolean mIsWriting = false;
    /**
     * Follows the last-part flag of the latest part read, or of the queue head seen by
     * getPartsQueue; a remote read's onSuccess forces it true.
     */
    private boolean mEndOfFile = false;
    private boolean mWritingIsFinished = false;
    /**
     * Counts stopTransfer calls so the reader and writer are closed only on the first.
     */
    private int mCloseCounter = 0;
    /**
     * Set by the remote read callback's onClose so stopTransfer does not close a reader that has
     * already closed.
     */
    private boolean mIsReaderAlreadyClose = false;

    private SftpProgressMonitor mSftpProgressMonitor;
    private OnLibTermiusSftpSessionActionListener mSftpSessionActionListener;

    /**
     * Selects the reader and writer pair in the constructor's switch; a code outside 0 to 8 leaves
     * both null.
     */
    private int mDirection;
    private String mAbsSourcePath, mSourcePath, mDestinationPath;
    private boolean mIsLastFile;
    private String mFullSourcePath;

    private IReadFileCallback mReadCallback;
    private IWriteFileCallback mWriteCallback;

    private IFileStreamController mFileReader;
    private IFileStreamController mFileWriter;

    /**
     * Builds each callback before the stream that reports to it, since every stream gets its
     * callback at creation; nothing is read until startTransfer.
     */
    public SftpFileTransfer(
            int direction,
            String absSourcePath,
            String sourcePath,
            String destinationPath,
            boolean isLastFile,
            SftpManager mSourceSftpManager,
            SftpManager mDestinationSftpManager,
            SftpProgressMonitor mSftpProgressMonitor,
            OnLibTermiusSftpSessionActionListener mSftpSessionActionListener) {

        this.mSftpProgressMonitor = mSftpProgressMonitor;
        this.mSftpSessionActionListener = mSftpSessionActionListener;
        mDirection = direction;

        mAbsSourcePath = absSourcePath;
        mSourcePath = sourcePath;
        mDestinationPath = destinationPath;

        mIsLastFile = isLastFile;

        // Host labels come from the SSH connection, or from the bucket name for an S3 manager.
        if (mSourceSftpManager != null) {
            if (!mSourceSftpManager.isS3Manager()) {
                mSourceHost = mSourceSftpManager.getSshConnection().getHost();
            } else {
                mSourceHost = mSourceSftpManager.getBucketName();
            }
        }

        if (mDestinationSftpManager != null) {
            if (!mDestinationSftpManager.isS3Manager()) {
                mDestinationHost = mDestinationSftpManager.getSshConnection().getHost();
            } else {
                mDestinationHost = mDestinationSftpManager.getBucketName();
            }
        }

        // Client and bucket come from the destination when it is S3, else from the source; in
        // direction 6, with both S3, the destination's pair serves both reader and writer.
        AmazonS3Client client = null;
        Bucket bucket = null;
        if (mDestinationSftpManager != null && mDestinationSftpManager.isS3Manager()) {
            client = ((S3ClientHolder) mDestinationSftpManager).getClient();
            bucket = ((S3ClientHolder) mDestinationSftpManager).getBucket();
        } else if (mSourceSftpManager != null && mSourceSftpManager.isS3Manager()) {
            client = ((S3ClientHolder) mSourceSftpManager).getClient();
            bucket = ((S3ClientHolder) mSourceSftpManager).getBucket();
        }

        // For example "/home/user" and "docs/a.txt" give "/home/user/docs/a.txt"; readers get this
        // full path, while S3 writers get the relative mSourcePath.
        mFullSourcePath = mAbsSourcePath + "/" + mSourcePath;

        // Both managers are dereferenced here with no null check, so the constructor needs both,
        // unlike the host lookups above.
        DocumentFile sourceLocalRootFile = mSourceSftpManager.getFileSystemSession().getLocalRootFile();
        DocumentFile destinationLocalRootFile = mDestinationSftpManager.getFileSystemSession().getLocalRootFile();
        DocumentFile destinationLocalCurrentFile = mDestinationSftpManager.getFileSystemSession().getLocalCurrentFile();

        // Judged by the callbacks and writers each case installs: 0 local to remote, 1 remote to
        // remote, 2 remote to local, 3 local to local, 4 S3 to local, 5 S3 to remote, 6 S3 to S3,
        // 7 local to S3, 8 remote to S3.
        switch (direction) {
            case 0:
                mReadCallback = getLocalReadFileCallback();
                mWriteCallback = getWriteCallback();
                mFileReader = mSourceSftpManager.getFileSystemSession().getFileReader(mFullSourcePath, mReadCallback);
                mFileWriter = mDestinationSftpManager.getFileSystemSession().getFileWriter(mDestinationPath, FILE_PERMISSIONS, mWriteCallback);
                break;
            case 1:
                mWriteCallback = getWriteCallback();
                mReadCallback = getReadCallback();
                mFileReader = mSourceSftpManager.getFileSystemSession().getFileReader(mFullSourcePath, mReadCallback);
                mFileWriter = mDestinationSftpManager.getFileSystemSession().getFileWriter(mDestinationPath, FILE_PERMISSIONS, mWriteCallback);
                break;
            case 3:
                // Builds nothing when the full source path equals the destination path under the
                // same root URI, leaving reader and writer null for startTransfer to catch.
                if (!mFullSourcePath.equals(mDestinationPath) || !sourceLocalRootFile.getUri().equals(destinationLocalRootFile.getUri())) {
                    mReadCallback = getLocalReadFileCallback();
                    mWriteCallback = getLocalWriteFileCallback();
                    mFileReader = mSourceSftpManager.getFileSystemSession().getFileReader(mFullSourcePath, mReadCallback);
                    // LocalFileWriter, S3FileReader and S3FileWriter receive this transfer, whose
                    // public queue and progress methods they can call.
                    mFileWriter = new LocalFileWriter(destinationLocalCurrentFile, mDestinationPath, this, mWriteCallback);
                }
                break;
            case 2:
                mWriteCallback = getLocalWriteFileCallback();
                mReadCallback = getReadCallback();
                mFileReader = mSourceSftpManager.getFileSystemSession().getFileReader(mFullSourcePath, mReadCallback);
                mFileWriter = new LocalFileWriter(destinationLocalCurrentFile, mDestinationPath, this, mWriteCallback);
                break;
            case 4:
                mReadCallback = getS3ReadFileCallback();
                mWriteCallback = getLocalWriteFileCallback();
                mFileReader = new S3FileReader(client, bucket, mFullSourcePath, mDestinationPath, this, mReadCallback);
                mFileWriter = new LocalFileWriter(destinationLocalCurrentFile, mDestinationPath, this, mWriteCallback);
                break;
            case 5:
                mReadCallback = getS3ReadFileCallback();
                mWriteCallback = getWriteCallback();
                mFileReader = new S3FileReader(client, bucket, mFullSourcePath, mDestinationPath, this, mReadCallback);
                mFileWriter = mDestinationSftpManager.getFileSystemSession().getFileWriter(mDestinationPath, FILE_PERMISSIONS, mWriteCallback);
                break;
            case 6:
                mReadCallback = getS3ReadFileCallback();
                mWriteCallback = getS3WriteFileCallback();
                mFileReader = new S3FileReader(client, bucket, mFullSourcePath, mDestinationPath, this, mReadCallback);
                mFileWriter = new S3FileWriter(client, bucket, mSourcePath, mDestinationPath, this, mWriteCallback);
                break;
            case 7:
                mReadCallback = getLocalReadFileCallback();
                mWriteCallback = getS3WriteFileCallback();
                mFileReader = mSourceSftpManager.getFileSystemSession().getFileReader(mFullSourcePath, mReadCallback);
                mFileWriter = new S3FileWriter(client, bucket, mSourcePath, mDestinationPath, this, mWriteCallback);
                break;
            case 8:
                mReadCallback = getReadCallback();
                mWriteCallback = getS3WriteFileCallback();
                mFileReader = mSourceSftpManager.getFileSystemSession().getFileReader(mFullSourcePath, mReadCallback);
                mFileWriter = new S3FileWriter(client, bucket, mSourcePath, mDestinationPath, this, mWriteCallback);
                break;
        }
    }

    /**
     * Returns the existing read callback if one is set; in the constructor each getter runs while
     * its field is still null, so each builds a fresh callback.
     */
    private IReadFileCallback getLocalReadFileCallback() {
        if (mReadCallback == null) {
            return new IReadFileCallback() {
                @Override
                public void onClose() {
                    AppLogger.log("---- LocalReadCallback: onClose()");
                    mFileReader.dispose();
                }

                @Override
                public void onFilePart(FilePart part) {
                    // Local reads end only through a part marked last; this callback never sets
                    // mFileWasDownloaded.
                    mEndOfFile = part.isLastPart();
                    // Queued before the writer is started below, so the writer's first pull finds
                    // data.
                    savePartToQueue(part);
                    AppLogger.log("---- LocalReadCallback: onFilePart downstream size: %s,\t"
                            + "queue: %s", part.getData().length, mParts.size());
                    // A writer paused on an empty queue has mIsWriting cleared, so the next part
                    // arriving here restarts it.
                    if (!mIsWriting ) {
                        mIsWriting = true;
                        mFileWriter.start();
                    }
                }

                @Override
                public void onError(int error) {
                    AppLogger.log("---- LocalReadCallback: Error %s during reading of file %s",
                            SftpOptions.Companion.getErrorByCode(error), mAbsSourcePath);
                    // After the error the file is still reported as transferred, so the session
                    // moves on; the dialog itself is posted to the main thread.
                    showErrorOnMain(error);
                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                }

                @Override
                public void onSuccess() {
                    AppLogger.log("---- LocalReadCallback: File was read");
                }
            };
        } else {
            AppLogger.log("---- LocalReadCallback: Callback exist already");
            return mReadCallback;
        }
    }

    /**
     * Local writes report completion from onSuccess, unlike the remote write callback, which
     * reports from onClose.
     */
    private IWriteFileCallback getLocalWriteFileCallback() {
        if (mWriteCallback == null) {
            return new IWriteFileCallback() {
                @Override
                public void onSuccess() {
                    AppLogger.log("---- LocalWriteCallback: File was successful written");
                    mWritingIsFinished = true;

                    // Only a LocalFileWriter exposes the written file's URI; for the last file
                    // with a content-scheme URI the listener gets it before the file-done call.
                    if (mFileWriter instanceof LocalFileWriter) {
                        Uri transferFileUri = ((LocalFileWriter) mFileWriter).getTransferFileUri();

                        if (mIsLastFile && "content".equals(transferFileUri.getScheme())) {
                            mSftpSessionActionListener.onTransferredUriReady(transferFileUri);
                        }
                    }

                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                }

                @Override
                public void onClose() {
                    mFileWriter.dispose();
                }

                @Override
                public void onError(int error) {
                    AppLogger.log("---- LocalWriteCallback: Error %s during writing of file %s",
                            SftpOptions.Companion.getErrorByCode(error), mAbsSourcePath);
                    showErrorOnMain(error);
                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                }

                @Override
                public void onFilePartDone() {
                    AppLogger.log("---- LocalWriteCallback: FilePart was written");
                }

                // Returns null; unlike the remote write callback, this one hands out no queued
                // parts.
                @Override
                public FilePart onNextPart() {
                    AppLogger.log("---- LocalWriteCallback: onNextPart()");
                    return null;
                }
            };
        } else {
            AppLogger.log("---- LocalWriteCallback: Callback exist already");
            return mWriteCallback;
        }
    }

    private IReadFileCallback getReadCallback() {
        if (mReadCallback == null) {
            return new IReadFileCallback() {
                @Override
                public void onClose() {
                    AppLogger.log("---- RemoteReadCallback: onClose()");
                    // Recorded so stopTransfer skips closing this reader a second time.
                    mIsReaderAlreadyClose = true;
                    mFileReader.dispose();
                }

                @Override
                public void onFilePart(FilePart part) {
                    mEndOfFile = part.isLastPart();
                    savePartToQueue(part);
                    AppLogger.log("---- RemoteReadCallback: onFilePart downstream size: %s,\t"
                            + "queue: %s", part.getData().length, mParts.size());
                    if (!mIsWriting ) {
                        mIsWriting = true;
                        mFileWriter.start();
                    }
                }

                @Override
                public void onSuccess() {
                    AppLogger.log("---- RemoteReadCallback: File was read");
                    // Marks end of file and restarts a writer that paused on an empty queue, so
                    // its next pull can reach the final empty part marked last.
                    mEndOfFile = true;
                    if (!mIsWriting ) {
                        mIsWriting = true;
                        mFileWriter.start();
                    }
                    // The only place mFileWasDownloaded becomes true; after this an empty queue
                    // yields a last part rather than a writer pause, and onFilePartDone stops
                    // resuming the reader.
                    mFileWasDownloaded = true;
                }

                @Override
                public void onError(int error) {
                    AppLogger.log("---- RemoteReadCallback: Error %s during reading of file %s",
                            SftpOptions.Companion.getErrorByCode(error), mAbsSourcePath);
                    showErrorOnMain(error);
                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                }

            };
        } else {
            AppLogger.log("---- RemoteReadCallback: Callback exist already");
            return mReadCallback;
        }
    }

    /**
     * Queues parts as the local read callback does; its error message goes straight to the
     * listener without posting to the main thread.
     */
    private IReadFileCallback getS3ReadFileCallback() {
        if (mReadCallback == null) {
            return new IReadFileCallback() {
                @Override
                public void onClose() {
                    AppLogger.log("---- S3ReadCallback: onClose()");
                    mFileReader.dispose();
                }

                @Override
                public void onFilePart(FilePart part) {
                    mEndOfFile = part.isLastPart();
                    savePartToQueue(part);
                    AppLogger.log("---- S3ReadCallback: onFilePart downstream size: %s,\t"
                            + "queue: %s", part.getData().length, mParts.size());
                    if (!mIsWriting ) {
                        mIsWriting = true;
                        mFileWriter.start();
                    }
                }

                @Override
                public void onError(int error) {
                    AppLogger.log("---- S3ReadCallback: Error %s during reading of file %s",
                            SftpOptions.Companion.getErrorByCode(error), mAbsSourcePath);
                    // The screen shows the error, and the file ends the transfer as a done one does.
                    mSftpSessionActionListener.showErrorMessage("Error: " + SftpOptions.Companion.getErrorByCode(error));
                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                }

                @Override
                public void onSuccess() {
                    AppLogger.log("---- S3ReadCallback: File was read");
                }

            };
        } else {
            AppLogger.log("---- S3ReadCallback: Callback exist already");
            return mReadCallback;
        }
    }

    /**
     * Ends the file from onSuccess or onError like the local write callback, but never reports a
     * URI.
     */
    private IWriteFileCallback getS3WriteFileCallback() {
        if (mWriteCallback == null) {
            return new IWriteFileCallback() {
                @Override
                public void onSuccess() {
                    AppLogger.log("---- S3WriteCallback: File was successful written");
                    mWritingIsFinished = true;
                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                }

                @Override
                public void onClose() {
                    mFileWriter.dispose();
                }

                @Override
                public void onError(int error) {
                    AppLogger.log("---- S3WriteCallback: Error %s during writing of file %s",
                            SftpOptions.Companion.getErrorByCode(error), mAbsSourcePath);
                    // The screen shows the error, and the file ends the transfer as a done one does.
                    mSftpSessionActionListener.showErrorMessage("Error: " + SftpOptions.Companion.getErrorByCode(error));
                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                }

                @Override
                public void onFilePartDone() {
                    AppLogger.log("---- S3WriteCallback: FilePart was written");
                }

                @Override
                public FilePart onNextPart() {
                    AppLogger.log("---- S3WriteCallback: onNextPart()");
                    return null;
                }

            };
        } else {
            AppLogger.log("---- S3WriteCallback: Callback exist already");
            return mWriteCallback;
        }
    }

    /**
     * Pulls parts from the shared queue through onNextPart and applies the reader's back-pressure
     * after each written part.
     */
    private IWriteFileCallback getWriteCallback() {
        if (mWriteCallback == null) {
            return new IWriteFileCallback() {
                @Override
                public void onClose() {
                    AppLogger.log("---- RemoteWriteCallback: onClose()");
                    // The file counts as transferred when the remote writer closes; neither
                    // onSuccess nor onError of this callback reports it.
                    mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
                    mFileWriter.dispose();
                }

                @Override
                public void onFilePartDone() {
                    AppLogger.log("---- RemoteWriteCallback: FilePart was written");
                    // Resumes a paused reader once the queue falls below the limit. For example,
                    // after a pause at 64 the limit is 63: with 63 parts left nothing happens,
                    // with 62 the reader restarts. At a limit of 10 or less each resume adds one.
                    if (mParts.size() < currentCapacity && !mFileWasDownloaded && mReaderIsPaused) {
                        mFileReader.start();
                        if (currentCapacity <= MIN_QUEUE_CAPACITY) {
                            currentCapacity++;
                        }
                    }

                    // The writer is suspended and started again after every written part, whether
                    // or not the reader was resumed.
                    mFileWriter.suspend();
                    mFileWriter.start();
                }

                @Override
                public FilePart onNextPart() {
                    // Three outcomes: an empty queue while the read continues pauses the writer
                    // and returns an empty part not marked last; a queued part adds its byte count
                    // to progress and is rewrapped with its own last flag; an empty queue after
                    // the read finished returns an empty part marked last.
                    FilePart part = mParts.poll();
                    if (part == null && !mFileWasDownloaded) {
                        // Clearing mIsWriting lets the next onFilePart, or a remote onSuccess,
                        // start the writer again.
                        mIsWriting = false;
                        mFileWriter.suspend();
                        return new FilePart(new byte[0], false);
                    } else if (part != null) {
                        mSftpProgressMonitor.addProgress(part.getData().length);
                        return new FilePart(part.getData(), part.isLastPart());
                    } else {
                        return new FilePart(new byte[0], true);
                    }
                }

                @Override
                public void onSuccess() {
                    AppLogger.log("---- RemoteWriteCallback: File was successful written");
                    // The file-done call for this writer comes from onClose, not here.
                    mWritingIsFinished = true;
                }

                @Override
                public void onError(int error) {
                    AppLogger.log("---- RemoteWriteCallback: Error %s during writing of file %s",
                            SftpOptions.Companion.getErrorByCode(error), mAbsSourcePath);
                    // Shows the error only; unlike the read callbacks it does not call
                    // onFileTransferred itself.
                    showErrorOnMain(error);
                }
            };
        } else {
            AppLogger.log("---- RemoteWriteCallback: Callback exist already");
            return mWriteCallback;
        }
    }

    /**
     * The screen shows the error in a dialog, so it gets it on the main thread; the local and remote
     * streams report on their own threads.
     */
    private void showErrorOnMain(int error) {
        new Handler(Looper.getMainLooper()).post(() -> mSftpSessionActionListener.showErrorMessage(
                "Error: " + SftpOptions.Companion.getErrorByCode(error)));
    }

    /**
     * Replaces rather than appends to the queue, keeping list order, then starts the writer
     * without touching mIsWriting.
     */
    public void addAllParts(List<FilePart> parts) {
        mParts.clear();
        for (FilePart part : parts) {
            mParts.offer(part);
        }
        mFileWriter.start();
    }

    /**
     * Returns the live queue, not a copy, so callers poll the same parts the callbacks fill; a
     * head marked last sets end of file first.
     */
    public Queue<FilePart> getPartsQueue() {
        if (mParts.size() != 0 && mParts.peek().isLastPart()) {
            mEndOfFile = true;
        }
        return mParts;
    }

    /**
     * Queues one part and applies back-pressure: at or above the limit the reader is suspended and
     * the limit lowered by one, never below 10. For example, with a limit of 64 the 64th part
     * pauses the reader and leaves the limit at 63.
     */
    public void savePartToQueue(FilePart part) {
        AppLogger.log("---- Saving part to queue");
        mParts.offer(part);
        if (mParts.size() >= currentCapacity) {
            mFileReader.suspend();
            mReaderIsPaused = true;
            if (currentCapacity > MIN_QUEUE_CAPACITY) {
                currentCapacity -= 1;
            }
        }
    }

    /**
     * Starts only the reader; the writer starts when the first part reaches a read callback.
     */
    public void startTransfer() {
        if (mDirection == 3) {
            if (mFileReader != null && mFileWriter != null) {
                mFileReader.start();
            } else {
                // A direction 3 transfer that built no streams reports error 0 to the listener
                // instead of starting.
                mSftpSessionActionListener.onError(0);
            }
        } else {
            // A file copied onto itself on the same host counts as transferred; the reader is not started.
            if (mFullSourcePath.equals(mDestinationPath)
                    && mDirection == 1
                    && mSourceHost.equals(mDestinationHost)) {
                mSftpSessionActionListener.onFileTransferred(mDirection, mIsLastFile);
            } else {
                mFileReader.start();
            }
        }
    }

    /**
     * Repeat calls only raise the counter, so each stream's close runs at most once; the writer is
     * closed even when the reader had already closed itself.
     */
    public void stopTransfer() {
        mCloseCounter++;
        if (mCloseCounter == 1) {
            if (!mIsReaderAlreadyClose) {
                mFileReader.close();
            }
            mFileWriter.close();
        }
    }

    public int getDirection() {
        return mDirection;
    }

    public boolean isEndOfFile() {
        return mEndOfFile;
    }

    /**
     * Adds to the same monitor the remote write callback updates in onNextPart, so progress from
     * both paths accumulates.
     */
    public void setTransferProgress(long progress) {
        mSftpProgressMonitor.addProgress(progress);
    }

    public void setWaitingOfReader(boolean flag) {
        mWaitingOfReader = flag;
    }

    /**
     * Clearing the flag makes the next onFilePart start the writer again, as onNextPart does when
     * the queue runs dry.
     */
    public void setWriting(boolean flag) {
        mIsWriting = flag;
    }
}
