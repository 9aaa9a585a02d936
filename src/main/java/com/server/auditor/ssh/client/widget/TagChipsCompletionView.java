/*
 * Plugs tags into the token field: typed text is turned into a new TagDBModel, and tag tokens show
 * the tag's title.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.server.auditor.ssh.client.database.models.TagDBModel;

/** The host editor's tag field: each token is a tag, typed text becomes a new unsaved tag. */
public class TagChipsCompletionView extends TokenCompleteTextView {

    public TagChipsCompletionView(Context context) {
        super(context);
    }

    public TagChipsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagChipsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Object defaultObject(String completionText) {
        // Receives the typed text after performCompletion has trimmed it and removed any trailing
        // comma.
        return new TagDBModel(completionText);
    }

    @Override
    protected String tokenText(Object object) {
        // Objects that are not a TagDBModel fall back to the base text, String.valueOf.
        return object instanceof TagDBModel ? ((TagDBModel) object).getTitle() : super.tokenText(object);
    }
}
