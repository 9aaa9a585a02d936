/*
 * Lists the local terminal kinds in spinner order; each constant returns its default path from app
 * string resources, and getLocalType maps a spinner position back to a constant.
 */
package com.server.auditor.ssh.client.fragments.editors.local.base;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;

enum LocalTerminalType {
    SH {
        @Override
        public String getPath() {
            return TermiusApplication.getAppContext().getString(R.string.path_local_sh_hint);
        }
    },
    CUSTOM {
        @Override
        public String getPath() {
            return TermiusApplication.getAppContext().getString(R.string.path_local_hint);
        }
    };

    public static LocalTerminalType getLocalType(int ordinal) {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return values()[ordinal];
    }

    public abstract String getPath();
}
