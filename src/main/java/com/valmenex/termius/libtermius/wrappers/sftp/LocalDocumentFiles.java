package com.valmenex.termius.libtermius.wrappers.sftp;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.server.auditor.ssh.client.app.TermiusApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Finds and opens files below a local folder of an SFTP pane (a plain folder or a document tree). */
final class LocalDocumentFiles {

    private LocalDocumentFiles() {
    }

    /** The path relative to base: an absolute path below base loses base's part. */
    static String relative(DocumentFile base, String path) {
        String basePath = base.getUri().getPath();
        if (basePath != null && path.startsWith(basePath)) {
            path = path.substring(basePath.length());
        }
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    static DocumentFile find(DocumentFile base, String path) {
        DocumentFile current = base;
        for (String part : relative(base, path).split("/")) {
            if (part.isEmpty()) continue;
            current = current == null ? null : current.findFile(part);
        }
        return current;
    }

    /** The file at path below base, created (with its folders) when it is missing. */
    static DocumentFile create(DocumentFile base, String path) {
        if ("file".equals(base.getUri().getScheme())) {
            // A plain folder: a created document would get an extension added to its name.
            File file = new File(base.getUri().getPath(), relative(base, path));
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return null;
            return DocumentFile.fromFile(file);
        }
        String[] parts = relative(base, path).split("/");
        DocumentFile current = base;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) continue;
            DocumentFile next = current.findFile(parts[i]);
            if (next == null) {
                next = i == parts.length - 1
                        ? current.createFile("application/octet-stream", parts[i])
                        : current.createDirectory(parts[i]);
                if (next == null) return null;
            }
            current = next;
        }
        return current;
    }

    static InputStream openInput(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(new File(uri.getPath()));
        return TermiusApplication.getTermiusAppContext().getContentResolver().openInputStream(uri);
    }

    static OutputStream openOutput(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) return new FileOutputStream(new File(uri.getPath()));
        return TermiusApplication.getTermiusAppContext().getContentResolver().openOutputStream(uri, "wt");
    }
}
