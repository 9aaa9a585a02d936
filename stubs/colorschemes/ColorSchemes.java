// Stand-in for the terminal library's list of built-in colour schemes, looked up by name.
package colorschemes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ColorSchemes {

    private static final int[] STANDARD = {
            0xFF000000, 0xFFCD3131, 0xFF0DBC79, 0xFFE5E510, 0xFF2472C8, 0xFFBC3FBC, 0xFF11A8CD, 0xFFE5E5E5,
            0xFF666666, 0xFFF14C4C, 0xFF23D18B, 0xFFF5F543, 0xFF3B8EEA, 0xFFD670D6, 0xFF29B8DB, 0xFFFFFFFF};

    private static final List<TerminalColorScheme> SCHEMES = Arrays.asList(
            new TerminalColorScheme("Dark", 0xFFE5E5E5, 0xFF141729, STANDARD),
            new TerminalColorScheme("Light", 0xFF1E1E1E, 0xFFFAFAFA, STANDARD),
            new TerminalColorScheme("Green", 0xFF33FF33, 0xFF000000, STANDARD));

    public static final List<String> schemeNames;

    static {
        String[] names = new String[SCHEMES.size()];
        for (int i = 0; i < names.length; i++) names[i] = SCHEMES.get(i).getName();
        schemeNames = Collections.unmodifiableList(Arrays.asList(names));
    }

    private ColorSchemes() {
    }

    public static String getDefaultScheme() {
        return schemeNames.get(0);
    }

    public static String getDefaultColorScheme() {
        return getDefaultScheme();
    }

    /** Unknown or empty names give the default scheme. */
    public static TerminalColorScheme getScheme(String name) {
        for (TerminalColorScheme scheme : SCHEMES) {
            if (scheme.getName().equals(name)) return scheme;
        }
        return SCHEMES.get(0);
    }

    public static TerminalColorScheme fromName(String name) {
        return getScheme(name);
    }

    public static TerminalColorScheme getColorScheme(String name) {
        return getScheme(name);
    }
}
