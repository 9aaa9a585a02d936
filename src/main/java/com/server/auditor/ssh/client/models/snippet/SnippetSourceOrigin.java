/*
 * Five named constants for where a snippet came from; @Keep stops code shrinkers from removing or
 * renaming them.
 */
package com.server.auditor.ssh.client.models.snippet;

import androidx.annotation.Keep;

@Keep
public enum SnippetSourceOrigin {
    STARTUP,
    AUTOCOMPLETE,
    SNIPPETS_SCREEN,
    SNIPPETS_PANEL,
    TERMINAL_HISTORY
}
