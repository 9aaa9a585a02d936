/*
 * Shows the flow step for a host snippet variable error. render fills an HTML-formatted error
 * message with the host title and splits the snippet text between the header and the footer. The
 * continue button reports back to the presenter. The attach, reset, password-field and detach
 * hooks are handed to the shared StepViewDefaults helpers, with this binder as the view.
 */
package app.connection.flow;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.SnippetItemBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ErrorStepBinder implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.SnippetPrompt> {
    private final SnippetItemBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public ErrorStepBinder(SnippetItemBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void onAttach() {
        StepViewDefaults.defaultOnAttach(this);
    }

    @Override
    public void bindListeners() {
        // Only the continue button gets a listener, and its handler sends no view data to the
        // presenter.
        binding.continueButton.setOnClickListener(this::onRefreshClicked);
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.SnippetPrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // The host title fills the resource's placeholder before the HTML parse, so the title goes
        // through fromHtml together with the template's markup.
        String snippetVariableErrorMessage = binding
                .getRoot()
                .getContext()
                .getString(R.string.connection_flow_host_snippet_variable_error, step.getHostTitle());
        Intrinsics.checkNotNullExpressionValue(snippetVariableErrorMessage, "binding.root.context.get… step.hostTitle\n        )");
        final Spanned description = HtmlCompat.fromHtml(snippetVariableErrorMessage, HtmlCompat.FROM_HTML_MODE_LEGACY);
        binding.snippetVariableErrorMessage.setText(description);

        binding.headerText.setText(step.getHeaderText());
        // When the header already equals the full text, the header alone can show everything, so
        // it takes the highlighted text and the footer is hidden. Otherwise the header keeps the
        // plain header text, and the footer shows the highlighted text, or the full text when no
        // highlight is given.
        if (Intrinsics.areEqual(step.getHeaderText(), step.getFullText())) {
            binding.headerText.setText(step.getHighlightedText(), TextView.BufferType.SPANNABLE);
            View footerText = binding.footerText;
            Intrinsics.checkNotNullExpressionValue(footerText, "binding.footerText");
            footerText.setVisibility(View.GONE);
        } else {
            binding.headerText.setText(step.getHeaderText());
            binding.footerText.setText(step.getHighlightedText() != null ?
                            step.getHighlightedText() : step.getFullText(),
                    TextView.BufferType.SPANNABLE);
            View footerText = binding.footerText;
            Intrinsics.checkNotNullExpressionValue(footerText, "binding.footerText");
            footerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        StepViewDefaults.defaultWithPasswordField(this, callback);
    }

    @Override
    public void onReset() {
        StepViewDefaults.defaultOnReset(this);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        StepViewDefaults.defaultRunOnDetach(this, callback);
    }

    /**
     * Ignores the clicked view and reads no input, so the presenter gets only the continue signal.
     */
    private final void onRefreshClicked(View v) {
        presenter.onSnippetVariableErrorContinue();
    }
}
