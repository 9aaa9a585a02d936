/*
 * Binds the ssh_key_gen_layout form, rooted at a ScrollView, to typed fields. These cover a key
 * title input, a rounds input, a passphrase input with a lock toggle and save checkbox, and key
 * type and size rows, each made of a layout, label and value text. Two inflate overloads create
 * the tree, the shorter one with no parent and no attaching, and both pass the new root to bind.
 * bind looks up all fourteen children in order and builds the binding, or throws a
 * NullPointerException naming the first id not found. getRoot returns the ScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class SshKeyGenBinding {
  /**
   * Typed as ScrollView because bind casts the root to it; a root of a different type fails there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox checkBoxSavePassphrase;

  @NonNull
  public final TextInputLayout edKeygenRoundsLayout;

  @NonNull
  public final MaterialEditText edKeygenRoundsText;

  @NonNull
  public final MaterialEditText generatePassphrase;

  @NonNull
  public final ToggleButton passLockButton;

  @NonNull
  public final TextView sshKeySizeLabel;

  @NonNull
  public final RelativeLayout sshKeySizeLayout;

  @NonNull
  public final TextView sshKeySizeValue;

  @NonNull
  public final TextView sshKeyTypeLabel;

  @NonNull
  public final RelativeLayout sshKeyTypeLayout;

  @NonNull
  public final TextView sshKeyTypeValue;

  @NonNull
  public final TextInputLayout textInputLayoutPass;

  @NonNull
  public final MaterialEditText titleGenKey;

  @NonNull
  public final TextInputLayout titleGenKeyLayout;

  private SshKeyGenBinding(@NonNull ScrollView rootView, @NonNull CheckBox checkBoxSavePassphrase,
      @NonNull TextInputLayout edKeygenRoundsLayout, @NonNull MaterialEditText edKeygenRoundsText,
      @NonNull MaterialEditText generatePassphrase, @NonNull ToggleButton passLockButton,
      @NonNull TextView sshKeySizeLabel, @NonNull RelativeLayout sshKeySizeLayout,
      @NonNull TextView sshKeySizeValue, @NonNull TextView sshKeyTypeLabel,
      @NonNull RelativeLayout sshKeyTypeLayout, @NonNull TextView sshKeyTypeValue,
      @NonNull TextInputLayout textInputLayoutPass, @NonNull MaterialEditText titleGenKey,
      @NonNull TextInputLayout titleGenKeyLayout) {
    this.rootView = rootView;
    this.checkBoxSavePassphrase = checkBoxSavePassphrase;
    this.edKeygenRoundsLayout = edKeygenRoundsLayout;
    this.edKeygenRoundsText = edKeygenRoundsText;
    this.generatePassphrase = generatePassphrase;
    this.passLockButton = passLockButton;
    this.sshKeySizeLabel = sshKeySizeLabel;
    this.sshKeySizeLayout = sshKeySizeLayout;
    this.sshKeySizeValue = sshKeySizeValue;
    this.sshKeyTypeLabel = sshKeyTypeLabel;
    this.sshKeyTypeLayout = sshKeyTypeLayout;
    this.sshKeyTypeValue = sshKeyTypeValue;
    this.textInputLayoutPass = textInputLayoutPass;
    this.titleGenKey = titleGenKey;
    this.titleGenKeyLayout = titleGenKeyLayout;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root gets no parent layout params and is not
   * added anywhere.
   */
  @NonNull
  public static SshKeyGenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SshKeyGenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind needs.
    // Attaching, when asked for, is the explicit addView below.
    View root = inflater.inflate(R.layout.ssh_key_gen_layout, parent, false);
    // A true attachToParent requires a non-null parent. The one-argument overload never sets it,
    // so that path cannot reach addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SshKeyGenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Fourteen lookups run in field order, and each sets id first, so a null breaks out with that
    // id. Example: if ed_keygen_rounds_layout is missing, check_box_save_passphrase has already
    // been found, id equals R.id.ed_keygen_rounds_layout, and the twelve lookups after it are
    // skipped.
    missingId: {
      id = R.id.check_box_save_passphrase;
      CheckBox checkBoxSavePassphrase = (CheckBox) ViewFinder.find(rootView, id);
      if (checkBoxSavePassphrase == null) {
        break missingId;
      }

      id = R.id.ed_keygen_rounds_layout;
      TextInputLayout edKeygenRoundsLayout = (TextInputLayout) ViewFinder.find(rootView, id);
      if (edKeygenRoundsLayout == null) {
        break missingId;
      }

      id = R.id.ed_keygen_rounds_text;
      MaterialEditText edKeygenRoundsText = (MaterialEditText) ViewFinder.find(rootView, id);
      if (edKeygenRoundsText == null) {
        break missingId;
      }

      id = R.id.generate_passphrase;
      MaterialEditText generatePassphrase = (MaterialEditText) ViewFinder.find(rootView, id);
      if (generatePassphrase == null) {
        break missingId;
      }

      id = R.id.pass_lock_button;
      ToggleButton passLockButton = (ToggleButton) ViewFinder.find(rootView, id);
      if (passLockButton == null) {
        break missingId;
      }

      // The key size views come as label, layout and value, and each is required. A layout missing
      // any one of the three fails the whole bind.
      id = R.id.ssh_key_size_label;
      TextView sshKeySizeLabel = (TextView) ViewFinder.find(rootView, id);
      if (sshKeySizeLabel == null) {
        break missingId;
      }

      id = R.id.ssh_key_size_layout;
      RelativeLayout sshKeySizeLayout = (RelativeLayout) ViewFinder.find(rootView, id);
      if (sshKeySizeLayout == null) {
        break missingId;
      }

      id = R.id.ssh_key_size_value;
      TextView sshKeySizeValue = (TextView) ViewFinder.find(rootView, id);
      if (sshKeySizeValue == null) {
        break missingId;
      }

      id = R.id.ssh_key_type_label;
      TextView sshKeyTypeLabel = (TextView) ViewFinder.find(rootView, id);
      if (sshKeyTypeLabel == null) {
        break missingId;
      }

      id = R.id.ssh_key_type_layout;
      RelativeLayout sshKeyTypeLayout = (RelativeLayout) ViewFinder.find(rootView, id);
      if (sshKeyTypeLayout == null) {
        break missingId;
      }

      id = R.id.ssh_key_type_value;
      TextView sshKeyTypeValue = (TextView) ViewFinder.find(rootView, id);
      if (sshKeyTypeValue == null) {
        break missingId;
      }

      // The passphrase input layout and the title input pair are checked last. A failure here
      // happens only after all eleven earlier views were found.
      id = R.id.text_input_layout_pass;
      TextInputLayout textInputLayoutPass = (TextInputLayout) ViewFinder.find(rootView, id);
      if (textInputLayoutPass == null) {
        break missingId;
      }

      id = R.id.title_gen_key;
      MaterialEditText titleGenKey = (MaterialEditText) ViewFinder.find(rootView, id);
      if (titleGenKey == null) {
        break missingId;
      }

      id = R.id.title_gen_key_layout;
      TextInputLayout titleGenKeyLayout = (TextInputLayout) ViewFinder.find(rootView, id);
      if (titleGenKeyLayout == null) {
        break missingId;
      }

      // This is reached only when all fourteen children are non-null. The ScrollView cast of the
      // root happens here and throws a ClassCastException for any other root type.
      return new SshKeyGenBinding((ScrollView) rootView, checkBoxSavePassphrase,
          edKeygenRoundsLayout, edKeygenRoundsText, generatePassphrase, passLockButton,
          sshKeySizeLabel, sshKeySizeLayout, sshKeySizeValue, sshKeyTypeLabel, sshKeyTypeLayout,
          sshKeyTypeValue, textInputLayoutPass, titleGenKey, titleGenKeyLayout);
    }
    // getResourceName converts the integer id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
