// Stand-in for the native SSH core's SFTP file-reading callback: the file arrives in parts.
package com.valmenex.termius.libtermius.sftp;

public interface IReadFileCallback {
    void onFilePart(FilePart filePart);

    void onSuccess();

    void onError(int errorCode);

    void onClose();
}
