package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard;

/** The keys the extra keyboard offers, by group, as the shortcut editor lists them. */
public final class KeyboardKeyArrays {

    private KeyboardKeyArrays() {
    }

    public static final String[] ARRAY_ADDITIONAL_CONTROL = {"Esc", "Tab", "Enter", "Del", "Ins"};
    public static final String[] ARRAY_ADDITIONAL_DIFFERENT_STATE = {"Ctrl", "Alt"};
    public static final String[] ARRAY_ADDITIONAL_TWO_STATE = {"Home", "End", "PgUp", "PgDn"};
    public static final String[] ARRAY_ARROWS_KEYS = {"Up", "Down", "Left", "Right"};
    public static final String[] ARRAY_FN_KEYS = {"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12"};
    public static final String[] ARRAY_TERMINAL_INPUT_KEY = {"Backspace"};
    public static final String[] ARRAY_ADDITIONAL_RELATED_KEYS = {"|", "~", "/", "\\", "-", "_", "`", "*", "&", "$"};
    public static final String[] ARRAY_POPUP_KEYS = {"{", "}", "[", "]", "(", ")", "<", ">", "'", "\"", ":", ";", "="};
    public static final String[] ARRAY_QA_DEBUG_CONTROL = {"^C", "^D", "^Z"};

    /** The groups a new install starts with, shown in the terminal panel. */
    public static final String[][] DEFAULT_GROUPS = {
            {"Esc", "Tab", "Ctrl", "Alt"},
            {"Up", "Down", "Left", "Right"},
            {"Home", "End", "PgUp", "PgDn"}};
}
