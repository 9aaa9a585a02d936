// Stand-in for the native SSH core's SFTP real-path callback.
package com.valmenex.termius.libtermius.sftp;

public interface IReadLinkCallback {
    void onSuccess(String realPath);

    void onError(int errorCode);
}
