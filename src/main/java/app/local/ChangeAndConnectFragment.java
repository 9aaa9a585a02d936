/*
 * Editor screen that opens a local connection passed in its arguments, lets it be changed and
 * saves it as a host. newInstance puts the connection into the argument bundle, onCreate loads it
 * into the inherited editor, and saveEditor builds the host, stores it and leaves the screen.
 */
package app.local;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.fragments.editors.local.base.LocalEditorBaseFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;

public class ChangeAndConnectFragment extends LocalEditorBaseFragment {

    public static Fragment newInstance(Connection connection) {
        return LocalEditorBaseFragment.withConnectionArguments(new ChangeAndConnectFragment(), connection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on newInstance having set the arguments; a fragment created directly has
        // null arguments here.
        Connection connection = getArguments().getParcelable("connection_bundle");
        loadConnection(connection);
    }

    @Override
    public int count() {
        // This returns a string resource id, not a number.
        return R.string.change_and_connect_fragment;
    }

    @Override
    public boolean isFormEmpty() {
        return super.isFormEmpty();
    }

    @Override
    public void saveEditor() {
        applyPathToModel();
        Host host;
        // An empty alias field falls back to the local alias hint text, which is also passed as
        // the first argument.
        host = new Host(getString(R.string.local_alias_hint),
                        TextUtils.isEmpty(getAliasText()) ? getString(R.string.local_alias_hint) : getAliasText(),
                        null,
                        null,
                        hostEditModel.localProperties, getGroup(), hostEditModel.backspaceType);

        // The host is stored under hostEditModel.id together with the editor's current tag list.
        AppComponent.getInstance().getHostSaver(AppComponent.getInstance().getHostRepository())
                .saveHost(host, hostEditModel.id, tagsEditor.getTagsList());

        // The screen closes only after the save call has returned.
        getFragmentManager().popBackStack();
    }

    @Override
    public void bindEditorListeners() {
    }
}
