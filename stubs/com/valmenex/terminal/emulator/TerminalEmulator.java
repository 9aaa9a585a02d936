// Stand-in for the terminal library's emulator (com.valmenex.terminal, not available): a screen
// buffer of rows x columns cells fed by the remote output. It handles printable text (with line
// wrap), CR, LF, BS, TAB, BEL, the common CSI cursor moves (A B C D E F G H f d), erase in display
// and line (J K), insert/delete of characters and lines (@ P L M), scroll region (r), scroll (S T),
// SGR colours (m), save/restore cursor (ESC 7/8, CSI s/u), reverse index (ESC M), device status
// report (CSI 6n), and skips OSC and other private sequences. Lines scrolled off the top go to a
// scrollback of limited size.
package com.valmenex.terminal.emulator;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import colorschemes.ColorSchemes;
import colorschemes.TerminalColorScheme;

public class TerminalEmulator {

    public interface ScreenListener {
        void onScreenUpdated();
    }

    public interface ResponseWriter {
        void write(byte[] data);
    }

    /** Settings the app passes in: any may be left at its default. */
    public static class Settings {
        public boolean autoWrap = true;
        public boolean backspaceAsCtrlH;
    }

    private static final int DEFAULT_STYLE = style(-1, -1, false);

    private int columns;
    private int rows;
    private char[][] chars;
    private int[][] styles;
    private final LinkedList<String> scrollback = new LinkedList<>();
    private int scrollbackSize = 1000;
    private int cursorX;
    private int cursorY;
    private boolean pendingWrap;
    private int savedX;
    private int savedY;
    private int top;
    private int bottom;
    private int currentStyle = DEFAULT_STYLE;
    private boolean autoWrap = true;
    private boolean backspaceAsCtrlH;
    private TerminalColorScheme colorScheme = ColorSchemes.getScheme(ColorSchemes.getDefaultScheme());
    private final CharsetDecoder decoder;
    private final ByteBuffer pendingBytes = ByteBuffer.allocate(16);
    private final List<ScreenListener> listeners = new CopyOnWriteArrayList<>();
    private ResponseWriter responseWriter;

    private enum State { NORMAL, ESCAPE, CSI, OSC, OSC_ESCAPE, CHARSET }

    private State state = State.NORMAL;
    private final StringBuilder params = new StringBuilder();

    public TerminalEmulator(int columns, int rows) {
        this(columns, rows, StandardCharsets.UTF_8);
    }

    public TerminalEmulator(int columns, int rows, Charset charset) {
        decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        chars = new char[this.rows][this.columns];
        styles = new int[this.rows][this.columns];
        for (int y = 0; y < this.rows; y++) clearRow(y);
        top = 0;
        bottom = this.rows - 1;
    }

    private static int style(int fg, int bg, boolean bold) {
        return ((fg + 1) & 0xFF) | (((bg + 1) & 0xFF) << 8) | (bold ? 1 << 16 : 0);
    }

    public static int foregroundOf(int style) {
        return (style & 0xFF) - 1;
    }

    public static int backgroundOf(int style) {
        return ((style >> 8) & 0xFF) - 1;
    }

    public static boolean isBold(int style) {
        return (style & (1 << 16)) != 0;
    }

    public void applySettings(Settings settings) {
        if (settings == null) return;
        autoWrap = settings.autoWrap;
        backspaceAsCtrlH = settings.backspaceAsCtrlH;
    }

    public boolean isBackspaceAsCtrlH() {
        return backspaceAsCtrlH;
    }

    public void setColorScheme(TerminalColorScheme scheme) {
        if (scheme != null) colorScheme = scheme;
        notifyListeners();
    }

    public TerminalColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setScrollbackSize(int size) {
        synchronized (this) {
            scrollbackSize = Math.max(0, size);
            while (scrollback.size() > scrollbackSize) scrollback.removeFirst();
        }
    }

    public void setResponseWriter(ResponseWriter writer) {
        responseWriter = writer;
    }

    public void addScreenListener(ScreenListener listener) {
        listeners.add(listener);
    }

    public void removeScreenListener(ScreenListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getColumns() {
        return columns;
    }

    public synchronized int getRows() {
        return rows;
    }

    public synchronized int getCursorX() {
        return cursorX;
    }

    public synchronized int getCursorY() {
        return cursorY;
    }

    public synchronized String getRowText(int row) {
        return new String(chars[row]);
    }

    public synchronized int getStyle(int row, int column) {
        return styles[row][column];
    }

    /** The visible screen, one line per row, trailing blanks of each row removed. */
    public synchronized String getScreenText() {
        StringBuilder builder = new StringBuilder();
        for (int y = 0; y < rows; y++) {
            if (y > 0) builder.append('\n');
            builder.append(rtrim(new String(chars[y])));
        }
        return builder.toString();
    }

    /** Scrollback lines followed by the screen: all the text the session has shown. */
    public synchronized String getTranscriptText() {
        StringBuilder builder = new StringBuilder();
        for (String line : scrollback) builder.append(line).append('\n');
        return builder.append(getScreenText()).toString();
    }

    public synchronized List<String> getScrollback() {
        return new ArrayList<>(scrollback);
    }

    private static String rtrim(String s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == ' ') end--;
        return s.substring(0, end);
    }

