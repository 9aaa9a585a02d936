/*
 * Receives item selection, either one id at a time or a whole set together with a tag-group flag.
 */
package app.mvp;

public interface SelectionListener {
    void selectId(long id);
    void setSelectedIds(long[] selectedIds, boolean isTagGroup);
}
