package app.util;

import app.editmodel.HostEditModel;
import util.SharingModeProvider;

/** The credentials-sharing mode that applies to the host being edited: its group tree's mode. */
public class SharingHelper extends SharingModeProvider {

    public String getSharingMode(HostEditModel hostEditModel) {
        return hostEditModel.group == null ? null : sharingModeOf(hostEditModel.group);
    }

    public String resolveSharingState(HostEditModel hostEditModel) {
        return getSharingMode(hostEditModel);
    }
}
