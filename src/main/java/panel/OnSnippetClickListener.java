package panel;

/**
 * A row of a side panel list was tapped.
 */
public interface OnSnippetClickListener {

    void onClick(int position);
}
