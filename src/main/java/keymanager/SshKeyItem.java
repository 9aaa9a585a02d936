/*
 * Holds a display copy of one stored SSH key: label, id, type, sharing, biometric alias and
 * whether any certificate references it, plus a mutable selection flag.
 */
package keymanager;

import android.text.TextUtils;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/**
 * Class represents ssh key in database
 */
public class SshKeyItem {

    private String label;
    private int databaseId;
    private String keyType;
    /**
     * Starts false and changes only through setSelected; no other field has a setter.
     */
    private boolean selected;
    private boolean shared;

    private final String biometricAlias;
    private final boolean hasCertificate;

    public SshKeyItem(SshKeyDBModel sshKeyDBModel){
        this.databaseId = (int) sshKeyDBModel.getIdInDatabase();
        this.label = sshKeyDBModel.getLabel();
        this.keyType = sshKeyDBModel.getKeyType();
        // A null or empty key type is shown as "Unknown".
        if (TextUtils.isEmpty(keyType))
            this.keyType = "Unknown";
        this.shared = sshKeyDBModel.isShared();
        this.biometricAlias = sshKeyDBModel.getBiometricAlias();
        // Looks up certificates by the key's id during construction, so building each item costs
        // one certificate lookup.
        this.hasCertificate = !AppComponent.getInstance().getSshCertificateDBAdapter()
                .getCertificatesBySshKeyId(sshKeyDBModel.getIdInDatabase()).isEmpty();
    }

    public boolean isHasCertificate() {
        return hasCertificate;
    }

    public String getBiometricAlias() {
        return biometricAlias;
    }


    public int getDatabaseId(){
        return databaseId;
    }

    public String getLabel(){
        return label;
    }

    public String getKeyType(){
        return keyType;
    }

    public boolean isSelected(){
        return selected;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public boolean isShared(){
        return shared;
    }
}
