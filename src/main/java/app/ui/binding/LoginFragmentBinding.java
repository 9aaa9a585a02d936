/*
 * Binds the login screen layout to a holder whose public final fields give direct access to its
 * views. inflate builds the view tree from the login_fragment layout, optionally adds it to a
 * parent, and passes the root to bind. bind looks up each view by id under that root and wraps the
 * action bar and sign-in button sections in their own binding objects. It calls the private
 * constructor only when every required view was found. The content card and content frame are
 * optional and may be null; any other missing view ends in a NullPointerException that names its
 * resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.ui.binding.ViewFinder;

/**
 * Instances come only from bind, so every non-optional field is non-null once an object exists.
 * The object holds nothing beyond these references.
 */
public final class LoginFragmentBinding {
    /**
     * Nested binding built by ActionBarBinding.bind from the action_bar subview, not the raw view.
     */
    public final ActionBarBinding actionBar;

    public final LinearLayout alreadyHaveAnAccountView;

    public final Button buttonForgotPassword;

    /**
     * Optional: null when the layout has no content_card view, so callers must null-check it
     * before use.
     */
    public final CardView contentCard;

    /**
     * Optional like contentCard: null when content_frame is absent.
     */
    public final FrameLayout contentFrame;

    public final MaterialEditText editTextLogin;

    public final MaterialEditText editTextPassword;

    public final TextInputLayout emailInputLayout;

    public final MaterialButton loginButton;

    /**
     * Typed as plain View, so bind applies no cast and any view class may carry the
     * login_scroll_view id.
     */
    public final View loginScrollView;

    public final TextView orLoginWithSso;

    public final TextInputLayout passwordInputLayout;

    public final TextView passwordRequirementNote;

    public final MaterialButton signInWithEnterprise;

    /**
     * Nested binding built by SignInButtonsBinding.bind from the sso_buttons_include subview.
     */
    public final SignInButtonsBinding ssoButtonsInclude;

    public final LinearLayout ssoButtonsSection;

    /**
     * Returned by getRoot. bind casts the root to LinearLayout, so the layout's root must be one
     * or bind throws ClassCastException.
     */
    private final LinearLayout rootView;

