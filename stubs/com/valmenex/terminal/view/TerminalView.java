// Stand-in for the terminal library's terminal view (com.valmenex.terminal, not available): it
// draws the screen buffer of the attached session and sends what the user types (hardware keys,
// the soft keyboard, the extra-keyboard keys, pasted text) to the session's transport.
package com.valmenex.terminal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.valmenex.terminal.emulator.TerminalEmulator;
import com.valmenex.terminal.sessions.common.base.TerminalSession;

import colorschemes.TerminalColorScheme;

public class TerminalView extends View implements TerminalEmulator.ScreenListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TerminalSession<?> session;
    private boolean copyMode;
    private boolean ctrlPressed;
    private boolean altPressed;

    public TerminalView(Context context) {
        this(context, null);
    }

    public TerminalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void attachSession(TerminalSession<?> session) {
        if (this.session != null && this.session.getEmulator() != null) {
            this.session.getEmulator().removeScreenListener(this);
        }
        this.session = session;
        if (session != null && session.getEmulator() != null) {
            session.getEmulator().addScreenListener(this);
            if (getWidth() > 0 && getHeight() > 0) resizeSession(getWidth(), getHeight());
        }
        postInvalidate();
    }

    /** The text size in scaled pixels; the session is resized to what now fits. */
    public void setTextSize(float sizeSp) {
        paint.setTextSize(sizeSp * getResources().getDisplayMetrics().scaledDensity);
        if (getWidth() > 0 && getHeight() > 0) resizeSession(getWidth(), getHeight());
        postInvalidate();
    }

    public TerminalSession<?> getSession() {
        return session;
    }

    public TerminalEmulator getEmulator() {
        return session == null ? null : session.getEmulator();
    }

    public void setCopyMode(boolean copyMode) {
        this.copyMode = copyMode;
    }

    public boolean isCopyMode() {
        return copyMode;
    }

    /** Sends text as if typed. Line breaks go as carriage returns, as a terminal's Enter does. */
    public void sendText(String text) {
        if (session == null || text == null || text.isEmpty()) return;
        session.write(text.replace("\r\n", "\r").replace('\n', '\r'));
    }

    /** The extra keyboard's Ctrl and Alt: they apply to the next key typed. */
    public void setCtrlPressed(boolean pressed) {
        ctrlPressed = pressed;
    }

    public void setAltPressed(boolean pressed) {
        altPressed = pressed;
    }

    /** Sends the sequence of one key (a KeyEvent key code), as the extra keyboard does. */
    public boolean sendKey(int keyCode) {
        String sequence = keySequence(keyCode);
        if (sequence == null) return false;
        if (altPressed) sequence = "\033" + sequence;
        altPressed = false;
        ctrlPressed = false;
        if (session != null) session.write(sequence);
        return true;
    }

    static String keySequence(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return "\r";
            case KeyEvent.KEYCODE_DEL:
                return "\u007f";
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return "\033[3~";
            case KeyEvent.KEYCODE_TAB:
                return "\t";
            case KeyEvent.KEYCODE_ESCAPE:
                return "\033";
            case KeyEvent.KEYCODE_DPAD_UP:
                return "\033[A";
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return "\033[B";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "\033[C";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "\033[D";
            case KeyEvent.KEYCODE_MOVE_HOME:
                return "\033[H";
            case KeyEvent.KEYCODE_MOVE_END:
                return "\033[F";
            case KeyEvent.KEYCODE_PAGE_UP:
                return "\033[5~";
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return "\033[6~";
            case KeyEvent.KEYCODE_INSERT:
                return "\033[2~";
            default:
                if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12) {
                    String[] f = {"\033OP", "\033OQ", "\033OR", "\033OS", "\033[15~", "\033[17~",
                            "\033[18~", "\033[19~", "\033[20~", "\033[21~", "\033[23~", "\033[24~"};
                    return f[keyCode - KeyEvent.KEYCODE_F1];
                }
                return null;
        }
    }

    /** A character typed with the extra keyboard's Ctrl applied, if it is on. */
    private String withModifiers(String text) {
        if (text.length() == 1 && ctrlPressed) {
            char c = Character.toLowerCase(text.charAt(0));
            ctrlPressed = false;
            if (c >= 'a' && c <= 'z') text = String.valueOf((char) (c - 'a' + 1));
            else if (c == ' ' || c == '@') text = "\0";
            else if (c >= '[' && c <= '_') text = String.valueOf((char) (c - 64));
        }
        if (altPressed) {
            altPressed = false;
            text = "\033" + text;
        }
        return text;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (session == null) return super.onKeyDown(keyCode, event);
        String sequence = keySequence(keyCode);
        if (sequence != null) {
            if (event.isAltPressed()) sequence = "\033" + sequence;
            session.write(sequence);
            return true;
        }
        int unicode = event.getUnicodeChar(event.getMetaState() & ~KeyEvent.META_CTRL_MASK);
        if (unicode != 0) {
            String text = String.valueOf((char) unicode);
            if (event.isCtrlPressed()) ctrlPressed = true;
            session.write(withModifiers(text));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (session != null) session.write(withModifiers(text.toString().replace('\n', '\r')));
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                for (int i = 0; i < beforeLength; i++) sendKey(KeyEvent.KEYCODE_DEL);
                return true;
            }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeSession(w, h);
    }

    private void resizeSession(int w, int h) {
        if (session == null || session.getEmulator() == null) return;
        float charWidth = Math.max(1f, paint.measureText("M"));
        float lineHeight = Math.max(1f, paint.getFontSpacing());
        int columns = Math.max(1, (int) (w / charWidth));
        int rows = Math.max(1, (int) (h / lineHeight));
        session.resize(columns, rows);
    }

    @Override
    public void onScreenUpdated() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TerminalEmulator emulator = getEmulator();
        if (emulator == null) return;
        TerminalColorScheme scheme = emulator.getColorScheme();
        canvas.drawColor(scheme.getColor(-1));
        float charWidth = paint.measureText("M");
        float lineHeight = paint.getFontSpacing();
        synchronized (emulator) {
            for (int y = 0; y < emulator.getRows(); y++) {
                String row = emulator.getRowText(y);
                float baseline = (y + 1) * lineHeight - paint.descent();
                for (int x = 0; x < row.length(); x++) {
                    int style = emulator.getStyle(y, x);
                    int background = TerminalEmulator.backgroundOf(style);
                    if (background >= 0) {
                        paint.setColor(scheme.getBackgroundColor(background));
                        canvas.drawRect(x * charWidth, y * lineHeight, (x + 1) * charWidth, (y + 1) * lineHeight, paint);
                    }
                    char c = row.charAt(x);
                    if (c != ' ') {
                        paint.setColor(scheme.getForegroundColor(TerminalEmulator.foregroundOf(style), TerminalEmulator.isBold(style)));
                        canvas.drawText(String.valueOf(c), x * charWidth, baseline, paint);
                    }
                }
            }
            paint.setColor(scheme.getForegroundColor(-1, false));
            paint.setAlpha(128);
            int cx = emulator.getCursorX();
            int cy = emulator.getCursorY();
            canvas.drawRect(cx * charWidth, cy * lineHeight, (cx + 1) * charWidth, (cy + 1) * lineHeight, paint);
            paint.setAlpha(255);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (session != null && session.getEmulator() != null) session.getEmulator().removeScreenListener(this);
    }
}
