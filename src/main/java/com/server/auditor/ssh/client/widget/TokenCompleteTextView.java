/*
 * Keeps a list of objects as the source of truth and rebuilds the field's text from it on each
 * change. render writes each token followed by ", ", then any typed text. pendingText recovers
 * that typed text by skipping as many characters as the tokens take up. performCompletion turns
 * the typed text into an object through defaultObject. With the Delete click style, each token
 * gets a clickable span that removes its object.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that holds a list of objects shown as comma-separated tokens. Text typed after the
 * last token becomes a new object (through defaultObject) when completion runs.
 */
public abstract class TokenCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public enum TokenClickStyle {
        None,
        Delete
    }

    private static final String SEPARATOR = ", ";

    private final List<Object> objects = new ArrayList<>();
    private boolean allowDuplicates = true;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTokenizer(new CommaTokenizer());
        // Needed for the ClickableSpan on each token to receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The object a typed text stands for. */
    protected abstract Object defaultObject(String completionText);

    /** The text a token shows. */
    protected String tokenText(Object object) {
        return String.valueOf(object);
    }

    public void allowDuplicates(boolean allow) {
        allowDuplicates = allow;
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
    }

    public List<Object> getObjects() {
        // Returns a copy, so callers cannot change the list that render reads.
        return new ArrayList<>(objects);
    }

    public void addObject(Object object) {
        // Null is ignored; with duplicates off, an object equal to one already held is refused.
        if (object == null || (!allowDuplicates && objects.contains(object))) {
            return;
        }
        objects.add(object);
        // Rendering with empty pending text drops anything typed after the tokens.
        render("");
    }

    public void removeObject(Object object) {
        if (objects.remove(object)) {
            render(pendingText());
        }
    }

    /** Turns the text typed after the tokens into an object. */
    @Override
    public void performCompletion() {
        String pending = pendingText().trim();
        // "web ," becomes "web"; a lone "," becomes empty and adds nothing.
        if (pending.endsWith(",")) {
            pending = pending.substring(0, pending.length() - 1).trim();
        }
        if (!TextUtils.isEmpty(pending)) {
            Object object = defaultObject(pending);
            if (allowDuplicates || !objects.contains(object)) {
                objects.add(object);
            }
            // The typed text is cleared even when a duplicate was refused.
            render("");
        }
    }

    /**
     * Counts the characters the rendered tokens take: tokens dev and prod give 3+2+4+2 = 11, so in
     * "dev, prod, web" the typed text is "web".
     */
    private int tokensLength() {
        int length = 0;
        for (Object object : objects) {
            length += tokenText(object).length() + SEPARATOR.length();
        }
        return length;
    }

    private String pendingText() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        // Capped at the text length in case the user deleted into the tokens.
        int start = Math.min(tokensLength(), text.length());
        return text.subSequence(start, text.length()).toString();
    }

    private void render(String pending) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (final Object object : objects) {
            int start = builder.length();
            builder.append(tokenText(object));
            if (tokenClickStyle == TokenClickStyle.Delete) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A disabled field ignores taps on tokens.
                        if (isEnabled()) {
                            removeObject(object);
                        }
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(SEPARATOR);
        }
        builder.append(pending);
        setText(builder, BufferType.SPANNABLE);
        Spannable text = getText();
        if (text != null) {
            // Puts the cursor after the text so typing continues at the end.
            setSelection(text.length());
        }
    }
}
