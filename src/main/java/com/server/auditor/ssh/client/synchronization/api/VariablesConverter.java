package com.server.auditor.ssh.client.synchronization.api;

import java.util.Locale;

import colorschemes.ColorSchemes;

/**
 * Converts settings values between the form the app keeps in its preferences and the form the
 * sync API sends. A colour scheme is kept under its display name ("Dark") and sent in lower case
 * with hyphens for spaces ("dark").
 */
public final class VariablesConverter {

    private VariablesConverter() {
    }

    public static String deconvertToAPIColorScheme(String clientColorScheme) {
        return clientColorScheme.toLowerCase(Locale.ROOT).replace(' ', '-');
    }

    /** A scheme the app doesn't have gives the default scheme. */
    public static String convertToClientColorScheme(String apiColorScheme) {
        for (String name : ColorSchemes.schemeNames) {
            if (deconvertToAPIColorScheme(name).equals(apiColorScheme)) return name;
        }
        return ColorSchemes.getDefaultScheme();
    }
}