    public void resize(int newColumns, int newRows) {
        synchronized (this) {
            newColumns = Math.max(1, newColumns);
            newRows = Math.max(1, newRows);
            if (newColumns == columns && newRows == rows) return;
            char[][] newChars = new char[newRows][newColumns];
            int[][] newStyles = new int[newRows][newColumns];
            // Keep the rows that end at the cursor's row.
            int shift = Math.max(0, cursorY - newRows + 1);
            for (int i = 0; i < shift; i++) addToScrollback(chars[i]);
            for (int y = 0; y < newRows; y++) {
                java.util.Arrays.fill(newChars[y], ' ');
                java.util.Arrays.fill(newStyles[y], DEFAULT_STYLE);
                int src = y + shift;
                if (src < rows) {
                    int n = Math.min(columns, newColumns);
                    System.arraycopy(chars[src], 0, newChars[y], 0, n);
                    System.arraycopy(styles[src], 0, newStyles[y], 0, n);
                }
            }
            chars = newChars;
            styles = newStyles;
            columns = newColumns;
            rows = newRows;
            cursorY = Math.min(cursorY - shift, rows - 1);
            cursorX = Math.min(cursorX, columns - 1);
            top = 0;
            bottom = rows - 1;
            pendingWrap = false;
        }
        notifyListeners();
    }

    /** Feeds bytes received from the remote end. */
    public void append(byte[] data, int offset, int length) {
        synchronized (this) {
            int end = offset + length;
            CharBuffer out = CharBuffer.allocate(length + 16);
            ByteBuffer in;
            if (pendingBytes.position() > 0) {
                pendingBytes.flip();
                ByteBuffer joined = ByteBuffer.allocate(pendingBytes.remaining() + length);
                joined.put(pendingBytes).put(data, offset, length).flip();
                pendingBytes.clear();
                in = joined;
            } else {
                in = ByteBuffer.wrap(data, offset, end - offset);
            }
            decoder.decode(in, out, false);
            if (in.hasRemaining() && in.remaining() <= pendingBytes.capacity()) pendingBytes.put(in);
            out.flip();
            while (out.hasRemaining()) process(out.get());
        }
        notifyListeners();
    }

    /** Feeds text (used for local echo and by tests of the view). */
    public void append(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        append(bytes, 0, bytes.length);
    }

    private void notifyListeners() {
        for (ScreenListener listener : listeners) listener.onScreenUpdated();
    }

    private void process(char c) {
        switch (state) {
            case NORMAL:
                processNormal(c);
                break;
            case ESCAPE:
                processEscape(c);
                break;
            case CSI:
                if (c >= 0x40 && c <= 0x7E) {
                    state = State.NORMAL;
                    processCsi(c, params.toString());
                } else {
                    params.append(c);
                }
                break;
            case OSC:
                if (c == 7) state = State.NORMAL;
                else if (c == 27) state = State.OSC_ESCAPE;
                break;
            case OSC_ESCAPE:
                state = c == '\\' ? State.NORMAL : State.OSC;
                break;
            case CHARSET:
                state = State.NORMAL;
                break;
        }
    }

    private void processNormal(char c) {
        switch (c) {
            case 27:
                state = State.ESCAPE;
                return;
            case '\r':
                cursorX = 0;
                pendingWrap = false;
                return;
            case '\n':
            case 11:
            case 12:
                lineFeed();
                return;
            case '\b':
                if (cursorX > 0) cursorX--;
                pendingWrap = false;
                return;
            case '\t':
                cursorX = Math.min(columns - 1, (cursorX / 8 + 1) * 8);
                return;
            case 7:
            case 0:
            case 14:
            case 15:
                return;
            default:
                if (c < 32 || c == 127) return;
                print(c);
        }
    }

    private void print(char c) {
        if (pendingWrap) {
            cursorX = 0;
            lineFeed();
            pendingWrap = false;
        }
        chars[cursorY][cursorX] = c;
        styles[cursorY][cursorX] = currentStyle;
        if (cursorX == columns - 1) {
            pendingWrap = autoWrap;
        } else {
            cursorX++;
        }
    }

