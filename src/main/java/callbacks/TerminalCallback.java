package callbacks;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.valmenex.terminal.emulator.TerminalEmulator;

import colorschemes.ColorSchemes;

/**
 * What a terminal session is started with: the keep-alive of its connection, the terminal
 * settings (emulation type, colour scheme, OS detection, history parsing) and the first size of
 * the terminal (80 x 24; the terminal view resizes the session once it is measured).
 */
public class TerminalCallback extends ExecCallback {

    private static final int SCROLLBACK_SIZE = 1000;

    private final String emulationType;
    private final String colorSchemeId;
    private final boolean canGetOsType;
    private final boolean canParseHistory;
    private final TerminalEmulator.Settings emulatorSettings = new TerminalEmulator.Settings();
    private final int columnCount = 80;
    private final int rowCount = 24;
    private final int viewWidth = 0;
    private final int viewHeight = 0;

    public TerminalCallback() {
        this(TermiusStorage.getInstance().getPreferences());
    }

    public TerminalCallback(SharedPreferences settings) {
        super(settings);
        emulationType = settings.getString("emulation_type", "xterm-256color");
        colorSchemeId = settings.getString("color_scheme_settings", ColorSchemes.getDefaultScheme());
        canGetOsType = settings.getBoolean("detect_os", true);
        canParseHistory = settings.getBoolean("parse_history", true);
    }

    public String getEmulationType() {
        return emulationType;
    }

    public String getColorSchemeId() {
        return colorSchemeId;
    }

    public boolean getCanGetOsType() {
        return canGetOsType;
    }

    public boolean getCanParseHistory() {
        return canParseHistory;
    }

    public TerminalEmulator.Settings getEmulatorSettings() {
        return emulatorSettings;
    }

    public int getScrollbackSize() {
        return SCROLLBACK_SIZE;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
