package com.server.auditor.ssh.client.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a snippet step (header and footer of the connection flow's snippet error): a plain
 * text view.
 */
public class RoundedBgTextView extends AppCompatTextView {

    public RoundedBgTextView(Context context) {
        super(context);
    }

    public RoundedBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
