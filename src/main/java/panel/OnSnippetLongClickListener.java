package panel;

/**
 * A row of a side panel list was long-pressed.
 */
public interface OnSnippetLongClickListener {

    boolean onLongClick(int position);
}
