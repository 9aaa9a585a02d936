/*
 * A FrameLayout that inflates a promotion layout into itself and exposes only its text. setText
 * reaches the promotionText view through getBinding, which throws IllegalStateException if the
 * binding is missing; the constructor always sets it.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.binding.PremiumPlanNavPromotionBinding;

public final class PremiumPlanNavPromotion extends FrameLayout {
    private PremiumPlanNavPromotionBinding binding;

    public PremiumPlanNavPromotion(final Context context) {
        this(context, null);
    }

    public PremiumPlanNavPromotion(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumPlanNavPromotion(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        binding = PremiumPlanNavPromotionBinding.inflate(LayoutInflater.from(context), this, true);
    }

    private PremiumPlanNavPromotionBinding getBinding() {
        PremiumPlanNavPromotionBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    public final void setText(CharSequence charSequence) {
        // BufferType.SPANNABLE stores the text as a Spannable, so spans can still be added to or
        // removed from it after it is set.
        getBinding().promotionText.setText(charSequence, TextView.BufferType.SPANNABLE);
    }
}
