/*
 * Carries the snippet variables screen's five arguments: fromBundle reads them with defaults,
 * toBundle writes all five back, and the Builder takes all five at once. Only the snippet is
 * required when reading; the session id defaults to -1, the two flags to false and the source to
 * null. Each key is a constant used by both fromBundle and toBundle, so a bundle written by
 * toBundle reads back to the same values.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;

/**
 * Arguments of the snippet variables screen: the snippet, the terminal session it runs in (-1 for
 * none), whether it comes from the editor, where it was started, and whether the run continues
 * after the variables are filled.
 */
public final class SnippetVariableSetupArgs implements NavArgs {
    /**
     * Bundle keys; renaming one changes what callers that build bundles by hand must use.
     */
    private static final String KEY_IS_CONTINUE = "isContinue";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_SNIPPET = "snippet";
    private static final String KEY_IS_FROM_EDITOR = "isFromEditor";
    private static final String KEY_SNIPPET_SOURCE = "snippetSource";

    private final boolean isContinue;
    /**
     * -1 marks that no terminal session is attached.
     */
    private final int sessionId;
    private final SnippetItem snippet;
    private final boolean isFromEditor;
    /**
     * May be null: fromBundle leaves it null when the key is absent, and neither the constructor
     * nor the Builder checks it.
     */
    private final SnippetSourceOrigin snippetSource;

    private SnippetVariableSetupArgs(boolean isContinue, int sessionId, SnippetItem snippet,
            boolean isFromEditor, SnippetSourceOrigin snippetSource) {
        this.isContinue = isContinue;
        this.sessionId = sessionId;
        this.snippet = snippet;
        this.isFromEditor = isFromEditor;
        this.snippetSource = snippetSource;
    }

    @NonNull
    public static SnippetVariableSetupArgs fromBundle(@NonNull Bundle bundle) {
        // The snippet and source are Serializable objects, so the bundle is given this class's
        // loader before they are read back.
        bundle.setClassLoader(SnippetVariableSetupArgs.class.getClassLoader());
        // A value of another type under "snippet" fails this cast with ClassCastException rather
        // than the missing-argument exception.
        SnippetItem snippet = (SnippetItem) bundle.getSerializable(KEY_SNIPPET);
        if (snippet == null) {
            throw new IllegalArgumentException("Required argument \"snippet\" is missing");
        }
        // Absent keys take getBoolean's false and the explicit -1 for the session, so a bundle
        // holding only a snippet gives isContinue false, sessionId -1, isFromEditor false and
        // snippetSource null.
        return new SnippetVariableSetupArgs(bundle.getBoolean(KEY_IS_CONTINUE),
                bundle.getInt(KEY_SESSION_ID, -1), snippet, bundle.getBoolean(KEY_IS_FROM_EDITOR),
                (SnippetSourceOrigin) bundle.getSerializable(KEY_SNIPPET_SOURCE));
    }

    public boolean isContinue() {
        return isContinue;
    }

    public int getSessionId() {
        return sessionId;
    }

    public SnippetItem getSnippet() {
        return snippet;
    }

    public boolean isFromEditor() {
        return isFromEditor;
    }

    public SnippetSourceOrigin getSnippetSource() {
        return snippetSource;
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CONTINUE, isContinue);
        bundle.putInt(KEY_SESSION_ID, sessionId);
        // Written even when null, since the constructor and Builder do not stop a null snippet,
        // and fromBundle would then throw on this bundle.
        bundle.putSerializable(KEY_SNIPPET, snippet);
        bundle.putBoolean(KEY_IS_FROM_EDITOR, isFromEditor);
        // A null source is stored as a null value, and fromBundle reads it back as null.
        bundle.putSerializable(KEY_SNIPPET_SOURCE, snippetSource);
        return bundle;
    }

    public static final class Builder {
        private final boolean isContinue;
        private final int sessionId;
        private final SnippetItem snippet;
        private final boolean isFromEditor;
        private final SnippetSourceOrigin snippetSource;

        /**
         * Takes all five arguments at once with no setters or checks, so a null snippet is kept as
         * given.
         */
        public Builder(boolean isContinue, int sessionId, @NonNull SnippetItem snippet,
                boolean isFromEditor, SnippetSourceOrigin snippetSource) {
            this.isContinue = isContinue;
            this.sessionId = sessionId;
            this.snippet = snippet;
            this.isFromEditor = isFromEditor;
            this.snippetSource = snippetSource;
        }

        @NonNull
        public SnippetVariableSetupArgs build() {
            return new SnippetVariableSetupArgs(isContinue, sessionId, snippet, isFromEditor,
                    snippetSource);
        }
    }
}
