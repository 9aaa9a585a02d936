package app.editmodel;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * What the host editors show and save: the host's id (-1 until it is stored), address, label,
 * group, tags, protocol settings, backspace setting and jump-host chain.
 */
public class HostEditModel {

    public long id = -1L;
    public String alias;
    public String hostname;
    public String label;
    /** The group the host is saved in. */
    public GroupDBModel group;
    /** The group the parent picker shows (the cloud import editor saves this one). */
    public GroupDBModel parentGroup;
    public List<TagDBModel> tags = new ArrayList<>();
    public SshProperties sshProperties;
    public TelnetProperties telnetProperties;
    public LocalProperties localProperties;
    public String localPath;
    public Boolean backspaceType;
    public ChainingHost chainingHost = new ChainingHost();
    public boolean sharingEnabled;
    public boolean credentialsShared;
    public Identity sharedCredentials;
}
