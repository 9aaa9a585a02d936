/*
 * A bell icon whose image is taken from the current theme according to a string type. setBellType
 * maps the type to one of three theme attributes: medium, critical, or anything else. It resolves
 * that attribute to a drawable resource and shows the view. Every branch ends with the view
 * visible, so a call also undoes an earlier GONE.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.NotificationBellBinding;

public final class NotificationBellView extends ConstraintLayout {
    private NotificationBellBinding binding;

    public NotificationBellView(final Context context) {
        this(context, null);
    }

    public NotificationBellView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationBellView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        binding = NotificationBellBinding.inflate(LayoutInflater.from(context), this, true);
    }

    private NotificationBellBinding getBinding() {
        NotificationBellBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * Comparing the literal with the argument lets a null bellType fall through to the default
     * icon instead of throwing. resolveAttribute with resolveRefs set to true follows references
     * down to a final resource id. If the theme lacks the attribute, outValue.resourceId stays 0.
     */
    public final void setBellType(String bellType) {
        if ("medium".equals(bellType)) {
            final android.util.TypedValue outValue = new android.util.TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.notifications_bell_medium_icon, outValue, true);
            getBinding().notificationBell.setImageResource(outValue.resourceId);
            setVisibility(android.view.View.VISIBLE);
        } else if ("critical".equals(bellType)) {
            final android.util.TypedValue outValue = new android.util.TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.notifications_bell_critical_icon, outValue, true);
            getBinding().notificationBell.setImageResource(outValue.resourceId);
            setVisibility(android.view.View.VISIBLE);
        } else {
            // This default branch handles any other string, including an empty one or null, and
            // uses the plain bell icon.
            final android.util.TypedValue outValue = new android.util.TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.notifications_bell_icon, outValue, true);
            getBinding().notificationBell.setImageResource(outValue.resourceId);
            setVisibility(android.view.View.VISIBLE);
        }
    }
}