    /**
     * Private so that only bind constructs it, after its null checks. It stores the references as
     * given and checks nothing itself. The contentCardView parameter fills the contentCard field.
     */
    private LoginFragmentBinding(final LinearLayout rootView,
            final ActionBarBinding actionBar, final LinearLayout alreadyHaveAnAccountView,
            final Button buttonForgotPassword, final CardView contentCardView,
            final FrameLayout contentFrame, final MaterialEditText editTextLogin,
            final MaterialEditText editTextPassword, final TextInputLayout emailInputLayout,
            final MaterialButton loginButton, final View loginScrollView,
            final TextView orLoginWithSso, final TextInputLayout passwordInputLayout,
            final TextView passwordRequirementNote, final MaterialButton signInWithEnterprise,
            final SignInButtonsBinding ssoButtonsInclude, final LinearLayout ssoButtonsSection) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.alreadyHaveAnAccountView = alreadyHaveAnAccountView;
        this.buttonForgotPassword = buttonForgotPassword;
        this.contentCard = contentCardView;
        this.contentFrame = contentFrame;
        this.editTextLogin = editTextLogin;
        this.editTextPassword = editTextPassword;
        this.emailInputLayout = emailInputLayout;
        this.loginButton = loginButton;
        this.loginScrollView = loginScrollView;
        this.orLoginWithSso = orLoginWithSso;
        this.passwordInputLayout = passwordInputLayout;
        this.passwordRequirementNote = passwordRequirementNote;
        this.signInWithEnterprise = signInWithEnterprise;
        this.ssoButtonsInclude = ssoButtonsInclude;
        this.ssoButtonsSection = ssoButtonsSection;
    }

    /**
     * Gives the same root view that bind received, for a caller to hand to its fragment or parent.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LoginFragmentBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root rather than the
        // parent, which is the view bind must search under.
        final View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.login_fragment, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException. With false, the inflater only uses parent for layout parameters.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginFragmentBinding bind(final View rootView) {
        // id is set before each required lookup, so when a check fails it still holds the id of
        // the view that was missing when control reaches the throw.
        int id;
        // Labeled block: the one return sits at the innermost level, and any failed null check
        // falls out of the nested ifs to break missingId. Views are checked in a fixed order, so
        // only the first missing one is reported. For example, if editTextLogin is found but
        // editTextPassword is not, id is left at R.id.editTextPassword and the message names that
        // id.
        missingId: {
            id = R.id.action_bar;
            final View actionBarView = ViewFinder.findView(rootView, id);
            if (actionBarView != null) {
                // The nested binding is built as soon as action_bar is found, before any later
                // view is checked.
                final ActionBarBinding actionBar = ActionBarBinding.bind(actionBarView);
                id = com.server.auditor.ssh.client.R.id.alreadyHaveAnAccountView;
                // Each lookup is cast to its field type. A view with a matching id but a different
                // class makes bind throw ClassCastException instead of the NullPointerException
                // below.
                final LinearLayout alreadyHaveAnAccountView = (LinearLayout) ViewFinder.findView(rootView, id);
                if (alreadyHaveAnAccountView != null) {
                    id = com.server.auditor.ssh.client.R.id.buttonForgotPassword;
                    final Button buttonForgotPassword = (Button) ViewFinder.findView(rootView, id);
                    if (buttonForgotPassword != null) {
                        // Optional views: may be null
                        final CardView contentCardView = (CardView) ViewFinder.findView(rootView, com.server.auditor.ssh.client.R.id.content_card);
                        // Neither optional lookup sets id, because a null result here is stored as
                        // is and never leads to the throw.
                        final FrameLayout contentFrame = (FrameLayout) ViewFinder.findView(rootView, com.server.auditor.ssh.client.R.id.content_frame);
                        id = com.server.auditor.ssh.client.R.id.editTextLogin;
                        final MaterialEditText editTextLogin = (MaterialEditText) ViewFinder.findView(rootView, id);
                        if (editTextLogin != null) {
                            id = com.server.auditor.ssh.client.R.id.editTextPassword;
                            final MaterialEditText editTextPassword = (MaterialEditText) ViewFinder.findView(rootView, id);
                            if (editTextPassword != null) {
                                id = com.server.auditor.ssh.client.R.id.emailInputLayout;
                                final TextInputLayout emailInputLayout = (TextInputLayout) ViewFinder.findView(rootView, id);
                                if (emailInputLayout != null) {
                                    id = com.server.auditor.ssh.client.R.id.login_button;
                                    final MaterialButton loginButton = (MaterialButton) ViewFinder.findView(rootView, id);
                                    if (loginButton != null) {
                                        id = com.server.auditor.ssh.client.R.id.login_scroll_view;
                                        // No cast, matching the plain View type of the
                                        // loginScrollView field.
                                        final View loginScrollView = ViewFinder.findView(rootView, id);
                                        if (loginScrollView != null) {
                                            id = com.server.auditor.ssh.client.R.id.or_login_with_sso;
                                            final TextView orLoginWithSso = (TextView) ViewFinder.findView(rootView, id);
                                            if (orLoginWithSso != null) {
                                                id = com.server.auditor.ssh.client.R.id.passwordInputLayout;
                                                final TextInputLayout passwordInputLayout = (TextInputLayout) ViewFinder.findView(rootView, id);
                                                if (passwordInputLayout != null) {
                                                    id = com.server.auditor.ssh.client.R.id.password_requirement_note;
                                                    final TextView passwordRequirementNote = (TextView) ViewFinder.findView(rootView, id);
                                                    if (passwordRequirementNote != null) {
                                                        id = com.server.auditor.ssh.client.R.id.sign_in_with_enterprise;
                                                        final MaterialButton signInWithEnterprise = (MaterialButton) ViewFinder.findView(rootView, id);
                                                        if (signInWithEnterprise != null) {
                                                            id = com.server.auditor.ssh.client.R.id.sso_buttons_include;
                                                            final View ssoButtonsIncludeView = ViewFinder.findView(rootView, id);
                                                            if (ssoButtonsIncludeView != null) {
                                                                // Wrapped as soon as it is found, like actionBar,
                                                                // before sso_buttons_section is checked.
                                                                final SignInButtonsBinding ssoButtonsInclude = SignInButtonsBinding.bind(ssoButtonsIncludeView);
                                                                id = com.server.auditor.ssh.client.R.id.sso_buttons_section;
                                                                final LinearLayout ssoButtonsSection = (LinearLayout) ViewFinder.findView(rootView, id);
                                                                if (ssoButtonsSection != null) {
                                                                    // Reached only when every required lookup returned
                                                                    // non-null. The root cast here requires a
                                                                    // LinearLayout root.
                                                                    return new LoginFragmentBinding((LinearLayout) rootView, actionBar, alreadyHaveAnAccountView, buttonForgotPassword, contentCardView, contentFrame, editTextLogin, editTextPassword, emailInputLayout, loginButton, loginScrollView, orLoginWithSso, passwordInputLayout, passwordRequirementNote, signInWithEnterprise, ssoButtonsInclude, ssoButtonsSection);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached from any failed check. It leaves the block so the throw below runs with id
            // still naming the missing view.
            break missingId;
        }
        // getResourceName turns the id into its package:type/entry form, for example one ending in
        // id/editTextPassword, which makes the message readable.
        final String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means a caller never receives a holder with a null required field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
