/*
 * A header view that inflates its binding into itself and forwards calls to its children. It sets
 * the username text from an email, gives the notification bell a listener, a dot type and a
 * visibility, and uses a spacer's height for the header height. Every public method goes through
 * getBinding, which throws IllegalStateException if the binding is missing; the constructor
 * assigns it first.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.PremiumMenuHeaderBinding;

public final class PremiumMenuHeader extends ConstraintLayout {
    private PremiumMenuHeaderBinding binding;

    public PremiumMenuHeader(final Context context) {
        this(context, null);
    }

    public PremiumMenuHeader(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumMenuHeader(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        binding = PremiumMenuHeaderBinding.inflate(LayoutInflater.from(context), this, true);
    }

    private PremiumMenuHeaderBinding getBinding() {
        PremiumMenuHeaderBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * The email string is shown in the view bound as username.
     */
    public final void setEmail(String email) {
        getBinding().username.setText(email);
    }

    public final void setOnBellClickListener(android.view.View.OnClickListener listener) {
        getBinding().notificationBell.setOnClickListener(listener);
    }
    
    public final void setBellDot(String dotType) {
        getBinding().notificationBell.setBellType(dotType);
    }
    
    /**
     * GONE, not INVISIBLE, so the bell's space in the layout is released as well.
     */
    public final void hideBell() {
        final View notificationBell = getBinding().notificationBell;
        notificationBell.setVisibility(android.view.View.GONE);
    }
    
    public final void showBell() {
        final View notificationBell = getBinding().notificationBell;
        notificationBell.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * The height is in pixels. The params are changed in place, so requestLayout is what makes the
     * new height take effect.
     */
    public final void setHeaderHeight(int height) {
        final android.view.ViewGroup.LayoutParams layoutParams = getBinding().spacer.getLayoutParams();
        layoutParams.height = height;
        getBinding().spacer.requestLayout();
    }
}
