/*
 * A ConstraintLayout that only inflates the cropped_circle_gradient layout into itself. The
 * shorter constructors pass null attributes and a zero default style to the three-argument one, so
 * inflation happens once whichever constructor is used.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class CroppedCircleGradientView extends ConstraintLayout {

    public CroppedCircleGradientView(final Context context) {
        this(context, null);
    }

    public CroppedCircleGradientView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CroppedCircleGradientView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        inflater.inflate(R.layout.cropped_circle_gradient, this);
    }
}
