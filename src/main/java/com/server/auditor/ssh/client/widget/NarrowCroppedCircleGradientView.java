/*
 * A ConstraintLayout that only inflates the narrow_cropped_circle_gradient layout into itself. The
 * one- and two-argument constructors chain to the three-argument one with null attributes and a
 * zero style, so inflation runs exactly once.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class NarrowCroppedCircleGradientView  extends ConstraintLayout {

    public NarrowCroppedCircleGradientView(final Context context) {
        this(context, null);
    }

    public NarrowCroppedCircleGradientView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NarrowCroppedCircleGradientView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Using this as the root adds the inflated views directly as children of this layout.
        inflater.inflate(R.layout.narrow_cropped_circle_gradient, this);
    }
}
