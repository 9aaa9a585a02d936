package com.server.auditor.ssh.client.models.snippet;

import app.snippets.model.SnippetStructureType;

/**
 * One part of a snippet script as stored in its JSON structure: text, or the name of a variable.
 */
public class SnippetScriptStructure {
    private final SnippetStructureType type;
    private final String content;

    public SnippetScriptStructure(SnippetStructureType type, String content) {
        this.type = type;
        this.content = content;
    }

    public SnippetStructureType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
