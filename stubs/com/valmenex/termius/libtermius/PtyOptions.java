// Stand-in for the native SSH core's pty request: terminal type and size in characters.
package com.valmenex.termius.libtermius;

public class PtyOptions {
    private final String termType;
    private final int columns;
    private final int rows;

    public PtyOptions(String termType, int columns, int rows) {
        this.termType = termType;
        this.columns = columns;
        this.rows = rows;
    }

    public String getTermType() {
        return termType;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
