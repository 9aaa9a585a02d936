/*
 * Gives typed access to the views of a why-create-account section under a ConstraintLayout root.
 * bind looks up six views by ID and stops with an exception at the first one missing. It stores
 * the results in final fields through the private constructor. The root is stored twice, as root
 * and as contentLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.BindingHelpers;

import com.server.auditor.ssh.client.R;

public final class WhyCreateAccountBinding {
    private final ConstraintLayout root;

    public final AppCompatImageView phoneAndPcImage;

    public final AppCompatTextView whyCreateAccountButton;

    public final LinearLayoutCompat whyCreateAccountCard;

    public final AppCompatImageView whyCreateAccountChevron;

    /**
     * Not looked up by ID. It is the same object as root, since bind passes the cast rootView for
     * both.
     */
    public final ConstraintLayout contentLayout;

    public final AppCompatTextView whyDisclaimerText;

    public final AppCompatTextView whyMessage;

    private WhyCreateAccountBinding(ConstraintLayout root, AppCompatImageView phoneAndPcImage, AppCompatTextView whyCreateAccountButton, LinearLayoutCompat whyCreateAccountCard, AppCompatImageView whyCreateAccountChevron, ConstraintLayout contentLayout, AppCompatTextView whyDisclaimerText, AppCompatTextView whyMessage) {
        this.root = root;
        this.phoneAndPcImage = phoneAndPcImage;
        this.whyCreateAccountButton = whyCreateAccountButton;
        this.whyCreateAccountCard = whyCreateAccountCard;
        this.whyCreateAccountChevron = whyCreateAccountChevron;
        this.contentLayout = contentLayout;
        this.whyDisclaimerText = whyDisclaimerText;
        this.whyMessage = whyMessage;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * All six lookups are required. id tracks the one being tried, so a missing why_message, for
     * instance, is reported by its own resource name.
     */
    public static WhyCreateAccountBinding bind(View rootView) {
        int id = R.id.phone_and_pc_image;
        // A missing required view leaves this block and ends in the exception below
        lookup: {
            AppCompatImageView phoneAndPcImage = (AppCompatImageView) BindingHelpers.findView(rootView, id);
            if(phoneAndPcImage == null) {
                break lookup;
            }
            id = R.id.why_create_account_button;
            AppCompatTextView whyCreateAccountButton = (AppCompatTextView) BindingHelpers.findView(rootView, id);
            if(whyCreateAccountButton == null) {
                break lookup;
            }
            id = R.id.why_create_account_card;
            LinearLayoutCompat whyCreateAccountCard = (LinearLayoutCompat) BindingHelpers.findView(rootView, id);
            if(whyCreateAccountCard == null) {
                break lookup;
            }
            id = R.id.why_create_account_chevron;
            AppCompatImageView whyCreateAccountChevron = (AppCompatImageView) BindingHelpers.findView(rootView, id);
            if(whyCreateAccountChevron == null) {
                break lookup;
            }
            // This step casts rootView rather than looking up a view, so id is left unchanged. The
            // cast throws ClassCastException if rootView is not a ConstraintLayout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            id = R.id.why_disclaimer_text;
            AppCompatTextView whyDisclaimerText = (AppCompatTextView) BindingHelpers.findView(rootView, id);
            if(whyDisclaimerText == null) {
                break lookup;
            }
            id = R.id.why_message;
            AppCompatTextView whyMessage = (AppCompatTextView) BindingHelpers.findView(rootView, id);
            if(whyMessage == null) {
                break lookup;
            }
            // contentLayout fills both the root and the contentLayout slots.
            return new WhyCreateAccountBinding(contentLayout, phoneAndPcImage, whyCreateAccountButton, whyCreateAccountCard, whyCreateAccountChevron, contentLayout, whyDisclaimerText, whyMessage);
        }
        // The block is left only by a break, so id here is always the ID that returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
