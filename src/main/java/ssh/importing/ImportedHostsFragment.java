package ssh.importing;

import com.server.auditor.ssh.client.R;

import app.ui.cloudimport.CloudHostChooserFragment;

/**
 * Fragment for providing hosts choice screen after import
 * from digital ocean.
 */
public class ImportedHostsFragment<T> extends CloudHostChooserFragment<T> {

    /**
     * The result message uses the singular resource for one imported host and the plural one for
     * several.
     */
    @Override
    protected int getSingularMessageRes() {
        return R.string.do_imported_one_host;
    }

    @Override
    protected int getPluralMessageRes() {
        return R.string.do_imported_many_hosts;
    }
}
