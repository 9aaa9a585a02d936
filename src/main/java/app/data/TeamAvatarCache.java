/*
 * Caches team avatar images as files named after an integer id, in a subdirectory of the app cache
 * directory. Every method reaches the file through avatarFile, which also creates the directory if
 * needed. The file's existence and size are the only state kept. Lookups return a file Uri or
 * null, saving writes a file only when none exists yet, and clearAvatars empties the directory.
 */
package app.data;

import android.net.Uri;

import logging.ErrorReporter;

import com.server.auditor.ssh.client.app.TermiusApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TeamAvatarCache {
    public static final Companion Companion = new Companion(null);

    private final File avatarFile(int id) {
        File avatarDirectory = avatarDirectory();
        String fileName = fileName(id);
        return new File(avatarDirectory, fileName);
    }

    /**
     * Runs on every lookup path, so even read-only calls create the directory when it is absent.
     */
    private final File avatarDirectory() {
        File cacheDir = TermiusApplication.getTermiusAppContext().getCacheDir();
        File dir = new File(cacheDir, "termius_team_avatars");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public final void clearAvatars() {
        File avatarDirectory = avatarDirectory();
        // listFiles returns null when the path is not a directory or cannot be read, in which case
        // nothing is deleted; only the files are removed and the directory stays.
        File[] filesArrayForDir = avatarDirectory.listFiles();
        if (filesArrayForDir != null) {
            for (File it : filesArrayForDir) {
                it.delete();
            }
        }
    }

    public final Uri getAvatarUri(int id) {
        File avatarUri = avatarFile(id);
        return avatarUri.exists() ? (Uri.fromFile(avatarUri)) : null;
    }

    /**
     * Unlike getAvatarUri, a zero-length file counts as absent; saveAvatar with null bytes leaves
     * such a file behind.
     */
    public final Uri getNonEmptyAvatarUri(int id) {
        File nonEmptyAvatarUri = avatarFile(id);
        return (nonEmptyAvatarUri.exists() && nonEmptyAvatarUri.length() > 0) ? (Uri.fromFile(nonEmptyAvatarUri)) : null;
    }

    public final Uri saveAvatar(int id, byte[] bytes) {
        File file = avatarFile(id);
        try {
            // createNewFile returns false when the file already exists, so an existing avatar is
            // never overwritten and null is returned; clearAvatars must run first to replace one.
            if (file.createNewFile()) {
                // With null bytes, the newly created empty file is kept and null is returned.
                if (bytes != null) {
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        fileOutputStream.write(bytes);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        return Uri.fromFile(file);
                    } catch (IOException writeError) {
                        // A failed write deletes the partial file so no truncated image stays
                        // cached, then rethrows to the outer handler, which reports the error and
                        // returns null.
                        file.delete();
                        throw writeError;
                    }
                }
                return null;
            }
            return null;
        } catch (IOException e) {
            ErrorReporter.INSTANCE.report(e);
            return null;
        }
    }

    private final String fileName(int id) {
        // For example id 42 maps to 42.jpg, and a negative id such as -7 gives -7.jpg.
        return id + ".jpg";
    }

    public final boolean hasAvatar(int id) {
        return avatarFile(id).exists();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
