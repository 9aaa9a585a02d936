/*
 * Two ways of laying out items: as a list or as a grid.
 */
package app.mvp;

public enum ViewMode {
    LIST_MODE, GRID_MODE;
}
