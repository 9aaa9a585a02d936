/*
 * onCreate reads the fields once from the intent, and nothing is stored until the toolbar's save
 * item runs save. The action string read here decides the screen title, whether a linked
 * certificate is loaded, and how KeyUpdateHelper treats the result.
 */
package com.server.auditor.ssh.client.keymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.valmenex.termius.libtermius.Keygen;

import java.util.List;

import keymanager.KeyUpdateHelper;

/**
 * Key editor. "new" starts empty (a pasted key), "edit" shows the stored key given in
 * "ssh_key_extra" with its database id in "idOfKeyOfDataBase", "import" and ACTION_VIEW show a
 * key read from a file. Save checks that the private key can be read with the passphrase, fills
 * in a missing public key, and hands the fields to KeyUpdateHelper.
 */
public class SshKeyManagerChangeActivity extends SshBaseFragmentActivity {
    private EditText titleEdit;
    private EditText privateKeyEdit;
    private EditText publicKeyEdit;
    private EditText passphraseEdit;
    private EditText certificateEdit;
    private String action;
    /**
     * Stays -1 when the intent carries no id, as for a new key.
     */
    private long keyId;
    /**
     * Null unless the intent brought a key; it is passed on unchanged to KeyUpdateHelper.
     */
    private Boolean shared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssh_key_manager_change);
        titleEdit = findViewById(R.id.key_title);
        privateKeyEdit = findViewById(R.id.key_private);
        publicKeyEdit = findViewById(R.id.key_public);
        passphraseEdit = findViewById(R.id.key_passphrase);
        certificateEdit = findViewById(R.id.key_certificate);

        Intent intent = getIntent();
        action = intent.getAction() == null ? "new" : intent.getAction();
        // Read as an int extra and widened to long; -1 when the extra is absent.
        keyId = intent.getIntExtra("idOfKeyOfDataBase", -1);
        SshKeyDBModel key = intent.getParcelableExtra("ssh_key_extra");
        // Only on first creation, so the text the EditTexts restore after recreation is not
        // overwritten with the intent's values.
        if (key != null && savedInstanceState == null) {
            titleEdit.setText(key.getLabel());
            privateKeyEdit.setText(key.getPrivateKey());
            publicKeyEdit.setText(key.getPublicKey());
            passphraseEdit.setText(key.getPassphrase());
            shared = key.isShared();
            if ("edit".equals(action)) {
                List<SshCertificateDBModel> certificates =
                        AppComponent.getInstance().getSshCertificateDBAdapter().getCertificatesBySshKeyId(keyId);
                // Only the first certificate linked to the key is shown.
                if (!certificates.isEmpty()) {
                    certificateEdit.setText(certificates.get(0).getCertificate());
                }
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("edit".equals(action) ? R.string.key_editor_edit_title : R.string.key_editor_new_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.change_key_manager, menu);
        // Exports are offered from the keychain list; here only saving.
        menu.findItem(R.id.export_to_file).setVisible(false);
        menu.findItem(R.id.export_via_email).setVisible(false);
        menu.findItem(R.id.export_to_host).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_key) {
            save();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        // Trimmed, then one newline appended: "KEY   \n\n" becomes "KEY\n".
        String privateKey = privateKeyEdit.getText().toString().trim() + "\n";
        String publicKey = publicKeyEdit.getText().toString().trim();
        // Not trimmed, so leading or trailing spaces count as part of the passphrase.
        String passphrase = passphraseEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            titleEdit.setError(getString(R.string.key_editor_title_hint));
            return;
        }
        // An unencrypted key skips this check. An encrypted one must open with the typed
        // passphrase before a public key is derived from it.
        if (Keygen.checkPrivateKeyEncrypted(privateKey)
                && !Keygen.checkPrivateKeyEncryptedWithPassword(privateKey, passphrase)) {
            passphraseEdit.setError(getString(R.string.key_editor_wrong_passphrase));
            return;
        }
        // The passphrase has already been checked, so a null here means the text is not a readable
        // private key.
        String derivedPublicKey = Keygen.generatePublicFromPrivate(privateKey, passphrase);
        if (derivedPublicKey == null) {
            privateKeyEdit.setError(getString(R.string.key_editor_invalid_key));
            return;
        }
        // A public key the user typed is kept as is and is not compared with the derived one; the
        // derived key only fills an empty field.
        if (publicKey.isEmpty()) {
            publicKey = derivedPublicKey;
        }
        // The certificate is trimmed and may be an empty string.
        new KeyUpdateHelper().startKeyCreation(this, action, keyId, title, publicKey, privateKey,
                passphrase, shared, certificateEdit.getText().toString().trim());
    }
}
