package parsing;

/**
 * Number parsing that falls back to a default instead of throwing.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static long parseLongOrDefault(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
