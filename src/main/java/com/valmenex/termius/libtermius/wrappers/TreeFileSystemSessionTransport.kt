package com.valmenex.termius.libtermius.wrappers

import android.net.Uri
import androidx.documentfile.provider.DocumentFile

import com.server.auditor.ssh.client.app.TermiusApplication

/**
 * Local storage pane over a folder the user picked (a "content://" tree URI): the same file work
 * as the private folder, rooted at the picked tree.
 */
class TreeFileSystemSessionTransport(uri: String) : PrivateFileSystemSessionTransport(
    DocumentFile.fromTreeUri(TermiusApplication.getTermiusAppContext(), Uri.parse(uri))
)
