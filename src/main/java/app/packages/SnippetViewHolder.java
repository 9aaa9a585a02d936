/*
 * Recycler row holder for snippet list items that shows a snippet's title and script. The parsed
 * script structure becomes styled text in which variables sit in rounded-background chips.
 * bindItem reads the SnippetItem from the list item and asks the shared SnippetFormatter for the
 * styled script. When the formatter returns null, the plain script or title is shown instead. The
 * row root also gets drag events from the listener passed in, and the interaction listener is
 * handed to the base holder.
 */
package app.packages;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.database.ItemEventListener;
import app.host.holders.BaseSwivelHolder;
import app.snippets.interactors.SnippetScriptParser;
import app.snippets.model.SnippetStructureType;
import app.ui.binding.SnippetRecyclerItemBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;

import snippets.ui.SnippetPackageAdapter;

import java.util.Iterator;
import java.util.List;

public final class SnippetViewHolder extends BaseSwivelHolder<SnippetPackageAdapter.ListItem> {
    /**
     * One formatter serves every holder. It has no fields, so sharing it across rows carries no
     * state from one bind to the next.
     */
    public static final SnippetFormatter FORMATTER = new SnippetFormatter(null);
    private final SnippetRecyclerItemBinding binding;

    public SnippetViewHolder(SnippetRecyclerItemBinding binding, ItemEventListener onItemInteractListener, View.OnDragListener onItemDragListener) {
        super(binding.getRoot(), onItemInteractListener);
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(onItemInteractListener, "onItemInteractListener");
        Intrinsics.checkNotNullParameter(onItemDragListener, "onItemDragListener");
        ConstraintLayout recyclerItemRoot = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(recyclerItemRoot, "binding.root");
        this.binding = binding;

        // Drag events sent to the row root go to the caller's listener.
        binding.getRoot().setOnDragListener(onItemDragListener);
    }

    @Override
    protected void bindItem(SnippetPackageAdapter.ListItem item, boolean selected) {
        Intrinsics.checkNotNullParameter(item, "item");
        SnippetItem snippetItem = item.snippetItem;
        CharSequence title = snippetItem.getTitle();
        CharSequence script = snippetItem.getScript();
        boolean shared = snippetItem.isShared();
        SnippetFormatter formatter = FORMATTER;
        Intrinsics.checkNotNullExpressionValue(snippetItem, "snippetItem");
        CharSequence scriptText = formatter.buildSnippetTitle(snippetItem);
        // When the title and script are the same text, only one line is shown: the header gets the
        // styled script and the footer is hidden. Visibility is set in both branches because
        // recycled rows keep whatever an earlier bind left.
        if (Intrinsics.areEqual(title, script)) {
            // SPANNABLE keeps the chip spans when the text is stored. The raw title is the
            // fallback when the script has no parsed structure.
            binding.headerText.setText(scriptText != null ? scriptText : title, TextView.BufferType.SPANNABLE);
            View footer = binding.footerText;
            Intrinsics.checkNotNullExpressionValue(footer, "binding.footerText");
            footer.setVisibility(View.GONE);
        } else {
            binding.headerText.setText(title);
            binding.footerText.setText(scriptText != null ? scriptText : script, TextView.BufferType.SPANNABLE);
            View footer = binding.footerText;
            Intrinsics.checkNotNullExpressionValue(footer, "binding.footerText");
            footer.setVisibility(View.VISIBLE);
        }
        binding.tagIcon.setImageResource(R.drawable.ic_snippet_oval);
    }

    public static final class SnippetFormatter {
        public final Editable buildSnippetTitle(SnippetItem item) {
            Intrinsics.checkNotNullParameter(item, "<this>");
            String scriptStructure = item.getScriptStructure();
            Intrinsics.checkNotNullExpressionValue(scriptStructure, "scriptStructure");
            List<SnippetScriptStructure> parsed = SnippetScriptParser.Companion.parseScriptStructures(scriptStructure);
            // An empty parse is treated like a failed one: the method returns null, and callers
            // fall back to plain text instead of showing an empty line.
            List<SnippetScriptStructure> structures = parsed != null && !parsed.isEmpty() ? parsed : null;
            if (structures == null) {
                return null;
            } else {
                SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
                // Pieces are appended in parse order. For example, text "ssh " followed by the
                // variable "host" gives "ssh " plus "host" with two no-break spaces on each side,
                // 12 characters in all, with a chip span over characters 4 to 12.
                Iterator<SnippetScriptStructure> iterator = structures.iterator();

                while(iterator.hasNext()) {
                    SnippetScriptStructure structure = iterator.next();
                    if (structure.getType() == SnippetStructureType.VARIABLE) {
                        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                        // Two no-break spaces on each side widen the chip, and because they are
                        // not break points, a line cannot wrap inside the padding.
                        String formatted = String.format("\u00a0\u00a0%s\u00a0\u00a0", structure.getContent());
                        Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
                        // The span that follows covers exactly this appended text: appending 8
                        // characters to a length of 10 spans 10 to 18. SPAN_EXCLUSIVE_EXCLUSIVE
                        // keeps later appends from widening it.
                        titleBuilder.append(formatted);
                        // Variables get a rounded background span over the padded text
                        titleBuilder.setSpan(new TextRoundedBgAnnotation(), titleBuilder.length() - formatted.length(), titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        CharSequence content = structure.getContent();
                        // Pieces that are not variables are copied as they are, with no padding or
                        // span.
                        titleBuilder.append(content);
                    }
                }

                return titleBuilder;
            }
        }

        private SnippetFormatter() {
        }
        
        public SnippetFormatter(DefaultConstructorMarker marker) {
            this();
        }
    }
}
