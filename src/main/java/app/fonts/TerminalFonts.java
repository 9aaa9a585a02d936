package app.fonts;

/** The terminal fonts the settings offer (arrays FontArray and FontValues). */
public final class TerminalFonts {

    private TerminalFonts() {
    }

    /** One font: its display name and the path of its file in the assets. */
    public static final class FontEntry {
        public final String name;
        public final String assetPath;

        public FontEntry(String name, String assetPath) {
            this.name = name;
            this.assetPath = assetPath;
        }
    }
}