    private void lineFeed() {
        pendingWrap = false;
        if (cursorY == bottom) {
            scrollUp(1);
        } else if (cursorY < rows - 1) {
            cursorY++;
        }
    }

    private void processEscape(char c) {
        state = State.NORMAL;
        switch (c) {
            case '[':
                params.setLength(0);
                state = State.CSI;
                break;
            case ']':
                state = State.OSC;
                break;
            case '(':
            case ')':
                state = State.CHARSET;
                break;
            case '7':
                savedX = cursorX;
                savedY = cursorY;
                break;
            case '8':
                cursorX = savedX;
                cursorY = savedY;
                break;
            case 'D':
                lineFeed();
                break;
            case 'E':
                cursorX = 0;
                lineFeed();
                break;
            case 'M':
                if (cursorY == top) scrollDown(1);
                else if (cursorY > 0) cursorY--;
                break;
            case 'c':
                for (int y = 0; y < rows; y++) clearRow(y);
                cursorX = cursorY = 0;
                top = 0;
                bottom = rows - 1;
                currentStyle = DEFAULT_STYLE;
                break;
            default:
                break;
        }
    }

    private static int[] parseParams(String params) {
        String p = params;
        if (!p.isEmpty() && (p.charAt(0) == '?' || p.charAt(0) == '>' || p.charAt(0) == '=')) p = p.substring(1);
        if (p.isEmpty()) return new int[0];
        String[] parts = p.split(";", -1);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = parts[i].isEmpty() ? 0 : Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    private static int arg(int[] values, int index, int defaultValue) {
        return index < values.length && values[index] != 0 ? values[index] : defaultValue;
    }

    private void processCsi(char command, String paramText) {
        boolean isPrivate = !paramText.isEmpty() && paramText.charAt(0) == '?';
        int[] p = parseParams(paramText);
        if (isPrivate) return; // modes such as cursor keys or the alternate screen are not kept
        pendingWrap = false;
        switch (command) {
            case 'A':
                cursorY = Math.max(cursorY >= top ? top : 0, cursorY - arg(p, 0, 1));
                break;
            case 'B':
                cursorY = Math.min(cursorY <= bottom ? bottom : rows - 1, cursorY + arg(p, 0, 1));
                break;
            case 'C':
                cursorX = Math.min(columns - 1, cursorX + arg(p, 0, 1));
                break;
            case 'D':
                cursorX = Math.max(0, cursorX - arg(p, 0, 1));
                break;
            case 'E':
                cursorX = 0;
                cursorY = Math.min(rows - 1, cursorY + arg(p, 0, 1));
                break;
            case 'F':
                cursorX = 0;
                cursorY = Math.max(0, cursorY - arg(p, 0, 1));
                break;
            case 'G':
            case '`':
                cursorX = clamp(arg(p, 0, 1) - 1, columns);
                break;
            case 'd':
                cursorY = clamp(arg(p, 0, 1) - 1, rows);
                break;
            case 'H':
            case 'f':
                cursorY = clamp(arg(p, 0, 1) - 1, rows);
                cursorX = clamp(arg(p, 1, 1) - 1, columns);
                break;
            case 'J':
                eraseDisplay(p.length > 0 ? p[0] : 0);
                break;
            case 'K':
                eraseLine(p.length > 0 ? p[0] : 0);
                break;
            case '@':
                insertChars(arg(p, 0, 1));
                break;
            case 'P':
                deleteChars(arg(p, 0, 1));
                break;
            case 'X':
                for (int x = cursorX; x < Math.min(columns, cursorX + arg(p, 0, 1)); x++) clearCell(cursorY, x);
                break;
            case 'L':
                if (cursorY >= top && cursorY <= bottom) shiftDown(cursorY, arg(p, 0, 1));
                break;
            case 'M':
                if (cursorY >= top && cursorY <= bottom) shiftUp(cursorY, arg(p, 0, 1), false);
                break;
            case 'S':
                scrollUp(arg(p, 0, 1));
                break;
            case 'T':
                scrollDown(arg(p, 0, 1));
                break;
            case 'r':
                int newTop = clamp(arg(p, 0, 1) - 1, rows);
                int newBottom = clamp(arg(p, 1, rows) - 1, rows);
                if (newTop < newBottom) {
                    top = newTop;
                    bottom = newBottom;
                    cursorX = 0;
                    cursorY = 0;
                }
                break;
            case 's':
                savedX = cursorX;
                savedY = cursorY;
                break;
            case 'u':
                cursorX = savedX;
                cursorY = savedY;
                break;
            case 'm':
                selectGraphicRendition(p);
                break;
            case 'n':
                if (arg(p, 0, 0) == 6 && responseWriter != null) {
                    String report = "\033[" + (cursorY + 1) + ";" + (cursorX + 1) + "R";
                    responseWriter.write(report.getBytes(StandardCharsets.US_ASCII));
                }
                break;
            default:
                break;
        }
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }

    private void selectGraphicRendition(int[] p) {
        if (p.length == 0) {
            currentStyle = DEFAULT_STYLE;
            return;
        }
        int fg = foregroundOf(currentStyle);
        int bg = backgroundOf(currentStyle);
        boolean bold = isBold(currentStyle);
        for (int i = 0; i < p.length; i++) {
            int code = p[i];
            if (code == 0) {
                fg = -1;
                bg = -1;
                bold = false;
            } else if (code == 1) {
                bold = true;
            } else if (code == 22) {
                bold = false;
            } else if (code >= 30 && code <= 37) {
                fg = code - 30;
            } else if (code == 39) {
                fg = -1;
            } else if (code >= 40 && code <= 47) {
                bg = code - 40;
            } else if (code == 49) {
                bg = -1;
            } else if (code >= 90 && code <= 97) {
                fg = code - 90 + 8;
            } else if (code >= 100 && code <= 107) {
                bg = code - 100 + 8;
            } else if ((code == 38 || code == 48) && i + 2 < p.length && p[i + 1] == 5) {
                int index = p[i + 2] < 16 ? p[i + 2] : -1;
                if (code == 38) fg = index;
                else bg = index;
                i += 2;
            }
        }
        currentStyle = style(fg, bg, bold);
    }

    private void eraseDisplay(int mode) {
        if (mode == 0) {
            eraseLine(0);
            for (int y = cursorY + 1; y < rows; y++) clearRow(y);
        } else if (mode == 1) {
            eraseLine(1);
            for (int y = 0; y < cursorY; y++) clearRow(y);
        } else {
            for (int y = 0; y < rows; y++) clearRow(y);
        }
    }

    private void eraseLine(int mode) {
        int from = mode == 0 ? cursorX : 0;
        int to = mode == 1 ? cursorX : columns - 1;
        for (int x = from; x <= to; x++) clearCell(cursorY, x);
    }

    private void insertChars(int n) {
        n = Math.min(n, columns - cursorX);
        System.arraycopy(chars[cursorY], cursorX, chars[cursorY], cursorX + n, columns - cursorX - n);
        System.arraycopy(styles[cursorY], cursorX, styles[cursorY], cursorX + n, columns - cursorX - n);
        for (int x = cursorX; x < cursorX + n; x++) clearCell(cursorY, x);
    }

    private void deleteChars(int n) {
        n = Math.min(n, columns - cursorX);
        System.arraycopy(chars[cursorY], cursorX + n, chars[cursorY], cursorX, columns - cursorX - n);
        System.arraycopy(styles[cursorY], cursorX + n, styles[cursorY], cursorX, columns - cursorX - n);
        for (int x = columns - n; x < columns; x++) clearCell(cursorY, x);
    }

    private void scrollUp(int n) {
        shiftUp(top, n, top == 0);
    }

    private void scrollDown(int n) {
        shiftDown(top, n);
    }

    /** Moves the rows from..bottom up by n; the rows that leave go to the scrollback if asked. */
    private void shiftUp(int from, int n, boolean keep) {
        n = Math.min(n, bottom - from + 1);
        for (int i = 0; i < n; i++) {
            if (keep) addToScrollback(chars[from]);
            char[] c = chars[from];
            int[] s = styles[from];
            for (int y = from; y < bottom; y++) {
                chars[y] = chars[y + 1];
                styles[y] = styles[y + 1];
            }
            chars[bottom] = c;
            styles[bottom] = s;
            clearRow(bottom);
        }
    }

    private void shiftDown(int from, int n) {
        n = Math.min(n, bottom - from + 1);
        for (int i = 0; i < n; i++) {
            char[] c = chars[bottom];
            int[] s = styles[bottom];
            for (int y = bottom; y > from; y--) {
                chars[y] = chars[y - 1];
                styles[y] = styles[y - 1];
            }
            chars[from] = c;
            styles[from] = s;
            clearRow(from);
        }
    }

    private void addToScrollback(char[] row) {
        if (scrollbackSize == 0) return;
        scrollback.addLast(rtrim(new String(row)));
        while (scrollback.size() > scrollbackSize) scrollback.removeFirst();
    }

    private void clearRow(int y) {
        java.util.Arrays.fill(chars[y], ' ');
        java.util.Arrays.fill(styles[y], DEFAULT_STYLE);
    }

    private void clearCell(int y, int x) {
        chars[y][x] = ' ';
        styles[y][x] = DEFAULT_STYLE;
    }
}
