/*
 * A three-segment bar with a text label that shows password strength from a zxcvbn Strength
 * result. All three constructors call initViews, which inflates the binding, collects the segments
 * in order and gives each the neutral background. setStrength turns the result into a colour and a
 * number of segments to fill, colours that many leading segments and resets the rest. The label
 * text is set separately through setPassStrengthLabel.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nulabinc.zxcvbn.Strength;
import com.server.auditor.ssh.client.R;

import app.ui.binding.PasswordStrengthBarBinding;

public final class PasswordStrengthBar extends LinearLayout {

    /**
     * A shared instance of the Companion class, which has no members and so carries no state.
     */
    public static final Companion companion = new Companion();

    public PasswordStrengthBar(Context context) {
        super(context);
        initViews();
    }

    public PasswordStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PasswordStrengthBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private View[] viewArray;
    private PasswordStrengthBarBinding binding;

    private void initViews() {
        binding = PasswordStrengthBarBinding.inflate(LayoutInflater.from(getContext()), this, true);
        viewArray = new View[]{
                getBinding().segment1,
                getBinding().segment2,
                getBinding().segment3
        };

        for (int i = 0; i < viewArray.length; i++) {
            viewArray[i].setBackgroundResource(R.drawable.pass_strength_bg);
        }
    }

    public final void setStrength(final Strength strength) {
        final int score = strength.getScore();
        final int strengthDrawable;
        int computedScore;
        final int newScore;
        final CharSequence password = strength.getPassword();
        // A null or empty password leaves every segment neutral, whatever the score.
        if (password == null || password.length() == 0) {
            strengthDrawable = R.drawable.pass_strength_bg;
            computedScore = 0;
        } else {
            // Scores 0 to 2 fill one segment red, and 3 fills two segments yellow. Any other
            // score, including 4 or a negative value, falls to the green branch and fills all
            // three. For example, a score of 3 gives two yellow segments and a neutral third.
            if (score >= 0 && score < 3) {
                strengthDrawable = R.drawable.pass_strength_red;
                computedScore = 1;
            } else if (score == 3) {
                strengthDrawable = R.drawable.pass_strength_yellow;
                computedScore = 2;
            } else {
                strengthDrawable = R.drawable.pass_strength_green;
                computedScore = 3;
            }
        }
        newScore = computedScore;
        // Every segment is rewritten on each call, so a lower score clears segments that were
        // filled earlier.
        for (int i = 0; i < viewArray.length; i++) {
            if (i < newScore) {
                viewArray[i].setBackgroundResource(strengthDrawable);
            } else {
                viewArray[i].setBackgroundResource(R.drawable.pass_strength_bg);
            }
        }
    }

    private PasswordStrengthBarBinding getBinding() {
        PasswordStrengthBarBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    public final void setPassStrengthLabel(String label) {
        getBinding().strengthBarLabel.setText(label);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
