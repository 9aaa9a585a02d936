// Stand-in for the native SSH core's SFTP options: the texts of the SFTP status codes.
package com.valmenex.termius.libtermius.wrappers.options;

public class SftpOptions {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Status codes of the SFTP protocol (draft-ietf-secsh-filexfer), -1 for a local failure. */
        public String getErrorByCode(int code) {
            switch (code) {
                case 1: return "End of file";
                case 2: return "No such file";
                case 3: return "Permission denied";
                case 4: return "Failure";
                case 5: return "Bad message";
                case 6: return "No connection";
                case 7: return "Connection lost";
                case 8: return "Operation unsupported";
                case 11: return "File already exists";
                case 18: return "Directory not empty";
                default: return "Error " + code;
            }
        }
    }
}
