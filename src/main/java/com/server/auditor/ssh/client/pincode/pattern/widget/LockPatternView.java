/*
 * Turns a finger drag over a three-by-three grid into an ordered list of cells. onTouchEvent runs
 * the gesture: a press wipes the old pattern and starts a new one, the press and each move call
 * addCellAt, a lift reports the list and a cancel wipes it. addCellAt writes, and onDraw reads,
 * the shared pattern list, the selected grid, the display mode and the last touch point.
 * setPattern and clearPattern let a caller show or reset a pattern outside a gesture.
 */
package com.server.auditor.ssh.client.pincode.pattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots. Dragging across dots records a pattern; the listener hears when a pattern
 * starts, grows, is cleared and is finished. The display mode colours the drawn pattern.
 */
public class LockPatternView extends View {

    /**
     * Only Wrong changes the drawing; Correct and Animate get the same colour in onDraw.
     */
    public enum DisplayMode {
        Correct,
        Animate,
        Wrong
    }

    /**
     * Cell-added and detected calls get a read-only copy of the pattern; detected comes on lift,
     * even for an empty pattern, and cleared comes only on a cancel.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * All nine cells are built once, so of returns the same instance for a given position; a row
     * or column outside 0 to 2 makes of throw ArrayIndexOutOfBoundsException.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * pattern keeps the drawing order and selected flags the same cells by position, so a drag
     * that crosses a cell again doesn't add it twice.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener onPatternListener;
    private boolean tactileFeedbackEnabled;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.onPatternListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public List<Cell> getPattern() {
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setPattern(DisplayMode displayMode, List<Cell> cells) {
        clearSelection();
        for (Cell cell : cells) {
            pattern.add(cell);
            selected[cell.getRow()][cell.getColumn()] = true;
        }
        setDisplayMode(displayMode);
    }

    public void clearPattern() {
        clearSelection();
        // Goes back to Correct, so a new gesture after a Wrong result is drawn in the normal
        // colour.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private void clearSelection() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view leaves the pattern alone and doesn't consume the event.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                inProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves after a lift or cancel are ignored; the redraw runs on every move, even
                // with no new cell, so the loose line follows the finger.
                if (inProgress) {
                    addCellAt(touchX, touchY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no cell reached still reports an empty list.
                if (inProgress) {
                    inProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(getPattern());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void addCellAt(float x, float y) {
        // Before layout the size is zero, so nothing can be picked.
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        if (cellWidth <= 0 || cellHeight <= 0) {
            return;
        }
        // Worked case: a 300 by 300 view has 100-pixel cells; a touch at (160, 40) gives column 1
        // and row 0, whose centre is (150, 50).
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        // Only the inner part of a cell picks it, so a drag along an edge does not add neighbours.
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        // The pick radius is 35% of the smaller cell side; for that touch, dx 10 and dy -10 give
        // 200, which is under 35 squared (1225), so cell (0,1) is added.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        if (dx * dx + dy * dy > radius * radius) {
            return;
        }
        selected[row][column] = true;
        pattern.add(Cell.of(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(getPattern());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Dot radius is 8% of the smaller cell side and is also the line width; selected dots are
        // 1.5 times larger, so 100-pixel cells give 8-pixel dots and 12-pixel selected ones.
        float dotRadius = Math.min(cellWidth, cellHeight) * 0.08f;
        int lineColor = displayMode == DisplayMode.Wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
        pathPaint.setColor(lineColor);
        pathPaint.setStrokeWidth(dotRadius);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.getColumn() + 0.5f) * cellWidth, (from.getRow() + 0.5f) * cellHeight,
                    (to.getColumn() + 0.5f) * cellWidth, (to.getRow() + 0.5f) * cellHeight, pathPaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.getColumn() + 0.5f) * cellWidth, (last.getRow() + 0.5f) * cellHeight,
                    touchX, touchY, pathPaint);
        }
        // Dots come after the lines so they are drawn on top.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(selected[row][column] ? lineColor : Color.GRAY);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
                        selected[row][column] ? dotRadius * 1.5f : dotRadius, dotPaint);
            }
        }
    }
}
