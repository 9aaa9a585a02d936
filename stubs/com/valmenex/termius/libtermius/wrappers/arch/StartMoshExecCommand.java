// Stand-in for the native SSH core's command that starts mosh-server on a host: its output goes to
// onResult, and its state (2 = failed) to onState.
package com.valmenex.termius.libtermius.wrappers.arch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public class StartMoshExecCommand extends ExecCommand {

    private final String command;
    private final Function1<String, Boolean> onResult;
    private final Function3<Integer, Integer, String, Unit> onState;

    public StartMoshExecCommand(String command, boolean closeOnExit, Function1<String, Boolean> onResult,
                                Function3<Integer, Integer, String, Unit> onState) {
        super(closeOnExit);
        this.command = command;
        this.onResult = onResult;
        this.onState = onState;
    }

    @Override
    public String getCommand() {
        return command;
    }

    @Override
    public void onResult(String stdout, String stderr, int exitCode) {
        super.onResult(stdout, stderr, exitCode);
        onResult.invoke(stdout);
    }

    @Override
    public void onError(int type, int code, String message) {
        super.onError(type, code, message);
        onState.invoke(STATE_FAILED, code, message);
    }

    @Override
    public void onStateChanged(int state, int code, String message) {
        onState.invoke(state, code, message);
    }
}
