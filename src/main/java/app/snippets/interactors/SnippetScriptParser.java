/*
 * Reads snippet scripts stored as JSON into lists of script structures, counts how many of those
 * structures are variables, and decides whether a snippet may be used given the storage's sharing
 * setting. Parsing goes through the companion's Gson call, and a failure yields null rather than
 * an exception.
 */
package app.snippets.interactors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.snippets.model.SnippetStructureType;

public final class SnippetScriptParser {

    public static final Companion Companion = new Companion(null);

    private final TermiusStorage storage;

    public SnippetScriptParser(@NonNull TermiusStorage termiusStorage) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        this.storage = termiusStorage;
    }

    @Nullable
    public List<SnippetScriptStructure> parseScript(@Nullable String script) {
        // A null script yields null without any parsing.
        return script != null ? Companion.parseScriptStructures(script) : null;
    }

    public int countVariables(@Nullable List<SnippetScriptStructure> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        Iterator<SnippetScriptStructure> it = list.iterator();
        int count = 0;
        while (it.hasNext()) {
            // Only VARIABLE entries are counted, so two variables among three entries gives 2; if
            // the int count wraps past its maximum it turns negative and throwCountOverflow raises
            // an error.
            if (it.next().getType() == SnippetStructureType.VARIABLE && (count = count + 1) < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        return count;
    }

    public boolean canUseSnippet(@NonNull SnippetItem snippetItem) {
        Intrinsics.checkNotNullParameter(snippetItem, "snippetItem");
        // Snippets that are not shared are always usable; shared ones are usable only when the
        // storage allows sharing.
        return snippetItem.isShared() ? this.storage.isSharingAllowed() : true;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Nullable
        public final List<SnippetScriptStructure> parseScriptStructures(@NonNull String json) {
            Intrinsics.checkNotNullParameter(json, "<this>");
            // The type token keeps the generic List element type that Gson needs, which a plain
            // List.class would lose.
            Type type = new SnippetScriptTypeToken().getType();
            try {
                return (List) new Gson().fromJson(json, type);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }
}
