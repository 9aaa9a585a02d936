// Stand-in for the native SSH core's SFTP file-writing callback: the writer asks for the next part
// until one is the last part.
package com.valmenex.termius.libtermius.sftp;

public interface IWriteFileCallback {
    FilePart onNextPart();

    void onFilePartDone();

    void onSuccess();

    void onError(int errorCode);

    void onClose();
}
