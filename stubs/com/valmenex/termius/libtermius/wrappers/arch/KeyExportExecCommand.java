// Stand-in for the native SSH core's key export command: appends the public key to the file in
// the folder on the host (both created when missing), then runs the user's script there.
package com.valmenex.termius.libtermius.wrappers.arch;

public class KeyExportExecCommand extends ExecCommand {

    private final String script;
    private final String folder;
    private final String file;
    private final String publicKey;

    public KeyExportExecCommand(String script, String folder, String file, String publicKey, boolean closeOnExit) {
        super(closeOnExit);
        this.script = script;
        this.folder = folder;
        this.file = file;
        this.publicKey = publicKey;
    }

    /** A leading ~/ stays outside the quotes, so the shell expands it. */
    private static String path(String path) {
        return path.startsWith("~/") ? "~/" + quote(path.substring(2)) : quote(path);
    }

    @Override
    public String getCommand() {
        String target = folder.endsWith("/") ? folder + file : folder + "/" + file;
        return "mkdir -p " + path(folder) + " && printf '%s\\n' " + quote(publicKey) + " >> " + path(target)
                + (script == null || script.trim().isEmpty() ? "" : " && cd " + path(folder) + " && " + script);
    }
}
