package app.snippets.model;

/**
 * A part of a snippet script: plain text, or a variable filled in before the snippet runs.
 */
public enum SnippetStructureType {
    TEXT,
    VARIABLE
}
