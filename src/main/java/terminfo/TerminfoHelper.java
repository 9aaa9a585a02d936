package terminfo;

import com.server.auditor.ssh.client.app.TermiusApplication;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the terminal descriptions for the Mosh client live: the terminfo folder in the app's files.
 */
public final class TerminfoHelper {

    private TerminfoHelper() {
    }

    public static String getTerminfo() {
        return new File(TermiusApplication.getTermiusAppContext().getFilesDir(), "terminfo").getAbsolutePath();
    }

    /**
     * Makes the terminfo folder and copies the descriptions shipped in the assets' terminfo folder
     * into it (kept in their sub folders, for example x/xterm-256color). Files already there stay.
     */
    public static void install(Context context) {
        File root = new File(context.getFilesDir(), "terminfo");
        root.mkdirs();
        try {
            copyAssets(context.getAssets(), "terminfo", root);
        } catch (IOException e) {
            logging.Logger.logException(e);
        }
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String child = path + "/" + name;
            File file = new File(target, name);
            String[] inner = assets.list(child);
            if (inner != null && inner.length > 0) {
                file.mkdirs();
                copyAssets(assets, child, file);
            } else if (!file.exists()) {
                try (InputStream in = assets.open(child); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
