/*
 * Binds the new_connection_flow_dialog layout: a set of plain views plus many included
 * sub-layouts, each wrapped in its own binding class. bind checks every child in a fixed order.
 * For each included sub-layout it first finds the include's root view by id and then hands that
 * view to the matching binding's bind. The first missing id stops the process and is reported by
 * name, so a returned instance has every field set. inflate is the usual entry point, and the
 * layout root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ConnectionProgressView;

public final class NewConnectionFlowDialogBinding {
  /**
   * Reached through getRoot; bind casts the given view to ConstraintLayout only when building the
   * instance, after all lookups have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView alias;

  @NonNull
  public final View backgroundView;

  /**
   * Fields typed with a Binding class hold included sub-layouts; reach their inner views through
   * those objects, not by id on this root.
   */
  @NonNull
  public final BiometricUnlockBinding biometricKeyUnlockStep;

  @NonNull
  public final AppCompatTextView closeButton;

  @NonNull
  public final ConnectionLogsBinding connectionLogsStep;

  @NonNull
  public final ConstraintLayout connectionStepsLayout;

  @NonNull
  public final ScrollView fakeScrollView;

  @NonNull
  public final RequestMessageBinding hostFingerprintStep;

  @NonNull
  public final IdentitySelectBinding identitySelectionStep;

  /**
   * Uses KeyboardInteractiveStepBinding, while oneTimeCodeSelectStep uses
   * KeyboardInteractiveBinding; the two are different classes and cannot stand in for each other.
   */
  @NonNull
  public final KeyboardInteractiveStepBinding keyboardInteractiveStep;

  @NonNull
  public final ConstraintLayout maximumWidthLayout;

  @NonNull
  public final KeyboardInteractiveBinding oneTimeCodeSelectStep;

  @NonNull
  public final PassphraseInputBinding passphraseInputStep;

  @NonNull
  public final PasswordInputStepBinding passwordInputStep;

  /**
   * The three port editors are each stored with a different binding class: CommandPortBinding,
   * PortNumberInputBinding and PortInputBinding.
   */
  @NonNull
  public final CommandPortBinding portEditorMosh;

  @NonNull
  public final PortNumberInputBinding portEditorSsh;

  @NonNull
  public final PortInputBinding portEditorTelnet;

  /**
   * A plain view, not a sub-layout binding, found and null-checked like the other direct children.
   */
  @NonNull
  public final ConnectionProgressView progressIndicator;

  @NonNull
  public final ProtocolItemsBinding selectConnectionTypeStep;

  @NonNull
  public final SnippetItemBinding snippetVariableErrorStep;

  @NonNull
  public final SshKeyListBinding sshKeySelectionStep;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final UsernameInputBinding usernameInputStep;

  /**
   * Private, and its argument order must match the call in bind. Four parameters are
   * ConstraintLayout and two are AppCompatTextView, so a swapped pair of those would still compile
   * but bind the wrong views.
   */
  private NewConnectionFlowDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView alias, @NonNull View backgroundView,
      @NonNull BiometricUnlockBinding biometricKeyUnlockStep,
      @NonNull AppCompatTextView closeButton, @NonNull ConnectionLogsBinding connectionLogsStep,
      @NonNull ConstraintLayout connectionStepsLayout, @NonNull ScrollView fakeScrollView,
      @NonNull RequestMessageBinding hostFingerprintStep,
      @NonNull IdentitySelectBinding identitySelectionStep,
      @NonNull KeyboardInteractiveStepBinding keyboardInteractiveStep,
      @NonNull ConstraintLayout maximumWidthLayout,
      @NonNull KeyboardInteractiveBinding oneTimeCodeSelectStep,
      @NonNull PassphraseInputBinding passphraseInputStep,
      @NonNull PasswordInputStepBinding passwordInputStep,
      @NonNull CommandPortBinding portEditorMosh,
      @NonNull PortNumberInputBinding portEditorSsh,
      @NonNull PortInputBinding portEditorTelnet,
      @NonNull ConnectionProgressView progressIndicator,
      @NonNull ProtocolItemsBinding selectConnectionTypeStep,
      @NonNull SnippetItemBinding snippetVariableErrorStep,
      @NonNull SshKeyListBinding sshKeySelectionStep, @NonNull ConstraintLayout topBar,
      @NonNull UsernameInputBinding usernameInputStep) {
    this.rootView = rootView;
    this.alias = alias;
    this.backgroundView = backgroundView;
    this.biometricKeyUnlockStep = biometricKeyUnlockStep;
    this.closeButton = closeButton;
    this.connectionLogsStep = connectionLogsStep;
    this.connectionStepsLayout = connectionStepsLayout;
    this.fakeScrollView = fakeScrollView;
    this.hostFingerprintStep = hostFingerprintStep;
    this.identitySelectionStep = identitySelectionStep;
    this.keyboardInteractiveStep = keyboardInteractiveStep;
    this.maximumWidthLayout = maximumWidthLayout;
    this.oneTimeCodeSelectStep = oneTimeCodeSelectStep;
    this.passphraseInputStep = passphraseInputStep;
    this.passwordInputStep = passwordInputStep;
    this.portEditorMosh = portEditorMosh;
    this.portEditorSsh = portEditorSsh;
    this.portEditorTelnet = portEditorTelnet;
    this.progressIndicator = progressIndicator;
    this.selectConnectionTypeStep = selectConnectionTypeStep;
    this.snippetVariableErrorStep = snippetVariableErrorStep;
    this.sshKeySelectionStep = sshKeySelectionStep;
    this.topBar = topBar;
    this.usernameInputStep = usernameInputStep;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewConnectionFlowDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params without
    // attaching it; attachToParent true then requires a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.new_connection_flow_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewConnectionFlowDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the id being checked, so after a break it names the missing view. For
    // example, if alias, background_view and biometric_key_unlock_step are found but close_button
    // is not, the break leaves id at close_button and that is the name reported.
    missingId: {
      id = R.id.alias;
      @NonNull
      AppCompatTextView alias = BindingHelpers.ViewFinder.find(rootView, R.id.alias);
      if (alias == null) {
        break missingId;
      }

      id = R.id.background_view;
      @NonNull
      View backgroundView = BindingHelpers.ViewFinder.find(rootView, R.id.background_view);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.biometric_key_unlock_step;
      // The include root is first found as a plain View, so its absence is caught here and
      // reported under this id.
      View biometricKeyUnlockStep = BindingHelpers.ViewFinder.find(rootView, R.id.biometric_key_unlock_step);
      if (biometricKeyUnlockStep == null) {
        break missingId;
      }
      // The sub-layout's inner views are resolved by BiometricUnlockBinding.bind. That call runs
      // only after its root was found and before any later id is checked.
      BiometricUnlockBinding binding_biometricKeyUnlockStep = BiometricUnlockBinding.bind(biometricKeyUnlockStep);

      id = R.id.close_button;
      @NonNull
      AppCompatTextView closeButton = BindingHelpers.ViewFinder.find(rootView, R.id.close_button);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.connection_logs_step;
      View connectionLogsStep = BindingHelpers.ViewFinder.find(rootView, R.id.connection_logs_step);
      if (connectionLogsStep == null) {
        break missingId;
      }
      // The same two-step pattern, find the include root and then bind it, repeats for every
      // sub-layout field below.
      ConnectionLogsBinding binding_connectionLogsStep = ConnectionLogsBinding.bind(connectionLogsStep);

      id = R.id.connection_steps_layout;
      @NonNull
      ConstraintLayout connectionStepsLayout = BindingHelpers.ViewFinder.find(rootView, R.id.connection_steps_layout);
      if (connectionStepsLayout == null) {
        break missingId;
      }

      id = R.id.fake_scroll_view;
      @NonNull
      ScrollView fakeScrollView = BindingHelpers.ViewFinder.find(rootView, R.id.fake_scroll_view);
      if (fakeScrollView == null) {
        break missingId;
      }

      id = R.id.host_fingerprint_step;
      View hostFingerprintStep = BindingHelpers.ViewFinder.find(rootView, R.id.host_fingerprint_step);
      if (hostFingerprintStep == null) {
        break missingId;
      }
      // Stored under the hostFingerprintStep field, though its binding class is
      // RequestMessageBinding.
      RequestMessageBinding binding_hostFingerprintStep = RequestMessageBinding.bind(hostFingerprintStep);

      id = R.id.identity_selection_step;
      View identitySelectionStep = BindingHelpers.ViewFinder.find(rootView, R.id.identity_selection_step);
      if (identitySelectionStep == null) {
        break missingId;
      }
      IdentitySelectBinding binding_identitySelectionStep = IdentitySelectBinding.bind(identitySelectionStep);

      id = R.id.keyboard_interactive_step;
      View keyboardInteractiveStep = BindingHelpers.ViewFinder.find(rootView, R.id.keyboard_interactive_step);
      if (keyboardInteractiveStep == null) {
        break missingId;
      }
      KeyboardInteractiveStepBinding binding_keyboardInteractiveStep = KeyboardInteractiveStepBinding.bind(keyboardInteractiveStep);

      id = R.id.maximum_width_layout;
      @NonNull
      ConstraintLayout maximumWidthLayout = BindingHelpers.ViewFinder.find(rootView, R.id.maximum_width_layout);
      if (maximumWidthLayout == null) {
        break missingId;
      }

      id = R.id.one_time_code_select_step;
      View oneTimeCodeSelectStep = BindingHelpers.ViewFinder.find(rootView, R.id.one_time_code_select_step);
      if (oneTimeCodeSelectStep == null) {
        break missingId;
      }
      // This include is bound with KeyboardInteractiveBinding, unlike keyboard_interactive_step
      // above.
      KeyboardInteractiveBinding binding_oneTimeCodeSelectStep = KeyboardInteractiveBinding.bind(oneTimeCodeSelectStep);

      id = R.id.passphrase_input_step;
      View passphraseInputStep = BindingHelpers.ViewFinder.find(rootView, R.id.passphrase_input_step);
      if (passphraseInputStep == null) {
        break missingId;
      }
      PassphraseInputBinding binding_passphraseInputStep = PassphraseInputBinding.bind(passphraseInputStep);

      id = R.id.password_input_step;
      View passwordInputStep = BindingHelpers.ViewFinder.find(rootView, R.id.password_input_step);
      if (passwordInputStep == null) {
        break missingId;
      }
      PasswordInputStepBinding binding_passwordInputStep = PasswordInputStepBinding.bind(passwordInputStep);

      id = R.id.port_editor_mosh;
      View portEditorMosh = BindingHelpers.ViewFinder.find(rootView, R.id.port_editor_mosh);
      if (portEditorMosh == null) {
        break missingId;
      }
      // The ssh and telnet editors that follow use their own binding classes, matching the field
      // types they are stored in.
      CommandPortBinding binding_portEditorMosh = CommandPortBinding.bind(portEditorMosh);

      id = R.id.port_editor_ssh;
      View portEditorSsh = BindingHelpers.ViewFinder.find(rootView, R.id.port_editor_ssh);
      if (portEditorSsh == null) {
        break missingId;
      }
      PortNumberInputBinding binding_portEditorSsh = PortNumberInputBinding.bind(portEditorSsh);

      id = R.id.port_editor_telnet;
      View portEditorTelnet = BindingHelpers.ViewFinder.find(rootView, R.id.port_editor_telnet);
      if (portEditorTelnet == null) {
        break missingId;
      }
      PortInputBinding binding_portEditorTelnet = PortInputBinding.bind(portEditorTelnet);

      id = R.id.progress_indicator;
      @NonNull
      ConnectionProgressView progressIndicator = BindingHelpers.ViewFinder.find(rootView, R.id.progress_indicator);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.select_connection_type_step;
      View selectConnectionTypeStep = BindingHelpers.ViewFinder.find(rootView, R.id.select_connection_type_step);
      if (selectConnectionTypeStep == null) {
        break missingId;
      }
      // Stored under selectConnectionTypeStep, though its binding class is ProtocolItemsBinding.
      ProtocolItemsBinding binding_selectConnectionTypeStep = ProtocolItemsBinding.bind(selectConnectionTypeStep);

      id = R.id.snippet_variable_error_step;
      View snippetVariableErrorStep = BindingHelpers.ViewFinder.find(rootView, R.id.snippet_variable_error_step);
      if (snippetVariableErrorStep == null) {
        break missingId;
      }
      // Stored under snippetVariableErrorStep, though its binding class is SnippetItemBinding.
      SnippetItemBinding binding_snippetVariableErrorStep = SnippetItemBinding.bind(snippetVariableErrorStep);

      id = R.id.ssh_key_selection_step;
      View sshKeySelectionStep = BindingHelpers.ViewFinder.find(rootView, R.id.ssh_key_selection_step);
      if (sshKeySelectionStep == null) {
        break missingId;
      }
      SshKeyListBinding binding_sshKeySelectionStep = SshKeyListBinding.bind(sshKeySelectionStep);

      id = R.id.top_bar;
      @NonNull
      ConstraintLayout topBar = BindingHelpers.ViewFinder.find(rootView, R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.username_input_step;
      View usernameInputStep = BindingHelpers.ViewFinder.find(rootView, R.id.username_input_step);
      if (usernameInputStep == null) {
        break missingId;
      }
      UsernameInputBinding binding_usernameInputStep = UsernameInputBinding.bind(usernameInputStep);

      // Every sub-layout field receives its wrapped binding, not the raw include root. The root is
      // cast here, after all ids have been found, so a root of the wrong type throws
      // ClassCastException only at this point.
      return new NewConnectionFlowDialogBinding((ConstraintLayout) rootView, alias, backgroundView,
          binding_biometricKeyUnlockStep, closeButton, binding_connectionLogsStep,
          connectionStepsLayout, fakeScrollView, binding_hostFingerprintStep,
          binding_identitySelectionStep, binding_keyboardInteractiveStep, maximumWidthLayout,
          binding_oneTimeCodeSelectStep, binding_passphraseInputStep, binding_passwordInputStep,
          binding_portEditorMosh, binding_portEditorSsh, binding_portEditorTelnet,
          progressIndicator, binding_selectConnectionTypeStep, binding_snippetVariableErrorStep,
          binding_sshKeySelectionStep, topBar, binding_usernameInputStep);
    }
    // Reached only through a break; getResourceName gives the package:type/entry name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never get a dialog binding with some steps
    // unbound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
