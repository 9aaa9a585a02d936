// Stand-in for the native SSH core's SFTP directory-listing callback.
package com.valmenex.termius.libtermius.sftp;

public interface IListDirCallback {
    void onSuccess(DirEntry[] dirEntries);

    void onError(int errorCode);
}
