// Stand-in for the native SSH core's SFTP callback of an operation without result.
package com.valmenex.termius.libtermius.sftp;

public interface IGeneralCallback {
    void onSuccess();

    void onError(int errorCode);
}
