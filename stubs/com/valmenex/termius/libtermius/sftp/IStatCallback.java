// Stand-in for the native SSH core's SFTP stat callback.
package com.valmenex.termius.libtermius.sftp;

public interface IStatCallback {
    void onSuccess(FileAttributes fileAttributes);

    void onError(int errorCode);
}
