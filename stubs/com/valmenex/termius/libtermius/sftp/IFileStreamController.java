// Stand-in for the native SSH core's control of a running SFTP file stream.
package com.valmenex.termius.libtermius.sftp;

public interface IFileStreamController {
    void start();

    void suspend();

    void close();

    void dispose();
}
