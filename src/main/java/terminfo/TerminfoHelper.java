package terminfo;

import com.server.auditor.ssh.client.app.TermiusApplication;

import java.io.File;

/**
 * Where the terminal descriptions for the Mosh client live: the terminfo folder in the app's files.
 */
public final class TerminfoHelper {

    private TerminfoHelper() {
    }

    public static String getTerminfo() {
        return new File(TermiusApplication.getTermiusAppContext().getFilesDir(), "terminfo").getAbsolutePath();
    }
}
