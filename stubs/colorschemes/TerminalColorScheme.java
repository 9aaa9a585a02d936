// Stand-in for the terminal library's colour scheme: the 16 ANSI colours plus the default
// foreground (index -1 of getForegroundColor) and background (index -1 of getColor/getBackgroundColor).
package colorschemes;

public final class TerminalColorScheme {

    private final String name;
    private final int foreground;
    private final int background;
    private final int[] palette;

    public TerminalColorScheme(String name, int foreground, int background, int[] palette) {
        this.name = name;
        this.foreground = foreground;
        this.background = background;
        this.palette = palette;
    }

    public String getName() {
        return name;
    }

    /** Bold text of the first 8 colours uses their bright variant. */
    public int getForegroundColor(int index, boolean bold) {
        if (index < 0 || index >= palette.length) return foreground;
        return bold && index < 8 ? palette[index + 8] : palette[index];
    }

    public int getBackgroundColor(int index) {
        return getColor(index);
    }

    public int getColor(int index) {
        if (index < 0 || index >= palette.length) return background;
        return palette[index];
    }
}
